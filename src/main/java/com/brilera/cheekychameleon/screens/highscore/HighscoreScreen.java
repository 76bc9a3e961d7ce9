/*
 * Shows the end-of-run sign with the score and the stored highscore for the selected difficulty,
 * plus back, go, leaderboards and achievements buttons. loadResources queues the assets, then
 * onResourcesLoaded builds the animations and buttons, and that must happen before show, render or
 * dispose run. setScore stores the run's score, and show compares it with the per-difficulty value
 * in Preferences, saves it if it is higher, counts the play and submits the score. Each frame,
 * render calls update and draws in two camera passes. The back and go buttons slide the signs out
 * in reverse and navigate only when the sign's completion listener fires.
 */
package com.brilera.cheekychameleon.screens.highscore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.screens.difficultyselection.Difficulty;
import com.brilera.cheekychameleon.utils.AnimationWrapper;
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

public class HighscoreScreen implements Screen, ResourceManager.ResourceManagerInterface {

    /**
     * Latest window size from resize, applied to both viewports on every render; both stay 0 until
     * resize runs.
     */
    private int width, height;

    //Setup the preferences for highscore saving
    private boolean newHighscore = false;
    /**
     * Highscores per difficulty as last read or written in show, and the run's score from
     * setScore; render draws only the one matching the selected difficulty.
     */
    private int easyHighscore = 0, mediumHighscore = 0, hardHighscore = 0, score = 0;
    /**
     * Persistent store holding one integer per difficulty under the Easy-, Medium- and
     * Hard-Highscore keys, read as 0 when a key is absent.
     */
    private final Preferences highscorePreferences = Gdx.app.getPreferences("Highscore");

    //Setup the sprite batch
    private SpriteBatch spriteBatch = new SpriteBatch();

    //Setup the animations
    private ProgrammaticAnimation leaderboardsAnimation, signAnimation;

    //Setup the buttons
    private AnimationWrapper goButtonAnimation;
    private InvisibleButton leaderboardsButton, achievementsButton, backButton, goButton;

    /**
     * Nothing is built here; buttons and animations are created in onResourcesLoaded, so until
     * that runs these fields are null.
     */
    public HighscoreScreen() {
        // Nothing to do here
    }

    @Override
    public void resume() {
        // Nothing to do here
    }

    /**
     * Advances buttons and animations by deltaTime; the camera argument is not read.
     */
    public void update(OrthographicCamera camera, float deltaTime) {
        //Update the buttons; the back button only while it is drawn, so not while the sign slides
        if (signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0)
            backButton.update(deltaTime);
        goButton.update(deltaTime);

        //The leaderboards and achievements are only used on android
        if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {
            leaderboardsButton.update(deltaTime);
            achievementsButton.update(deltaTime);
            // The leaderboards sign is only advanced on Android, matching render, which only draws
            // it there.
            leaderboardsAnimation.update(deltaTime);

        }

        //Update all the animations
        goButtonAnimation.update(deltaTime);
        signAnimation.update(deltaTime);
    }

