package com.brilera.cheekychameleon.screens.difficultyselection;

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
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

/**
 * Difficulty selection screen has the following methods for setting up, updating, displaying the screen.
 * Loading, pausing, showing, hiding, disposal.
 */
public class DifficultySelectionScreen implements Screen, ResourceManager.ResourceManagerInterface {

    private SpriteBatch spriteBatch;
    private int width, height;

    private ProgrammaticAnimation signAnimation;
    private InvisibleButton backButton, achievementsButton, easyButton, mediumButton, hardButton;
    private Difficulty difficulty;

    /**
     * Sprite batch instantiated when constructor is called.
     */
    public DifficultySelectionScreen() {
        spriteBatch = new SpriteBatch();
    }

    @Override
    public void resume() {}

    /**
     * Updates the states screen includes buttons for difficulty and back button. As well as the wooden animation.
     *
     * @param camera Current Camera
     * @param delta  Time between frames
     */
    public void update(OrthographicCamera camera, float delta) {

        // Update wooden sign animation state
        signAnimation.update(delta);

        // Update back button state per frame, while it is drawn: once the sign has slid in, and
        // not while it slides out
        if(signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0)
            backButton.update(delta);

        // The achievements button is created on every platform, but it is updated, like it is
        // drawn, only on Android.
        if(CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID)
            achievementsButton.update(delta);

        // Update difficulty buttons state per frame
        easyButton.update(delta);
        mediumButton.update(delta);
        hardButton.update(delta);
    }

    /**
     * Set background, as well as scale and position of the elements on the screen.
     * Set the position for each animation and static image.
     * Position and size of buttons invisible.
     *
     * @param delta Time between frames
     */
    @Override
    public void render(float delta) {

        update(CheekyChameleon.getInstance().getFitCamera(), delta);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Set difference between default height of 2560 and the desired size of the background
        int heightDiff = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getHeight() - 2560;
        // Example: a 3000x2660 texture gives heightDiff 100 and correctImageSize 2900, while a
        // 2560x2560 texture gives 0 and 2560.
        int correctImageSize = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getWidth() - heightDiff;

        // Fill the whole screen with the background
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();
        // The image is drawn as a square of side correctImageSize, centred on a 2560-wide area.
        // For 2900 the x offset is -(340 / 2) = -170, and integer division drops any odd
        // remainder.
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png"), 0 - (correctImageSize - 2560) / 2, 0,
                correctImageSize, correctImageSize);
        // Ending here flushes the background while the fill viewport is active. Viewport.update
        // sets the GL viewport, so unflushed draws would otherwise be rendered under the fit
        // viewport.
        spriteBatch.end();

        // Fit all rest of the gameplay elements to the screen
        CheekyChameleon.getInstance().getFitViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
        spriteBatch.begin();

        // Render wooden sign animation
        signAnimation.render(spriteBatch);


        // Drawn after the sign and before the grass, so the grass is layered over the chameleon.
        CheekyChameleon.getInstance().getChameleonAnimationManager().render(spriteBatch);

        // Render grass
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Grass.png"), 0, 0);

        // Render achievements sign if an android operating system is detected
        if(CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {

            // Render wooden board with text on it
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/AchievementSign.png"), achievementsButton.getX(), achievementsButton.getY());

            // Render achievements invisible button over the text
            achievementsButton.render(spriteBatch);
        }

        // Render back button animation if the sign above the back button is visible
        if(signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0)
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Button-Back.png"), backButton.getX(), backButton.getY(), 156, 172);

        spriteBatch.end();

        // Render difficulty buttons
        easyButton.render(spriteBatch);
        mediumButton.render(spriteBatch);
        hardButton.render(spriteBatch);
    }

    @Override
    public void pause() {}

    /**
     * Resizes width and height of the window.
     *
     * @param width  Width of the screen
     * @param height Height of the screen
     */
    @Override
    public void resize(int width, int height) {
        // These values are only stored here; both viewports are updated with them on every render.
        // Both are 0 before the first call.
        this.width = width;
        this.height = height;
    }

    /**
     * Displays advertisements when the screen is in view.
     * Starts the wooden sign animation.
     * Sets all difficulty buttons visible so the user can click on them.
     */
    @Override
    public void show() {
        // Unlike playStartAnimations, this plays the sign forwards and makes the buttons visible
        // at once rather than on completion.
        CheekyChameleon.getInstance().getActionReslover().showAdvertisements();
        signAnimation.playAnimation();
        easyButton.setIsVisible(true);
        mediumButton.setIsVisible(true);
        hardButton.setIsVisible(true);
    }

    @Override
    public void hide() {}

    @Override
    public void dispose() {
        spriteBatch.dispose();
        backButton.dispose();
        achievementsButton.dispose();
        easyButton.dispose();
        mediumButton.dispose();
        hardButton.dispose();
    }

