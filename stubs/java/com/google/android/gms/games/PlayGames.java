package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

/**
 * Stand-in for Google Play Games, a sign-in service and a game's server that are not rebuilt.
 * One local player; what it submits and saves is kept in memory for each application. While the
 * player is not signed in every call fails.
 */
public final class PlayGames {
    private static final Map<Context, PlayGames> SERVICES = new WeakHashMap<>();

    boolean signedIn;
    /** The submitted scores of each leaderboard, unranked. */
    final Map<String, List<LeaderboardScore>> scores = new HashMap<>();
    /** The committed contents of each snapshot, by name. */
    final Map<String, byte[]> snapshots = new HashMap<>();

    private static synchronized PlayGames of(Activity activity) {
        return SERVICES.computeIfAbsent(activity.getApplicationContext(), context -> new PlayGames());
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(of(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(of(activity));
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(of(activity));
    }

    /** A task with the work's result, or with an exception when signed out or the work fails. */
    <T> Task<T> call(Callable<T> work) {
        if (!signedIn) {
            return Tasks.forException(new IllegalStateException("The player is not signed in"));
        }
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
