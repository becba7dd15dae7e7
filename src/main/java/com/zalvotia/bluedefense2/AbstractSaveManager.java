/*
 * An empty abstract class: no state and no declared methods.
 */
package com.zalvotia.bluedefense2;

public abstract class AbstractSaveManager {}
