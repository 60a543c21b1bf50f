package com.tordera.brandapp.controllers.data;

/**
 * Lets a running step report its progress to the handler.
 */
public interface Updater {

    /**
     * Each call carries the step's latest percent in a Progress.
     */
    void updateProgress(Progress progress);
}
