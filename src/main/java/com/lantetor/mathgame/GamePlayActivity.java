/*
 * Runs a timed true-or-false arithmetic quiz: each question shows an addition or subtraction with
 * a result that is either right or random, and the player taps the right or wrong button to judge
 * it. onCreate sets up ads, sounds and views, then init starts a round through generateNumber,
 * chooseOperation and answerSet. The first correct tap, through againGenerate, starts
 * updateProgressBar's background thread, which drains mProgressStatus while each later correct tap
 * refills it. A wrong tap or an empty bar leads to showGameOver, whose resume button calls init
 * again. The activity's monitor guards mProgressStatus between onClick, againGenerate and that
 * thread.
 */
package com.lantetor.mathgame;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Random;

public class GamePlayActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Recreated by each init; it drives the operand, operator and shown-answer choices.
     */
    private Random rand;

    /**
     * Read by the timer thread after its loop ends; set in updateProgressBar and cleared by
     * onBackPressed so a thread still running after the activity finishes does not open the
     * dialog.
     */
    volatile boolean gameOverOnTimeout;
    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread
     * update the progress bar there.
     */
    private Handler mHandler = new Handler();

    private Typeface scoreFont;
    private Typeface numberFont;

    private ProgressBar progressBar;
    /**
     * Time left for the current question, counting down from 100. The timer subtracts 10 per tick
     * and a correct tap restores 100, so without a correct answer the bar empties in 10 ticks of
     * 200 ms, about 2 seconds. A wrong tap during a timed round sets it to 0.
     */
    private int mProgressStatus = 100;

    private Dialog gameOver_dialog;

    private TextView score_txt;
    private TextView first_num;
    private TextView operator;
    private TextView second_num;
    private TextView result;
    private TextView equal;
    private ImageView right_btn;
    /**
     * True until the first correct answer of a round starts the timer thread. While it is true, a
     * wrong tap opens game over directly, because no thread is running to notice an empty bar.
     */
    volatile boolean timerNotStarted;
    private ImageView wrong_btn;
    private Context mContext;

    private SoundPool mySoundPool;
    private int rightSoundId;
    private int wrongSoundId;
    /**
     * Only the pre-Lollipop constructor uses these two values.
     */
    private static final int MAX_NUMBER_STREAMS = 3;
    private static final int SOURCE_QUALITY = 0;

    private LinearLayout adviewload;
    private AdView adView;

    AdRequest adRequest;
    /**
     * Display copy of the stored best, refreshed from preferences by calculateScore before the
     * dialog shows it.
     */
    private int bestScore;

    private int score = 0;
    /**
     * Bound passed to generateNumber; with 10, each operand is drawn from 1 to 9.
     */
    private int limit = 10;
    private int randLimit;
    /**
     * onClick compares correctAnswer with shownAnswer; the shown equation is true exactly when
     * they are equal.
     */
    private int correctAnswer;
    private int shownAnswer;
    private LinearLayout progresslayout;


    /**
     * Used from API 21, where SoundPool.Builder is available; USAGE_GAME with sonification marks
     * the clips as short game effects.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mySoundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    /**
     * Fallback for older devices: up to three simultaneous streams on the music stream.
     */
    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        mySoundPool = new SoundPool(MAX_NUMBER_STREAMS,AudioManager.STREAM_MUSIC,SOURCE_QUALITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_play_activity);

        mContext = this;

        // The banner is only built when a connection exists, so adView stays null offline and
        // onDestroy checks for that.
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

        /** assigning progressbar */
        progresslayout = findViewById(R.id.progresslayout);
        progressBar = findViewById(R.id.game_timer);

        /** assigning score and calculation textview's*/
        score_txt = findViewById(R.id.score_txt);
        first_num = findViewById(R.id.first_num);
        operator = findViewById(R.id.operator);
        second_num = findViewById(R.id.second_num);
        result = findViewById(R.id.result);
        equal = findViewById(R.id.equal);

        /** assigning right and wrong buttons */
        wrong_btn = findViewById(R.id.wrong_btn);
        right_btn = findViewById(R.id.right_btn);
        /** Setting sound pool*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool() ;
        } else {
            createOldSoundPool();
        }
        // load returns the sound ids at once while decoding continues in the background; onClick
        // plays the sounds by these ids.
        rightSoundId = mySoundPool.load(this, R.raw.right, 1);
        wrongSoundId = mySoundPool.load(this, R.raw.wrong, 1);
        // init must come after every view is found, since it sets fonts and listeners on them.
        init();
    }

    /**
     * Resets a round: score 0, timer not started (timerNotStarted true), new question. It runs from
     * onCreate and again from the dialog's resume button, so fonts, listeners and the dialog are
     * rebuilt each time.
     */
    private void init(){
        // Hidden until the first correct answer, when againGenerate shows it.
        progresslayout.setVisibility(View.INVISIBLE);
        wrong_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);

        scoreFont = Typeface.createFromAsset(getAssets(), "nasalization.ttf");
        numberFont = Typeface.createFromAsset(getAssets(), "adventure_subtitles.ttf");
        first_num.setTypeface(numberFont);
        operator.setTypeface(numberFont);
        second_num.setTypeface(numberFont);
        result.setTypeface(numberFont);
        equal.setTypeface(numberFont);

        score_txt.setTypeface(scoreFont);
        // A new non-cancelable dialog each round, so the player can leave it only through its
        // resume or home buttons.
        gameOver_dialog = new Dialog(mContext);
        gameOver_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameOver_dialog.setCancelable(false);
        gameOver_dialog.setContentView(R.layout.game_over_activity);

        timerNotStarted = true;
        score = 0;
        // Overwritten from preferences by calculateScore before it is displayed.
        bestScore = 0;
        score_txt.setText("Score: "+score);
        rand = new Random();
        generateNumber(limit);
    }

    /**
     * Draws the first operand from 1 to limit-1, so limit must be at least 2 for nextInt to accept
     * the bound. A two-digit first operand forces a one-digit second one by redrawing. For a
     * one-digit first operand the loop condition never holds, so a single draw stands. With limit
     * 10, both operands are always 1 to 9.
     */
    private void generateNumber(int limit) {
        int generateNum1 = 0;
        int generateNum2 = 0;
        generateNum1 = rand.nextInt(limit - 1) + 1;
        String temp = String.valueOf(generateNum1);
        if (temp.length() == 2){
            do {
                generateNum2 = rand.nextInt(limit - 1) + 1;
            } while (String.valueOf(generateNum2).length()>=2);
        } else if (temp.length() == 1) {
            do{
                generateNum2 = rand.nextInt(limit - 1) + 1;
            } while (String.valueOf(generateNum2).length()<1);
        }
        chooseOperation(generateNum1, generateNum2);
    }

    /**
     * Picks addition or subtraction with equal odds, computes correctAnswer and lets answerSet
     * choose the displayed result. Subtraction puts the larger operand first and bumps equal
     * operands by one, so its answer is never below 1: 4 and 7 give 7 - 4 = 3, and 5 and 5 give 6
     * - 5 = 1. The operand texts are set after any swap, so the screen matches correctAnswer.
     */
    private void chooseOperation(int num1, int num2) {
        randLimit = 2;
        int i = rand.nextInt(randLimit)+1;
        if (i == 1) {
            /** Addition operation */
            correctAnswer = num1 + num2;
            operator.setText("+");
            answerSet(correctAnswer);
        } else {
            /** subtraction operation */
            if (num1<num2) {
                int temp = num1;
                num1 = num2;
                num2 = temp;
                correctAnswer = num1 - num2;
                operator.setText("-");
                answerSet(correctAnswer);
            } else if (num1 == num2) {
                num1 += 1;
                correctAnswer = num1 - num2;
                operator.setText("-");
                answerSet(correctAnswer);
            } else {
                correctAnswer = num1 - num2;
                operator.setText("-");
                answerSet(correctAnswer);
            }
        }
        first_num.setText(""+num1);
        second_num.setText(""+num2);
    }

    /**
     * Half the time the true answer is shown, otherwise a random value. shownAnswer always holds
     * the displayed number, so onClick compares it with correctAnswer. When correctAnswer is 1, a
     * random draw of 0 becomes 1 and matches it.
     */
    private void answerSet(int correctAnswer) {
        int j;
        // Yields 1 or 2, each with half chance.
        j = rand.nextInt(2) + 1;
        if (j == 1) {
            shownAnswer = generatRandomPositiveValue(correctAnswer, correctAnswer+10);
            result.setText(""+shownAnswer);
        } else {
            shownAnswer = correctAnswer;
            result.setText(""+shownAnswer);
        }
    }

    /**
     * Returns a value from 1 up to range-1, bumping a draw of 0, or a draw equal to min, up by
     * one; range is an exclusive upper bound, not a width, and must be positive for nextInt. With
     * min 7 and range 17, a draw of 7 returns 8 and a draw of 16 returns 16.
     */
    static int generatRandomPositiveValue(int min, int range){
        int j = Math.abs(new Random().nextInt(range));
        if(j==0||j==min){
            j++;
        }
        return j;
    }

    /**
     * Maps score bands to achievement ids. Below 10 the result is an empty string, and 1000 and
     * above have the top band.
     */
    private String getAchivement() {
        // The empty default never reaches the games service, since calculateScore unlocks only for
        // scores of 10 or more.
        String achivement = "";
        if (score >= 1000) {
            achivement = mContext.getString(R.string.achievement_7);
        } else if (score >= 500 && score < 1000){
            achivement = mContext.getString(R.string.achievement_6);
        } else if (score >= 300 && score < 500){
            achivement = mContext.getString(R.string.achievement_5);
        } else if (score >= 150 && score < 300){
            achivement = mContext.getString(R.string.achievement_4);
        } else if (score >= 50 && score < 150){
            achivement = mContext.getString(R.string.achievement_3);
        } else if (score >= 25 && score < 50){
            achivement = mContext.getString(R.string.achievement_2);
        } else if (score >= 10 && score < 25){
            achivement = mContext.getString(R.string.achievement_1);
        }

        return achivement;
    }

    @Override
    public synchronized void onClick(View v) {
        // The right button claims the shown equation is true, so it scores when the two answers
        // match; the wrong button scores when they differ.
        if (v == right_btn){
            // Both buttons are disabled at once so a second tap cannot score the same question.
            // againGenerate re-enables them after a correct tap, and the dialog's resume button
            // does so after a loss.
            right_btn.setClickable(false);
            wrong_btn.setClickable(false);
            if (correctAnswer == shownAnswer){
                mySoundPool.play(rightSoundId, 1, 1, 0, 0, 1);
                mProgressStatus = 100;
                score += 1;
                score_txt.setText("Score: "+score);
                againGenerate(right_btn);
            } else {
                mySoundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                // Before the timer thread exists, game over is shown here. Once the thread runs,
                // zeroing the bar ends its loop and the thread opens the dialog itself.
                if (timerNotStarted){
                    showGameOver();
                } else {
                    mProgressStatus = 0;
                }
            }
        }
        if (v == wrong_btn){
            right_btn.setClickable(false);
            wrong_btn.setClickable(false);
            if (correctAnswer == shownAnswer) {
                mySoundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
                if (timerNotStarted){
                    showGameOver();
                } else {
                    mProgressStatus = 0;
                }
            } else {
                mySoundPool.play(rightSoundId, 1, 1, 0, 0, 1);
                mProgressStatus = 100;
                score += 1;
                score_txt.setText("Score: "+score);
                againGenerate(wrong_btn);
            }
        }

    }

    /**
     * Waits 150 ms on the UI thread, through the button's message queue, before re-enabling both
     * buttons and drawing the next question.
     */
    private void againGenerate(ImageView button) {
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                right_btn.setClickable(true);
                wrong_btn.setClickable(true);
                generateNumber(limit);
                progresslayout.setVisibility(View.VISIBLE);
                // Only the round's first correct answer starts the thread, which clears
                // timerNotStarted; later correct answers just refill the bar.
                if (timerNotStarted){
                    updateProgressBar();
                } else {
                    synchronized (GamePlayActivity.this) { mProgressStatus = 100; }
                }
            }
        }, 150);
    }

    /**
     * Clears timerNotStarted first so no second thread starts. Every 200 ms the thread subtracts
     * 10; at 0 or below it opens game over on the UI thread unless gameOverOnTimeout was cleared.
     */
    public void updateProgressBar() {
        timerNotStarted = false;
        gameOverOnTimeout = true;
        new Thread(new Runnable() {
            public void run() {
                while (mProgressStatus > 0) {
                    // Under the activity's lock, so a refill from onClick is not lost.
                    synchronized (GamePlayActivity.this) { mProgressStatus = mProgressStatus - 10; }
                    // Posted to the main thread because views may only be changed there; the
                    // runnable reads mProgressStatus when it runs, not when it is posted.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(mProgressStatus);
                        }
                    });
                    try {
                        // Sleep for 200 milliseconds.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached once the bar is at 0 or below, whether it drained or a wrong tap zeroed
                // it.
                if (gameOverOnTimeout) {
                    // showGameOver touches views and the dialog, so it is moved to the UI thread.
                    GamePlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGameOver();
                        }
                    });
                }
            }
        }).start();
    }

    private void showGameOver() {
        // Runs first so the stored best is updated before the score and best are written into the
        // dialog.
        calculateScore();
        TextView game_over_txt = gameOver_dialog.findViewById(R.id.game_over_txt);
        TextView game_over_score = gameOver_dialog.findViewById(R.id.game_over_score);
        TextView game_over_best = gameOver_dialog.findViewById(R.id.game_over_best);
        ImageView resume = gameOver_dialog.findViewById(R.id.resume);
        ImageView home = gameOver_dialog.findViewById(R.id.home);
        game_over_txt.setTypeface(scoreFont);
        game_over_score.setTypeface(numberFont);
        game_over_best.setTypeface(numberFont);
        game_over_score.setText("Score: "+score);
        game_over_best.setText("Best: "+bestScore);

        // The listeners are set again on each showing, and each replaces the previous one on the
        // same view.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_btn.setClickable(true);
                wrong_btn.setClickable(true);
                gameOver_dialog.dismiss();
                // Restarts with score 0 and timerNotStarted true, so the next correct tap starts a
                // fresh timer thread.
                init();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the game screen instead of restarting the round.
                finish();
            }
        });

        gameOver_dialog.show();
    }

    private void calculateScore(){
        // The best score lives in the preference file named GAME_OVER under BEST_SCORE, and reads
        // as 0 when nothing has been stored.
        bestScore = PreferenceDataCollector.readInteger(mContext, PreferenceDataCollector.BEST_SCORE, 0, "GAME_OVER");

        // Only a new record is stored and sent; a score equal to or below the stored best changes
        // nothing.
        if (score > bestScore) {
            bestScore = score;
            PreferenceDataCollector.writeInteger(mContext, PreferenceDataCollector.BEST_SCORE, bestScore, "GAME_OVER");
            // Achievements and the leaderboard need a connected games client; offline, the record
            // is still kept locally.
            if (getApiClient().isConnected()){
                if (score >= 10) {
                    Games.Achievements.unlock(getApiClient(),
                            getAchivement());
                }

                Games.Leaderboards.submitScore(getApiClient(),
                        mContext.getString(R.string.leaderboard_id), bestScore);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The pool is created in onCreate, so it is released here without a null check.
        mySoundPool.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cleared before finishing so a timer thread still counting down skips the dialog.
        gameOverOnTimeout = false;
        finish();
    }


    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {

    }

    /**
     * True when any reported network is in the CONNECTED state; false when the service or its
     * network list is missing.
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
