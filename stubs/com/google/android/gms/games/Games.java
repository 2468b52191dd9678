package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/**
 * Stand-in for the Play Games leaderboards and achievements: they are kept in the
 * player's client, and each screen is an Intent carrying what is kept.
 */
public final class Games {
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.LEADERBOARD";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_ACHIEVEMENTS = "achievements";

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    public static final class Leaderboards {
        /** The leaderboard's screen, carrying its id and the player's best score on it. */
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            Long score = client.leaderboardScores.get(leaderboardId);
            return score == null ? intent : intent.putExtra(EXTRA_SCORE, score.longValue());
        }

        /** Submits a score; the leaderboard keeps the player's best. */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.leaderboardScores.get(leaderboardId);
            if (best == null || score > best) {
                client.leaderboardScores.put(leaderboardId, score);
            }
        }
    }

    public static final class Achievements {
        /** The achievements screen, carrying the unlocked ids. */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_ACHIEVEMENTS)
                    .putStringArrayListExtra(EXTRA_ACHIEVEMENTS, new ArrayList<>(client.unlockedAchievements));
        }

        /** Unlocks an achievement. */
        public void unlock(GoogleApiClient client, String achievementId) {
            client.unlockedAchievements.add(achievementId);
        }
    }
}
