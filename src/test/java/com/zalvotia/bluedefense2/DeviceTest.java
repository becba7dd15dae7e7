/*
 * Exercises the device and app queries that NDKHelper offers the engine, each against an activity
 * built by Robolectric. These cover screen density, safe insets, form-style URI coding, string
 * lookup by name, app name and library paths, vibration, external audio, browser pages and the
 * share sheet. Failure paths are forced by telling Robolectric to check that some activity
 * resolves each started intent, so the helper falls back to a toast. latestToast idles the main
 * looper before reading, because the tests expect the toast only after queued main-thread work has
 * run.
 */
package com.zalvotia.bluedefense2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private Defender2NativeActivity activity;

	/**
	 * The activity is kept in a field so tests can reach its services, resources and started
	 * intents.
	 */
	private NDKHelper start() {
		activity = Robolectric.buildActivity(Defender2NativeActivity.class).setup().get();
		return new NDKHelper(activity);
	}

	private String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Robolectric's default display has no system bars; this gives it a status bar and a navigation bar. */
	private static void showSystemBars() throws ReflectiveOperationException {
		// SystemUi and its members are not public API, so the class, its default-display factory,
		// the two bar constants and setBehavior are found by name and made accessible.
		Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
		Method forDefaultDisplay = systemUi.getDeclaredMethod("systemUiForDefaultDisplay");
		Field statusBar = systemUi.getDeclaredField("STANDARD_STATUS_BAR");
		Field navigationBar = systemUi.getDeclaredField("THREE_BUTTON_NAVIGATION");
		Method setBehavior = systemUi.getDeclaredMethod("setBehavior", statusBar.getType(), navigationBar.getType());
		for (AccessibleObject member : new AccessibleObject[] {forDefaultDisplay, statusBar, navigationBar, setBehavior}) {
			member.setAccessible(true);
		}
		// The factory and the constants are static, so they are invoked and read with a null
		// receiver.
		setBehavior.invoke(forDefaultDisplay.invoke(null), statusBar.get(null), navigationBar.get(null));
	}

	@Test
	public void densityFollowsTheScreen() {
		// xhdpi is 320 dpi, so the content scale against the 160 dpi baseline is 320 / 160 = 2.0.
		RuntimeEnvironment.setQualifiers("xhdpi");
		NDKHelper helper = start();
		assertEquals(320, helper.getBaseDPI());
		assertEquals(2.0f, helper.getContentScaleFactor(), 0f);
	}

	@Test
	public void safeInsetsAreTheSystemBarsOnceTheWindowHasInsets() throws ReflectiveOperationException {
		showSystemBars();
		// Only create has run, so the window has no insets yet and both reads give 0.
		ActivityController<Defender2NativeActivity> controller = Robolectric.buildActivity(Defender2NativeActivity.class).create();
		NDKHelper helper = new NDKHelper(controller.get());
		assertEquals(0, helper.getSafeInsetTop());
		assertEquals(0, helper.getSafeInsetBottom());

		// Once visible, the window takes the bars set by showSystemBars: 24 at the top for the
		// status bar, 48 at the bottom for the three-button navigation bar, and nothing at either
		// side.
		controller.start().resume().visible();
		assertEquals(24, helper.getSafeInsetTop());
		assertEquals(48, helper.getSafeInsetBottom());
		assertEquals(0, helper.getSafeInsetLeft());
		assertEquals(0, helper.getSafeInsetRight());
	}

	@Test
	public void uriCodingRoundTripsAndRejectsMalformedInput() {
		NDKHelper helper = start();
		// Form-style coding: a space becomes + and & becomes %26, and decoding reverses both.
		assertEquals("a+b%26c", helper.UriEncode("a b&c"));
		assertEquals("a b&c", helper.UriDecode("a+b%26c"));
		// A trailing % with no two hex digits after it must throw rather than pass through.
		assertThrows(IllegalArgumentException.class, () -> helper.UriDecode("100%"));
	}

	@Test
	public void stringsAreFoundByName() {
		NDKHelper helper = start();
		assertEquals(activity.getString(R.string.purchase_flow_error), helper.getStringResource("purchase_flow_error"));
		// An unknown name gives an empty string, not null and not an exception.
		assertEquals("", helper.getStringResource("no_such_string"));
	}

	@Test
	public void appFacts() {
		NDKHelper helper = start();
		assertEquals(activity.getString(R.string.app_name), helper.getApplicationName());
		assertTrue(helper.moveTaskToBack());
		helper.dumpReferenceTables();
		assertEquals("dumpReferenceTables", ShadowLog.getLogsForTag("BlueDefense2").get(0).msg);

		ApplicationInfo info = activity.getApplicationInfo();
		info.nativeLibraryDir = "/data/app/lib";
		// A regular app uses nativeLibraryDir as it stands.
		assertEquals("/data/app/lib", helper.getNativeLibraryDirectory(activity));
		info.flags |= ApplicationInfo.FLAG_SYSTEM;
		// A system app that has not been updated is expected to load from the fixed system path
		// instead.
		assertEquals("/system/lib/", helper.getNativeLibraryDirectory(activity));
		// With both flags set, the updated system app goes back to nativeLibraryDir.
		info.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		assertEquals("/data/app/lib", helper.getNativeLibraryDirectory(activity));
	}

	@Test
	public void vibratesOnceForHalfASecond() {
		NDKHelper helper = start();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(helper.hasVibrator());
		helper.vibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
		// vibrate is a single 500 ms pulse.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());

		shadowOf(vibrator).setHasVibrator(false);
		assertFalse(helper.hasVibrator());
	}

	@Test
	public void audioPlayingElsewhereIsReported() {
		NDKHelper helper = start();
		assertFalse(helper.isAudioPlayingExternally());
		shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		assertTrue(helper.isAudioPlayingExternally());
	}

	@Test
	public void webPagesOpenInTheBrowserOrShowAToast() {
		NDKHelper helper = start();
		// Each runnable is matched by index with its expected page, so the two arrays must stay in
		// the same order.
		Runnable[] shows = {helper::showPrivacyPolicy, helper::showCiabWebsite, helper::showAndroidDeveloperPage, helper::showGooglePlayListing};
		String[] pages = {"https://studio.example/policy/privacy.html", "https://studio.example",
				"https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
				"https://play.google.com/store/apps/details?id=com.zalvotia.bluedefense2"};
		for (int i = 0; i < shows.length; i++) {
			shows[i].run();
			// getNextStartedActivity consumes the intent, so each pass sees the one just started.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(pages[i]), intent.getData());
		}

		// From here, an intent that no activity resolves fails to start, so the helper shows the
		// error toast with the page filled in.
		shadowOf(activity.getApplication()).checkActivities(true);
		helper.showPrivacyPolicy();
		assertEquals(activity.getString(R.string.browser_open_error, pages[0]), latestToast());
	}

	@Test
	public void theShareSheetSharesTextAndTheIcon() {
		NDKHelper helper = start();
		assertFalse(helper.isInstantApp());
		helper.showShareSheet("I won!", 1200);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the formatted message with the score, followed by the game's web
		// page.
		assertEquals(activity.getString(R.string.share_text, "I won!", 1200) + "https://studio.example/bluedefense2",
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Can you beat my score in Blue Defense: Second Wave!?", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Blue Defense: Second Wave!", share.getStringExtra(Intent.EXTRA_TITLE));
		// The icon that onCreate copied into cache/images is shared as a content URI from the file
		// provider, and the intent grants read access to it.
		assertEquals(Uri.parse("content://com.zalvotia.bluedefense2.fileprovider/images/icon.png"),
				share.getClipData().getItemAt(0).getUri());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// A null message or a negative score leaves out the formatted part, so only the page
		// remains.
		helper.showShareSheet(null, 1200);
		helper.showShareSheet("I won!", -1);
		for (int i = 0; i < 2; i++) {
			share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("https://studio.example/bluedefense2", share.getStringExtra(Intent.EXTRA_TEXT));
		}
		// Exactly one chooser was started per call, with none left over.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity.getApplication()).checkActivities(true);
		helper.showShareSheet("I won!", 1200);
		assertEquals(activity.getString(R.string.share_sheet_open_error), latestToast());
	}
}
