package com.brilera.cheekychameleon.utils;

import com.brilera.cheekychameleon.CheekyChameleon;

/**
 * Unlocks the achievements for correct entries in a round and counts the games played, both
 * through the platform's ActionResolver. Nothing is stored here; the platform keeps the progress.
 */
public class AchievementManager {
    // Counts of correct entries in one round that each unlock an achievement
    private static final int[] MILESTONES = {5, 10, 20, 30};

    /**
     * Called after each correct entry with the count of correct entries so far, so each milestone
     * is unlocked on the entry that reaches it.
     */
    public void checkHighscore(int correctEntries) {
        for(int milestone : MILESTONES) {
            if(correctEntries == milestone) {
                CheekyChameleon.getInstance().getActionReslover().unlockAchievement("Correct-Entries-" + milestone);
            }
        }
    }

    public void incrementPlays() {
        CheekyChameleon.getInstance().getActionReslover().incrementAchievement("Games-Played", 1);
    }
}
