/*
 * Keeps one shared object that reports the country and language of the current resource
 * configuration and holds a country code in memory. It also gives static access to a country code
 * stored in preferences. getInstance creates the object once with the first context but refreshes
 * its locale from the context passed on every call, so reads reflect the latest configuration only
 * after a getInstance call.
 */
package com.tordera.common.helpers;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    public static final String COUNTRY_CODE = "country_code";

    private String country;
    private Locale locale;

    private Context mContext;
    private static LocaleHelper instance;

    private LocaleHelper(Context context) {
        mContext = context;
    }

    public static LocaleHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocaleHelper.class){
                instance = new LocaleHelper(context);
            }
        }

        // Android N and later expose a list of locales; the first entry, the one with the highest
        // priority, is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            instance.locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            instance.locale = context.getResources().getConfiguration().locale;
        }

        return instance;
    }

    public String getCountry(){
        return country;
    }

    public String getCurrentCountry() {
        return locale.getCountry();
    }

    public String getCurrentLanguage(){
        return locale.getLanguage();
    }

    /**
     * Stored in memory only; the COUNTRY_CODE preference is written separately through
     * updateCountryCode.
     */
    public void updateCountry(String country){
        this.country = country;
    }

    public static String getCountyCode(Context context){
        return PreferenceUtility.getSettingString(context, COUNTRY_CODE);
    }

    public static void updateCountryCode(Context context, String countryCode){
        PreferenceUtility.saveSettingValue(context, COUNTRY_CODE, countryCode);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Locale => country:").append(getCountry()).append(", language:").append(getCurrentLanguage());
        return sb.toString();
    }
}
