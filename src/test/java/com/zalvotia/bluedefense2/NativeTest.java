/*
 * Checks that runOnUIThread reaches the engine only once the native library is loaded, and only on
 * the main looper. Loading an empty name leaves the library unloaded, so index 6 sent then never
 * appears. Index 7, sent from another thread, is logged only after the main looper idles, and it
 * is the one engine line.
 */
package com.zalvotia.bluedefense2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
	@Test
	public void theEngineRunsHandedOnIndexesOnlyOnceLoaded() throws InterruptedException {
		NDKHelper helper = new NDKHelper(Robolectric.buildActivity(Defender2NativeActivity.class).setup().get());
		assertFalse(helper.checkSOLoaded());
		helper.loadLibrary("");
		assertFalse(helper.checkSOLoaded());
		helper.runOnUIThread(6);

		helper.loadLibrary("defender2");
		assertTrue(helper.checkSOLoaded());
		Thread engineThread = new Thread(() -> helper.runOnUIThread(7));
		engineThread.start();
		engineThread.join();
		// Right after the other thread finishes, nothing has run, because the work waits on the
		// main looper.
		assertTrue(ShadowLog.getLogsForTag("Engine").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("RunOnUiThreadHandler 7", ShadowLog.getLogsForTag("Engine").get(0).msg);
		assertEquals(1, ShadowLog.getLogsForTag("Engine").size());
	}
}
