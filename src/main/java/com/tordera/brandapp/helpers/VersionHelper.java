/*
 * Reads the installed app's versionName and compares dotted numeric version strings segment by
 * segment.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;

import com.tordera.common.helpers.Trace;

public class VersionHelper {
    private static final String TAG = VersionHelper.class.getSimpleName();

    public static String getLocalVersion(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * Examples: "1.10" vs "1.9" compares 10 > 9 and gives true. "1.2" vs "1.2.0" runs out of
     * version1 segments at i=2 and gives false, so the shorter form counts as older. A non-numeric
     * segment throws NumberFormatException.
     */
    public static boolean isVersion1GreaterOrEqualsThenVersion2(String version1, String version2) throws Exception {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int count = Math.max(version1Array.length, version2Array.length);
        for (int i = 0; i < count; i++) {
            if (i >= version1Array.length) {
                return false;
            }
            if (i >= version2Array.length) {
                return true;
            }
            int version1Element = Integer.parseInt(version1Array[i]);
            int version2Element = Integer.parseInt(version2Array[i]);
            Trace.debug(TAG, "version1:" + version1Element + ", version2:" + version2Element);
            if (version1Element > version2Element) {
                return true;
            } else if (version1Element < version2Element) {
                return false;
            }
        }
        // Reached only when both strings have the same number of segments and every segment is
        // equal, so equal versions count as greater-or-equal.
        return true;
    }
}
