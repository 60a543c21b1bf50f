/*
 * Checks and requests the external storage read/write permissions and the notification permission,
 * from an Activity, a Fragment or a Context. The request methods reuse isHasOpenStoragePermission
 * to decide whether to launch the system dialog, and tag it with STORAGE_PERMISSION_REQUEST so the
 * caller's result callback can recognise it. Permission-group statuses and most rationale flags
 * are queried only for logging. Only canRequestStoragePermission and
 * shouldShowRequestNotificationPermissionRationale return a rationale flag.
 */
package com.tordera.brandapp.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.Trace;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Request code sent with both storage requests; the result arrives in the Activity's or
     * Fragment's onRequestPermissionsResult carrying this value.
     */
    public final static int STORAGE_PERMISSION_REQUEST = 1;

    public static boolean isHasOpenStoragePermission(Context context) {
        // The group status is only logged; the result depends on the two individual permissions
        // alone.
        int hasOpenSTORAGE = ActivityCompat.checkSelfPermission(context, Manifest.permission_group.STORAGE);
        int hasOpenPermissionWRITE = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasOpenPermissionREAD = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        Trace.debug(TAG, "isHasOpenStoragePermission => STORAGE:" + hasOpenSTORAGE);
        Trace.debug(TAG, "isHasOpenStoragePermission => WRITE_EXTERNAL_STORAGE:" + hasOpenPermissionWRITE);
        Trace.debug(TAG, "isHasOpenStoragePermission => READ_EXTERNAL_STORAGE:" + hasOpenPermissionREAD);

        // Both must be granted; if either is denied the method returns false.
        if (hasOpenPermissionWRITE == PackageManager.PERMISSION_GRANTED
                && hasOpenPermissionREAD == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Requests both permissions when either is missing and returns true; the rationale flags are
     * only logged. With both granted it requests nothing and returns false.
     */
    public static boolean checkAndRequestStoragePermission(Activity activity) {
        boolean shouldWritePermissionRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean shouldReadPermissionRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        Trace.debug(TAG, "checkAndRequestStoragePermission => WRITE_EXTERNAL_STORAGE:" + shouldWritePermissionRequest);
        Trace.debug(TAG, "checkAndRequestStoragePermission => READ_EXTERNAL_STORAGE:" + shouldReadPermissionRequest);

        if (!isHasOpenStoragePermission(activity)) {
            // Read and write are asked for together in one system dialog. The answer arrives
            // asynchronously, so true means a request was issued, not that permission was granted.
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    STORAGE_PERMISSION_REQUEST);
            return true;
        }
        return false;
    }

    /**
     * Same flow as the Activity overload, but the result goes to the fragment's callback.
     * requireContext throws IllegalStateException if the fragment is not attached.
     */
    public static boolean checkAndRequestStoragePermission(Fragment fragment) {
        boolean shouldWritePermissionRequest = fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean shouldReadPermissionRequest = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

        Trace.debug(TAG, "checkAndRequestStoragePermission => WRITE_EXTERNAL_STORAGE:" + shouldWritePermissionRequest);
        Trace.debug(TAG, "checkAndRequestStoragePermission => READ_EXTERNAL_STORAGE:" + shouldReadPermissionRequest);

        if (!isHasOpenStoragePermission(fragment.requireContext())) {
            fragment.requestPermissions(
                    new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    STORAGE_PERMISSION_REQUEST);
            return true;
        }
        return false;
    }

    /**
     * True only when the system would show a rationale for both permissions.
     * shouldShowRequestPermissionRationale is false both before the first request and after the
     * user declined to be asked again, so false here does not tell those cases apart.
     */
    public static boolean canRequestStoragePermission(Fragment fragment) {
        boolean canRequestWritePermission = fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean canRequestReadPermission = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

        Trace.debug(TAG, "canRequestStoragePermission => WRITE_EXTERNAL_STORAGE:" + canRequestWritePermission);
        Trace.debug(TAG, "canRequestStoragePermission => READ_EXTERNAL_STORAGE:" + canRequestReadPermission);
        return canRequestWritePermission && canRequestReadPermission;
    }

    /**
     * Below Android 13 (TIRAMISU) notifications need no runtime permission, so they count as
     * granted.
     */
    public static boolean isHasOpenNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        int hasOpenNOTIFICATIONS = ActivityCompat.checkSelfPermission(context, Manifest.permission_group.NOTIFICATIONS);
        int hasOpenPermissionPOST_NOTIFICATIONS = ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS);
        Trace.debug(TAG, "isHasOpenNotificationsPermission => NOTIFICATIONS:" + hasOpenNOTIFICATIONS);
        Trace.debug(TAG, "isHasOpenNotificationPermission => POST_NOTIFICATIONS:" + hasOpenPermissionPOST_NOTIFICATIONS);

        // Only POST_NOTIFICATIONS decides the result; the group status is just logged.
        if (hasOpenPermissionPOST_NOTIFICATIONS != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Below Android 13 there is no runtime notification permission to explain, so this returns
     * false.
     */
    public static boolean shouldShowRequestNotificationPermissionRationale(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }

        boolean canRequestNOTIFICATIONS = activity.shouldShowRequestPermissionRationale(Manifest.permission_group.NOTIFICATIONS);
        boolean canRequestPermissionPOST_NOTIFICATIONS = activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        Trace.debug(TAG, "canRequestNotificationPermission => NOTIFICATIONS:" + canRequestNOTIFICATIONS);
        Trace.debug(TAG, "canRequestNotificationPermission => POST_NOTIFICATIONS:" + canRequestPermissionPOST_NOTIFICATIONS);

        // The result comes from POST_NOTIFICATIONS alone; the group flag is only logged.
        return canRequestPermissionPOST_NOTIFICATIONS;
    }
}
