/*
 * Wraps SharedPreferences for strings, ints and booleans, using a file name read from Constants on
 * every call, so changing it through initConstants switches the file for later calls. Each public
 * method opens the file in private mode and passes it to a private overload that takes the
 * SharedPreferences object. Writes use apply, which updates memory at once and writes to disk in
 * the background. Any exception from a read or write is printed and swallowed, and a failed read
 * returns the default.
 */
package com.tordera.common.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtility {

    public static void saveSettingValue(Context context, String key, String value) {
        saveSettingValue(getSharedPreferences(context, Constants.getPreferenceFileName()), key, value);
    }

    private static SharedPreferences getSharedPreferences(Context context, String preferenceFileName) {
        return context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
    }

    /**
     * Editor changes become visible only after apply; without it the put would be discarded.
     */
    private static void saveSettingValue(SharedPreferences sharedPreferences, String key, String value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key stored with another type makes getString throw ClassCastException, which is caught
     * below, so the default is returned.
     */
    public static String getSettingString(Context context, String key, String defVal) {
        return getSettingString(getSharedPreferences(context, Constants.getPreferenceFileName()), key, defVal);
    }

    private static String getSettingString(SharedPreferences sharedPreferences, String key, String defVal) {
        String strVal = defVal;
        try {
            strVal = sharedPreferences.getString(key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strVal;
    }

    /**
     * Missing keys read as the empty string, not null.
     */
    public static String getSettingString(Context context, String key) {
        return getSettingString(getSharedPreferences(context, Constants.getPreferenceFileName()), key, "");
    }

    public static void saveSettingValue(Context context, String key, int value) {
        saveSettingValue(getSharedPreferences(context, Constants.getPreferenceFileName()), key, value);
    }

    private static void saveSettingValue(SharedPreferences sharedPreferences, String key, int value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getSettingInteger(Context context, String key, int defVal) {
        return getSettingInteger(getSharedPreferences(context, Constants.getPreferenceFileName()), key, defVal);
    }

    private static int getSettingInteger(SharedPreferences sharedPreferences, String key, int defVal) {
        int intVal = defVal;
        try {
            intVal = sharedPreferences.getInt(key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intVal;
    }

    /**
     * Missing keys read as 0, which cannot be told apart from a stored 0; use checkSetting when
     * that difference matters.
     */
    public static int getSettingInteger(Context context, String key) {
        return getSettingInteger(getSharedPreferences(context, Constants.getPreferenceFileName()), key, 0);
    }

    /**
     * Reports whether the key exists in the file, whatever its type; unlike the other methods, it
     * has no exception handling.
     */
    public static boolean checkSetting(Context context, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, Constants.getPreferenceFileName());
        return sharedPreferences.contains(key);
    }

    public static void saveSettingValue(Context context, String key, boolean value) {
        saveSettingValue(getSharedPreferences(context, Constants.getPreferenceFileName()), key, value);
    }

    private static void saveSettingValue(SharedPreferences sharedPreferences, String key, boolean value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key, or a key of another type, yields defVal.
     */
    public static boolean getSettingBoolean(Context context, String key, boolean defVal) {
        return getSettingBoolean(getSharedPreferences(context, Constants.getPreferenceFileName()), key, defVal);
    }

    private static boolean getSettingBoolean(SharedPreferences sharedPreferences, String key, boolean defVal) {
        boolean boolVal = defVal;
        try {
            boolVal = sharedPreferences.getBoolean(key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boolVal;
    }

    /**
     * Removing a missing key has no effect, and other keys in the file are left untouched.
     */
    public static void removeSettingValue(Context context, String key) {
        removeSettingValue(getSharedPreferences(context, Constants.getPreferenceFileName()), key);
    }

    private static void removeSettingValue(SharedPreferences sharedPreferences, String key) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
