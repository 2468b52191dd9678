package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Games API client: one local player's session, holding that player's
 * leaderboard scores and unlocked achievements in memory.
 */
public class GoogleApiClient {
    public boolean connected;
    public final Map<String, Long> leaderboardScores = new HashMap<>();
    public final Set<String> unlockedAchievements = new LinkedHashSet<>();

    /** True while the player is signed in. */
    public boolean isConnected() {
        return connected;
    }
}
