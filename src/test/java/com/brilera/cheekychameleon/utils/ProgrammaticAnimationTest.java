/*
 * Tests drive ProgrammaticAnimation by hand with fixed frame times. They check that each axis
 * moves toward its finish by step size times delta and stops there, and that reverse play runs
 * from finish to start. They also check that the completion listener fires once, after any
 * post-animation delay.
 */
package com.brilera.cheekychameleon.utils;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProgrammaticAnimationTest {
    /**
     * Counts listener calls; JUnit builds a fresh instance for each test, so it starts at zero
     * every time.
     */
    private int completions;

    @Test
    public void forwardMovesEachAxisToTheFinishAndNotifiesOnce() {
        ProgrammaticAnimation animation = new ProgrammaticAnimation(null, 0, 0, 100, 10);
        animation.setStepSizeX(50);
        animation.setStepSizeY(50);
        animation.setAnimationListener(() -> completions++);
        animation.playAnimation();

        // X moves 50 × 1 = 50, while Y stops at its finish of 10; the animation stays incomplete
        // because X is still short.
        animation.update(1f);
        assertEquals(50, animation.getCurrentXLocation(), 0);
        assertEquals(10, animation.getCurrentYLocation(), 0);
        assertFalse(animation.isAnimationComplete());

        animation.update(1f);
        assertEquals(100, animation.getCurrentXLocation(), 0);
        assertTrue(animation.isAnimationComplete());
        assertEquals(1, completions);

        // The listener is gone once it has fired
        animation.playAnimation();
        // Two frames reach x = 100 again, so a second completion would show up in the count.
        animation.update(1f);
        animation.update(1f);
        assertTrue(animation.isAnimationComplete());
        assertEquals(1, completions);
    }

    @Test
    public void reverseStartsFromTheFinishAndReturnsToTheStart() {
        ProgrammaticAnimation animation = new ProgrammaticAnimation(null, 0, -100, 0, 0);
        animation.setStepSizeY(100);
        animation.playAnimationInReverse();
        assertEquals(0, animation.getCurrentYLocation(), 0);

        // 100 per second over 0.5 s gives 0 - 50 = -50, and the second half-second reaches the
        // start at -100.
        animation.update(0.5f);
        assertEquals(-50, animation.getCurrentYLocation(), 0);
        animation.update(0.5f);
        assertEquals(-100, animation.getCurrentYLocation(), 0);
        assertTrue(animation.isAnimationComplete());
    }

    @Test
    public void postAnimationDelayHoldsInHundredthsOfASecond() {
        ProgrammaticAnimation animation = new ProgrammaticAnimation(null, 0, 0, 0, 100);
        animation.setStepSizeY(1000);
        animation.setPostAnimationDelay(50);
        animation.setAnimationListener(() -> completions++);
        animation.playAnimation();

        // Arrives on the first frame, then holds 0.5 s
        for(int frame = 0; frame < 5; frame++) {
            // 1000 × 0.1 = 100 arrives on frame one; the other four frames make only 0.4 s of the
            // 0.5 s hold, so the sixth frame completes it.
            animation.update(0.1f);
        }
        assertEquals(100, animation.getCurrentYLocation(), 0);
        assertFalse(animation.isAnimationComplete());
        assertEquals(0, completions);

        animation.update(0.1f);
        assertTrue(animation.isAnimationComplete());
        assertEquals(1, completions);
    }
}
