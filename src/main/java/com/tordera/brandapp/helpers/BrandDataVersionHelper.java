/*
 * Decides when locally cached brand content must be wiped and tracks the server content version.
 * checkAppVersionBy4_0 and checkCountryAndLanguage compare stored preferences with the running app
 * version and locale; on a mismatch they delete the local SQLite database, every top-level entry
 * in the files directory and the stored data version. checkDataVersionWillBeUpdate fetches the
 * remote content version once and caches it in this singleton. updateLocalDataVersion and
 * getRemoteImageDownloadUrl read that cached object, so the check must run first.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;

import com.tordera.brandapp.data.api.DataApi;
import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.CurrentContentVersion;
import com.tordera.common.helpers.LocaleHelper;
import com.tordera.common.helpers.PreferenceUtility;
import com.tordera.common.helpers.Trace;

import java.io.File;

public class BrandDataVersionHelper {
    private static final String TAG = "BrandDataVersionHelper";
    /**
     * Created on the first getInstance call; the cached content version lives on this one shared
     * instance.
     */
    private static BrandDataVersionHelper instance;
    /**
     * Null until checkDataVersionWillBeUpdate runs; after that it is never refetched, even if the
     * stored value is the -1 placeholder.
     */
    private CurrentContentVersion currentContentVersion;

    public static BrandDataVersionHelper getInstance() {
        if (instance == null) {
            instance = new BrandDataVersionHelper();
        }

        return instance;
    }

    public CurrentContentVersion getCurrentContentVersion() {
        return currentContentVersion;
    }

    /**
     * Wipes local content when the running version is older than the one stored under "App
     * Version", then stores DataConstants.getAppVersionBy4_0() under that key. A failure while
     * comparing also counts as older and triggers the wipe.
     */
    public void checkAppVersionBy4_0(Context context) {
        if (!isLocalVersionGreaterThenOrEqualsStoreVersion(context)) {
            clearLocalBrandData(context);
        }

        PreferenceUtility.saveSettingValue(context, "App Version", DataConstants.getAppVersionBy4_0());
    }

    private Boolean isLocalVersionGreaterThenOrEqualsStoreVersion(Context context) {
        try {
            String localVersion = VersionHelper.getLocalVersion(context);
            String storeVersion = PreferenceUtility.getSettingString(context, "App Version");

            return VersionHelper.isVersion1GreaterOrEqualsThenVersion2(localVersion, storeVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void clearLocalBrandData(Context context) {
        clearBrandDataVersion(context);
        clearBrandData(context);
    }

    private void clearBrandDataVersion(Context context) {
        PreferenceUtility.removeSettingValue(context, "dataVersion");
    }

    private void clearBrandData(Context context) {
        deleteSQLiteFile(context);
        deleteAllBrandFile(context);
    }

    private void deleteSQLiteFile(Context context) {
        File localSQLiteFile = context.getDatabasePath(AppRecordDAO.LOCAL_SQLITE_NAME);
        boolean delete = localSQLiteFile.delete();
        Trace.debug(TAG, "localSQLiteFile:" + localSQLiteFile.getAbsolutePath() + ", delete:" + delete);
    }

    private void deleteAllBrandFile(Context context) {
        // Deletes only the top-level entries. File.delete fails on a non-empty subdirectory, and
        // that result is only logged.
        for (File file : context.getFilesDir().listFiles()) {
            boolean delete = file.delete();
            Trace.debug(TAG, file.getAbsolutePath() + ", delete:" + delete);
        }
    }

    public boolean checkDataVersionWillBeUpdate(Context context) {
        final int localDataVersion = PreferenceUtility.getSettingInteger(context, "dataVersion");
        // Fetches the remote version into the cached field. Example: local 3 and remote 5 returns
        // true, while an unreachable server yields -1, so -1 > 3 is false and no update is
        // signalled.
        getCurrentContentVersion(context);

        Trace.info(TAG, "localDataVersion=" + localDataVersion + ", " + currentContentVersion);

        return currentContentVersion.getVersion() > localDataVersion;
    }

    private void getCurrentContentVersion(Context context) {
        if (currentContentVersion != null) {
            return;
        }

        try {
            currentContentVersion = DataApi.getCurrentContentVersion(context);

            if (currentContentVersion == null) {
                getEmptyCurrentContentVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getEmptyCurrentContentVersion();
        }
    }

    private void getEmptyCurrentContentVersion() {
        // The -1 placeholder is below every stored version of zero or more, so a failed fetch
        // never signals an update.
        currentContentVersion = new CurrentContentVersion();
        currentContentVersion.setVersion(-1);
    }

    public void updateLocalDataVersion(Context context) {
        // Stores the cached remote version. The field is null until checkDataVersionWillBeUpdate
        // has run, so that call must come first.
        PreferenceUtility.saveSettingValue(context, "dataVersion", currentContentVersion.getVersion());
    }

    public String getRemoteImageDownloadUrl() {
        // Joins the remote host with the image path taken from the cached version, so it depends
        // on the earlier version check.
        String remoteImageDownloadUrl = DataConstants.getRemoteHost() + currentContentVersion.getImage_url();

        Trace.info(TAG, "remoteImageDownloadUrl:" + remoteImageDownloadUrl);

        return remoteImageDownloadUrl;
    }

    public void checkCountryAndLanguage(Context context) {
        final String currentCountryCode = LocaleHelper.getInstance(context).getCountry();
        final String currentLanguageCode = LocaleHelper.getInstance(context).getCurrentLanguage();

        boolean haveCountryCode = PreferenceUtility.checkSetting(context, "last country code");
        boolean haveLanguageCode = PreferenceUtility.checkSetting(context, "last language code");

        Trace.debug(TAG, "checkCountryAndLanguage => haveCountryCode: " + haveCountryCode +
                ", haveLanguageCode: " + haveLanguageCode);

        // Data is wiped and the current codes are recorded when either stored key is missing or
        // either code changed; if both match, nothing happens. Example: stored TW/zh against
        // current TW/en clears the data.
        if (haveCountryCode && haveLanguageCode) {
            String lastCountryCode = PreferenceUtility.getSettingString(context, "last country code");
            String lastLanguageCode = PreferenceUtility.getSettingString(context, "last language code");

            Trace.debug(TAG, "checkCountryAndLanguage => lastCountryCode: " + lastCountryCode +
                    ", currentCountryCode: " + currentCountryCode);
            Trace.debug(TAG, "checkCountryAndLanguage => lastLanguageCode: " + lastLanguageCode +
                    ", currentLanguageCode: " + currentLanguageCode);

            if (!currentCountryCode.equals(lastCountryCode) || !currentLanguageCode.equals(lastLanguageCode)) {
                clearLocalBrandData(context);
                PreferenceUtility.saveSettingValue(context, "last country code", currentCountryCode);
                PreferenceUtility.saveSettingValue(context, "last language code", currentLanguageCode);
            }
        } else {
            clearLocalBrandData(context);
            PreferenceUtility.saveSettingValue(context, "last country code", currentCountryCode);
            PreferenceUtility.saveSettingValue(context, "last language code", currentLanguageCode);
        }
    }
}
