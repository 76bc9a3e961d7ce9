/*
 * Holds an Animation with the time accumulated through update and returns the key frame for that
 * time; nothing here resets the time, so playback never restarts.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationWrapper
{
    private Animation animation;
    private float stateTime;

    public AnimationWrapper(Animation animation)
    {
        this.animation = animation;
    }

    public void update(float deltaTime)
    {
        stateTime += deltaTime;
    }

    public TextureRegion getCurrentFrame(boolean isLooping)
    {
        return(animation.getKeyFrame(stateTime, isLooping));
    }

    public Animation getAnimation() {
        return animation;
    }
}
