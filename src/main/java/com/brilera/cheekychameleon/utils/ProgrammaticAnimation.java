/*
 * Slides a texture between a start point and a finish point, forward or in reverse. Each axis
 * moves on its own by its step size times the frame delta and snaps to the target once it would
 * pass it. Callers set the step sizes, an optional delay after arrival and a listener, call
 * playAnimation or playAnimationInReverse, then drive update every frame. When both axes reach the
 * target and the delay has run out, the animation stops, marks itself complete and notifies the
 * listener once.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ProgrammaticAnimation implements GameInterface {
    private Texture texture;
    private AnimationListener animationListener;

    private int startX;
    private int startY;

    private int finishX;
    private int finishY;

    private float currentX;
    private float currentY;

    /**
     * This is the distance per second along each axis, since update multiplies it by delta; the
     * default of 1 moves one unit per second.
     */
    private float stepSizeX = 1;
    private float stepSizeY = 1;

    /**
     * The delay is counted in hundredths of a second because update adds 100 * delta. A delay of
     * 50 at delta 0.016 adds 1.6 per update, passes 50 after 32 updates and completes on the next
     * one.
     */
    private int postAnimationDelay = 0;
    private float currentPostAnimationDelay = 0;

    private boolean isPlayingAnimation = false;
    private boolean isPlayingInReverse = false;
    private boolean isAnimationComplete = false;

    public ProgrammaticAnimation(Texture texture, int startX, int startY, int finishX, int finishY){
        this.texture = texture;

        this.startX = startX;
        this.startY = startY;

        this.finishX = finishX;
        this.finishY = finishY;

        this.currentX = this.startX;
        this.currentY = this.startY;
    }

    @Override
    public void resume() {

    }

    @Override
    public void update(float delta) {
        // Nothing moves until a play method runs, and a finished animation stays where it stopped.
        if(isPlayingAnimation){
            // Start playing animation
            if(!isPlayingInReverse){
                // X axis
                if(currentX < finishX){
                    // For example, with start x 0, finish 100, step 200 and delta 0.016, x moves
                    // 3.2 per update, and the step that would overshoot 100 is set back to exactly
                    // 100.
                    currentX += stepSizeX * delta;
                    if(currentX >= finishX){
                        currentX = finishX;
                    }
                } else if(currentX > finishX){
                    currentX -= stepSizeX * delta;
                    if(currentX <= finishX){
                        currentX = finishX;
                    }
                }

                // Y axis
                if(currentY < finishY){
                    currentY += stepSizeY * delta;
                    if(currentY >= finishY){
                        currentY = finishY;
                    }
                } else if(currentY > finishY){
                    currentY -= stepSizeY * delta;
                    if(currentY <= finishY){
                        currentY = finishY;
                    }
                }

                // Check if animation is complete
                if(currentX == finishX && currentY == finishY){
                    // The exact equality holds because each axis is snapped to the target rather
                    // than left to land on it by float addition.
                    if(postAnimationDelay == 0) {
                        isPlayingAnimation = false;
                        isAnimationComplete = true;

                        // Notify listener
                        if(animationListener != null){
                            animationListener.onAnimationComplete();
                            // Clearing the listener makes the callback fire once, so a caller that
                            // replays must set it again to be notified.
                            animationListener = null;
                        }
                    } else {
                        if(currentPostAnimationDelay < postAnimationDelay){
                            currentPostAnimationDelay += (100 * delta);
                        } else {
                            isPlayingAnimation = false;
                            isAnimationComplete = true;

                            // Notify listener
                            if(animationListener != null){
                                animationListener.onAnimationComplete();
                                animationListener = null;
                            }
                        }
                    }
                }
            } else {
                // X axis
                if(currentX < startX){
                    // Reverse mirrors the forward pass, moving toward the start point with the
                    // same steps, snapping and delay.
                    currentX += stepSizeX * delta;
                    if(currentX >= startX){
                        currentX = startX;
                    }
                } else if(currentX > startX){
                    currentX -= stepSizeX * delta;
                    if(currentX <= startX){
                        currentX = startX;
                    }
                }

                // Y axis
                if(currentY < startY){
                    currentY += stepSizeY * delta;
                    if(currentY >= startY){
                        currentY = startY;
                    }
                } else if(currentY > startY){
                    currentY -= stepSizeY * delta;
                    if(currentY <= startY){
                        currentY = startY;
                    }
                }

                // Check if animation is complete
                if(currentX == startX && currentY == startY){
                    if(postAnimationDelay == 0) {
                        isPlayingAnimation = false;
                        isAnimationComplete = true;

                        // Notify listener
                        if(animationListener != null){
                            animationListener.onAnimationComplete();
                            animationListener = null;
                        }
                    } else {
                        if(currentPostAnimationDelay < postAnimationDelay){
                            currentPostAnimationDelay += (100 * delta);
                        } else {
                            isPlayingAnimation = false;
                            isAnimationComplete = true;

                            // Notify listener
                            if(animationListener != null){
                                animationListener.onAnimationComplete();
                                animationListener = null;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // This draws every frame whatever the state, so the texture stays visible wherever it last
        // stopped.
        spriteBatch.draw(texture, currentX, currentY);
    }

    @Override
    public void pause() {

    }

    /**
     * This restarts from the start point even during a run and resets the completion flag and
     * delay counter, so a replay waits the full delay again.
     */
    public void playAnimation(){
        isPlayingAnimation = true;
        isPlayingInReverse = false;

        isAnimationComplete = false;

        currentPostAnimationDelay = 0;

        currentX = startX;
        currentY = startY;
    }

    /**
     * The texture jumps to the finish point and plays back toward the start.
     */
    public void playAnimationInReverse(){
        isPlayingAnimation = true;
        isPlayingInReverse = true;

        isAnimationComplete = false;

        currentPostAnimationDelay = 0;

        currentX = finishX;
        currentY = finishY;

    }

    public void setAnimationListener(AnimationListener animationListener){
        this.animationListener = animationListener;
    }

    public void setStepSizeX(float stepSizeX) {
        this.stepSizeX = stepSizeX;
    }

    public void setStepSizeY(float stepSizeY) {
        this.stepSizeY = stepSizeY;
    }

    public float getCurrentXLocation(){
        return(currentX);
    }

    public float getCurrentYLocation(){
        return(currentY);
    }

    /**
     * Zero completes on the same update that reaches the target.
     */
    public void setPostAnimationDelay(int delay){
        this.postAnimationDelay = delay;
    }

    /**
     *
     * @return True once the animation and its post animation delay have finished
     */
    public boolean isAnimationComplete(){
        return(isAnimationComplete);
    }

    // Listeners
    public interface AnimationListener {
        /**
         * This is called from inside update after the animation is marked complete.
         */
        public void onAnimationComplete();
    }
}
