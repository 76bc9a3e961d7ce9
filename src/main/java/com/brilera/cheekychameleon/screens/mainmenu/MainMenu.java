/*
 * Main menu screen that queues its textures with the resource manager, builds its animations and
 * invisible buttons once they are loaded, and fades the scene in the first time it is shown.
 * loadResources and then onResourcesLoaded must run before show, render or dispose, because these
 * use the buttons and animations it creates. The fade runs on a libGDX Timer task that raises a
 * shared alpha to 1, then shows the buttons and plays the sign-in and sign-out animations. Play
 * and Settings hide the buttons, move the sign and change screen when its animation completes;
 * playStartAnimations runs the reverse. The sign-in, sign-out and achievement controls are updated
 * and drawn only on Android.
 */
package com.brilera.cheekychameleon.screens.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.brilera.cheekychameleon.ActionResolver;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.utils.InvisibleButton;
import com.brilera.cheekychameleon.utils.ProgrammaticAnimation;
import com.brilera.cheekychameleon.utils.ResourceManager;

public class MainMenu implements Screen, ResourceManager.ResourceManagerInterface {
    private SpriteBatch spriteBatch = new SpriteBatch();
    private InvisibleButton playButton, settingsButton, quitButton, achievementsButton;
    private InvisibleButton signInOutButton;
    private ProgrammaticAnimation signInAnimation, signOutAnimation, signAnimation;
    private int width, height;
    /**
     * Alpha for the background, sign and grass draws; written by the Timer task and read by
     * render.
     */
    private float fadeInAlpha = 0.0f;
    /**
     * Set on the first show so the fade-in task is scheduled only once for this screen.
     */
    private boolean isFaded = false;

