package com.brilera.cheekychameleon.screens.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.screens.game.managers.KeypadManager;
import com.brilera.cheekychameleon.screens.game.managers.SequenceManager;
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

/**
 * Game screen has the following methods for setting up, updating, displaying the screen.
 * Loading, pausing, showing, hiding, disposal.
 */
public class GameScreen implements Screen, ResourceManager.ResourceManagerInterface {

    private SpriteBatch spriteBatch;
    private int width, height;

    private final SequenceManager sequenceManager;
    private final KeypadManager keypadManager;
    private ProgrammaticAnimation scoreAnimation;
    private InvisibleButton backButton, achievementsButton;

    /**
     * Sequence manager and keypad manager are instantiated while constructor is being created.
     * Instantiate sprite batch.
     * Add resource manager interface for keypad and sequence manager.
     */
    public GameScreen() {
        sequenceManager = new SequenceManager();
        keypadManager = new KeypadManager();
        // The constructor uses CheekyChameleon.getInstance() and its resource manager, so both
        // must exist before a GameScreen is created.
        CheekyChameleon.getInstance().getResourceManager().addResourceManagerInterface(keypadManager);
        CheekyChameleon.getInstance().getResourceManager().addResourceManagerInterface(sequenceManager);
        spriteBatch = new SpriteBatch();
    }

    /**
     * Initialize keypad manager.
     * Play animations.
     * Reset sequence to the start of the next game.
     */
    public void initialize() {
        // Requires onResourcesLoaded to have run, since scoreAnimation is created there.
        keypadManager.initialize();
        scoreAnimation.playAnimation();
        sequenceManager.reset();
    }

    @Override
    public void resume() {
        // Of this screen's parts, only the sequence manager is paused and resumed with the app.
        sequenceManager.resume();
    }

    /**
     * Update the state of animations per frame.
     * Update state of the back button.
     *
     * @param camera current camera
     * @param delta  time between frames
     */
    public void update(OrthographicCamera camera, float delta) {

        scoreAnimation.update(delta);

        sequenceManager.update(delta);

        keypadManager.update(delta);

        // The back button takes input only while its image is drawn: once the keypad sign has
        // slid in, and not while it slides out.
        if (keypadManager.isSignAnimationComplete())
            backButton.update(delta);

        if(CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID)
            achievementsButton.update(delta);
    }

    /**
     * Set background, as well as scale and position of the elements on the screen.
     * Set the position for each animation and static image.
     * If it's an android device, draw the achievement sign.
     * Check if the back button in view, then draw it.
     *
     * @param delta time between frames
     */
    @Override
    public void render(float delta) {

        update(CheekyChameleon.getInstance().getFitCamera(), delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Set difference between default height of 2560 and the desired size of the background
        int heightDiff = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getHeight() - 2560;
        // The sizing matches the difficulty screen: a 3000x2660 texture gives heightDiff 100,
        // correctImageSize 2900 and an x offset of -170.
        int correctImageSize = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getWidth() - heightDiff;

        // Fill the whole screen with the background
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png"), 0 - (correctImageSize - 2560) / 2, 0,
                correctImageSize, correctImageSize);
        // Ending here flushes the background under the fill viewport before Viewport.update
        // switches the GL viewport to the fit viewport.
        spriteBatch.end();

        // Fit all rest of the gameplay elements to the screen
        CheekyChameleon.getInstance().getFitViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
        spriteBatch.begin();

        scoreAnimation.render(spriteBatch);

        sequenceManager.render(spriteBatch);

        keypadManager.render(spriteBatch);

        // The back button image appears only after the keypad's sign animation has finished.
        if (keypadManager.isSignAnimationComplete()) {
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Button-Back.png"), backButton.getX(), backButton.getY(), 156, 172);
        }

        // Render achievements sign if an android operating system is detected
        if(CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {

            // Render wooden board with text on it
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/AchievementSign.png"), achievementsButton.getX(), achievementsButton.getY());
        }

        // Drawn last in this pass, so the grass lies over the score sign, sequence, keypad and
        // achievement board.
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Grass.png"), 0, 0);

        spriteBatch.end();
    }

    @Override
    public void pause() {
        sequenceManager.pause();
    }

    /**
     * Resize window width and height.
     *
     * @param width  width of the screen
     * @param height height of the screen
     */
    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        keypadManager.dispose();
        backButton.dispose();
        achievementsButton.dispose();
    }

