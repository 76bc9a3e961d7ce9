/*
 * Builds the game's two camera-and-viewport pairs, its four managers and its six retained screens
 * once in create(), registers the screens and two of the managers with the resource manager,
 * starts loading and shows a fresh loading screen. finishedLoading() then completes the resources,
 * puts the chameleon into its idle, fading-in state and hands over to the splash. The constructor
 * stores the game in a static field, so getInstance() returns null until one has been built and
 * then the latest one. The goto methods switch among the retained screens through Game.setScreen,
 * so each screen lives for the whole program and is disposed once, in dispose().
 */
package com.brilera.cheekychameleon;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.brilera.cheekychameleon.screens.difficultyselection.DifficultySelectionScreen;
import com.brilera.cheekychameleon.screens.game.GameScreen;
import com.brilera.cheekychameleon.screens.highscore.HighscoreScreen;
import com.brilera.cheekychameleon.screens.loading.LoadingScreen;
import com.brilera.cheekychameleon.screens.mainmenu.MainMenu;
import com.brilera.cheekychameleon.screens.settings.SettingsScreen;
import com.brilera.cheekychameleon.screens.splash.SplashScreen;
import com.brilera.cheekychameleon.utils.AchievementManager;
import com.brilera.cheekychameleon.utils.ChameleonAnimationManager;
import com.brilera.cheekychameleon.utils.ResourceManager;
import com.brilera.cheekychameleon.utils.SoundManager;

/**
 * The game: owns the cameras, viewports, managers and screens, and moves between the screens.
 * Reached from everywhere through getInstance().
 */
public class CheekyChameleon extends Game {
    /**
     * Overwritten by every constructor call; a unit test builds a game only so that getInstance()
     * hands its mock resolver to the managers.
     */
    private static CheekyChameleon instance;

    private final ActionResolver actionResolver;

    // The fit world holds the buttons and text; backgrounds are drawn as a square on the fill world
    private OrthographicCamera fitCamera, fillCamera;
    private FitViewport fitViewport;
    private FillViewport fillViewport;

    private ResourceManager resourceManager;
    private SoundManager soundManager;
    private ChameleonAnimationManager chameleonAnimationManager;
    private AchievementManager achievementManager;

    private SplashScreen splashScreen;
    private MainMenu mainMenuScreen;
    private DifficultySelectionScreen difficultySelectionScreen;
    private GameScreen gameScreen;
    private HighscoreScreen highscoreMenu;
    private SettingsScreen settingMenu;

    public CheekyChameleon(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
        instance = this;
    }

    public static CheekyChameleon getInstance() {
        return instance;
    }

    @Override
    public void create() {
        // Each camera is centred on its world, at half of 1440x2560 and half of 2560x2560, so both
        // worlds run from (0,0) at the bottom left; FitViewport keeps the whole portrait world
        // visible and letterboxes other shapes, while FillViewport covers the screen with the
        // square and crops its edges.
        fitCamera = new OrthographicCamera();
        fitCamera.position.set(720, 1280, 0);
        fitViewport = new FitViewport(1440, 2560, fitCamera);
        fillCamera = new OrthographicCamera();
        fillCamera.position.set(1280, 1280, 0);
        fillViewport = new FillViewport(2560, 2560, fillCamera);

        // The screens and managers below read this from their constructors
        resourceManager = new ResourceManager();
        soundManager = new SoundManager();
        chameleonAnimationManager = new ChameleonAnimationManager();
        achievementManager = new AchievementManager();

        splashScreen = new SplashScreen();
        mainMenuScreen = new MainMenu();
        difficultySelectionScreen = new DifficultySelectionScreen();
        gameScreen = new GameScreen();
        highscoreMenu = new HighscoreScreen();
        settingMenu = new SettingsScreen();

        // The six retained screens, the sound manager and the animation manager are registered;
        // the achievement manager holds no state and is left out.
        resourceManager.addResourceManagerInterface(splashScreen);
        resourceManager.addResourceManagerInterface(mainMenuScreen);
        resourceManager.addResourceManagerInterface(difficultySelectionScreen);
        resourceManager.addResourceManagerInterface(gameScreen);
        resourceManager.addResourceManagerInterface(highscoreMenu);
        resourceManager.addResourceManagerInterface(settingMenu);
        resourceManager.addResourceManagerInterface(soundManager);
        resourceManager.addResourceManagerInterface(chameleonAnimationManager);
        // Loading starts here, but the resources are only completed in finishedLoading(), which
        // the loading screen calls.
        resourceManager.load();

        // The loading screen is kept in no field, so finishedLoading() and dispose() can reach it
        // only through getScreen().
        setScreen(new LoadingScreen());
    }

    /**
     * Called by the loading screen once every resource has loaded.
     */
    public void finishedLoading() {
        resourceManager.complete();

        // The chameleon waits idle while the main menu fades in; that fade-in sets it back to normal
        chameleonAnimationManager.initialize();
        // Order matters: initialize() comes before changeToIdle(), and the fade-in flag is set
        // last.
        chameleonAnimationManager.changeToIdle();
        chameleonAnimationManager.setIsFadingInMainMenu(true);

        // The loading screen is still drawing this frame, so it is released on the next one
        Gdx.app.postRunnable(getScreen()::dispose);
        // The method reference above captured the loading screen when it was created, so the
        // posted dispose still releases that screen, not the splash that is current once this
        // switch has run.
        setScreen(splashScreen);
    }

    @Override
    public void dispose() {
        // Game.dispose() hides the current screen first, before any screen is disposed.
        super.dispose();
        // The other screens make their buttons only once loading has finished
        if(getScreen() instanceof LoadingScreen) {
            getScreen().dispose();
        } else {
            // Every retained screen is disposed, not only the current one, because each was built
            // in create() and is never released elsewhere.
            splashScreen.dispose();
            mainMenuScreen.dispose();
            difficultySelectionScreen.dispose();
            gameScreen.dispose();
            highscoreMenu.dispose();
            settingMenu.dispose();
        }
        // The resource manager is released after all the screens.
        resourceManager.dispose();
    }

    // Transitions
    public void gotoMainMenu() {
        setScreen(mainMenuScreen);
    }

    public void gotoDifficultySelectionScreen() {
        setScreen(difficultySelectionScreen);
    }

    public void gotoGameScreen() {
        setScreen(gameScreen);
    }

    public void gotoSettingsMenu() {
        setScreen(settingMenu);
    }

    /**
     * Game.setScreen hides the old screen and shows the new one even when both are the same, so
     * calling this while the highscore is showing runs its show() again.
     */
    public void gotoHighscoreMenu() {
        setScreen(highscoreMenu);
    }

    // Getters
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public FitViewport getFitViewport() {
        return fitViewport;
    }

    public OrthographicCamera getFitCamera() {
        return fitCamera;
    }

    public FillViewport getFillViewport() {
        return fillViewport;
    }

    public OrthographicCamera getFillCamera() {
        return fillCamera;
    }

    public ChameleonAnimationManager getChameleonAnimationManager() {
        return chameleonAnimationManager;
    }

    public ActionResolver getActionReslover() {
        return actionResolver;
    }

    public SettingsScreen getSettingMenu() {
        return settingMenu;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MainMenu getMainMenuScreen() {
        return mainMenuScreen;
    }

    public DifficultySelectionScreen getDifficultySelectionScreen() {
        return difficultySelectionScreen;
    }

    public GameScreen getGameScreen() {
        return gameScreen;
    }

    public HighscoreScreen getHighscoreMenu() {
        return highscoreMenu;
    }

    public AchievementManager getAchievementManager() {
        return achievementManager;
    }
}
