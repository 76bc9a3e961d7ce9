/*
 * Loads a game's textures, animations, fonts, sounds and music in stages around a libGDX
 * AssetManager. Registered clients queue paths in load(), the caller polls update() until it
 * returns true, and complete() then lets each client fetch what it queued through the getters,
 * keyed by the same internal path. Textures, bitmap fonts, sounds and music go straight to the
 * AssetManager. Animations and TTF fonts wait in queues and are built only in the update() call
 * that sees loading finish.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResourceManager implements Disposable {
    /**
     * Clients are called back in the order they were added, once per load() and once per
     * complete().
     */
    private final ArrayList<ResourceManagerInterface> resourceManagerInterfaces = new ArrayList<>();
    /**
     * Finished animations keyed by sheet path, filled only by update().
     */
    private final HashMap<String, Animation> animations = new HashMap<>();
    /**
     * Sheets waiting to be cut into animations. Queuing the same path twice keeps only the later
     * parameters.
     */
    private final HashMap<String, AnimationParameter> animationsQueue = new HashMap<>();
    private final HashMap<String, BitmapFont> fonts = new HashMap<>();
    /**
     * TTF fonts never reach the AssetManager, so they add nothing to getProgress() and are
     * generated in one blocking step inside update().
     */
    private final HashMap<String, FreetypeFontLoader.FreeTypeFontLoaderParameter> fontsQueue = new HashMap<>();
    private final AssetManager assetManager = new AssetManager();


    public interface ResourceManagerInterface {
        void loadResources(ResourceManager resourceManager);
        void onResourcesLoaded(ResourceManager resourceManager);
    }
    /**
     * Must run before the update() loop, since it is where every client queues its paths.
     */
    public void load() {
        for(ResourceManagerInterface ri : resourceManagerInterfaces) {
            ri.loadResources(this);
        }
    }
    /**
     * Call only after update() has returned true, or the getters will not find the assets yet.
     */
    public void complete() {
        for(ResourceManagerInterface ri : resourceManagerInterfaces) {
            ri.onResourcesLoaded(this);
        }
    }

    public void addResourceManagerInterface(ResourceManagerInterface resourceManagerInterface) {
        this.resourceManagerInterfaces.add(resourceManagerInterface);
    }

    // Texture
    public void loadTexture(String internalPath) {
        loadTexture(internalPath, null);
    }
    /**
     * A null parameter loads with the loader's defaults.
     */
    public void loadTexture(String internalPath, TextureLoader.TextureParameter parameters) {
        if(parameters == null) {
            this.assetManager.load(internalPath, Texture.class);
        } else {
            this.assetManager.load(internalPath, Texture.class, parameters);
        }
    }

    // Animation
    public static class AnimationParameter {
        /**
         * All values start at zero and must be set by the caller. sheetRows and sheetColumns must
         * not exceed the grid that split yields, or the copy loop in update() throws
         * ArrayIndexOutOfBoundsException.
         */
        public int frameWidth = 0, frameHeight = 0, sheetRows = 0, sheetColumns = 0;
        public float fps = 0f;
    }
    /**
     * The sheet is loaded as an ordinary texture under the same path, and getTexture still returns
     * it once loading is done.
     */
    public void loadAnimation(String internalPath, AnimationParameter parameters) {
        loadTexture(internalPath);
        this.animationsQueue.put(internalPath, parameters);
    }

    // Fonts
    public void loadTtfFont(String internalPath, FreetypeFontLoader.FreeTypeFontLoaderParameter parameters) {
        // Nothing is read here. The font is generated from the parameters' fontParameters once the
        // AssetManager finishes.
        this.fontsQueue.put(internalPath, parameters);
    }
    public void loadBitmapFont(String internalPath) {
        assetManager.load(internalPath, BitmapFont.class);
    }

    // Sounds
    public void loadSound(String internalPath) {
        loadSound(internalPath, null);
    }
    public void loadSound(String internalPath, SoundLoader.SoundParameter parameters) {
        if(parameters == null) {
            this.assetManager.load(internalPath, Sound.class);
        } else {
            this.assetManager.load(internalPath, Sound.class, parameters);
        }
    }

    // Music
    public void loadMusic(String internalPath) {
        loadMusic(internalPath, null);
    }
    public void loadMusic(String internalPath, MusicLoader.MusicParameter parameters) {
        if(parameters == null) {
            this.assetManager.load(internalPath, Music.class);
        } else {
            this.assetManager.load(internalPath, Music.class, parameters);
        }
    }

    public Texture getTexture(String internalPath) {
        return assetManager.get(internalPath, Texture.class);
    }
    /**
     * Returns null until update() has returned true after this path was queued.
     */
    public Animation getAnimation(String internalPath) {
        return animations.get(internalPath);
    }
    public BitmapFont getTtfFont(String internalPath) {
        return fonts.get(internalPath);
    }
    public BitmapFont getBitmapFont(String internalPath) {
        return assetManager.get(internalPath, BitmapFont.class);
    }

    public Sound getSound(String internalPath) {
        return assetManager.get(internalPath, Sound.class);
    }
    public Music getMusic(String internalPath) {
        return assetManager.get(internalPath, Music.class);
    }

    /**
     * Meant to be called repeatedly. Each AssetManager.update() call loads a step and returns true
     * only when every queued asset is ready, so animations and fonts are built in the first call
     * that sees completion. Later calls find empty queues and return true at once.
     */
    public boolean update() {
        if(assetManager.update()) {
            // constructing animations
            Iterator<Map.Entry<String, AnimationParameter>> animationIterator = animationsQueue.entrySet().iterator();
            while(animationIterator.hasNext()) {
                Map.Entry<String, AnimationParameter> animationQueue = animationIterator.next();
                // A path that already has an animation keeps the first one, and its new queue
                // entry is skipped rather than removed.
                if(animations.containsKey(animationQueue.getKey())) {
                    continue;
                }

                Texture spriteSheet = assetManager.get(animationQueue.getKey(), Texture.class);
                // Cuts the sheet into a grid of frame-sized regions, rows from the top. A 256 by
                // 128 sheet with 64 by 64 frames gives 2 rows of 4.
                TextureRegion[][] splitSheet = TextureRegion.split(spriteSheet, animationQueue.getValue().frameWidth, animationQueue.getValue().frameHeight);

                int sheetColumns = animationQueue.getValue().sheetColumns,
                    index = 0;
                TextureRegion[] frames = new TextureRegion[animationQueue.getValue().sheetRows * sheetColumns];
                // Frames are copied row by row, so with 2 rows and 4 columns frames[5] is
                // splitSheet[1][1].
                for(int i = 0; i < animationQueue.getValue().sheetRows; i++) {
                    for(int j = 0; j < animationQueue.getValue().sheetColumns; j++) {
                        frames[index++] = splitSheet[i][j];
                    }
                }

                // Animation takes this first argument as the seconds each frame is shown, so 0.1
                // plays ten frames a second.
                animations.put(animationQueue.getKey(), new Animation(animationQueue.getValue().fps, frames));
                // Removing through the iterator avoids a ConcurrentModificationException while
                // shrinking the queue to unbuilt entries.
                animationIterator.remove();
            }

            // constructing fonts
            Iterator<Map.Entry<String, FreetypeFontLoader.FreeTypeFontLoaderParameter>> fontIterator = fontsQueue.entrySet().iterator();
            while(fontIterator.hasNext()) {
                Map.Entry<String, FreetypeFontLoader.FreeTypeFontLoaderParameter> fontQueue = fontIterator.next();
                if(fonts.containsKey(fontQueue.getKey())) {
                    continue;
                }

                FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontQueue.getKey()));
                fonts.put(fontQueue.getKey(), generator.generateFont(fontQueue.getValue().fontParameters));
                // The generated BitmapFont stays usable after its generator is disposed. The font
                // itself is freed in dispose().
                generator.dispose();

                fontIterator.remove();
            }

            return true;
        }

        return false;
    }

    public float getProgress() {
        // Runs from 0 to 1 over AssetManager assets only. Queued TTF fonts and animation building
        // are not counted.
        return assetManager.getProgress();
    }


    /**
     * Releases everything the AssetManager loaded, including the textures behind the animations,
     * and the fonts generated from TTF files.
     */
    @Override
    public void dispose() {
        assetManager.dispose();
        for(BitmapFont font : fonts.values()) {
            font.dispose();
        }
    }
}