    /**
     * Loads the textures for the background and grass.
     * Loads the texture for the top sign with the achievements.
     * Loads the texture for the back button.
     *
     * @param resourceManager Resource Manager from Cheeky Chameleon Main Class
     */
    @Override
    public void loadResources(ResourceManager resourceManager) {

        TextureLoader.TextureParameter textureBackgroundParameters = new TextureLoader.TextureParameter();
        textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
        textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;

        resourceManager.loadTexture("Textures/Background.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Grass.png", textureBackgroundParameters);

        // Set the parameters for the textures to be loaded.
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        textureParameters.minFilter = Texture.TextureFilter.Linear;

        resourceManager.loadTexture("Textures/Game/Score-Sign.png", textureParameters);

        resourceManager.loadTexture("Textures/AchievementSign.png", textureParameters);

        // Queue resource to be loaded by the Resource Manager
        resourceManager.loadTexture("Textures/Button-Back.png", textureParameters);

        // The two managers' textures are queued as part of this screen's loading.
        sequenceManager.loadResources(resourceManager);
        keypadManager.loadResources(resourceManager);
    }

    /**
     * Creates the score animation once the resources have been loaded.
     * Sets the position and size of both back and achievement buttons.
     *
     * @param resourceManager Resource Manager from Cheeky Chameleon Main Class
     */
    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {
        // The score sign starts at Y 2560, the top of the 2560-high layout, and moves 229 units
        // down to 2331.
        scoreAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Game/Score-Sign.png"),
                495, 2560, 495, 2331);
        scoreAnimation.setStepSizeY(235);

        sequenceManager.onResourcesLoaded(resourceManager);
        keypadManager.onResourcesLoaded(resourceManager);

        // Create achievements button
        achievementsButton = new InvisibleButton(1234, 2283, 156, 227);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                CheekyChameleon.getInstance().getActionReslover().displayAchievements();
            }
        });

        backButton = new InvisibleButton(50, 2338, 156, 172);
        // 156x172 matches the size Button-Back.png is drawn at in render, so the tap area covers
        // the image.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);

                // The transition waits for the keypad's end animation, not the score sign's. The
                // listener is set on keypadManager after both animations have started.
                playEndAnimations();
                CheekyChameleon.getInstance().getSoundManager().playThemeTuneNoIntro();
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToNormal();

                // Transition back to the main menu Screen once the animation has finished
                keypadManager.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        // Transition back to the mainmenu
                        CheekyChameleon.getInstance().gotoMainMenu();
                        CheekyChameleon.getInstance().getMainMenuScreen().playStartAnimations();
                    }
                });
            }
        });
    }

    /**
     * Play end animations of the score sign and keypad.
     */
    public void playEndAnimations() {

        scoreAnimation.playAnimationInReverse();
        // The 50 delay is set only here, after the reverse play has started.
        scoreAnimation.setPostAnimationDelay(50);
        keypadManager.playEndAnimations();
    }

    public KeypadManager getKeypadManager() {
        return keypadManager;
    }

    public SequenceManager getSequenceManager() {
        return sequenceManager;
    }

    /**
     * Requires onResourcesLoaded to have run, since scoreAnimation is null before that.
     */
    public void setScoreAnimationListener(ProgrammaticAnimation.AnimationListener listener)
    {
        scoreAnimation.setAnimationListener(listener);
    }


}