    @Override
    public void show() {
        CheekyChameleon.getInstance().getActionReslover().showAdvertisements();

        // These four buttons start hidden on every show; only the fade-in completion and
        // playStartAnimations make them visible again.
        signInOutButton.setIsVisible(false);
        playButton.setIsVisible(false);
        settingsButton.setIsVisible(false);
        quitButton.setIsVisible(false);

        if (!isFaded) {
            isFaded = true;

            // The task runs at once and then every 0.01 seconds; at 0.006 per tick, alpha needs
            // about 167 ticks, roughly 1.7 seconds, to reach 1.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (fadeInAlpha < 1.0f) {
                        fadeInAlpha += 0.006f;
                    } else {
                        // Clamps the overshoot from the last increment, then cancel stops further
                        // runs of this task.
                        fadeInAlpha = 1.0f;
                        this.cancel();
                        // Once the fade ends, the chameleon animation manager is switched to
                        // normal and told the main menu fade-in is over.
                        CheekyChameleon.getInstance().getChameleonAnimationManager().changeToNormal();
                        CheekyChameleon.getInstance().getChameleonAnimationManager().setIsFadingInMainMenu(false);

                        signInOutButton.setIsVisible(true);
                        playButton.setIsVisible(true);
                        settingsButton.setIsVisible(true);
                        quitButton.setIsVisible(true);
                        signInAnimation.playAnimation();
                        signOutAnimation.playAnimation();
                    }
                }
            }, 0.0f, 0.01f);
        }
    }

    @Override
    public void resume() {

    }

    public void update(OrthographicCamera camera, float deltaTime) {
        signAnimation.update(deltaTime);

        // Sign-in, sign-out and achievement controls only advance on Android, matching the draw
        // check in render.
        if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {
            signInAnimation.update(deltaTime);
            signOutAnimation.update(deltaTime);
            signInOutButton.update(deltaTime);
            achievementsButton.update(deltaTime);
        }

        playButton.update(deltaTime);
        settingsButton.update(deltaTime);
        quitButton.update(deltaTime);
    }

    @Override
    public void render(float delta) {
        update(CheekyChameleon.getInstance().getFitCamera(), delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Scale the background to a square fitting the 2560 unit height and center it horizontally
        int heightDiff = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getHeight() - 2560;
        int correctImageSize = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png").getWidth() - heightDiff;

        // Two passes: the background under the fill viewport and camera, then the sign, chameleon,
        // grass and controls under the fit viewport and camera, so the fixed button coordinates
        // match what is drawn.
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();
        // Only the alpha is replaced; the batch's current RGB is kept.
        spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, fadeInAlpha);
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Background.png"), 0 - (correctImageSize - 2560) / 2, 0, correctImageSize, correctImageSize);
        spriteBatch.end();

        CheekyChameleon.getInstance().getFitViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
        spriteBatch.begin();
        spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, fadeInAlpha);
        signAnimation.render(spriteBatch);
        CheekyChameleon.getInstance().getChameleonAnimationManager().render(spriteBatch);
        // Alpha is set again after the chameleon animation manager has drawn, so the grass uses
        // fadeInAlpha whatever color that call leaves on the batch.
        spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, fadeInAlpha);
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Grass.png"), 0, 0);

        if (CheekyChameleon.getInstance().getActionReslover().getOperatingSystem() == ActionResolver.OperatingSystems.ANDROID) {
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/AchievementSign.png"), achievementsButton.getX(), achievementsButton.getY());

            // Both label animations are updated, but only the one matching the current Play Games
            // sign-in state is drawn.
            if (CheekyChameleon.getInstance().getActionReslover().isSignedInGooglePlayServices()) {
                signOutAnimation.render(spriteBatch);
            } else {
                signInAnimation.render(spriteBatch);
            }

            signInOutButton.render(spriteBatch);
            achievementsButton.render(spriteBatch);
        }

        spriteBatch.end();

        playButton.render(spriteBatch);
        settingsButton.render(spriteBatch);
        quitButton.render(spriteBatch);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Textures taken from the resource manager are not released here.
        spriteBatch.dispose();
        playButton.dispose();
        settingsButton.dispose();
        quitButton.dispose();
        achievementsButton.dispose();
        signInOutButton.dispose();
    }

    @Override
    public void loadResources(ResourceManager resourceManager) {
        // The sign textures and the achievement sign get only a linear min filter; background and
        // grass also get a linear mag filter.
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        textureParameters.minFilter = Texture.TextureFilter.Linear;
        resourceManager.loadTexture("Textures/Main Menu/Sign-In-Button.png", textureParameters);
        resourceManager.loadTexture("Textures/Main Menu/Sign-Out-Button.png", textureParameters);
        resourceManager.loadTexture("Textures/Main Menu/Sign.png", textureParameters);

        TextureLoader.TextureParameter textureBackgroundParameters = new TextureLoader.TextureParameter();
        textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
        textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;
        resourceManager.loadTexture("Textures/AchievementSign.png", textureParameters);
        resourceManager.loadTexture("Textures/Background.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Grass.png", textureBackgroundParameters);
    }

    @Override
    public void onResourcesLoaded(ResourceManager resourceManager) {
        // The sign-in and sign-out labels use the same coordinates and step because only one of
        // them is drawn at a time.
        signInAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Main Menu/Sign-In-Button.png"), 407, 2560, 407, 2331);
        signInAnimation.setStepSizeY(235);

        signOutAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Main Menu/Sign-Out-Button.png"), 407, 2560, 407, 2331);
        signOutAnimation.setStepSizeY(235);

        // When signed in, a click signs out, calling signOutExplicit before
        // signOutGooglePlayServices; otherwise it starts sign-in.
        signInOutButton = new InvisibleButton(400, 2333, 615, 227);
        signInOutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every click handler vibrates for 80 ms only when the vibration setting is on.
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
                    Gdx.input.vibrate(80);
                }

                if (CheekyChameleon.getInstance().getActionReslover().isSignedInGooglePlayServices()) {
                    CheekyChameleon.getInstance().getActionReslover().signOutExplicit();
                    CheekyChameleon.getInstance().getActionReslover().signOutGooglePlayServices();
                } else {
                    CheekyChameleon.getInstance().getActionReslover().signInGooglePlayServices();
                }
            }
        });

        // The wooden sign moves in steps of 1100 and waits 50 after it finishes; playing it
        // forward moves it off, and playStartAnimations plays it in reverse to bring it back.
        signAnimation = new ProgrammaticAnimation(resourceManager.getTexture("Textures/Main Menu/Sign.png"), 0, 0, 0, -1039);
        signAnimation.setStepSizeY(1100);
        signAnimation.setPostAnimationDelay(50);

        achievementsButton = new InvisibleButton(1234, 2283, 156, 227);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
                    Gdx.input.vibrate(80);
                }

                CheekyChameleon.getInstance().getActionReslover().displayAchievements();
            }
        });

        playButton = new InvisibleButton(250, 750, 950, 175);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Buttons are hidden before the transition starts and return only through
                // playStartAnimations or the next first-time fade-in.
                signInOutButton.setIsVisible(false);
                playButton.setIsVisible(false);
                settingsButton.setIsVisible(false);
                quitButton.setIsVisible(false);

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
                    Gdx.input.vibrate(80);
                }

                // The listener is attached before the sign plays, so its completion opens the
                // difficulty selection screen.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoDifficultySelectionScreen();
                    }
                });

                // The labels run in reverse while the sign runs forward, so both leave together.
                signInAnimation.playAnimationInReverse();
                signOutAnimation.playAnimationInReverse();
                signAnimation.playAnimation();
            }
        });
        settingsButton = new InvisibleButton(250, 565, 950, 165);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                signInOutButton.setIsVisible(false);
                playButton.setIsVisible(false);
                settingsButton.setIsVisible(false);
                quitButton.setIsVisible(false);

                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
                    Gdx.input.vibrate(80);
                }

                // Same transition as Play, but its completion opens the settings menu.
                signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
                    @Override
                    public void onAnimationComplete() {
                        CheekyChameleon.getInstance().gotoSettingsMenu();
                    }
                });

                signInAnimation.playAnimationInReverse();
                signOutAnimation.playAnimationInReverse();
                signAnimation.playAnimation();
            }
        });
        quitButton = new InvisibleButton(250, 370, 950, 165);
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Quit skips the transition: after the optional vibration it asks the application
                // to exit at once.
                if (CheekyChameleon.getInstance().getSettingMenu().getVibration()) {
                    Gdx.input.vibrate(80);
                }

                Gdx.app.exit();
            }
        });
    }

    /**
     * Mirrors the Play and Settings transition: the labels play forward, the sign plays in
     * reverse, and its completion listener shows the four buttons again.
     */
    public void playStartAnimations() {
        signInAnimation.playAnimation();
        signOutAnimation.playAnimation();

        signAnimation.playAnimationInReverse();
        signAnimation.setAnimationListener(new ProgrammaticAnimation.AnimationListener() {
            @Override
            public void onAnimationComplete() {
                signInOutButton.setIsVisible(true);
                playButton.setIsVisible(true);
                settingsButton.setIsVisible(true);
                quitButton.setIsVisible(true);
            }
        });
    }
}
