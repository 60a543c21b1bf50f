/*
 * Resolves the current country once through an asynchronous CountryHelper lookup, keeps it in the
 * in-memory country field of the LocaleHelper singleton, and then tells the SettingListener it is
 * done. The answer may arrive during initLocal itself (the SIM or locale path), or later on the
 * main thread after a location update or its six-second timeout.
 */
package com.tordera.common;

import android.content.Context;

import com.tordera.common.helpers.CountryHelper;
import com.tordera.common.helpers.LocaleHelper;
import com.tordera.common.helpers.Trace;

public class Setting {

    public static final String TAG = "Setting";


    public static void initLocal(final Context context, final SettingListener listener){
        CountryHelper countryHelper = new CountryHelper(context, buildCountryListener(context,listener));
        countryHelper.getCurrentCountryCode();
    }


    private static CountryHelper.CountryListener buildCountryListener(final Context context, final SettingListener listener){

        return new CountryHelper.CountryListener() {
            @Override
            public void onGetCurrentCountryCode(String currentCountryCode) {
                Trace.debug(TAG, "onGetCurrentCountryCode:" + currentCountryCode);

                LocaleHelper.getInstance(context).updateCountry(currentCountryCode);
                // Runs after updateCountry, so the listener can already read the new value through
                // LocaleHelper.getCountry.
                listener.onSaveCountryCodeSuccess();
            }
        };
    }

    public interface SettingListener{
        void onSaveCountryCodeSuccess();
    }
}
