/*
 * Shows a splash logo and a four-frame animated loading text while the game's resource manager
 * loads assets. Each render call first advances the animation and polls the resource manager, and
 * calls the game singleton's finishedLoading once the poll reports completion. Drawing uses the
 * fill viewport, sized from the width and height stored by resize, so these stay 0 until resize
 * has run.
 */
package com.brilera.cheekychameleon.screens.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.utils.AnimationWrapper;

public class LoadingScreen implements Screen {
    private SpriteBatch spriteBatch = new SpriteBatch();
    private Texture ifsStudiosLogo = new Texture(Gdx.files.internal("Textures/Splash/IFS-Studios.png"));
    private Texture animationSheet;
    private AnimationWrapper loadingTextAnimation;
    private int width, height;

    public LoadingScreen() {
        ifsStudiosLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        animationSheet = new Texture(Gdx.files.internal("Textures/Splash/Loading.png"));
        animationSheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The sheet is cut into one column and four rows, each row a frame as tall as a quarter of
        // the sheet; the nested loop copies row i, column 0 into frame i.
        TextureRegion[][] tmp = TextureRegion.split(animationSheet, animationSheet.getWidth(), animationSheet.getHeight() / 4);
        TextureRegion[] animationFrames = new TextureRegion[4];

        int index = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 1; j++) {
                animationFrames[index++] = tmp[i][j];
            }
        }

        // Each frame lasts 0.5 seconds, so one pass through all four frames takes 2 seconds.
        Animation animation = new Animation(0.5f, animationFrames);
        loadingTextAnimation = new AnimationWrapper(animation);
    }

    @Override
    public void show() {

    }

    @Override
    public void resume() {

    }

    public void update(OrthographicCamera camera, float deltaTime) {
        loadingTextAnimation.update(deltaTime);

        // The game leaves the loading phase when the resource manager's update returns true.
        if (CheekyChameleon.getInstance().getResourceManager().update()) {
            CheekyChameleon.getInstance().finishedLoading();
        }
    }

    @Override
    public void render(float delta) {
        update(CheekyChameleon.getInstance().getFitCamera(), delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Scale the logo to a square fitting the 2560 unit height and center it horizontally
        int heightDiff = ifsStudiosLogo.getHeight() - 2560;
        // The square's side is the width minus the height overshoot: a 3500 by 3000 logo gives
        // heightDiff 440 and side 3060, drawn at x = -(3060 - 2560) / 2 = -250.
        int correctImageSize = ifsStudiosLogo.getWidth() - heightDiff;

        // The viewport is refreshed every frame with the size last stored by resize.
        CheekyChameleon.getInstance().getFillViewport().update(width, height);
        spriteBatch.setProjectionMatrix(CheekyChameleon.getInstance().getFillCamera().combined);
        spriteBatch.begin();
        spriteBatch.draw(ifsStudiosLogo, 0 - (correctImageSize - 2560) / 2, 0, correctImageSize, correctImageSize);
        // The current loading frame is drawn at its own size, at the fixed point 1107, 300 in
        // fill-camera units.
        spriteBatch.draw(loadingTextAnimation.getCurrentFrame(true), 1107, 300);
        spriteBatch.end();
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
        // Frees the batch and both textures made in the field initializers and constructor.
        spriteBatch.dispose();
        ifsStudiosLogo.dispose();
        animationSheet.dispose();
    }
}