    /**
     * Loads the textures for the wooden sign, animation and static.
     * Loads the textures for the buttons.
     * Loads background and grass.
     *
     * @param resourceManager Resource Manager from Cheeky Chameleon Main Class
     */
    @Override
    public void loadResources(ResourceManager resourceManager) {

        // Set the parameters for the textures to be loaded.
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        // The sign, achievement board and back button share these parameters. The background and
        // grass get a separate set that also sets magnification filtering.
        textureParameters.minFilter = Texture.TextureFilter.Linear;

        // Queue resource to be loaded by the Resource Manager
        resourceManager.loadTexture("Textures/Difficulty Selection Screen/Sign.png", textureParameters);

        // Set the parameters for the background textures to be loaded.
        TextureLoader.TextureParameter textureBackgroundParameters = new TextureLoader.TextureParameter();
        textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
        textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;

        resourceManager.loadTexture("Textures/AchievementSign.png", textureParameters);

        // Queue resource to be loaded by the Resource Manager
        resourceManager.loadTexture("Textures/Background.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Grass.png", textureBackgroundParameters);

        // Queue resource to be loaded by the Resource Manager
        resourceManager.loadTexture("Textures/Button-Back.png", textureParameters);
    }

    /**
     * Creates the sign animation and the buttons once the textures are loaded.
     * User is able to select difficulty from easy, medium and hard.
     *
     * @param resourceManager Resource Manager from Cheeky Chameleon Main Class
     */
    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {

        // Create sign animation
        signAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Difficulty Selection Screen/Sign.png"),
                0, -1039, 0, 0);
        // The sign moves 1039 units on Y, between its positions at -1039 and 0.
        signAnimation.setStepSizeY(1100);
        signAnimation.setPostAnimationDelay(50);

        // Create achievements button
        achievementsButton = new InvisibleButton(1234, 2283, 156, 227);
        // The achievement board is drawn at this button's position, so moving the button moves the
        // board too.
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                CheekyChameleon.getInstance().getActionReslover().displayAchievements();
            }
        });

        // Create back button
        backButton = new InvisibleButton(50, 2338, 156, 172);
        // 156x172 matches the size Button-Back.png is drawn at in render, so the tap area covers
        // the image. That image appears only once the sign animation is complete and its Y is at
        // least 0.
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                signAnimation.playAnimationInReverse();
                CheekyChameleon.getInstance().getSoundManager().playThemeTuneNoIntro();
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToNormal();
                // The main menu opens only when the reversed sign animation completes, not on the
                // click itself.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        // Transition back to the mainmenu
                        CheekyChameleon.getInstance().gotoMainMenu();
                        CheekyChameleon.getInstance().getMainMenuScreen().playStartAnimations();
                    }
                });
            }
        });

        // On easy button click
        easyButton = new InvisibleButton(250, 750, 950, 175);
        easyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // All three buttons are hidden first so that a second choice cannot start another
                // transition while the sign animates out. show and playStartAnimations make them
                // visible again.
                easyButton.setIsVisible(false);
                mediumButton.setIsVisible(false);
                hardButton.setIsVisible(false);

                // Set before the game screen opens, which happens only once the sign animation
                // completes.
                difficulty = Difficulty.EASY;

                CheekyChameleon.getInstance().getSoundManager().fadeOutThemeTune();

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                // Make chameleon idle
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToIdle();

                // The listener is set before the reverse play starts, so it is already in place
                // when that animation completes. The game screen opens only at that point.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoGameScreen();
                        CheekyChameleon.getInstance().getGameScreen().initialize();
                    }
                });

                signAnimation.playAnimationInReverse();
            }
        });

        // On medium button click
        mediumButton = new InvisibleButton(250, 565, 950, 165);
        mediumButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                easyButton.setIsVisible(false);
                mediumButton.setIsVisible(false);
                hardButton.setIsVisible(false);

                difficulty = Difficulty.MEDIUM;

                CheekyChameleon.getInstance().getSoundManager().fadeOutThemeTune();

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                // Make chameleon idle
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToIdle();

                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoGameScreen();
                        CheekyChameleon.getInstance().getGameScreen().initialize();
                    }
                });

                signAnimation.playAnimationInReverse();
            }
        });

        // On hard button click
        hardButton = new InvisibleButton(250, 370, 950, 165);
        hardButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                easyButton.setIsVisible(false);
                mediumButton.setIsVisible(false);
                hardButton.setIsVisible(false);

                difficulty = Difficulty.HARD;

                CheekyChameleon.getInstance().getSoundManager().fadeOutThemeTune();

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) Gdx.input.vibrate(80);
                // Make chameleon idle
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToIdle();

                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoGameScreen();
                        CheekyChameleon.getInstance().getGameScreen().initialize();
                    }
                });

                signAnimation.playAnimationInReverse();
            }
        });
    }

    /**
     * Plays animations on the start of the screen.
     */
    public void playStartAnimations() {

        // The difficulty buttons become visible only when this animation completes. Until then
        // they stay hidden, as a difficulty click left them.
        signAnimation.playAnimationInReverse();

        // Create animation listener
        signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
            @Override
            public void onAnimationComplete() {

                // Set difficulty buttons to visible
                easyButton.setIsVisible(true);
                mediumButton.setIsVisible(true);
                hardButton.setIsVisible(true);
            }
        });
    }

    /**
     * Null until one of the three difficulty buttons has been clicked.
     */
    public Difficulty getDifficulty() {
        return difficulty;
    }
}
