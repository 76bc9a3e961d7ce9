/*
 * Reaches a game screen through the harness, then ends games directly on the game's thread by
 * setting a score and opening the highscore screen, and reads the saved best per difficulty. The
 * second test advances the sequence manager eight rounds by hand and counts the sounds of the next
 * round.
 */
package com.brilera.cheekychameleon;

import com.brilera.cheekychameleon.screens.highscore.HighscoreScreen;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static com.brilera.cheekychameleon.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The rules behind a game's end: the best kept per difficulty, and the sequence's growth.
 */
public class HighscoreAndSequenceRulesTest {
    @Rule
    public final GameHarness h = new GameHarness();

    @Before
    public void toMainMenu() {
        h.toMainMenu();
    }

    /**
     * Both steps run in one runnable, so no frame falls between setting the score and showing the
     * screen; a second call shows the highscore again.
     */
    private void endGameWith(int score) throws Exception {
        HighscoreScreen highscore = h.game.getHighscoreMenu();
        h.onRenderThread(() -> {
            highscore.setScore(score);
            h.game.gotoHighscoreMenu();
        });
    }

    @Test
    public void theBestIsSavedOnlyWhenBeatenAndForItsOwnDifficulty() throws Exception {
        h.toGame(MEDIUM);
        endGameWith(4);
        // A lower score after a 4 must leave the saved 4 alone.
        endGameWith(2);
        assertEquals(4, h.preferences("Highscore").getInteger("Medium-Highscore"));
        assertFalse(h.preferences("Highscore").contains("Easy-Highscore"));
        assertFalse(h.preferences("Highscore").contains("Hard-Highscore"));

        // Back takes input once the sign has slid in
        sleep(1600);
        h.tap(BACK);
        h.waitForScreen(h.game.getMainMenuScreen(), 5000);
    }

    @Test
    public void hardSequencesGrowByTwoOnceTheyReachTen() throws Exception {
        h.toGame(HARD);
        // Rounds of 3 to 10 colours, so the next round has 12
        h.onRenderThread(() -> {
            for(int round = 0; round < 8; round++) {
                h.game.getGameScreen().getSequenceManager().generateSequence();
            }
        });
        int before = h.played.size();
        // Each colour shown plays one sound, so the count of new sounds is the round's length.
        h.playRound(12);
        assertEquals(12, h.played.size() - before);
    }
}
