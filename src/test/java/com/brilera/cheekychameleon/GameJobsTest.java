/*
 * Each test gets a new game from the GameHarness rule, which starts it from create() and ends it
 * afterwards, then drives it by tapping fixed fit-world points and waiting for screens. Results
 * are checked through the spied resolver, the sound names the game plays, the music mocks, the
 * saved preferences and counts of GL calls. Because the resolver spies on a real object, its state
 * (such as sign-in) changes as the game calls it. Rounds are read back from the sounds played, so
 * playRound returns the colours shown and otherThan picks a wrong key.
 */
package com.brilera.cheekychameleon;

import com.brilera.cheekychameleon.screens.difficultyselection.Difficulty;
import com.brilera.cheekychameleon.screens.game.managers.SequenceManager;
import com.brilera.cheekychameleon.screens.game.managers.sequence.SequenceColours;
import com.brilera.cheekychameleon.screens.loading.LoadingScreen;
import com.brilera.cheekychameleon.screens.splash.SplashScreen;
import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static com.brilera.cheekychameleon.GameHarness.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

/**
 * One test a job of the game, driven through its hit areas from the start of the program.
 */
public class GameJobsTest {
    /**
     * A fresh harness for each test gives it its own game, preferences folder and recorded sounds.
     */
    @Rule
    public final GameHarness h = new GameHarness();

    @Test
    public void startLoadsThenPlaysTheSplashAndSignsInToTheMainMenu() {
        // The harness returns once any screen is set, and create() sets the loading screen first.
        assertTrue(h.game.getScreen() instanceof LoadingScreen);
        h.waitFor(() -> h.game.getScreen() instanceof SplashScreen, 10000);
        h.waitForScreen(h.game.getMainMenuScreen(), 15000);
        // h.music keys one mock per music file by its name without extension; a file the game
        // never loaded gives null, and verify then fails.
        verify(h.music.get("Cheeky Chameleon")).play();
        verify(h.resolver, atLeastOnce()).signInGooglePlayServices();
        assertTrue(h.resolver.isSignedInGooglePlayServices());
    }

    @Test
    public void mainMenuPlayOpensDifficultySelectionWithABanner() {
        h.toMainMenu();
        // Clears the calls made while reaching the menu, so the verify sees only what Play caused.
        clearInvocations(h.resolver);
        h.tap(PLAY);
        h.waitForScreen(h.game.getDifficultySelectionScreen(), 5000);
        verify(h.resolver).showAdvertisements();
    }

    @Test
    public void mainMenuQuitEndsTheProgramAndReleasesItsShaders() throws Exception {
        h.toMainMenu();
        h.tap(QUIT);
        // isRunning() waits up to five seconds for the game's thread to end and returns false once
        // it has.
        assertFalse(h.isRunning());
        // Each batch, and each button's and the slider's outline renderer, made one shader
        // program, and the end of the program releases them all
        assertEquals(h.glCalls("glCreateProgram"), h.glCalls("glDeleteProgram"));
    }

    @Test
    public void signInButtonSignsOutAndInAgain() {
        h.toMainMenu();
        h.tap(SIGN_IN_OUT);
        // The first tap is made while signed in, so it signs out; the second signs in again.
        verify(h.resolver).signOutExplicit();
        assertFalse(h.resolver.isSignedInGooglePlayServices());
        h.tap(SIGN_IN_OUT);
        assertTrue(h.resolver.isSignedInGooglePlayServices());
    }

    @Test
    public void achievementsButtonShowsThemOnMenuDifficultyAndGame() {
        h.toMainMenu();
        h.tap(ACHIEVEMENTS);
        // times(n) counts every call since the test began, so it rises by one with each screen's
        // button.
        verify(h.resolver, times(1)).displayAchievements();
        h.tap(PLAY);
        h.waitForScreen(h.game.getDifficultySelectionScreen(), 5000);
        h.tap(ACHIEVEMENTS);
        verify(h.resolver, times(2)).displayAchievements();
        // HARD shares QUIT's point: the same spot picks Hard on the difficulty screen.
        h.tap(HARD);
        h.waitForScreen(h.game.getGameScreen(), 5000);
        h.tap(ACHIEVEMENTS);
        verify(h.resolver, times(3)).displayAchievements();
    }

    @Test
    public void difficultyBackReturnsAndAChoiceStartsTheGameToTheSoundscape() {
        h.toMainMenu();
        h.tap(PLAY);
        h.waitForScreen(h.game.getDifficultySelectionScreen(), 5000);
        // Back takes input once the sign has slid in
        sleep(1600);
        // After Back, toMainMenu() waits again for the menu and its fade-in before Play is tapped
        // a second time.
        h.tap(BACK);
        h.toMainMenu();
        h.toGame(MEDIUM);
        assertEquals(Difficulty.MEDIUM, h.game.getDifficultySelectionScreen().getDifficulty());
        verify(h.music.get("Soundscape")).play();
    }

    @Test
    public void aRoundRepeatedCorrectlyScoresAndTheNextIsLongerWithTheSameStart() {
        h.toMainMenu();
        h.toGame(HARD);
        List<SequenceColours> first = h.playRound(3);
        h.enter(first);
        List<SequenceColours> second = h.playRound(4);
        // The second round replays the first three colours and adds one.
        assertEquals(first, second.subList(0, 3));
        h.enter(second);
        // otherThan always differs from its argument, so this first entry of the five-colour round
        // is wrong and ends the game.
        h.press(otherThan(h.playRound(5).get(0)));
        h.waitForScreen(h.game.getHighscoreMenu(), 5000);
        // 3 for the first round, then one more for the second
        verify(h.resolver).submitScore(4, Difficulty.HARD);
    }

