/*
 * Static entry points for brand data. init prepares the settings and the share-photo folder.
 * checkLocalBrandData runs the version and locale checks and makes sure a local SQLite database
 * exists; it throws on failure, so a caller must handle that before using local data. synchronize
 * queues the update steps on the shared ProcessHandler and starts them.
 */
package com.tordera.brandapp.controllers.data;

import android.app.Activity;
import android.content.Context;

import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.helpers.BrandDataVersionHelper;
import com.tordera.brandapp.helpers.BrandFileHelper;
import com.tordera.common.Setting;

import java.io.File;

public class BrandData {

    public static final String TAG = "BrandData";

    public static void init(Context context, Setting.SettingListener listener) {
        Setting.initLocal(context, listener);
        // The folder is created before the leftover photo.jpg is removed; mkdir creates only the
        // last directory level.
        checkAndCreateSharePhotoFolder(context);
        deleteSharePhotoFile(context);
    }

    private static void checkAndCreateSharePhotoFolder(Context context) {
        File file = ShareOption.getPhotoFolder(context);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private static void deleteSharePhotoFile(Context context) {
        File file = new File(ShareOption.getPhotoFolder(context), "photo.jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void checkLocalBrandData(Context context) throws Exception {

        Context applicationContext = context.getApplicationContext();

        BrandDataVersionHelper helper = BrandDataVersionHelper.getInstance();
        helper.checkAppVersionBy4_0(applicationContext);
        helper.checkCountryAndLanguage(applicationContext);

        // Runs after the version and locale checks. The bundled database is copied from assets
        // only when no local one exists, so existing data is kept.
        checkLocalSqliteExists(applicationContext);
    }

    private static void checkLocalSqliteExists(Context context) throws Exception {
        boolean isExist = AppRecordDAO.isLocalSqliteExists(context);
        if (isExist) {
            return;
        }
        BrandFileHelper.copyAssetsFileToInternal(context);
    }

    public static void synchronize(Activity activity, ExecuteStateListener listener) {
        ProcessHandler processHandler = ProcessHandler.getInstance();
        // The handler is one shared instance, so steps left from an earlier run are cleared first.
        // Order matters: the data version check runs before BrandDataUpdate, and unused photos are
        // removed last.
        processHandler.clearQueue();

        processHandler.addProcessObject(new AppVersionCheck(activity));
        processHandler.addProcessObject(new PushMessageRegister(activity));
        processHandler.addProcessObject(new MobileShareUrlGet(activity));
        processHandler.addProcessObject(new DataVersionWillBeUpdateCheck(activity));
        processHandler.addProcessObject(new BrandDataUpdate(activity));
        processHandler.addProcessObject(new NotUsePhotoDelete(activity));

        processHandler.execute(listener);
    }
}
