/*
 * Draws a horizontal slider knob whose place along a track sizeX pixels wide follows value between
 * 0 and maxValue, plus an optional black track line. increase() and decrease() move value by
 * stepSize. The owner sets stepSize and maxValue, since both start at zero. The slider owns a
 * ShapeRenderer that dispose() releases.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.brilera.cheekychameleon.CheekyChameleon;

public class Slider implements GameInterface {
    private float    stepSize      = 0f,
                     maxValue      = 0f,
                     value         = 0f;

    private int      locationX,
                     locationY,
                     sizeX;

    private Texture texture;
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    private boolean shouldRenderBorder  = false,
                    isVisible           = true;

    public Slider(Texture texture, int x, int y, int sizeX) {
        this.texture = texture;
        this.locationX = x;
        this.locationY = y;
        this.sizeX = sizeX;
    }

    // GameInterface
    public void resume() {}
    public void update(float delta) {}
    public void render(SpriteBatch spriteBatch) {
        if(isVisible) {
            // sizeX is divided by the step count and multiplied by the current step, which comes
            // to sizeX times value over maxValue. With x 100, sizeX 200, maxValue 1, stepSize 0.1
            // and value 0.5 this gives 100 + 20 × 5 = 200.
            float sliderLocationX = locationX + sizeX / (maxValue / stepSize) * (value / stepSize);
            // The knob texture is centred on that point and on locationY. Half its size uses
            // integer division, so odd widths round down.
            spriteBatch.draw(texture, sliderLocationX - texture.getWidth() / 2, locationY - texture.getHeight() / 2);
        }

        // Drawn even when the knob is hidden, as a one-pixel-high rectangle from locationX, so it
        // runs through the knob's centre.
        if(shouldRenderBorder) {
            // Uses the game's fit camera so the line matches the knob's coordinates.
            shapeRenderer.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.rect(locationX, locationY, sizeX, 1f);
            shapeRenderer.end();
        }
    }
    public void pause() {}
    public void dispose() {shapeRenderer.dispose();}



    public void increase() {
        // Allows up to half a step over maxValue, so float drift such as ten steps of 0.1 giving
        // 1.0000001 can still reach the maximum, as decrease() can still reach 0.
        if(value + stepSize <= maxValue + (stepSize / 2))
            value += stepSize;
    }
    public void decrease() {
        // Mirrors increase(): half a step of tolerance below zero lets drifted float sums still
        // step down to about 0.
        if(value - stepSize >=  0f - (stepSize / 2))
            value -= stepSize;
    }


    // getters & setters
    public int getX() {return locationX;}
    public void setX(int x) {this.locationX = x;}
    public int getY() {return locationY;}
    public void setY(int y) {this.locationY = y;}

    public float getStepSize() {return stepSize;}
    public void setStepSize(float stepSize) {this.stepSize = stepSize;}
    public float getMaxValue() {return maxValue;}
    public void setMaxValue(float maxValue) {this.maxValue = maxValue;}
    public float getValue() {return value;}
    public void setValue(float value) {this.value = value;}

    public void setShouldRenderBorder(boolean shouldRenderBorder) {this.shouldRenderBorder = shouldRenderBorder;}
    public void setIsVisible(boolean isVisible) {this.isVisible = isVisible;}
    public boolean isVisible() {return isVisible;}
}
