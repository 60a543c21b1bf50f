package com.tordera.brandapp.controllers.data;

/**
 * Download progress of a step, as a percentage from 0 to 100.
 */
public class Progress {

    /**
     * Defaults to 0. setPercent stores any value without clamping it to 0..100.
     */
    private int percent;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
