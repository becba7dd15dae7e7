package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for the Play Games sign-in client (see PlayGames): signing in always succeeds. */
public final class GamesSignInClient {
    private final PlayGames games;

    GamesSignInClient(PlayGames games) {
        this.games = games;
    }

    public Task<Void> signIn() {
        games.signedIn = true;
        return Tasks.forResult(null);
    }
}
