/*
 * Plays two looped music tracks, a theme and a soundscape, fetched through the ResourceManager
 * callbacks. The volume set on each track is the settings menu's master volume times that track's
 * own fade level. Fades run as libGDX Timer tasks that tick every 0.1 s, and isPlayingThemeTune
 * keeps the theme from being started or stopped twice. onResourcesLoaded must run before any play
 * method, since both tracks are null until then.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Timer;
import com.brilera.cheekychameleon.CheekyChameleon;

public class SoundManager implements ResourceManager.ResourceManagerInterface {
    private Music  themeTune, soundscape;
    /**
     * Fade levels from 0 to 1. They are not the final volume, only the factor applied to master
     * volume.
     */
    private float  themeTuneVolume   = 1f,
                   soundscapeVolume      = 1f;
    /**
     * Set by the play methods and cleared only by stopThemeTune. The fade tasks read it to end
     * early.
     */
    private boolean isPlayingThemeTune;

    /**
     * Starts the theme from its beginning at full level and pauses the soundscape.
     */
    public void playThemeTune() {
        if(isPlayingThemeTune) {
            return;
        }

        themeTuneVolume = 1f;

        themeTune.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * themeTuneVolume);
        themeTune.setLooping(true);
        themeTune.setPosition(0f);
        themeTune.play();

        isPlayingThemeTune = true;

        soundscape.pause();
    }
    /**
     * Starts the theme 11.5 s in, silent, and fades it in.
     */
    public void playThemeTuneNoIntro() {
        if(isPlayingThemeTune) {
            return;
        }

        themeTuneVolume = 0f;

        themeTune.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * themeTuneVolume);
        themeTune.setLooping(true);
        themeTune.setPosition(11.5f);
        themeTune.play();

        isPlayingThemeTune = true;

        soundscape.pause();

        if(isPlayingThemeTune) {
            // Fade-in adds 0.05 every 0.1 s, reaching full volume after 20 ticks, about 2 s. It
            // also cancels once the theme has been stopped.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    themeTuneVolume += 0.05f;
                    themeTune.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * themeTuneVolume);
                    if (themeTuneVolume >= 1f || !isPlayingThemeTune) {
                        themeTuneVolume = 1f;
                        cancel();
                    }
                }
            }, 0f, .1f);
        }
    }
    public void stopThemeTune() {
        if(!isPlayingThemeTune) {
            return;
        }

        themeTune.pause();
        isPlayingThemeTune = false;
    }
    /**
     * Restarts the soundscape silently from the start. If the theme is playing, it cross-fades the
     * two over about 25 ticks, roughly 2.5 s.
     */
    public void fadeOutThemeTune() {

        soundscapeVolume = 0f;

        soundscape.setPosition(0f);
        soundscape.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * soundscapeVolume);
        soundscape.setLooping(true);
        soundscape.play();



        if(isPlayingThemeTune){
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Rising 0.04 a tick from 0 reaches 1 after about 25 ticks. Unlike the theme
                    // fade-in, this does not check isPlayingThemeTune.
                    soundscapeVolume += 0.04f;
                    soundscape.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * soundscapeVolume);
                    if (soundscapeVolume >= 1f) {
                        soundscapeVolume = 1f;
                        cancel();
                    }
                }
            }, 0f, .1f);
        }



        if(isPlayingThemeTune){
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Falling from whatever level the theme had, 1 after a full fade-in, takes
                    // about 25 ticks to reach 0.
                    themeTuneVolume -= 0.04f;
                    themeTune.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * themeTuneVolume);
                    // The theme is paused and the task cancelled once its volume reaches 0, or
                    // the task cancelled once the theme has been stopped by other means.
                    if (themeTuneVolume <= 0f || !isPlayingThemeTune) {
                        themeTuneVolume = 0f;
                        // Pauses the theme and clears the flag. If the flag is already clear, this
                        // returns without doing anything.
                        stopThemeTune();
                        cancel();
                    }
                }
            }, 0f, .1f);
        }

    }

    /**
     * Only the theme is rescaled here. The soundscape picks up a new master volume only on its
     * next fade tick.
     */
    public void updateVolumes() {
        if(isPlayingThemeTune) {
            themeTune.setVolume(CheekyChameleon.getInstance().getSettingMenu().getMasterVolume() * themeTuneVolume);
        }
    }

    // ResourceManagerInterface
    public void loadResources(ResourceManager resourceManager) {
        // These paths are also the keys used in onResourcesLoaded, so both places must match.
        resourceManager.loadMusic("Audio/Game/Cheeky Chameleon.mp3");
        resourceManager.loadMusic("Audio/Game/Soundscape.mp3");
    }
    public void onResourcesLoaded(ResourceManager resourceManager) {
        this.themeTune = resourceManager.getMusic("Audio/Game/Cheeky Chameleon.mp3");
        this.soundscape = resourceManager.getMusic("Audio/Game/Soundscape.mp3");
    }
}
