/*
 * Sends debug, info and error messages to Logcat only when Constants.isDebug is true; callers
 * still build the message string even when logging is off.
 */
package com.tordera.common.helpers;

import android.util.Log;

public class Trace {

    public static void debug(String tag, String message){
        if(Constants.isDebug())
            Log.d(tag, message);
    }

    public static void info(String tag, String message){
        if(Constants.isDebug())
            Log.i(tag, message);
    }

    public static void error(String tag, String message){
        if(Constants.isDebug())
            Log.e(tag, message);
    }

}
