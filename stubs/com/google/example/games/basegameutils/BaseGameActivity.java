package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in base activity; no Play Games service is reached. One local
 * player session is kept for the whole process, so a screen started later sees a sign-in made on
 * another. beginUserInitiatedSignIn() completes at once.
 */
public abstract class BaseGameActivity extends Activity {

    private static GoogleApiClient client = new GoogleApiClient();
    private static boolean playerDeclines;

    private final GameHelper gameHelper = new GameHelper();

    /** Stand-in setting, set by tests only: a new, signed-out player who accepts or declines sign-in. */
    public static void setPlayerDeclines(boolean declines) {
        playerDeclines = declines;
        client = new GoogleApiClient();
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (playerDeclines) {
            onSignInFailed();
        } else {
            client.connected = true;
            onSignInSucceeded();
        }
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    public static class GameHelper {
        int maxAutoSignInAttempts;

        /** Sets how many times sign-in is tried automatically. */
        public void setMaxAutoSignInAttempts(int attempts) {
            maxAutoSignInAttempts = attempts;
        }
    }
}
