/*
 * Start screen offering play, leaderboard and achievements buttons, with a banner ad when online.
 * onCreate caps automatic sign-in at one attempt and starts a sign-in when the user is not signed
 * in. A leaderboard or achievements tap made while signed out records a pending flag and starts
 * sign-in. onSignInSucceeded then opens the pending screen, and onSignInFailed clears the flags.
 * The play button launches GamePlayActivity.
 */
package com.lantetor.mathgame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class HomeActivity extends BaseGameActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView play_button;
    private ImageView leaderboard_button;
    private ImageView achievement_button;
    /**
     * Request codes passed with the leaderboard and achievements screens to
     * startActivityForResult.
     */
    final int REQUEST_LEADERBOARD = 4000;
    final int REQUEST_ACHIEVEMENTS = 5000;
    /**
     * Pending flags set by a tap made while signed out; the sign-in callbacks read and clear them.
     */
    private boolean achivementclick = false;
    private boolean leaderboardclick = false;

    private LinearLayout adviewload;

    private AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        mContext = this;

        // As in the game screen, adView is only created when online, and onDestroy checks it for
        // null.
        adviewload = findViewById(R.id.banner_ads);
        /** Decide the visibility of ads */
        if (!isOnline()){
            adviewload.setVisibility(View.INVISIBLE);
        } else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adviewload.addView(adView);

            if (isOnline()){
                adviewload.setVisibility(View.VISIBLE);
            } else {
                adviewload.setVisibility(View.INVISIBLE);
            }
        }

        // Limits automatic sign-in to one attempt; the explicit sign-in below runs only when no
        // session exists yet.
        getGameHelper().setMaxAutoSignInAttempts(1);
        if (!isSignedIn()){
            beginUserInitiatedSignIn();
        }

        play_button  = findViewById(R.id.play_button);
        play_button.setOnClickListener(this);
        leaderboard_button = findViewById(R.id.leaderboard_button);
        leaderboard_button.setOnClickListener(this);
        achievement_button = findViewById(R.id.achievement_button);
        achievement_button.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Dispatches on the view id; this activity is the listener for all three buttons.
        switch (v.getId()){
            case R.id.play_button:
                Intent intent = new Intent(HomeActivity.this, GamePlayActivity.class);
                startActivity(intent);
                break;
            case R.id.leaderboard_button:
                // Opens the leaderboard at once when signed in; otherwise it remembers the tap so
                // onSignInSucceeded can open it.
                if (isSignedIn()) {
                    startActivityForResult(Games.Leaderboards
                                    .getLeaderboardIntent(getApiClient(),
                                            getString(R.string.leaderboard_id)),
                            REQUEST_LEADERBOARD);
                } else {
                    leaderboardclick = true;
                    beginUserInitiatedSignIn();
                }
                break;
            case R.id.achievement_button:
                if (isSignedIn()){
                    startActivityForResult(Games.Achievements.getAchievementsIntent(
                            getApiClient()),REQUEST_ACHIEVEMENTS);
                } else {
                    achivementclick = true;
                    beginUserInitiatedSignIn();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSignInFailed() {
        // A request made while signed out is dropped, so a later sign-in does not open it.
        achivementclick = false;
        leaderboardclick = false;
    }

    @Override
    public void onSignInSucceeded() {
        // When both flags are set, achievements win. Both flags are cleared either way, so one
        // sign-in opens at most one screen.
        if (achivementclick){
            achivementclick = false;
            leaderboardclick = false;
            startActivityForResult(Games.Achievements.getAchievementsIntent(
                    getApiClient()),REQUEST_ACHIEVEMENTS);
        } else if (leaderboardclick){
            achivementclick = false;
            leaderboardclick = false;
            startActivityForResult(Games.Leaderboards
                            .getLeaderboardIntent(getApiClient(),
                                    getString(R.string.leaderboard_id)),
                    REQUEST_LEADERBOARD);
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Same check as in GamePlayActivity: true as soon as any network reports CONNECTED.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;

    }
}
