/*
 * Serves scores that PlayGames keeps in memory for one local player. Unlike the library,
 * loadTopScores and loadCurrentPlayerLeaderboardScore ignore leaderboardCollection.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Games leaderboards client (see PlayGames). Scores are ranked best (highest)
 * first from 1; the daily span holds those submitted since the start of the current day.
 */
public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    private static final String PLAYER_NAME = "Player";

    private final PlayGames games;

    LeaderboardsClient(PlayGames games) {
        this.games = games;
    }

    public static final class LeaderboardScores {
        private final List<LeaderboardScore> scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public Iterable<LeaderboardScore> getScores() {
            return scores;
        }

        /** Frees the loaded scores; they are not to be read after this. */
        public void release() {
            scores.clear();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return games.call(() -> new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return games.call(() -> new Intent(ACTION_SHOW_LEADERBOARD));
    }

    /** Not awaited by callers; ignored while the player is not signed in. */
    public void submitScore(String leaderboardId, long score, String scoreTag) {
        if (games.signedIn) {
            // Every submission is kept, not only the player's best as in the library, so
            // loadTopScores can list this player several times.
            games.scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>())
                    .add(new LeaderboardScore(PLAYER_NAME, score, scoreTag, 0, System.currentTimeMillis()));
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return games.call(() -> new AnnotatedData<>(new LeaderboardScores(ranked(leaderboardId, span, maxResults))));
    }

    /** The player's best score for the span, or data holding null when there is none. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        return games.call(() -> {
            List<LeaderboardScore> best = ranked(leaderboardId, span, 1);
            return new AnnotatedData<>(best.isEmpty() ? null : best.get(0));
        });
    }

    private List<LeaderboardScore> ranked(String leaderboardId, int span, int maxResults) {
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        long since = span == LeaderboardVariant.TIME_SPAN_DAILY ? dayStart.getTimeInMillis() : Long.MIN_VALUE;

        List<LeaderboardScore> submitted = new ArrayList<>();
        for (LeaderboardScore score : games.scores.getOrDefault(leaderboardId, Collections.emptyList())) {
            if (score.getTimestampMillis() >= since) {
                submitted.add(score);
            }
        }
        submitted.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));

        List<LeaderboardScore> ranked = new ArrayList<>();
        for (LeaderboardScore score : submitted.subList(0, Math.min(maxResults, submitted.size()))) {
            ranked.add(new LeaderboardScore(score.getScoreHolderDisplayName(), score.getRawScore(),
                    score.getScoreTag(), ranked.size() + 1, score.getTimestampMillis()));
        }
        return ranked;
    }
}
