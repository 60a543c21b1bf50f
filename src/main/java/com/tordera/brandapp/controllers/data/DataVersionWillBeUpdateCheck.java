/*
 * Reads the remote content version from BrandDataVersionHelper and logs it. It returns the version
 * to the chain, or an error when the version is 0.
 */
package com.tordera.brandapp.controllers.data;

import android.content.Context;

import com.tordera.brandapp.helpers.BrandDataVersionHelper;
import com.tordera.common.helpers.Trace;

public class DataVersionWillBeUpdateCheck extends ProcessObject {

    private static final String TAG = DataVersionWillBeUpdateCheck.class.getSimpleName();

    private Context context;

    public DataVersionWillBeUpdateCheck(Context context) {
        this.context = context;
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        BrandDataVersionHelper brandDataVersionHelper = BrandDataVersionHelper.getInstance();

        // Used only in the log line.
        boolean dataVersionWillBeUpdate = brandDataVersionHelper.checkDataVersionWillBeUpdate(context);
        int remoteVersion = brandDataVersionHelper.getCurrentContentVersion().getVersion();

        Trace.info(TAG, "remoteVersion: " + remoteVersion + ", dataVersionWillBeUpdate: " + dataVersionWillBeUpdate);

        if (remoteVersion == 0) {
            return new Result(3, 1);
        }

        // Status 0 with the version attached, so ProcessHandler passes the Result to onReturnData
        // and then runs the next step.
        return new Result(0, 7, remoteVersion);
    }
}
