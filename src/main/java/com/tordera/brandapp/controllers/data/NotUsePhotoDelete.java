/*
 * Starts SQLiteService and returns status 0 at once, so the chain goes on without waiting for the
 * service.
 */
package com.tordera.brandapp.controllers.data;

import android.app.Activity;
import android.content.Intent;

public class NotUsePhotoDelete extends ProcessObject {

    private final Activity activity;

    public NotUsePhotoDelete(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        Intent sqliteIntent = new Intent();
        sqliteIntent.setClass(activity, SQLiteService.class);
        activity.startService(sqliteIntent);

        return new Result(0, 0);
    }
}
