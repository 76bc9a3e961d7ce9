/*
 * The button test builds an InvisibleButton on the running game's thread and drives it by holding
 * touch points and stepping one 16 ms update at a time, counting clicks through a ClickListener.
 * The slider test needs no game and steps a Slider by hand, checking that it stays between zero
 * and its maximum.
 */
package com.brilera.cheekychameleon.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brilera.cheekychameleon.GameHarness;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The touch button and the slider, inside the running game (they draw with its camera and read its
 * input).
 */
public class ControlsTest {
    @Rule
    public final GameHarness h = new GameHarness();
    private InvisibleButton button;
    private int clicks;

    /**
     * call() waits for the runnable, so the count returned is read after this frame's update.
     */
    private int touchAndUpdate(int x, int y) throws Exception {
        h.touch(x, y);
        h.onRenderThread(() -> button.update(0.016f));
        return clicks;
    }

    @Test
    public void buttonClicksOncePerPressInsideItsEdges() throws Exception {
        h.onRenderThread(() -> {
            // As every screen does before its buttons are updated
            h.game.getFitViewport().update(1440, 2560);
            // The points used below show the edges are inclusive: x from 100 to 150 and y from 200
            // to 240 click, while 151 and 199 do not.
            button = new InvisibleButton(100, 200, 50, 40);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    clicks++;
                }
            });
        });

        // One click when the touch starts; moving while held inside adds none.
        assertEquals(1, touchAndUpdate(150, 240));
        assertEquals(1, touchAndUpdate(120, 210));
        h.release();
        h.onRenderThread(() -> button.update(0.016f));
        // After a release and one update, a new touch on the corner clicks again.
        assertEquals(2, touchAndUpdate(100, 200));
        // Sliding out and back in while held clicks again
        assertEquals(2, touchAndUpdate(151, 200));
        assertEquals(3, touchAndUpdate(100, 200));
        // Just below the bottom edge: no click.
        assertEquals(3, touchAndUpdate(100, 199));
        h.release();
        h.onRenderThread(() -> button.update(0.016f));
        button.setIsVisible(false);
        // A hidden button ignores a touch well inside its edges.
        assertEquals(3, touchAndUpdate(120, 210));
    }

    @Test
    public void sliderStepsStayWithinZeroAndItsMaximum() {
        Slider slider = new Slider(null, 387, 749, 665);
        slider.setMaxValue(1);
        slider.setStepSize(0.11111f);
        slider.setValue(1);

        // At the maximum, increase() leaves the value at 1.
        slider.increase();
        assertEquals(1, slider.getValue(), 0);
        // Nine steps of 0.11111 take 1 down to about 0.00001, within the tolerance of zero.
        for(int step = 0; step < 9; step++) {
            slider.decrease();
        }
        assertEquals(0, slider.getValue(), 0.0001f);
        // Decreasing at zero stays at zero.
        slider.decrease();
        assertEquals(0, slider.getValue(), 0.0001f);
        // Nine steps climb back to about 0.99999; the tenth would pass 1, and the value stays
        // about 0.99999.
        for(int step = 0; step < 10; step++) {
            slider.increase();
        }
        assertEquals(0.99999f, slider.getValue(), 0.0001f);

        // Tenths add up to a little over 1, which still counts as the maximum
        slider.setStepSize(0.1f);
        slider.setValue(0);
        for(int step = 0; step < 10; step++) {
            slider.increase();
        }
        assertEquals(1, slider.getValue(), 0.0001f);
    }
}
