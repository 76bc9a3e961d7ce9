/*
 * Queues one asset of each kind in ResourceManager and calls update repeatedly until loading
 * finishes. It then checks that every asset can be fetched. It also checks that a sprite sheet is
 * cut into frames left to right, then top to bottom.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.brilera.cheekychameleon.GameHarness;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.*;

public class ResourceManagerTest {
    @Rule
    public final GameHarness h = new GameHarness();
    private final ResourceManager resourceManager = new ResourceManager();

    @After
    public void dispose() throws Exception {
        h.onRenderThread(resourceManager::dispose);
    }

    @Test
    public void loadsEveryKindAndCutsSheetsRowByRow() throws Exception {
        // Describes a 2 × 2 sheet of 163 × 100 frames; the value in fps comes back unchanged as
        // the frame duration, as the getFrameDuration assertion expects.
        ResourceManager.AnimationParameter sheet = new ResourceManager.AnimationParameter();
        sheet.frameWidth = 163;
        sheet.frameHeight = 100;
        sheet.sheetRows = 2;
        sheet.sheetColumns = 2;
        sheet.fps = 0.25f;
        FreetypeFontLoader.FreeTypeFontLoaderParameter ttf = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        ttf.fontParameters.size = 20;

        h.onRenderThread(() -> {
            resourceManager.loadTexture("Textures/Button-Back.png");
            resourceManager.loadAnimation("Textures/Splash/Loading.png", sheet);
            resourceManager.loadBitmapFont("Fonts/Font.fnt");
            // The TTF is read from an absolute system path, so this test needs that font installed
            // on the machine.
            resourceManager.loadTtfFont("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", ttf);
            resourceManager.loadSound("Audio/Game/Buttons/Red.mp3");
            resourceManager.loadMusic("Audio/Game/Soundscape.mp3");
        });
        // At this point loading has only been queued: progress is still 0 and the animation cannot
        // be fetched yet.
        assertEquals(0, resourceManager.getProgress(), 0);
        assertNull(resourceManager.getAnimation("Textures/Splash/Loading.png"));

        // Calls update until it returns true or the 10000 limit passes; any checked exception from
        // the call is rethrown unchecked.
        h.waitFor(() -> {
            try {
                return h.call(resourceManager::update);
            } catch(Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);

        assertEquals(1, resourceManager.getProgress(), 0);
        // 156 is the pixel width this image is expected to have once loaded.
        assertEquals(156, resourceManager.getTexture("Textures/Button-Back.png").getWidth());
        Animation animation = resourceManager.getAnimation("Textures/Splash/Loading.png");
        assertEquals(0.25f, animation.getFrameDuration(), 0);
        TextureRegion[] frames = animation.getKeyFrames();
        assertEquals(4, frames.length);
        // Frame i sits at column i % 2 and row i / 2, so frame 2 starts at (0, 100): the second
        // row begins only after the first row is filled.
        int[][] corners = {{0, 0}, {163, 0}, {0, 100}, {163, 100}};
        for(int i = 0; i < 4; i++) {
            assertEquals(corners[i][0], frames[i].getRegionX());
            assertEquals(corners[i][1], frames[i].getRegionY());
        }
        // A non-null glyph shows that each font was actually parsed, not merely returned empty.
        assertNotNull(resourceManager.getBitmapFont("Fonts/Font.fnt").getData().getGlyph('7'));
        assertNotNull(resourceManager.getTtfFont("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").getData().getGlyph('A'));
        assertNotNull(resourceManager.getSound("Audio/Game/Buttons/Red.mp3"));
        assertNotNull(resourceManager.getMusic("Audio/Game/Soundscape.mp3"));
    }
}
