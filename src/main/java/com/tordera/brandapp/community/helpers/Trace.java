/*
 * Takes debug, error and info calls by tag and message; every body is empty, so nothing is
 * recorded.
 */
package com.tordera.brandapp.community.helpers;

public class Trace {
    public static void debug(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }
}
