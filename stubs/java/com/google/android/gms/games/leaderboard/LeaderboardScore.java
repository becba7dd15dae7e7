/*
 * A concrete class with a public constructor, unlike the library's LeaderboardScore interface.
 */
package com.google.android.gms.games.leaderboard;

/** Stand-in for one Play Games leaderboard entry (see com.google.android.gms.games.PlayGames). */
public final class LeaderboardScore {
    private final String scoreHolderDisplayName;
    private final long rawScore;
    private final String scoreTag;
    private final long rank;
    private final long timestampMillis;

    public LeaderboardScore(String scoreHolderDisplayName, long rawScore, String scoreTag, long rank, long timestampMillis) {
        this.scoreHolderDisplayName = scoreHolderDisplayName;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
        this.rank = rank;
        this.timestampMillis = timestampMillis;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return scoreTag;
    }

    public long getRank() {
        return rank;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
