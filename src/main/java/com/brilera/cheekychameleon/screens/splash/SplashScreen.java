package com.brilera.cheekychameleon.screens.splash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.utils.ResourceManager;

/**
 * Shows the studio logo, fades it out, fades the game logo in and then out, and finally moves to
 * the main menu. Timer tasks change the two alpha fields, and render only reads them.
 */
public class SplashScreen implements Screen, ResourceManager.ResourceManagerInterface  {
    // The alpha value for transition animations
    private float ifsLogoAlpha = 1;
    private float cheekyChameleonAlpha = 0;

    private SpriteBatch spriteBatch;
    private int width;
    private int height;

    public SplashScreen(){
        spriteBatch = new SpriteBatch();
    }

    @Override
    public void show() {
        // The first fade starts after 1.25 s and ticks every 0.01 s. At 0.015 per tick, going from
        // 1 to 0 takes about 67 ticks.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Steps down only while the result stays at or above zero. Otherwise the alpha is
                // clamped and this task ends.
                if (ifsLogoAlpha > 0 && !(ifsLogoAlpha - 0.015f < 0)) {
                    ifsLogoAlpha -= 0.015f;
                } else {
                    // Set exactly to zero so the logo draws fully transparent, then chain the next
                    // phase.
                    ifsLogoAlpha = 0;
                    cancel();

                    // After the IFS Logo is faded out, fade in the game logo
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // Start playing the theme tune
                            CheekyChameleon.getInstance().getSoundManager().playThemeTune();

                            // At 0.006 per tick, fading in takes about 167 ticks. The last step
                            // can overshoot 1 by up to 0.006 for one tick before the clamp below.
                            if (cheekyChameleonAlpha < 1) {
                                cheekyChameleonAlpha += 0.006f;
                            } else {
                                cheekyChameleonAlpha = 1;
                                cancel();

                                // Wait a while and then fade out the name of the game!!!
                                Timer.schedule(new Timer.Task() {

                                    private boolean hasRun = false;

                                    @Override
                                    public void run() {
                                        // Runs after a 2 s hold at full alpha and uses the same
                                        // guard as the first fade, so alpha never goes negative.
                                        if (cheekyChameleonAlpha > 0 && !(cheekyChameleonAlpha - 0.006f < 0)) {
                                            cheekyChameleonAlpha -= 0.006f;
                                        } else {
                                            cheekyChameleonAlpha = 0;
                                            cancel();

                                            // Wait just a little more in the logo just to make sure things are good and ready
                                            Timer.schedule(new Timer.Task() {
                                                @Override
                                                public void run() {
                                                    // All done, go to the main menu or whatever!
                                                    CheekyChameleon.getInstance().getActionReslover().signInGooglePlayServices();
                                                    CheekyChameleon.getInstance().gotoMainMenu();
                                                    cancel();
                                                }
                                            }, 1);
                                        }
                                    }

                                }, 2, 0.01f);
                            }
                        }
                    }, 1, 0.01f);
                }
            }
        }, 1.25f, 0.01f);
    }

    @Override
    public void render(float delta) {
        // Update componenets
        update(CheekyChameleon.getInstance().getFitCamera(), delta);

        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Render components
        // TODO: Seek a better solution for determining correct fill viewport width/height using fixed aspect ratio (current solution scales both sizes which is not very good)
        // Todo: Also look into setting better min filter and mag filter settings for the textures
        int heightDiff = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Splash/IFS-Studios.png").getHeight() - 2560;
        int correctImageSize = CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Splash/IFS-Studios.png").getWidth() - heightDiff;
        // Uses the size saved by resize, so it relies on resize having been called before the
        // first render.
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();

        // Start with Cheeky Chameleon logo
        spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, cheekyChameleonAlpha);
        // Shifts the square left by half its excess over 2560 to centre it horizontally. In the
        // example above, x is -(200/2) = -100. This uses integer division.
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Splash/Cheeky-Chameleon.png"), 0- ((correctImageSize-2560)/2), 0, correctImageSize, correctImageSize);

        // Render IFS logo (will be rendered on top of Cheeky Chameleon logo)
        spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, ifsLogoAlpha);
        spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture("Textures/Splash/IFS-Studios.png"), 0- ((correctImageSize-2560)/2), 0, correctImageSize, correctImageSize);

        spriteBatch.end();
    }

    public void update(OrthographicCamera camera, float delta) {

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
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Only the batch belongs to this screen. The textures come from the ResourceManager and
        // are not disposed here.
        spriteBatch.dispose();
    }

    @Override
    public void loadResources(ResourceManager resourceManager) {
        // Preset texture loading values for sharp, smooth, scaleable images
        TextureLoader.TextureParameter textureBackgroundParameters = new TextureLoader.TextureParameter();
        // Linear filtering smooths the logos when they are scaled to correctImageSize.
        textureBackgroundParameters.minFilter = Texture.TextureFilter.Linear;
        textureBackgroundParameters.magFilter = Texture.TextureFilter.Linear;

        // Start loading textures into memory
        resourceManager.loadTexture("Textures/Splash/IFS-Studios.png", textureBackgroundParameters);
        resourceManager.loadTexture("Textures/Splash/Cheeky-Chameleon.png", textureBackgroundParameters);
    }

    @Override
    public void onResourcesLoaded(ResourceManager rm) {

    }
}
