/*
 * Cross-fades the chameleon between colour textures on two stacked layers. A fast timer task
 * started by initialize moves opacity from the top layer to the bottom one, and once the top is
 * fully faded the bottom becomes the top and the next colour goes beneath it. render draws the
 * bottom layer, then the top layer, at the same spot. changeToIdle steers the cycle to the idle
 * texture and sets isChangeToIdleComplete once it is shown; changeToNormal resumes the colours.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.brilera.cheekychameleon.CheekyChameleon;
import com.brilera.cheekychameleon.screens.game.managers.sequence.SequenceColours;

public class ChameleonAnimationManager implements GameInterface, ResourceManager.ResourceManagerInterface {
    /**
     * These are texture keys for the resource manager; the top layer starts fully opaque over a
     * transparent bottom.
     */
    private String chameleonLayerTop = SequenceColours.BLUE.getTextureKey();
    private String chameleonLayerBottom = SequenceColours.PINK.getTextureKey();

    private float layerTopAlpha = 1;
    private float layerBottomAlpha = 0;

    private boolean changeToIdle = false;
    private boolean isChangeToIdleComplete = false;

    private boolean isFadingInMainMenu = false;

    public ChameleonAnimationManager(){

    }

    public void initialize(){
        // The task runs every 0.001 seconds. At 0.0005 per tick a cross-fade takes about 2000
        // ticks, or about 1000 in idle mode. Calling this again schedules a second task on the
        // same fields.
        Timer.schedule(new Timer.Task() {

            // This is the index of the colour last put on the bottom layer; starting at -1 makes
            // the first swap read index 0.
            private int currentColor = -1;

            @Override
            public void run() {
                if(layerTopAlpha > 0){
                    // Start fading out
                    if(!changeToIdle) {
                        layerTopAlpha -= 0.0005f;
                        layerBottomAlpha += 0.0005f;
                    } else {
                        layerTopAlpha -= 0.001;
                        layerBottomAlpha += 0.001;
                    }
                } else if(layerTopAlpha <= 0){
                    // Put the top layer as the current layer and the bottom layer as the next in the sequence
                    if(changeToIdle && chameleonLayerBottom == SequenceColours.IDLE.getTextureKey()){
                        // The top alpha stays at or below zero here, so later ticks keep landing
                        // in this branch and hold the idle texture until changeToNormal.
                        isChangeToIdleComplete = true;
                    } else {
                        if(changeToIdle){
                            chameleonLayerTop = chameleonLayerBottom;
                            chameleonLayerBottom = SequenceColours.IDLE.getTextureKey();
                        } else {
                            chameleonLayerTop = chameleonLayerBottom;
                            // currentColor + 1 is read before the increment below, so with the
                            // reset at 7 the indices cycle from 0 to 7.
                            chameleonLayerBottom = SequenceColours.values()[currentColor + 1].getTextureKey(); // TODO: Investigate just how many 7's we actually need
                        }

                        // Reset values
                        layerTopAlpha = 1;
                        layerBottomAlpha = 0;

                        // This also advances in idle mode, so after changeToNormal the colours
                        // carry on from a later index.
                        currentColor++;
                    }
                }

                if(currentColor == 7){
                    currentColor = -1;
                }
            }
        }, 0, 0.001f);
    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // While the main menu fades in, each layer's alpha is scaled by the batch alpha the caller
        // set, so the chameleon fades along with the menu.
        if(changeToIdle && isFadingInMainMenu) {
            // Render both layers based on the current alpha transition values
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, layerBottomAlpha * spriteBatch.getColor().a);
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(chameleonLayerBottom), 320, 1490);
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, layerTopAlpha * spriteBatch.getColor().a);
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(chameleonLayerTop), 320, 1490);
            // Alpha goes back to 1 so that later draws on the shared batch are not left
            // transparent.
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, 1);
        } else {
            // Render both layers based on the current alpha transition values
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, layerBottomAlpha);
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(chameleonLayerBottom), 320, 1490);
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, layerTopAlpha);
            spriteBatch.draw(CheekyChameleon.getInstance().getResourceManager().getTexture(chameleonLayerTop), 320, 1490);
            spriteBatch.setColor(spriteBatch.getColor().r, spriteBatch.getColor().g, spriteBatch.getColor().b, 1);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void loadResources(ResourceManager rm) {

    }

    @Override
    public void onResourcesLoaded(ResourceManager rm) {

    }

    public void changeToIdle(){
        changeToIdle = true;
    }

    public void changeToNormal(){
        changeToIdle = false;
        // Clearing the completion flag lets a later changeToIdle be waited on again; the layers
        // keep their current textures.
        isChangeToIdleComplete = false;
    }

    public void setIsFadingInMainMenu(boolean value){
        this.isFadingInMainMenu = value;
    }

    public boolean isChangeToIdleComplete() {
        return isChangeToIdleComplete;
    }
}
