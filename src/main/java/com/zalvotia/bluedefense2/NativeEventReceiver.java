/*
 * Final class implementing Defender2NativeActivity.ConflictStrategy while declaring no members of
 * its own.
 */
package com.zalvotia.bluedefense2;

public final class NativeEventReceiver implements Defender2NativeActivity.ConflictStrategy {}