    @Override
    public void render(float deltaTime) {
        //Update the screen
        update(CheekyChameleon.getInstance().getFitCamera(), deltaTime);

        //Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Setup the correct scaling for the background
        int heightDiff = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getHeight() - 2560;
        // The background is drawn as a square whose side is the texture width minus however far
        // its height exceeds 2560; e.g. a 3000 by 2700 texture gives heightDiff 140 and a 2860
        // square.
        int correctImageSize = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getWidth() - heightDiff;

        //Draw the background correctly scaled before anything else
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        // The background pass uses the fill camera so it covers the whole window; the batch is
        // then switched to the fit camera for everything else, so this pass must come first to
        // stay behind the sprites.
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();
        // Shifting x by half the excess over 2560 centres the square horizontally; with the 2860
        // example the offset is -(300)/2 = -150.
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png"), 0 - (correctImageSize - 2560) / 2, 0, correctImageSize, correctImageSize);
        spriteBatch.end();

        //Render the sprites
        CheekyChameleon.getInstance().getFitViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
        // Everything below moves with the sign's y. At y 0 the score sits at 815, the highscore at
        // 625 and the new-highscore message at x 302, y 890. Each number is centred across a
        // 1440-wide span from x 0, and the grass is drawn last at the origin so it overlaps the
        // rest.
        spriteBatch.begin();

        //Draw the sign & buttons
        signAnimation.render(spriteBatch);

        if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {
            leaderboardsAnimation.render(spriteBatch);
            leaderboardsButton.render(spriteBatch);

            // The achievements button has no sprite of its own; the sign texture is drawn at the
            // button's position.
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/AchievementSign.png"), achievementsButton.getX(), achievementsButton.getY());
        }

        // Same condition that gates backButton.update, so the back button is drawn and updated
        // together; 156 by 172 matches its hit area.
        if (signAnimation.isAnimationComplete() && signAnimation.getCurrentYLocation() >= 0)
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Button-Back.png"), backButton.getX(), backButton.getY(), 156 , 172);

        // The go button appears only after the sign's listener sets it visible, and not while the
        // sign is below y 0.
        if (goButton.isVisible() && signAnimation.getCurrentYLocation() >= 0)
            spriteBatch.draw(goButtonAnimation.getCurrentFrame(true), goButton.getX(), goButton.getY());

        //Render the correct chameleon for the current game state
        CheekyChameleon.getInstance().getChameleonAnimationManager().render(spriteBatch);

        //Setup the font colour
        CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").setColor(0.11f, 0.765f, 0.067f, 1);

        //Draw the player's score everytime
        CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").drawWrapped(spriteBatch, "" + score, 0, signAnimation.getCurrentYLocation() + 915 - 100, 1440, BitmapFont.HAlignment.CENTER);

        //Draw the correct highscore on the sign based on the difficulty
        if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.EASY)
            CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").drawWrapped(spriteBatch, "" + easyHighscore, 0, signAnimation.getCurrentYLocation() + 725 - 100, 1440, BitmapFont.HAlignment.CENTER);
        else if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.MEDIUM)
            CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").drawWrapped(spriteBatch, "" + mediumHighscore, 0, signAnimation.getCurrentYLocation() + 725 - 100, 1440, BitmapFont.HAlignment.CENTER);
        else if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.HARD)
            CheekyChameleon.getInstance().getResourceManager().getBitmapFont("Fonts/Font.fnt").drawWrapped(spriteBatch, "" + hardHighscore, 0, signAnimation.getCurrentYLocation() + 725 - 100, 1440, BitmapFont.HAlignment.CENTER);

        //If the user has gotten a new highscore, draw this on the screen for them
        if (newHighscore)
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Highscore Menu/Highscore-Message.png"), 302, signAnimation.getCurrentYLocation() + 990 - 100);

        //Draw the grass on top of everything else last
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Grass.png"), 0, 0);

        //Stop rendering
        spriteBatch.end();
    }

    @Override
    public void pause() {
        // Nothing to do here
    }

    @Override
    public void resize(int width, int height) {
        //Save the new height & width
        this.width = width;
        this.height = height;
    }

    @Override
    public void show() {
        // Hidden until the listener set below reports that the sign has finished sliding in.
        goButton.setIsVisible(false);

        //Show an interstitial advert
        CheekyChameleon.getInstance().getActionReslover().displayInterstitialAdvert();

        //Play the highscore signs animations
        leaderboardsAnimation.playAnimation();
        signAnimation.playAnimation();
        newHighscore = false;
        // Set again on every show because the back and go buttons replace it with navigation
        // listeners; otherwise the listener left by the last button press would run instead of
        // revealing the go button.
        signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
            @Override
            public void onAnimationComplete() {
                goButton.setIsVisible(true);
            }
        });

        //Check if the current score is a new highscore for easy
        if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.EASY) {
            //If it is, change the highscore value, notify user and save new highscore else save the highscore value
            if (highscorePreferences.getInteger("Easy-Highscore", 0) < score) {
                // The comparison is strict less-than, so a score equal to the stored value is not
                // a new highscore, and neither is a score of 0 when no key exists. E.g. with 12
                // stored, a score of 15 stores 15 and shows the message, while a score of 12 keeps
                // 12.
                newHighscore = true;
                easyHighscore = score;
                highscorePreferences.putInteger("Easy-Highscore", score);
                // flush writes the put to persistent storage so it survives a restart.
                highscorePreferences.flush();
            } else {
                newHighscore = false;
                // No new best, so the stored value is loaded into the field that render displays.
                easyHighscore = highscorePreferences.getInteger("Easy-Highscore", 0);
            }
        } else if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.MEDIUM) {
            //If it is, change the highscore value, notify user and save new highscore else save the highscore value
            if (highscorePreferences.getInteger("Medium-Highscore", 0) < score) {
                newHighscore = true;
                mediumHighscore = score;
                highscorePreferences.putInteger("Medium-Highscore", score);
                highscorePreferences.flush();
            } else {
                newHighscore = false;
                mediumHighscore = highscorePreferences.getInteger("Medium-Highscore", 0);
            }
        } else if (CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty() == Difficulty.HARD) {
            //If it is, change the highscore value, notify user and save new highscore value
            if (highscorePreferences.getInteger("Hard-Highscore", 0) < score) {
                newHighscore = true;
                hardHighscore = score;
                highscorePreferences.putInteger("Hard-Highscore", score);
                highscorePreferences.flush();
            } else {
                newHighscore = false;
                hardHighscore = highscorePreferences.getInteger("Hard-Highscore", 0);
            }
        }

        //Increment plays
        CheekyChameleon.getInstance().getAchievementManager().incrementPlays();

        //Submit score
        CheekyChameleon.getInstance().getActionReslover().submitScore(score, CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty());

    }

    @Override
    public void hide() {
        // Nothing to do here
    }

    @Override
    public void dispose() {
        // Dispose of all objects that need to be disposed
        spriteBatch.dispose();
        // Textures, font and animation frames belong to the resource manager and are not disposed
        // here.
        leaderboardsButton.dispose();
        achievementsButton.dispose();
        backButton.dispose();
        goButton.dispose();
    }

    @Override
    public void loadResources(ResourceManager resourceManager) {
        //Load all the textures
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        // Linear minification keeps the signs and buttons smooth when the fit viewport scales them
        // down.
        textureParameters.minFilter = Texture.TextureFilter.Linear;
        resourceManager.loadTexture("Textures/Highscore Menu/Leaderboards-Sign.png", textureParameters);
        resourceManager.loadTexture("Textures/Highscore Menu/Sign.png", textureParameters);
        resourceManager.loadTexture("Textures/AchievementSign.png", textureParameters);
        resourceManager.loadTexture("Textures/Button-Back.png", textureParameters);

        TextureLoader.TextureParameter textureBackgroundParameters = new TextureLoader.TextureParameter();
        textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
        // Background, grass and message textures also get linear magnification, since the
        // background is drawn stretched.
        textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;
        resourceManager.loadTexture("Textures/Background.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Grass.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Highscore Menu/Highscore-Message.png", textureBackgroundParameters);

        //Load the button animation
        ResourceManager.AnimationParameter animationParameters = new ResourceManager.AnimationParameter();
        // Frames of 240 by 271 match the go button's hit area; 2 columns by 1 row gives a
        // two-frame sheet.
        animationParameters.frameWidth = 240;
        animationParameters.frameHeight = 271;
        animationParameters.sheetColumns = 2;
        animationParameters.sheetRows = 1;
        animationParameters.fps = 0.5f;
        resourceManager.loadAnimation("Textures/Button-Start.png", animationParameters);

        //Load the custom font
        resourceManager.loadBitmapFont("Fonts/Font.fnt");
    }

    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {
        //Setup animations
        leaderboardsAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Highscore Menu/Leaderboards-Sign.png"), 262, 2560, 262, 2331);
        // The last two constructor arguments, 262 and 2331, equal the leaderboards button's x and
        // y below, so the hit area lines up with the sign.
        leaderboardsAnimation.setStepSizeY(235);

        // The last two arguments end at y 0, which is the position render and update test with
        // getCurrentYLocation() >= 0 before showing the back and go buttons.
        signAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Highscore Menu/Sign.png"), 0, -1122, 0, 0);
        signAnimation.setStepSizeY(1100);
        // The completion listener, which reveals the go button or navigates away, depends on this
        // sign's animation, so its post-animation delay postpones those actions too.
        signAnimation.setPostAnimationDelay(40);

        //Setup leaderboards buttons
        leaderboardsButton = new InvisibleButton(262, 2331, 918, 229);
        // On click, vibrates for 80 ms if vibration is enabled in settings, then opens the
        // leaderboards for the current difficulty.
        leaderboardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //Create vibration
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration())
                    Gdx.input.vibrate(80);

                CheekyChameleon.getInstance().getActionReslover().displayLeaderboards(CheekyChameleon.getInstance().getDifficultySelectionScreen().getDifficulty());
            }
        });

        // Sized 156 by 227 at 1234, 2283; render draws the achievement sign texture at this
        // position.
        achievementsButton = new InvisibleButton(1234, 2283, 156, 227);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //Create vibration
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration())
                    Gdx.input.vibrate(80);

                CheekyChameleon.getInstance().getActionReslover().displayAchievements();

            }
        });

        // Placed at the top left with the same 156 by 172 size used to draw the back texture.
        backButton = new InvisibleButton(50, 2338, 156, 172);
        backButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                //Create vibration
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration())
                    Gdx.input.vibrate(80);

                // Hiding the go button and reversing both signs starts the slide-out; navigation
                // waits for the listener below.
                goButton.setIsVisible(false);
                leaderboardsAnimation.playAnimationInReverse();
                signAnimation.playAnimationInReverse();

                //Go back to the menu theme & set idle
                CheekyChameleon.getInstance().getSoundManager().playThemeTuneNoIntro();
                CheekyChameleon.getInstance().getChameleonAnimationManager().changeToNormal();

                // The listener is replaced after the reverse starts; once the sign finishes it
                // switches to the main menu and starts that screen's entry animations.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoMainMenu();
                        CheekyChameleon.getInstance().getMainMenuScreen().playStartAnimations();
                    }
                });
            }
        });

        //Setup the go button
        goButton = new InvisibleButton(600, 1100, 240, 271);
        goButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                //Create vibration
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration())
                    Gdx.input.vibrate(80);

                //Go back to the menu theme
                CheekyChameleon.getInstance().getSoundManager().playThemeTuneNoIntro();

                // Hidden at once, so render stops drawing it while the signs slide out.
                goButton.setIsVisible(false);

                // Installed before the reverse starts; on completion it reloads the interstitial
                // advert, moves to difficulty selection and re-initializes the game screen for the
                // next run.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        //Reload an interstitial advert
                        CheekyChameleon.getInstance().getActionReslover().reloadInterstitialAdvertisement();

                        CheekyChameleon.getInstance().gotoDifficultySelectionScreen();
                        CheekyChameleon.getInstance().getGameScreen().initialize();
                    }
                });

                leaderboardsAnimation.playAnimationInReverse();
                signAnimation.playAnimationInReverse();
            }
        });

        // Wraps the two-frame start animation, whose current frame render draws at the go button's
        // position.
        goButtonAnimation = new AnimationWrapper(resourceManager.getAnimation("Textures/Button-Start.png"));

        //Enable colour markup on fonts
        resourceManager.getBitmapFont("Fonts/Font.fnt").setMarkupEnabled(true);
    }

    /**
     * Set the score count
     * @param score the score
     */
    public void setScore(int score) {
        // Must be called before show, which compares this value with the stored highscore and
        // submits it.
        this.score = score;
    }
}
