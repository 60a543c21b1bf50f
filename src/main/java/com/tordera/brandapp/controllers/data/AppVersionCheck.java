/*
 * Compares the installed app version with the code version the server reports and turns the
 * outcome into a chain Result: status 3 (error) when the check throws or the server version is
 * newer, status 0 otherwise.
 */
package com.tordera.brandapp.controllers.data;

import android.content.Context;

import com.tordera.brandapp.data.api.MobileApi;
import com.tordera.brandapp.helpers.VersionHelper;

public class AppVersionCheck extends ProcessObject {

    private static final String TAG = AppVersionCheck.class.getSimpleName();

    private Context context;

    public AppVersionCheck(Context context) {
        this.context = context;
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        // Null means the lookup threw; true means the helper did not find the local version
        // greater than or equal to the remote one.
        Boolean remoteAppVersionIsNew = checkAppVersion();
        if (remoteAppVersionIsNew == null) {
            return new Result(3, 1);
        }
        if (remoteAppVersionIsNew) {
            return new Result(3, 2);
        }
        return new Result(0, 0);
    }

    private Boolean checkAppVersion() {
        try {
            String localVersion = VersionHelper.getLocalVersion(context);
            String remoteVersion = MobileApi.getMobileCodeVersion().getCodeVersion();
            return !VersionHelper.isVersion1GreaterOrEqualsThenVersion2(localVersion, remoteVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the local lookup or the network call ends up here.
        return null;
    }
}
