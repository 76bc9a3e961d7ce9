/*
 * Constructs a CheekyChameleon only for its constructor, which stores the instance that
 * AchievementManager reaches through getInstance(), so the mock resolver receives the unlocks
 * without create() or any backend running.
 */
package com.brilera.cheekychameleon.utils;

import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.CheekyChameleon;
import org.junit.Test;

import static org.mockito.Mockito.*;

public class AchievementManagerTest {
    @Test
    public void eachMilestoneUnlocksOnceOnTheEntryThatReachesIt() {
        ActionResolver resolver = mock(ActionResolver.class);
        new CheekyChameleon(resolver);
        AchievementManager achievementManager = new AchievementManager();

        // Counts 1 to 40 hit each of the four milestones once and 36 other counts.
        for(int correctEntries = 1; correctEntries <= 40; correctEntries++) {
            achievementManager.checkHighscore(correctEntries);
        }

        verify(resolver).unlockAchievement("Correct-Entries-5");
        verify(resolver).unlockAchievement("Correct-Entries-10");
        verify(resolver).unlockAchievement("Correct-Entries-20");
        verify(resolver).unlockAchievement("Correct-Entries-30");
        // Exactly four calls in all proves that no other count unlocks anything.
        verify(resolver, times(4)).unlockAchievement(anyString());
    }
}
