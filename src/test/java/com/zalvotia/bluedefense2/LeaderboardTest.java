/*
 * Drives NDKHelper's leaderboard, sign-in and snapshot calls against the Play Games client, with
 * the engine library loaded. start stores the try-sign-in preference before setup so onCreate does
 * or does not sign in, then loads defender2 so results can be reported to the engine. Engine
 * callbacks show up as log lines under the Engine tag. lastEngineLine idles the main looper before
 * taking the newest one. Results are cached per board and per boolean flag, and each queryScores
 * call fills only its own flag's cache.
 */
package com.zalvotia.bluedefense2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	private static final String BOARD = "board";
	private Defender2NativeActivity activity;

	private NDKHelper start(boolean trySignIn) {
		ActivityController<Defender2NativeActivity> controller = Robolectric.buildActivity(Defender2NativeActivity.class);
		activity = controller.get();
		// commit writes the value at once, so it is in place before setup runs onCreate, which
		// reads it.
		activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putBoolean(activity.getString(R.string.saved_try_sign_in_key), trySignIn).commit();
		controller.setup();
		NDKHelper helper = new NDKHelper(activity);
		helper.loadLibrary("defender2");
		return helper;
	}

	private static String lastEngineLine() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Engine");
		return lines.get(lines.size() - 1).msg;
	}

	@Test
	public void submittedScoresLoadBestFirst() {
		NDKHelper helper = start(true);
		// With no query yet, the cache is empty: a count of 0, a null name, an empty own name and
		// a score of 0.
		assertEquals(0, helper.numLeaderboardResults(BOARD, false));
		assertNull(helper.getLeaderboardResultName(BOARD, false, 0));
		assertEquals("", helper.getPlayersOwnName(BOARD, false));
		assertEquals(0L, helper.getPlayersOwnScore(BOARD, false));

		long before = System.currentTimeMillis();
		helper.submitScore(BOARD, 200, "wave 2");
		helper.submitScore(BOARD, 300, "wave 3");
		helper.submitScore(BOARD, 100, "wave 1");
		// queryScores returns its id at once. The outcome arrives later as an engine line carrying
		// that id and true on success.
		int id = helper.queryScores(BOARD, false);
		assertEquals("nativeQueryResultsAvailable " + id + " true", lastEngineLine());

		assertEquals(3, helper.numLeaderboardResults(BOARD, false));
		for (int i = 0; i < 3; i++) {
			// Best first: index 0 holds 300 with tag wave 3 and rank 1, and index 2 holds 100 with
			// rank 3, whatever the order of submission.
			assertEquals(300 - 100 * i, helper.getLeaderboardResultScore(BOARD, false, i));
			assertEquals("wave " + (3 - i), helper.getLeaderboardResultScoreTag(BOARD, false, i));
			assertEquals(i + 1, helper.getLeaderboardResultRank(BOARD, false, i));
			assertEquals("Player", helper.getLeaderboardResultName(BOARD, false, i));
			long timestamp = helper.getLeaderboardResultTimestamp(BOARD, false, i);
			assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
		}
		// The player's own entry is their best score, 300, not the last one submitted, 100.
		assertEquals(300, helper.getPlayersOwnScore(BOARD, false));
		assertEquals(1, helper.getPlayersOwnRank(BOARD, false));
		assertEquals("wave 3", helper.getPlayersOwnScoreTag(BOARD, false));
		assertEquals(helper.getLeaderboardResultTimestamp(BOARD, false, 0), helper.getPlayersOwnTimestamp(BOARD, false));

		helper.submitScore(BOARD, 400, "wave 4");
		// Each query's id is one more than the last. The true-flag query sees all four scores,
		// while the false-flag cache still holds the three from before.
		assertEquals(id + 1, helper.queryScores(BOARD, true));
		lastEngineLine();
		assertEquals(4, helper.numLeaderboardResults(BOARD, true));
		assertEquals(3, helper.numLeaderboardResults(BOARD, false));
		assertEquals(400, helper.getPlayersOwnScore(BOARD, true));
		assertEquals(300, helper.getPlayersOwnScore(BOARD, false));
	}

	@Test
	public void signedOutQueriesFailUntilTheEngineSignsIn() {
		// With false stored, onCreate skips sign-in.
		NDKHelper helper = start(false);
		helper.submitScore(BOARD, 100, "lost");
		int id = helper.queryScores(BOARD, false);
		// Signed out, the query reports false, and the score submitted before sign-in is not kept.
		assertEquals("nativeQueryResultsAvailable " + id + " false", lastEngineLine());
		assertEquals(0, helper.numLeaderboardResults(BOARD, false));

		helper.showPlayGamesAuthenticationError();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.sign_in_error_text), ShadowToast.getTextOfLatestToast());

		helper.signInToGooglePlayGames();
		helper.submitScore(BOARD, 100, "kept");
		id = helper.queryScores(BOARD, false);
		assertEquals("nativeQueryResultsAvailable " + id + " true", lastEngineLine());
		// Only the score submitted after sign-in counts, so the earlier one stays lost.
		assertEquals(1, helper.numLeaderboardResults(BOARD, false));
	}

	@Test
	public void leaderboardScreensStartForResult() {
		NDKHelper helper = start(true);
		ShadowActivity shadow = shadowOf(activity);
		helper.showLeaderboardUI(BOARD);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
		// The single-board screen is started for a result with request code 9004 and carries the
		// board's id.
		assertEquals(9004, one.requestCode);
		assertEquals(BOARD, one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

		helper.showLeaderboardUI();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult all = shadow.getNextStartedActivityForResult();
		assertEquals(9004, all.requestCode);
		// The all-boards screen uses the same request code and has no board id extra.
		assertNull(all.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void writeSnapshotSavesTheMainSnapshot() {
		NDKHelper helper = start(true);
		byte[] save = {1, 2, 3};
		// The write goes through the activity's main snapshot. Idling runs the open and commit
		// listeners before the read below.
		helper.writeSnapshot(save);
		shadowOf(Looper.getMainLooper()).idle();

		SnapshotsClient snapshots = PlayGames.getSnapshotsClient(activity);
		// Opening main without create reads back what the commit saved.
		byte[] read = snapshots.open("main", false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.getResult().getData().getSnapshotContents().readFully();
		assertArrayEquals(save, read);
	}
}
