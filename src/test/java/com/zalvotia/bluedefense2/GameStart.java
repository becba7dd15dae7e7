/*
 * Replays the app's launch from the manifest. It resolves the launcher intent, reads the native
 * library name from the activity's meta-data, starts the activity with that intent, loads the
 * library and hands index 1 to runOnUIThread. It asserts nothing. ShadowLog.stream echoes every
 * log line to standard output so the run can be read.
 */
package com.zalvotia.bluedefense2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: Android launches the activity, then the engine plays its start through
 * NDKHelper. Not a test; run it with mvn test -Dtest=GameStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws PackageManager.NameNotFoundException {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().getActivityInfo(launch.getComponent(), PackageManager.GET_META_DATA);
		Defender2NativeActivity activity = Robolectric.buildActivity(Defender2NativeActivity.class, launch).setup().get();

		NDKHelper helper = new NDKHelper(activity);
		helper.loadLibrary(info.metaData.getString("android.app.lib_name"));
		helper.runOnUIThread(1);
		// runOnUIThread only queues its work on the main looper (see NativeTest), so the looper is
		// idled here to let it run.
		ShadowLooper.idleMainLooper();
	}
}
