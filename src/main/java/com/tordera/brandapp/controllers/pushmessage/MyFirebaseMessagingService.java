package com.tordera.brandapp.controllers.pushmessage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.tordera.brandapp.helpers.PushMessageHelper;
import com.tordera.common.helpers.PreferenceUtility;

/**
 * Registers each push token with the brand server and remembers it, with the app version it was
 * registered under. The app's messaging service extends this one to show the messages.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These are preference keys. Renaming them loses the stored token and version on existing
     * installs.
     */
    private static final String REGISTRATION_TOKEN = "registration_token";
    private static final String REGISTRATION_VERSION_CODE = "registration_version_code";

    /**
     * Called by Firebase on a worker thread, so the server call may run here.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        register(this, token);
    }

    /**
     * This takes the same path as onNewToken, including the server call, so call it off the main
     * thread.
     */
    public static void registerAndStore(Activity activity, String token) {
        register(activity, token);
    }

    /**
     * Nothing is sent while the user has not agreed to push messages. Only a token the server
     * accepted is stored; the stored token stays "" until then.
     */
    private static void register(Context context, String token) {
        if (!PushMessageHelper.isHavePushMessage(context)) {
            return;
        }
        // Storing only on success means a token the server did not accept is sent again on the
        // next call.
        if (PushMessageHelper.registerTokenToServer(context, token)) {
            PreferenceUtility.saveSettingValue(context, REGISTRATION_TOKEN, token);
            PreferenceUtility.saveSettingValue(context, REGISTRATION_VERSION_CODE, getVersionCode(context));
        }
    }

    public static String getRegistrationToken(Activity activity) {
        return PreferenceUtility.getSettingString(activity, REGISTRATION_TOKEN);
    }

    /**
     * Whether the stored token was registered by this version of the app.
     */
    public static boolean isVersionCodeTheSame(Activity activity) {
        // Both sides fall back to -1, so with no stored version and a failed package lookup this
        // returns true.
        return PreferenceUtility.getSettingInteger(activity, REGISTRATION_VERSION_CODE, -1) == getVersionCode(activity);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
