/*
 * Robolectric tests for the home screen: launching from the package's launcher intent, the play,
 * leaderboard and achievement buttons, the ad banner depending on network state, and Play Games
 * sign-in. Sign-in state is static in BaseGameActivity, so @Before resets it to an accepting
 * player and tests needing a refusing one call setPlayerDeclines(true) before launching.
 * launchHome and startGame are also used by GamePlayActivityTest to reach the game as a user
 * would. assertOpened checks that a click started exactly one screen, with the expected action and
 * request code.
 */
package com.lantetor.mathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Needed because the client and the declines flag are static and outlive each test; this gives
     * each test a new, signed-out, accepting player.
     */
    @Before
    public void playerAccepts() {
        BaseGameActivity.setPlayerDeclines(false);
    }

    static HomeActivity launchHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantetor.mathgame");
        // setup runs the activity through its creation and resume, so views exist and sign-in at
        // launch has already happened.
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    static GamePlayActivity startGame(HomeActivity home) {
        home.findViewById(R.id.play_button).performClick();
        // Builds the game from the intent home actually started, so any extras home set reach it;
        // getNextStartedActivity also removes it from the queue.
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(GamePlayActivity.class, started).setup().get();
    }

    @Test
    public void launcherStartsHomeWithItsButtons() {
        HomeActivity home = launchHome();
        assertNotNull(home.findViewById(R.id.play_button));
        assertNotNull(home.findViewById(R.id.leaderboard_button));
        assertNotNull(home.findViewById(R.id.achievement_button));
    }

    @Test
    public void playStartsTheGame() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.play_button).performClick();
        assertEquals(GamePlayActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerShownWhenOnline() {
        HomeActivity home = launchHome();
        // The same banner check runs on home and on the game opened from it.
        for (Activity screen : new Activity[] {home, startGame(home)}) {
            LinearLayout banner = (LinearLayout) screen.findViewById(R.id.banner_ads);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void bannerHiddenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the mobile network disconnected before launching, so both screens see no
        // connection when they are created.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        HomeActivity home = launchHome();
        for (Activity screen : new Activity[] {home, startGame(home)}) {
            LinearLayout banner = (LinearLayout) screen.findViewById(R.id.banner_ads);
            assertEquals(View.INVISIBLE, banner.getVisibility());
            // Offline, no AdView may be added at all, not just hidden.
            assertEquals(0, banner.getChildCount());
        }
    }

    @Test
    public void signInAtLaunch() {
        HomeActivity home = launchHome();
        assertTrue(home.isSignedIn());
        // The game sees the connected client because BaseGameActivity keeps one client for the
        // whole process.
        assertTrue(startGame(home).getApiClient().isConnected());

        // Replaces the client with a new, unconnected one, so the home launched next stays signed
        // out.
        BaseGameActivity.setPlayerDeclines(true);
        assertFalse(launchHome().isSignedIn());
    }

    @Test
    public void signedInButtonsOpenTheirScreens() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.leaderboard_button).performClick();
        // Request code 4000 marks the leaderboard and 5000 the achievements screen.
        Intent leaderboard = assertOpened(home, Games.ACTION_LEADERBOARD, 4000);
        assertEquals(home.getString(R.string.leaderboard_id),
                leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        home.findViewById(R.id.achievement_button).performClick();
        assertOpened(home, Games.ACTION_ACHIEVEMENTS, 5000);
    }

    @Test
    public void signedOutLeaderboardOpensOnceAfterSignIn() {
        // While signed out, the leaderboard click must sign in and then open the leaderboard once;
        // a later sign-in must not reopen it, so the pending request is cleared after use.
        HomeActivity home = launchSignedOut();
        BaseGameActivity.setPlayerDeclines(false);
        home.findViewById(R.id.leaderboard_button).performClick();
        assertTrue(home.isSignedIn());
        assertOpened(home, Games.ACTION_LEADERBOARD, 4000);
        home.beginUserInitiatedSignIn();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void signedOutAchievementsWinWhenBothWereAsked() {
        HomeActivity home = launchSignedOut();
        // Still declining, the leaderboard click opens nothing; after accepting, an achievements
        // click must open only achievements, not the earlier leaderboard as well.
        home.findViewById(R.id.leaderboard_button).performClick();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        BaseGameActivity.setPlayerDeclines(false);
        home.findViewById(R.id.achievement_button).performClick();
        assertOpened(home, Games.ACTION_ACHIEVEMENTS, 5000);
        home.beginUserInitiatedSignIn();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    /**
     * Asserts the refused sign-in so that later checks start from a known signed-out state.
     */
    private static HomeActivity launchSignedOut() {
        BaseGameActivity.setPlayerDeclines(true);
        HomeActivity home = launchHome();
        assertFalse(home.isSignedIn());
        return home;
    }

    private static Intent assertOpened(HomeActivity home, String action, int requestCode) {
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(action, opened.intent.getAction());
        assertEquals(requestCode, opened.requestCode);
        // A second queued start means the click opened more than one screen.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        return opened.intent;
    }
}
