/*
 * One ProcessHandler step; previousProcess may return a Task the handler waits for first.
 */
package com.tordera.brandapp.controllers.data;

public abstract class ProcessObject {

    public Object previousProcess() {
        return null;
    }

    public abstract Result executeProcess(Object previousProcessReturnData, Updater updater);
}
