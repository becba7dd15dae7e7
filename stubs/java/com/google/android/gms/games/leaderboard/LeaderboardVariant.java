package com.google.android.gms.games.leaderboard;

/** Stand-in for Play Games' leaderboard variant constants, with the library's documented values. */
public interface LeaderboardVariant {
    int TIME_SPAN_DAILY = 0;
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
