package com.tordera.brandapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tordera.brandapp.data.api.MobileApi;
import com.tordera.brandapp.data.models.MobileMarketUrl;

public class Utility {

    public static boolean isPhoneReady(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Check the device Phone Type for CDMA, GSM etc.
        int phoneType = telephonyManager.getPhoneType();

        // A device without telephony (PHONE_TYPE_NONE) is never reported ready.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
            // Check if there is a SIM Card available
            int simState = telephonyManager.getSimState();

            // Only SIM_STATE_READY returns true. The listed states fall through to return false,
            // and unlisted states reach the final return false.
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    // Ready
                    return true;
                case TelephonyManager.SIM_STATE_ABSENT:
                    // No SIM Card
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    // Unknown
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    // Network Locked
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    // PUK required
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    // PIN required
                    return false;
            }
        }
        return false;
    }

    public static void gotoMarket(Activity activity) throws Exception {
        // Any exception from fetching the URL propagates to the caller, and the activity is then
        // not finished.
        MobileMarketUrl marketUrl = MobileApi.getMobileMarketUrl();
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketUrl.getMobileMarketUrl()));
        // Checks that some app can view the fetched URL before starting it; otherwise
        // startActivity would throw ActivityNotFoundException.
        if (marketIntent.resolveActivity(activity.getApplicationContext().getPackageManager()) != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl.getMobileMarketUrl())));
        } else {
            String packageName = activity.getApplicationInfo().packageName;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        // Reached only if startActivity returned without throwing.
        activity.finish();
    }
}
