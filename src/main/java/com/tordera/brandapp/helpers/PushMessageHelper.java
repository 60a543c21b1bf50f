/*
 * Registers the push token with the server under a per-device UUID, and keeps the user's push
 * opt-in choice in preferences under "PushMessage". isExistPushMessageDecision tells whether any
 * choice has been stored, isHavePushMessage reads the choice with false as default, and
 * savePushMessageDecision writes it.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;

import com.tordera.brandapp.data.api.PushMessageApi;
import com.tordera.common.helpers.PreferenceUtility;

import java.util.UUID;

public class PushMessageHelper {
    private static final String TAG = PushMessageHelper.class.getSimpleName();
    private static final String PUSH_MESSAGE = "PushMessage";

    public static boolean registerTokenToServer(Context context, String token) {
        try {
            String deviceUid = getDeviceUid(context);
            String response = PushMessageApi.sendRegisterTokenToServer(token, deviceUid);
            // Only the response "000" counts as success; any other response, or any exception,
            // gives false.
            if ("000".equals(response)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getDeviceUid(Context context) {
        // The application context is passed to DeviceUuidFactory instead of the caller's context.
        context = context.getApplicationContext();
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
        UUID uuid = deviceUuidFactory.getDeviceUuid();
        return uuid.toString();
    }

    public static boolean isExistPushMessageDecision(Context context) {
        return PreferenceUtility.checkSetting(context, PUSH_MESSAGE);
    }

    public static boolean isHavePushMessage(Context context) {
        return PreferenceUtility.getSettingBoolean(context, PUSH_MESSAGE, false);
    }

    public static void savePushMessageDecision(Context context, boolean isChecked) {
        PreferenceUtility.saveSettingValue(context, PUSH_MESSAGE, isChecked);
    }
}
