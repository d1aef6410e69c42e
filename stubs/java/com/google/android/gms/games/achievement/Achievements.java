// Stand-in for the Play Games achievements (the game server is not rebuilt): unlocks, reveals and
// increments are kept in memory; the achievements screen is an Intent.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {
    public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public final Set<String> unlocked = new HashSet<>();
    public final Set<String> revealed = new HashSet<>();
    public final Map<String, Integer> steps = new HashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW);
    }

    public void unlock(GoogleApiClient client, String id) {
        unlocked.add(id);
        revealed.add(id);
    }

    public void reveal(GoogleApiClient client, String id) {
        revealed.add(id);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }
}
