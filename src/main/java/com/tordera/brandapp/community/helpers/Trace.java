package com.tordera.brandapp.community.helpers;

/**
 * Logging calls are accepted and discarded; every method has an empty body.
 */
public class Trace {
    public static void debug(String TAG, String str) {
    }

    public static void error(String TAG, String str) {
    }

    public static void info(String TAG, String str) {
    }
}
