package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.CheekyChameleon;

/**
 * Used to track touch events outside the GUI views and contents
 */
public class InvisibleButton implements GameInterface {

    private ClickListener clickListener; // Will only ever support one listener at a time but that is okay
    private boolean isTouched = false; // Makes a held touch trigger a click only once instead of on every update

    private ShapeRenderer shapeRenderer;
    private boolean shouldRenderBorder = false;

    private boolean isVisible = true;

    private int locationX;
    private int locationY;

    private int sizeX;
    private int sizeY;

    /**
     * x and y are the bottom-left corner in fit-viewport world units. sizeX and sizeY are the
     * width and height.
     */
    public InvisibleButton(int x, int y, int sizeX, int sizeY){
        shapeRenderer = new ShapeRenderer();

        locationX = x;
        locationY = y;

        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float delta) {
        // TODO: Figure out whether we should continue accumulating touch events (when they are held down) or only let them through if they can be triggered once (i.e. let clicked keep running while the user holds a button down or not)
        // Check for input events
        if(Gdx.app.getInput().isTouched() && isVisible) {
            // Turns screen pixels into fit-viewport world coordinates, so the hit test uses the
            // same units as the bounds. Both edges count as inside.
            Vector3 touchLocation = CheekyChameleon.getInstance().getFitViewport().unproject(new Vector3(Gdx.app.getInput().getX(), Gdx.app.getInput().getY(), 0));

            if(touchLocation.x >= locationX && touchLocation.x <= locationX + sizeX) {
                if(touchLocation.y >= locationY && touchLocation.y <= locationY + sizeY) {
                    // Fires once per press while inside the bounds. With no listener set,
                    // isTouched stays false.
                    if((!isTouched) & (clickListener != null)) {
                        // The listener receives a fresh empty InputEvent and the touch position in
                        // world coordinates.
                        clickListener.clicked(new InputEvent(), touchLocation.x, touchLocation.y);
                        isTouched = true;
                    }
                } else {
                    // Sliding out of the bounds clears the flag, so sliding back in while still
                    // held fires again.
                    if (isTouched) {
                        isTouched = false;
                    }
                }
            } else {
                if (isTouched) {
                    isTouched = false;
                }
            }
        } else {
            // Releasing the touch or hiding the button re-arms the click for the next press.
            isTouched = false;
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // The outline uses the fit camera, so it lines up with the hit area. The batch argument is
        // not used, and isVisible is not checked here.
        if(shouldRenderBorder) {
            // Display button outline
            shapeRenderer.setProjectionMatrix(CheekyChameleon.getInstance().getFitCamera().combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.BLACK);

            shapeRenderer.rect(locationX, locationY, sizeX, sizeY);

            shapeRenderer.end();
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Releases the outline's shape renderer. The owner calls this when it is disposed.
     */
    public void dispose() {
        shapeRenderer.dispose();
    }

    /**
     * Replaces any earlier listener. Passing null stops clicks.
     */
    public void addListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    public int getX() {
        return locationX;
    }

    public void setX(int x) {
        this.locationX = x;
    }

    public int getY() {
        return locationY;
    }

    public void setY(int y) {
        this.locationY = y;
    }

    public void setShouldRenderBorder(boolean shouldRenderBorder) {
        this.shouldRenderBorder = shouldRenderBorder;
    }

    public void setIsVisible(boolean isVisible){
        this.isVisible = isVisible;
    }

    public boolean isVisible(){
        return isVisible;
    }

}
