/*
 * Connects native game code to Android and Google Play Games: its instance methods read display
 * density and safe-area insets, open web pages and the share sheet, vibrate, check audio, sign in,
 * submit scores and start purchases, mostly by delegating to the wrapped activity. Leaderboard
 * queries are asynchronous: queryScores returns an id at once, its Play Games callbacks fill
 * scoresMap and playersOwnScoresMap, and nativeQueryResultsAvailable reports that id back. Native
 * code then reads the stored rows through the index-based getters. loadLibrary must succeed before
 * runOnUIThread will post anything back into native code.
 */
package com.zalvotia.bluedefense2;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Insets;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.wrappers.InstantApps;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NDKHelper {
	public enum LeaderboardPeriod {
		DAILY,
		WEEKLY,
		ALL_TIME
	}

	/**
	 * Copy of one Play Games score row; queryScores copies the fields out so they stay readable
	 * after the score buffer is released.
	 */
	private class LeaderboardEntry {
		LeaderboardEntry(String player_name, long score, String score_tag, long rank, long timestamp) {
			this.playerName = player_name;
			this.score = score;
			this.scoreTag = score_tag;
			this.rank = rank;
            this.timestamp = timestamp;
		}
		String playerName;
		long score;
		String scoreTag;
		long rank;
    	long timestamp;
	}

	/**
	 * Static, so it is shared by every instance; only loadLibrary sets it and checkSOLoaded reads
	 * it.
	 */
	private static boolean loadedSO = false;
	/**
	 * Request code used by both showLeaderboardUI overloads when starting the leaderboard screen
	 * for a result.
	 */
	private static final int RC_LEADERBOARD_UI = 9004;

	// holds the scores for each leaderboard and each period
	private HashMap<String, HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry> > > scoresMap;

	// holds the player's own scores for each leaderboard and each period
	private HashMap<String, HashMap<LeaderboardPeriod, LeaderboardEntry> > playersOwnScoresMap;

	/**
	 * Static counter; each queryScores call takes the current value and then increments it, so ids
	 * start at 0 and go up by one per query.
	 */
	private static int leaderboardResultId = 0;
	
	/**
	 * Set by casting in the constructor, so passing a NativeActivity of any other class throws
	 * ClassCastException there.
	 */
	final Defender2NativeActivity activity;
	
	public NDKHelper(android.app.NativeActivity activity) {
		this.scoresMap = new HashMap<>();
		this.playersOwnScoresMap = new HashMap<>();
		this.activity = (Defender2NativeActivity)activity;
	}

	/**
	 * Logs a setup hint and returns false until loadLibrary has loaded a library.
	 */
	public static Boolean checkSOLoaded() {
		if (!loadedSO) {
			Log.e("NDKHelper", "--------------------------------------------\n" +
					".so has not been loaded. To use JUI helper, please initialize with \n" +
					"NDKHelper::Init( ANativeActivity* activity, const char* helper_class_name, const char* native_soname);" +
					"\n--------------------------------------------\n");
			return false;
		}
		return true;
	}

	/**
	 * Implemented in native code; receives the idx given to runOnUIThread, on the UI thread.
	 */
	public native void RunOnUiThreadHandler(long idx);

	/**
	 * The Throwable catch covers the case where no app can handle ACTION_VIEW; the toast is posted
	 * to the UI thread because callers may be on another thread.
	 */
	private void openInBrowser(final Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			activity.startActivity(intent);
        } catch (Throwable t) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, activity.getString(R.string.browser_open_error, uri.toString()), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Screen density in dots per inch, for example 480 on an xxhdpi device.
	 */
	public int getBaseDPI() {
		final Context context = activity.getApplicationContext();
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.densityDpi;
	}

	/**
	 * Scale relative to 160 dpi, so a 480 dpi screen gives 3.0.
	 */
	public float getContentScaleFactor() {
		final Context context = activity.getApplicationContext();
		final Resources resources = context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Returns 0 if there is no decor view or it is not attached yet, so there are no root insets.
	 */
	public int getSafeInsetTop() {
		View view = activity.getWindow().getDecorView();
		if (view == null) {
			return 0;
		}

		WindowInsets windowInsets = view.getRootWindowInsets();
		if (windowInsets == null) {
			return 0;
		}

		// On API 30 and later, system bar insets are used even while the bars are hidden, so the
		// layout stays stable when they toggle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return insets.top;
		}

		int result = 0;
		// On API 28 and 29, the larger of the cutout inset and the stable inset is used; for
		// example, a 90 px notch with a 63 px stable inset gives 90. Below API 28, only the stable
		// inset is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null) {
				result = displayCutout.getSafeInsetTop();
			}
		}

		return Math.max(result, windowInsets.getStableInsetTop());
	}

	/**
	 * Same three-step fallback as getSafeInsetTop, for the bottom edge.
	 */
	public int getSafeInsetBottom() {
		View view = activity.getWindow().getDecorView();
		if (view == null) {
			return 0;
		}

		WindowInsets windowInsets = view.getRootWindowInsets();
		if (windowInsets == null) {
			return 0;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return insets.bottom;
		}

		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null) {
				result = displayCutout.getSafeInsetBottom();
			}
		}

		return Math.max(result, windowInsets.getStableInsetBottom());
	}

	/**
	 * Same three-step fallback as getSafeInsetTop, for the left edge.
	 */
	public int getSafeInsetLeft() {
		View view = activity.getWindow().getDecorView();
		if (view == null) {
			return 0;
		}

		WindowInsets windowInsets = view.getRootWindowInsets();
		if (windowInsets == null) {
			return 0;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return insets.left;
		}

		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null) {
				result = displayCutout.getSafeInsetLeft();
			}
		}

		return Math.max(result, windowInsets.getStableInsetLeft());
	}

	/**
	 * Same three-step fallback as getSafeInsetTop, for the right edge.
	 */
	public int getSafeInsetRight() {
		View view = activity.getWindow().getDecorView();
		if (view == null) {
			return 0;
		}

		WindowInsets windowInsets = view.getRootWindowInsets();
		if (windowInsets == null) {
			return 0;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return insets.right;
		}

		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null) {
				result = displayCutout.getSafeInsetRight();
			}
		}

		return Math.max(result, windowInsets.getStableInsetRight());
	}

	/**
	 * An empty name is skipped and leaves the flag unchanged; if System.loadLibrary throws, the
	 * flag is not set either.
	 */
	public void loadLibrary(String library) {
		if (!library.isEmpty()) {
			System.loadLibrary(library);
			loadedSO = true;
		}
    }

	/**
	 * If no library has been loaded, this only logs the checkSOLoaded error and posts nothing.
	 */
	public void runOnUIThread(final long idx) {
        if (checkSOLoaded()) {
			activity.runOnUiThread(new Runnable() {
                public void run() {
                	RunOnUiThreadHandler( idx );
                }
            });
        }
	}

	/**
	 * Form decoding, so "+" becomes a space; UTF-8 is always supported, so the fallback to the
	 * input is only defensive.
	 */
	public String UriDecode(String str) {
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			Log.e("BlueDefense2", "Unable to URL decode string");
			return str;
		}
	}

	/**
	 * Form encoding, so spaces become "+" rather than "%20".
	 */
	public String UriEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			Log.e("BlueDefense2", "Unable to URL encode string");
			return str;
		}
	}
	
	void signInToGooglePlayGames() {
		activity.signInToGooglePlayGames();
	}
	
	/**
	 * Opens the screen for one leaderboard id once Play Games supplies the intent; nothing is done
	 * if that request fails.
	 */
	void showLeaderboardUI(String leaderboardId) {
		PlayGames.getLeaderboardsClient(activity)
        	.getLeaderboardIntent(leaderboardId)
        	.addOnSuccessListener(new OnSuccessListener<Intent>() {	        		
        		@Override
        		public void onSuccess(Intent intent) {
        			ActivityCompat.startActivityForResult(activity, intent, RC_LEADERBOARD_UI, null);
        		}
        	});
	}
	
	/**
	 * Same as the overload above, but shows the list of all leaderboards.
	 */
	void showLeaderboardUI() {
		PlayGames.getLeaderboardsClient(activity)
        	.getAllLeaderboardsIntent()
	        .addOnSuccessListener(new OnSuccessListener<Intent>() {
	        			
	        		@Override
	        		public void onSuccess(Intent intent) {
	        			ActivityCompat.startActivityForResult(activity, intent, RC_LEADERBOARD_UI, null);
	        		}
	        	});
	}
	
	/**
	 * Fire-and-forget: the returned result is not observed, so the caller learns nothing about
	 * failure.
	 */
	void submitScore(String id, long score, String scoreTag) {
		PlayGames.getLeaderboardsClient(activity).submitScore(id, score, scoreTag);
	}
	
	/**
	 * Stores false under the saved_try_sign_in_key preference on a new background thread; apply()
	 * then writes it to disk asynchronously.
	 */
	void setManualGooglePlaySignInAttempted()
    {
        new Thread()
        {
			public void run() {
				SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean(activity.getString(R.string.saved_try_sign_in_key), false);
                editor.apply();
            }
        }.start();
    }

	void writeSnapshot(byte[] data) {
		activity.writeMainSnapshot(data);
	}

	/**
	 * Looks the resource up by name at runtime; getIdentifier returns 0 when no string resource of
	 * that name exists in the app package.
	 */
	public String getStringResource(String name) {
        int resourceId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        if (resourceId == 0) {
			// No string resource with this name.
			return "";
    	}

    	return (String) activity.getResources().getText(resourceId);
	}

	public String getApplicationName() {
	     final PackageManager packageManager = activity.getPackageManager();
	     ApplicationInfo applicationInfo = null;
	     try {
	         applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
	     } catch (final PackageManager.NameNotFoundException e) {
		}
	     // Falls back to "(unknown)" when the package lookup fails and applicationInfo stays null.
	     return (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
	}

	public boolean moveTaskToBack() {
		// Passing true moves the whole task to the back even when this activity is not its root.
		return activity.moveTaskToBack(true);
	}

	/**
	 * Calls android.os.Debug.dumpReferenceTables through reflection; any failure, including a
	 * missing method, is only logged at info level.
	 */
	public void dumpReferenceTables() {
		try {
			Log.i("BlueDefense2", "dumpReferenceTables");
			Class debugClass = Class.forName("android.os.Debug");
			Method dumpReferenceTables = debugClass.getDeclaredMethod("dumpReferenceTables");
			Constructor debugConstructor = debugClass.getDeclaredConstructor();
			debugConstructor.setAccessible(true);
			Object debugObject = debugConstructor.newInstance();
			dumpReferenceTables.invoke(debugObject);
		} catch (Exception e) {
			Log.i("BlueDefense2", "exception=" + e.getMessage());
		}
	}

	public String getNativeLibraryDirectory(Context application) {
		ApplicationInfo ai = activity.getApplicationInfo();
		Log.w("NDKHelper", "ai.nativeLibraryDir:" + ai.nativeLibraryDir);
		// A preinstalled system app that has not been updated gets "/system/lib/"; every other app
		// gets its own nativeLibraryDir.
		if (((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
			return "/system/lib/";
		} else {
			return ai.nativeLibraryDir;
		}
	}

	public boolean hasVibrator() {
	    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	    return v.hasVibrator();
	}

	/**
	 * One 500 ms buzz at default strength, using VibrationEffect on API 26 and later and the older
	 * millisecond overload below that.
	 */
	public void vibrate() {
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			v.vibrate(500);
		}
	}

	/**
	 * Reports whether any app is currently playing music; returns false if the audio service query
	 * throws.
	 */
	public boolean isAudioPlayingExternally() {
		boolean active = false;
		try {
			final AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			active = am.isMusicActive();
		} catch (Throwable t) {
			Log.e("BlueDefense2", "Exception checking isMusicActive", t);
		}

		return active;
	}

	/**
	 * Opens a fixed page through openInBrowser, which shows a toast if no browser can open it.
	 */
	public void showPrivacyPolicy() {
		openInBrowser(Uri.parse("https://studio.example/policy/privacy.html"));
	}

	/**
	 * Opens a fixed page through openInBrowser.
	 */
	public void showCiabWebsite() {
		openInBrowser(Uri.parse("https://studio.example"));
	}

	/**
	 * Opens a fixed store page through openInBrowser.
	 */
	public void showAndroidDeveloperPage() {
		openInBrowser(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
	}

	/**
	 * Opens this app's store listing through openInBrowser.
	 */
	public void showGooglePlayListing() {
		openInBrowser(Uri.parse("https://play.google.com/store/apps/details?id=com.zalvotia.bluedefense2"));
	}

	/**
	 * Asked twice by showShareSheet, first to skip the icon and then to pick how the intent is
	 * launched.
	 */
	boolean isInstantApp() {
		return InstantApps.isInstantApp(activity.getApplicationContext());
	}

	/**
	 * Called from the queryScores callbacks with the id that call returned; true means the stored
	 * data for that query is ready, false means a load failed.
	 */
	private static native void nativeQueryResultsAvailable(int resultId, boolean queryResult);

	public void showShareSheet(final String message, final int score) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			final String text;
			// The formatted message and score, with the link appended, are used only when message
			// is non-null and score is 0 or more; otherwise the text is the link alone.
			if (message != null && score >= 0) {
				text = activity.getString(R.string.share_text, message, score) + "https://studio.example/bluedefense2";
			} else {
				text = "https://studio.example/bluedefense2";
			}

			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Can you beat my score in Blue Defense: Second Wave!?");
			shareIntent.putExtra(Intent.EXTRA_TITLE, "Blue Defense: Second Wave!");

			// For full installs, attaches cache/images/icon.png through the app's FileProvider
			// with a read grant, so the receiving app can show it. A failure here is only logged,
			// and the share goes on without the icon.
			if (!isInstantApp()) {
				try {
					File baseDir = activity.getApplicationContext().getCacheDir();
					File imagesDir = new File(baseDir, "images");
					File iconPath = new File(imagesDir, "icon.png");
					Uri iconUrl = FileProvider.getUriForFile(activity.getApplicationContext(), "com.zalvotia.bluedefense2.fileprovider", iconPath);
					shareIntent.setClipData(ClipData.newUri(activity.getApplicationContext().getContentResolver(), "Blue Defense: Second Wave!", iconUrl));
					shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception ex) {
					Log.e("BlueDefense2", "Unable to add icon url to share sheet intent " + ex.getMessage(), ex);
				}
			}
	
			shareIntent.setType("text/plain");
			Intent chooser;
			// Instant apps on API 34 and later launch the share intent directly instead of
			// wrapping it in a chooser.
			if (isInstantApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				chooser = shareIntent;
			} else {
				chooser = Intent.createChooser(shareIntent, "Tell a Friend!");
			}

			activity.startActivity(chooser);
		} catch (Exception ex) {
			Log.e("BlueDefense2", "Unable to show share sheet " + ex.getMessage(), ex);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, activity.getString(R.string.share_sheet_open_error), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Returns the new id at once, before any data arrives. Native code should wait for
	 * nativeQueryResultsAvailable with that id before reading the getters for this leaderboard and
	 * period.
	 */
	int queryScores(final String leaderboardId, boolean daily) {
		// Public top 25 scores; daily selects the DAILY slot and span, otherwise ALL_TIME.
		final int collection = LeaderboardVariant.COLLECTION_PUBLIC;
		final int timeSpan = daily ? LeaderboardVariant.TIME_SPAN_DAILY : LeaderboardVariant.TIME_SPAN_ALL_TIME;
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		final int resultId = leaderboardResultId;
		leaderboardResultId++;

		PlayGames.getLeaderboardsClient(activity)
			.loadTopScores(leaderboardId, timeSpan, collection, 25)
			.addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
				@Override
				public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
					// Creates the per-leaderboard map on first use, then the list for this period.
					// An existing list is cleared, so each success replaces earlier rows instead
					// of adding to them.
					if (scoresMap.get(leaderboardId) == null){
						scoresMap.put(leaderboardId, new HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>>());
					}
					HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);

					if (scores.get(period) == null) {
						scores.put(period, new ArrayList<LeaderboardEntry>());
					} else {
						scores.get(period).clear();
					}

					// Rows are added in the order Play Games returns them, so index 0 in the
					// getters is the first row of that order.
					for (LeaderboardScore score : data.get().getScores()) {
						LeaderboardEntry entry = new LeaderboardEntry(
								score.getScoreHolderDisplayName(),
								score.getRawScore(),
								score.getScoreTag(),
								score.getRank(),
								score.getTimestampMillis());
						scores.get(period).add(entry);
					}
					// Releases the score buffer after copying; this is why rows are stored as
					// LeaderboardEntry copies.
					data.get().release();

					// The player's own score is loaded only after the top scores succeed, so one
					// result id is reported after both loads.
					PlayGames.getLeaderboardsClient(activity)
						.loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collection)
						.addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
							@Override
							public void onSuccess(AnnotatedData<LeaderboardScore> playerData) {
								// A missing result or a player with no score still reports
								// success; the player's slot for this period is simply not
								// written, so an older entry, if any, stays in place.
								if (playerData != null) {
									if (playersOwnScoresMap.get(leaderboardId) == null){
										playersOwnScoresMap.put(leaderboardId, new HashMap<LeaderboardPeriod, LeaderboardEntry>());
									}
									HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);

									LeaderboardScore score = playerData.get();
									if (score != null) {
										playersOwnScores.put(period, new LeaderboardEntry(
												score.getScoreHolderDisplayName(),
												score.getRawScore(),
												score.getScoreTag(),
												score.getRank(),
												score.getTimestampMillis()));
										nativeQueryResultsAvailable(resultId, true);
									} else {
										// The player has no score on this leaderboard
										nativeQueryResultsAvailable(resultId, true);
									}
								} else {
									Log.d("Leaderboard", "No score found for the player.");
									nativeQueryResultsAvailable(resultId, true);
								}
							}
						})
						.addOnFailureListener(activity, new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								// An error occurred while loading the player's score
								Log.e("Leaderboard", "Failed to load player's top score", e);
								// A failure while loading the player's score reports false, even
								// though the top-score rows were already stored.
								nativeQueryResultsAvailable(resultId, false);
							}
						});
				}
			})
			.addOnFailureListener(activity, new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					// An error occurred while loading the leaderboard scores
					Log.e("Leaderboard", "Failed to load leaderboard scores", e);
					// If the top scores fail, the maps are left untouched and false is reported
					// for this id.
					nativeQueryResultsAvailable(resultId, false);
				}
			});

		return resultId;
	}

	/**
	 * Returns 0 when the leaderboard or period has never been loaded successfully.
	 */
	public int numLeaderboardResults(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.size();
			}
		}
		return 0;
	}
	
	/**
	 * Returns 0 when nothing has been loaded; otherwise index must be in [0,
	 * numLeaderboardResults) or ArrayList throws IndexOutOfBoundsException.
	 */
	public long getLeaderboardResultScore(final String leaderboardId, boolean daily, int index) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.get(index).score;
			}
		}
		return 0L;
	}

	/**
	 * Timestamp in milliseconds, as copied from getTimestampMillis; same defaults and index rule
	 * as getLeaderboardResultScore.
	 */
	public long getLeaderboardResultTimestamp(final String leaderboardId, boolean daily, int index) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.get(index).timestamp;
			}
		}
		return 0L;
	}

	/**
	 * Same defaults and index rule as getLeaderboardResultScore.
	 */
	public long getLeaderboardResultRank(final String leaderboardId, boolean daily, int index) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.get(index).rank;
			}
		}
		return 0L;
	}

	/**
	 * Returns null, not an empty string, when nothing has been loaded.
	 */
	public String getLeaderboardResultName(final String leaderboardId, boolean daily, int index) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.get(index).playerName;
			}
		}
		return null;
	}

	/**
	 * Returns null when nothing has been loaded; same index rule as the other row getters.
	 */
	public String getLeaderboardResultScoreTag(final String leaderboardId, boolean daily, int index) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, ArrayList<LeaderboardEntry>> scores = scoresMap.get(leaderboardId);
		if (scores != null) {
			ArrayList<LeaderboardEntry> periodScores = scores.get(period);
			if (periodScores != null) {
				return periodScores.get(index).scoreTag;
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the player's score for this leaderboard and period was never stored.
	 */
	public long getPlayersOwnScore(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);
		if (playersOwnScores != null) {
			LeaderboardEntry ownScore = playersOwnScores.get(period);
			if (ownScore != null) {
				return ownScore.score;
			}
		}
		return 0L;
	}

	/**
	 * Returns 0 when the player's score was never stored.
	 */
	public long getPlayersOwnTimestamp(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);
		if (playersOwnScores != null) {
			LeaderboardEntry ownScore = playersOwnScores.get(period);
			if (ownScore != null) {
				return ownScore.timestamp;
			}
		}
		return 0L;
	}

	/**
	 * Returns 0 when the player's score was never stored.
	 */
	public long getPlayersOwnRank(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);
		if (playersOwnScores != null) {
			LeaderboardEntry ownScore = playersOwnScores.get(period);
			if (ownScore != null) {
				return ownScore.rank;
			}
		}
		return 0L;
	}
	
	/**
	 * Unlike the row getters, this returns an empty string rather than null when nothing is
	 * stored.
	 */
	public String getPlayersOwnName(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);
		if (playersOwnScores != null) {
			LeaderboardEntry ownScore = playersOwnScores.get(period);
			if (ownScore != null) {
				return ownScore.playerName;
			}
		}
		return "";
	}

	/**
	 * Returns an empty string when nothing is stored.
	 */
	public String getPlayersOwnScoreTag(final String leaderboardId, boolean daily) {
		final LeaderboardPeriod period = daily ? LeaderboardPeriod.DAILY : LeaderboardPeriod.ALL_TIME;
		HashMap<LeaderboardPeriod, LeaderboardEntry> playersOwnScores = playersOwnScoresMap.get(leaderboardId);
		if (playersOwnScores != null) {
			LeaderboardEntry ownScore = playersOwnScores.get(period);
			if (ownScore != null) {
				return ownScore.scoreTag;
			}
		}
		return "";
	}

	/**
	 * Shows the error toast itself when BillingHelper reports the flow did not start, so callers
	 * only need the returned flag.
	 */
	public boolean launchPurchaseFlow() {
		boolean launched = BillingHelper.getInstance().purchase(activity);
		if (!launched) {
			showLaunchPurchaseFlowError();
		}

		return launched;
	}

	/**
	 * Posted to the UI thread so it can be called from a native thread.
	 */
	public void showLaunchPurchaseFlowError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.purchase_flow_error), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Posted to the UI thread so it can be called from a native thread.
	 */
	public void showPlayGamesAuthenticationError() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getString(R.string.sign_in_error_text), Toast.LENGTH_LONG).show();
			}
		});
	}
}
