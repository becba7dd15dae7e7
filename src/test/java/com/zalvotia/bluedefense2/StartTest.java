/*
 * Checks what the activity's start and end do. Billing reports sku details once, Play Games is
 * signed in, and the icon lands in the cache; destroy swaps the shared BillingHelper for a new
 * one. It also checks that setManualGooglePlaySignInAttempted stores false under the try-sign-in
 * key, so the next start stays signed out. signedIn counts a successful all-leaderboards intent
 * task as signed in.
 */
package com.zalvotia.bluedefense2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static boolean signedIn(Defender2NativeActivity activity) {
		return PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().isSuccessful();
	}

	@Test
	public void startConnectsBillingSignsInAndCachesTheIcon() {
		List<List> skuDetails = new ArrayList<>();
		BillingHelper billing = BillingHelper.getInstance();
		// With a null verification listener, only sku details are recorded.
		billing.setListeners(null, skuDetails::add);

		ActivityController<Defender2NativeActivity> controller = Robolectric.buildActivity(Defender2NativeActivity.class).setup();
		Defender2NativeActivity activity = controller.get();

		assertEquals(1, skuDetails.size());
		assertTrue(signedIn(activity));
		assertTrue(new File(activity.getCacheDir(), "images/icon.png").length() > 0);

		controller.destroy();
		assertNotSame(billing, BillingHelper.getInstance());
	}

	@Test
	public void aManualSignInAttemptKeepsTheNextStartSignedOut() throws InterruptedException {
		ActivityController<Defender2NativeActivity> controller = Robolectric.buildActivity(Defender2NativeActivity.class);
		Defender2NativeActivity activity = controller.get();
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		String key = activity.getString(R.string.saved_try_sign_in_key);

		new NDKHelper(activity).setManualGooglePlaySignInAttempted();
		// The loop waits up to 200 × 10 ms, that is 2 seconds, for the value to turn false, since
		// the call is not assumed to write it before returning.
		for (int i = 0; i < 200 && preferences.getBoolean(key, true); i++) {
			Thread.sleep(10);
		}
		assertFalse(preferences.getBoolean(key, true));

		// setup runs only after the preference is false, so onCreate reads false and skips
		// sign-in.
		controller.setup();
		assertFalse(signedIn(activity));
	}
}
