/*
 * Stand-in for the games sign-in and leaderboard helper, which no registry serves. There is no games
 * service and no network here: the user-initiated sign-in signs the player in at once, and a
 * submitted score is kept per leaderboard, so that a run can read what arrived.
 */
package com.google.example.games.basegameutils;

import java.util.HashMap;
import java.util.Map;

public class GameHelper {
    /** The games client: the last score submitted to each leaderboard. */
    public static class GamesClient {
        public final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }
    }

    private final GamesClient client = new GamesClient();
    private boolean signedIn = false;

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        signedIn = true;
    }

    public GamesClient getGamesClient() {
        return client;
    }
}
