/*
 * Receives ProcessHandler's progress, returned data, confirm or fail requests with a Response,
 * errors and completion.
 */
package com.tordera.brandapp.controllers.data;

public interface ExecuteStateListener {

    void onProgressUpdate(Progress progress);

    void onComplete();

    void onReturnData(Result result);

    void onConfirm(Result result, Response response);

    void onFail(Result result, Response response);

    void onError(Result result);
}
