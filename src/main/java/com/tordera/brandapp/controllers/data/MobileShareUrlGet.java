/*
 * Fetches the mobile share URL and stores it in settings under "Mobile Share Url". It always
 * returns status 0.
 */
package com.tordera.brandapp.controllers.data;

import android.content.Context;

import com.tordera.brandapp.data.api.MobileApi;
import com.tordera.common.helpers.PreferenceUtility;

public class MobileShareUrlGet extends ProcessObject {

    private final Context context;

    public MobileShareUrlGet(Context context) {
        this.context = context;
    }

    @Override
    public Result executeProcess(Object previousProcessReturnData, Updater updater) {
        String mobileShareUrl = MobileApi.getMobileShareUrl(context);
        // A null or empty reply keeps any value stored before.
        if (mobileShareUrl != null && !"".equals(mobileShareUrl)) {
            PreferenceUtility.saveSettingValue(context, "Mobile Share Url", mobileShareUrl);
        }

        return new Result(0, 0);
    }
}
