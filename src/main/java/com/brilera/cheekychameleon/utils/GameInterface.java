/*
 * Lifecycle for game components: update by frame delta, render into a shared batch, pause, resume.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface GameInterface {
    public void resume();
    public void update(float delta);
    public void render(SpriteBatch spriteBatch);
    public void pause();
}