    @Test
    public void aWrongColourEndsTheGameAndOpensTheHighscore() throws Exception {
        h.toMainMenu();
        h.toGame(HARD);
        h.press(otherThan(h.playRound(3).get(0)));
        // The keypad's sign no longer reports its animation complete once the game has ended,
        // before the highscore opens.
        h.waitFor(() -> !h.game.getGameScreen().getKeypadManager().isSignAnimationComplete(), 2000);
        h.waitForScreen(h.game.getHighscoreMenu(), 5000);
        verify(h.resolver).submitScore(0, Difficulty.HARD);
        // The wrong entry's check does not run again once the game has ended
        Field score = SequenceManager.class.getDeclaredField("score");
        score.setAccessible(true);
        assertEquals(0, score.getInt(h.game.getGameScreen().getSequenceManager()));
    }

    @Test
    public void aKeyOutsideARoundOnlyFlashesAndBackLeavesTheGame() {
        h.toMainMenu();
        h.toGame(HARD);
        h.press(SequenceColours.GREEN);
        // No round was started, so the key's own sound is the only one played so far.
        assertEquals(List.of("Green"), h.played);
        assertSame(h.game.getGameScreen(), h.game.getScreen());
        h.tap(BACK);
        h.waitForScreen(h.game.getMainMenuScreen(), 5000);
    }

    @Test
    public void highscoreSavesTheBestSubmitsCountsAndGoesOnToANewGame() {
        h.toMainMenu();
        h.toGame(HARD);
        // The three-colour round entered right scores 3, and the wrong first entry in the next
        // round ends the game with that.
        h.enter(h.playRound(3));
        h.press(otherThan(h.playRound(4).get(0)));
        h.waitForScreen(h.game.getHighscoreMenu(), 5000);
        // Preferences are read back from the same temporary files the game wrote, one key per
        // difficulty.
        assertEquals(3, h.preferences("Highscore").getInteger("Hard-Highscore"));
        verify(h.resolver).submitScore(3, Difficulty.HARD);
        verify(h.resolver).incrementAchievement("Games-Played", 1);
        verify(h.resolver).displayInterstitialAdvert();
        sleep(1000);
        h.tap(LEADERBOARDS);
        verify(h.resolver).displayLeaderboards(Difficulty.HARD);
        h.tap(ACHIEVEMENTS);
        verify(h.resolver).displayAchievements();
        sleep(1000);
        h.tap(GO);
        h.waitForScreen(h.game.getDifficultySelectionScreen(), 5000);
        // Go on the highscore leads to the difficulty screen and asks for the next interstitial.
        verify(h.resolver).reloadInterstitialAdvertisement();
    }

    @Test
    public void fiveCorrectEntriesInARoundUnlockAnAchievement() {
        h.toMainMenu();
        h.toGame(HARD);
        h.enter(h.playRound(3));
        h.enter(h.playRound(4));
        // Correct entries are counted within a round: rounds of 3 and 4 reach 7 in all, yet no
        // milestone is unlocked until the fifth entry of the five-colour round.
        verify(h.resolver, never()).unlockAchievement(anyString());
        h.enter(h.playRound(5));
        verify(h.resolver).unlockAchievement("Correct-Entries-5");
    }

    @Test
    public void settingsMoveAndSaveTheVolumeAndVibrationAndAskForRemoveAds() {
        h.toMainMenu();
        h.tap(SETTINGS);
        h.waitForScreen(h.game.getSettingMenu(), 5000);
        sleep(1500);
        // Tapping left of the slider lowers the volume by one step of 0.11111 from its full value
        // of 1.
        h.tap(new int[]{292, 750});
        float lowered = h.game.getSettingMenu().getMasterVolume();
        assertEquals(1f - 0.11111f, lowered, 0.0001f);
        assertEquals(lowered, h.preferences("Settings").getFloat("Master Volume"), 0f);
        verify(h.music.get("Cheeky Chameleon")).setVolume(lowered);
        // Tapping the right side raises it back by one step to 1.
        h.tap(new int[]{1150, 750});
        assertEquals(1f, h.preferences("Settings").getFloat("Master Volume"), 0.0001f);
        h.tap(new int[]{720, 551});
        assertFalse(h.preferences("Settings").getBoolean("Vibration"));
        // Asking to buy does not by itself grant remove-ads.
        h.tap(new int[]{719, 2445});
        verify(h.resolver).buyRemoveAds();
        assertFalse(h.resolver.hasRemoveAds());
        h.tap(ACHIEVEMENTS);
        verify(h.resolver).displayAchievements();
        h.tap(new int[]{720, 1213});
        h.waitForScreen(h.game.getMainMenuScreen(), 5000);
    }

    @Test
    public void pauseHoldsTheGameUntilResume() throws Exception {
        h.toMainMenu();
        h.toGame(HARD);
        // pause() and resume() run on the game's thread, between frames, as the platform would
        // call them.
        h.onRenderThread(h.game::pause);
        h.press(SequenceColours.RED);
        sleep(500);
        assertTrue(h.played.isEmpty());
        h.onRenderThread(h.game::resume);
        // The tap ended before resume, yet its sound must still come after it, so a press made
        // while paused is held back rather than lost.
        h.waitFor(() -> h.played.contains("Red"), 2000);
    }
}
