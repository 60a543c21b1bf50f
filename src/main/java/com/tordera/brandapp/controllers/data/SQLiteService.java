/*
 * Starting the service spawns one thread that asks AppRecordDAO for the unused image list, removes
 * each file from filesDir, logs whether that worked, drops its ImageExist row, and then stops the
 * service.
 */
package com.tordera.brandapp.controllers.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.ImageExist;
import com.tordera.common.helpers.Trace;

import java.io.File;

/**
 * Deletes the downloaded images that no local or server record uses any more, with their
 * ImageExist rows, on a worker thread, then stops itself.
 */
public class SQLiteService extends Service {

    private static final String TAG = SQLiteService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The DAO and file work runs here, off the main thread that calls onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteNotUseImages();
                // stopSelf(startId) stops the service only if no newer start has arrived since
                // this one.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    private void deleteNotUseImages() {
        for (ImageExist imageExist : AppRecordDAO.getNotUseImageList(this)) {
            File imageFile = getFileStreamPath(imageExist.getImageName());
            boolean delete = imageFile.delete();
            Trace.debug(TAG, imageFile.getAbsolutePath() + ", delete:" + delete);
            // The row is removed even when the file delete returned false, so that name is not
            // listed again.
            AppRecordDAO.deleteImageExistRecord(this, imageExist.getImageName());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
