/*
 * Holds process-wide settings read by PreferenceUtility and Trace: the preferences file name
 * (default "BRAND_PREF") and the debug flag (default false), both replaced by initConstants.
 */
package com.tordera.common.helpers;

public class Constants {

    private static String preferenceFileName = "BRAND_PREF";

    private static boolean debug = false;

    public static void initConstants(boolean debug, String preferenceFileName){
        Constants.debug = debug;
        Constants.preferenceFileName = preferenceFileName;
    }

    public static String getPreferenceFileName(){
        return preferenceFileName;
    }

    public static boolean isDebug(){
        return debug;
    }

}
