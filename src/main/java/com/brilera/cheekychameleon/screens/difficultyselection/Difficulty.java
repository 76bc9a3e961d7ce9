package com.brilera.cheekychameleon.screens.difficultyselection;

/**
 * An enum to show the three difficulties and their corresponding time between sequences display.
 */
public enum Difficulty {

    /**
     * Smaller values give less time between sequence displays, so HARD shows the sequence fastest.
     */
    EASY(0.4f),
    MEDIUM(0.3f),
    HARD(0.2f);

    private float time;

    /**
     * Set the time per difficulty.
     * Set here for easy time adjustment.
     *
     * @param time Time in seconds between sequence display
     */
    Difficulty(float time) {
        this.time = time;
    }

    public float getTime() {
        return time;
    }
}
