/*
 * Robolectric tests drive GamePlayActivity the way a user reaches it: start resets the shared
 * sign-in session, launches home and opens a game from its play button. Each answer is chosen by
 * recomputing the shown equation and tapping right_btn or wrong_btn, and the tests check score
 * text, played sounds, the timer bar and the game-over dialog. awaitGameOver polls the main looper
 * because the dialog can open after a delay. What reached Play Games is read back by clicking
 * home's leaderboard and achievement buttons and inspecting the extras of the intents they start.
 */
package com.lantetor.mathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * Kept so helpers can click home's buttons after a round and read the intents started from it.
     */
    private HomeActivity home;
    private GamePlayActivity game;

    /**
     * setPlayerDeclines must run before launchHome: it replaces the process-wide client, so home
     * signs in, or is refused, on a fresh session with no scores or achievements.
     */
    private void start(boolean playerDeclines) {
        BaseGameActivity.setPlayerDeclines(playerDeclines);
        home = HomeActivityTest.launchHome();
        game = HomeActivityTest.startGame(home);
    }

    @Test
    public void questionShownOnStart() {
        start(false);
        assertEquals("Score: 0", text(game, R.id.score_txt));
        assertEquals("=", text(game, R.id.equal));
        assertTrue(text(game, R.id.operator).matches("[+-]"));
        assertTrue(text(game, R.id.result).matches("\\d+"));
        // Before the first answer the progress layout is hidden; it must be visible after any
        // right answer.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.progresslayout).getVisibility());
    }

    @Test
    public void answersAreJudgedBothWays() throws Exception {
        start(false);
        // The private SoundPool is read by reflection so its shadow can report which raw sounds
        // were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) field(game, "mySoundPool"));
        // Index 0 marks a scored question whose shown result was true, index 1 one whose result
        // was false; because questions are random, the loop stops once both kinds are seen or
        // after 40 right answers.
        boolean[] scoredBy = new boolean[2];
        int score = 0;
        while (score < 40 && !(scoredBy[0] && scoredBy[1])) {
            int a = number(R.id.first_num);
            int b = number(R.id.second_num);
            // Any '-' question must show a first number at least 1 larger than the second, so its
            // result is positive.
            assertTrue(a - b >= 1 || text(game, R.id.operator).equals("+"));
            scoredBy[shownIsTrue() ? 0 : 1] = true;
            tap(true);
            assertEquals("Score: " + ++score, text(game, R.id.score_txt));
            assertEquals(View.VISIBLE, game.findViewById(R.id.progresslayout).getVisibility());
        }
        assertTrue(scoredBy[0] && scoredBy[1]);
        assertTrue(sounds.wasResourcePlayed(R.raw.right));
        assertFalse(sounds.wasResourcePlayed(R.raw.wrong));
        // One wrong tap ends the round, and the dialog must still show the score reached, not zero
        // or one more.
        tap(false);
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));
        assertEquals("Score: " + score, text(awaitGameOver(), R.id.game_over_score));
    }

    @Test
    public void wrongTapsOnTheFirstQuestionEndTheRoundAndResumeRestarts() {
        start(false);
        boolean[] missedBy = new boolean[2];
        // Up to 40 tries so that both ways of being wrong on a score-0 first question get tested:
        // pressing wrong_btn on a true equation and right_btn on a false one.
        for (int i = 0; i < 40 && !(missedBy[0] && missedBy[1]); i++) {
            missedBy[shownIsTrue() ? 0 : 1] = true;
            tap(false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Score: 0", text(dialog, R.id.game_over_score));
            // Resume must close the dialog and leave a fresh round at score 0.
            dialog.findViewById(R.id.resume).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("Score: 0", text(game, R.id.score_txt));
        }
        assertTrue(missedBy[0] && missedBy[1]);
        // After the resumes the round still scores normally, and a later wrong tap ends it again.
        tap(true);
        assertEquals("Score: 1", text(game, R.id.score_txt));
        tap(false);
        awaitGameOver();
    }

    @Test
    public void timerDrainsRefillsAndEndsTheRound() throws Exception {
        start(false);
        ProgressBar bar = (ProgressBar) game.findViewById(R.id.game_timer);
        // The first right answer starts the countdown; the bar is expected to start from 100.
        tap(true);
        int last = 100;
        // Polls every 50 ms, at most 60 times (about 3 s), until the bar is at or below half;
        // progress must move in steps of 10 and never rise while no answer is given.
        for (int i = 0; i < 60 && last > 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, bar.getProgress() % 10);
            assertTrue(bar.getProgress() <= last);
            last = bar.getProgress();
        }
        assertTrue(last <= 50);
        // A second right answer refills the bar: 300 ms later it must read at least 70 although it
        // was at or below 50.
        tap(true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getProgress() >= 70);
        // With no more taps the bar drains to 0 and the round ends by timeout, keeping the 2
        // points earned.
        Dialog dialog = awaitGameOver();
        assertEquals(0, bar.getProgress());
        assertEquals("Score: 2", text(dialog, R.id.game_over_score));
    }

    @Test
    public void gameOverKeepsTheBestScore() {
        start(false);
        // Two right answers then a wrong one: a first round's score becomes the best.
        Dialog dialog = playRound(2);
        assertEquals("Best: 2", text(dialog, R.id.game_over_best));
        assertEquals(2, game.getSharedPreferences("GAME_OVER", 0).getInt("bestScore", -1));
        dialog.findViewById(R.id.resume).performClick();
        // A lower score of 1 must leave the best at 2, both on the dialog and in the GAME_OVER
        // preferences.
        dialog = playRound(1);
        assertEquals("Score: 1", text(dialog, R.id.game_over_score));
        assertEquals("Best: 2", text(dialog, R.id.game_over_best));
        assertEquals(2, game.getSharedPreferences("GAME_OVER", 0).getInt("bestScore", -1));
    }

    @Test
    public void newBestIsReportedToPlayGames() {
        start(false);
        // Score 9 must be submitted, so the leaderboard intent carries 9, yet unlock nothing;
        // reaching 10 must unlock achievement_1 exactly once.
        playRound(9).findViewById(R.id.resume).performClick();
        assertEquals(9, openedFromHome(R.id.leaderboard_button).getLongExtra(Games.EXTRA_SCORE, -1));
        assertEquals(Collections.emptyList(), unlocked());
        playRound(10);
        assertEquals(10, openedFromHome(R.id.leaderboard_button).getLongExtra(Games.EXTRA_SCORE, -1));
        assertEquals(Collections.singletonList(game.getString(R.string.achievement_1)), unlocked());
    }

    @Test
    public void signedOutReportsNothing() {
        // A player who declines sign-in plays a round of 10, and nothing may be recorded on the
        // shared client.
        start(true);
        playRound(10);
        assertTrue(game.getApiClient().leaderboardScores.isEmpty());
        assertTrue(game.getApiClient().unlockedAchievements.isEmpty());
    }

    @Test
    public void backAndHomeFinishTheGame() throws Exception {
        start(false);
        tap(true);
        // Back during play must finish the game; after 2.5 s of idling no game-over dialog may
        // appear from the still-running timer.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Reuses the same home, so the session is not reset; a wrong first answer opens the
        // dialog, whose home button must finish the game.
        game = HomeActivityTest.startGame(home);
        tap(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.home).performClick();
        assertTrue(game.isFinishing());
    }

    /**
     * Gives score right answers then one wrong one, and returns the game-over dialog that follows.
     */
    private Dialog playRound(int score) {
        for (int i = 0; i < score; i++) {
            tap(true);
        }
        tap(false);
        return awaitGameOver();
    }

    /**
     * Returns the next activity home started for a result; if none was started, reading intent
     * throws NullPointerException.
     */
    private Intent openedFromHome(int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private ArrayList<String> unlocked() {
        return openedFromHome(R.id.achievement_button).getStringArrayListExtra(Games.EXTRA_ACHIEVEMENTS);
    }

    /** Taps the button that judges the shown result rightly, or wrongly, and lets 150 ms pass. */
    private void tap(boolean correct) {
        // Presses right_btn when the shown equation's truth matches the wanted answer, else
        // wrong_btn; e.g. a false equation with correct set to true presses wrong_btn.
        View button = game.findViewById(shownIsTrue() == correct ? R.id.right_btn : R.id.wrong_btn);
        // Guards against a button disabled while a dialog or transition is pending, where a click
        // would do nothing.
        assertTrue(button.isClickable());
        button.performClick();
        // Advancing the looper clock 150 ms runs work the click posted with a delay, so the next
        // question is shown before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private boolean shownIsTrue() {
        int a = number(R.id.first_num);
        int b = number(R.id.second_num);
        // Recomputes the shown equation; for 7 - 3 with result 4 this returns true, with result 5
        // false.
        return (text(game, R.id.operator).equals("+") ? a + b : a - b) == number(R.id.result);
    }

    /**
     * Up to 100 polls with 50 ms real sleeps (about 5 s), idling the main looper each time so
     * posted work runs; fails with an AssertionError if no dialog is showing by then.
     */
    private Dialog awaitGameOver() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the game-over dialog did not open");
    }

    private int number(int id) {
        return Integer.parseInt(text(game, id));
    }

    /**
     * screen must be a Dialog or an Activity and the view a TextView, otherwise the casts throw
     * ClassCastException.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id)
                : ((android.app.Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
