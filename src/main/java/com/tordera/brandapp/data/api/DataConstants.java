package com.tordera.brandapp.data.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tordera.common.helpers.Constants;

/**
 * Process-wide brand settings. The brand server address is the application's manifest meta-data
 * "brand_server", ending with "/".
 */
public class DataConstants {

    private static final String BRAND_SERVER = "brand_server";

    private static String brandName;
    private static String remoteHost;
    private static String appVersionBy4_0;

    /**
     * Call this before any API call; until then getBrandName and getRemoteHost return null.
     */
    public static void initConstants(Context context, boolean debug, String brand) {
        Constants.initConstants(debug, Constants.getPreferenceFileName());
        brandName = brand;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data key is missing, remoteHost is null.
            remoteHost = applicationInfo.metaData.getString(BRAND_SERVER);
            // This is the version name, not the version code.
            appVersionBy4_0 = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getBrandName() {
        return brandName;
    }

    public static String getRemoteHost() {
        return remoteHost;
    }

    /**
     * The app version this data was stored with; a later start with an older app clears the data.
     */
    public static String getAppVersionBy4_0() {
        return appVersionBy4_0;
    }
}
