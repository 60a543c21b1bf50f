/*
 * Finds the device's country as a two-letter code in two ways. The instance path, started by
 * getCurrentCountryCode, tries the SIM first. If the network is down, or location permission or
 * providers are missing, it uses the locale; otherwise it requests one fresh GPS fix, falling back
 * to the network provider, guarded by a six-second timer, then reverse-geocodes the fix and
 * reports through CountryListener. The static path only reads the SIM and last known locations and
 * returns a code or null directly. Both paths share the geocoding helpers, and only the
 * location-request path sets the fields locationManager and timer.
 */
package com.tordera.common.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CountryHelper {

    private static String TAG = "CountryHelper";
    /**
     * Timeout for each single location request: 1000 * 6 = 6000 ms. It applies separately to the
     * GPS attempt and the network attempt, so a full fallback can take about twelve seconds.
     */
    private static final long GET_GPS_LIMIT = 1000 * 6;

    private final Context context;
    private final CountryListener countryListener;
    /**
     * Set only when a location request is needed. The listener, timeout task and fail runnables
     * all dereference it, so they must not run before getCurrentCountryCodeByGPS assigns it.
     */
    private LocationManager locationManager;
    /**
     * Replaced by each new request; cancelTimer acts on whichever timer is current.
     */
    private Timer timer;

    public CountryHelper(Context context, CountryListener countryListener){
        this.context = context;
        this.countryListener = countryListener;
    }

    /**
     * Delivers the result through the listener, either synchronously (SIM or locale) or later on
     * the main thread once a location request finishes or times out. Callers must not assume the
     * callback has run when this returns.
     */
    public void getCurrentCountryCode() {

        String countryCode = getCountryCodeByTelephone(context);

        if(countryCode != null){
            // SIM codes are upper-cased here, so "us" becomes "US"; a geocoded code reported later
            // is passed on as the Geocoder returns it.
            countryListener.onGetCurrentCountryCode(countryCode.toUpperCase());
            return;
        }

        // getAddressFromLocation returns null when the network is down, so a location fix would be
        // wasted; the locale answers at once.
        if(NetworkHelper.isNetworkNotWork(context)){
            countryListener.onGetCurrentCountryCode(getCountryCodeByLocale());
            return;
        }

        getCurrentCountryCodeByGPS();
    }


    /**
     * Reads the country of the current configuration's first locale through LocaleHelper and
     * upper-cases it; the result is an empty string when the locale has no country.
     */
    private String getCountryCodeByLocale() {
        String result = LocaleHelper.getInstance(context).getCurrentCountry().toUpperCase();
        Trace.debug(TAG, "getCountryCodeByLocale => CurrentCountry:" + result
                + ", CurrentLanguage:" + LocaleHelper.getInstance(context).getCurrentLanguage());
        return result;
    }


    private void getCurrentCountryCodeByGPS() {
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarse = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Trace.debug(TAG, "getCurrentCountryCode => ACCESS_FINE_LOCATION:" + permissionCheck + ", ACCESS_COARSE_LOCATION:" + permissionCheckCoarse);

        // Either fine or coarse permission is enough to try; the locale answers only when both are
        // missing.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
            countryListener.onGetCurrentCountryCode(getCountryCodeByLocale());
        } else {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Trace.debug(TAG, "getCurrentCountryCode => isGPSEnabled:" + isGPSEnabled);
            // GPS is preferred. The network provider is used only when GPS is off, and the locale
            // only when both are off.
            if (isGPSEnabled) {
                requestLocationByGPS();
            } else {
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Trace.debug(TAG, "getCurrentCountryCode => isNetworkEnabled:" + isNetworkEnabled);
                if (isNetworkEnabled) {
                    requestLocationByNetwork();
                } else {
                    countryListener.onGetCurrentCountryCode(getCountryCodeByLocale());
                }
            }
        }
    }

    private void requestLocationByGPS(){
        LocationListener locationListener = buildLocationListener(buildGPSFailRunnable());

        // requestSingleUpdate delivers at most one fix, to the listener on the main looper, so the
        // geocoding inside onLocationChanged runs on the main thread.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());

        // The timer gets its own fail runnable, separate from the listener's, but both do the same
        // thing: try the network provider, otherwise use the locale.
        timer = new Timer();
        timer.schedule(buildTimeTask(locationListener, buildGPSFailRunnable()), GET_GPS_LIMIT);
    }

    private void requestLocationByNetwork() {
        LocationListener locationListener = buildLocationListener(buildNetworkFailRunnable());

        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());

        timer = new Timer();
        timer.schedule(buildTimeTask(locationListener, buildNetworkFailRunnable()), GET_GPS_LIMIT);
    }


    /**
     * Shared by the GPS and network requests. failRunnable decides the next step, so the same
     * listener code gives GPS, then network, then locale, or network, then locale.
     */
    private LocationListener buildLocationListener(final Runnable failRunnable){
        return new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                Trace.debug(TAG, "onLocationChanged => location:" + location);
                // Each fallback cancels the timeout first, so the timer cannot run it a second time.
                if(location == null){
                    cancelTimer();
                    failRunnable.run();
                    return;
                }

                Trace.debug(TAG, "onLocationChanged => getProvider:" + location.getProvider());

                // Reverse geocoding is a blocking lookup here; it yields null when the network is
                // down or no address is found.
                Address address = getAddressFromLocation(context, location);
                if(address == null){
                    cancelTimer();
                    failRunnable.run();
                    return;
                }

                String countryCode = address.getCountryCode();
                // Cancelled and unregistered even on success, so neither the timeout nor a later
                // provider event reaches this listener after a code is reported.
                cancelTimer();

                locationManager.removeUpdates(this);

                // A missing or empty country code goes to the fallback.
                if(countryCode != null && !"".equals(countryCode)){
                    countryListener.onGetCurrentCountryCode(countryCode);
                } else {
                    failRunnable.run();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Trace.debug(TAG, "onStatusChanged => provider:" + provider + ", status:" + status + ", extras:" + extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Trace.debug(TAG, "onProviderEnabled => provider:" + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Trace.debug(TAG, "onProviderDisabled => provider:" + provider);

                // A provider switched off mid-request counts as a failure: the timeout is
                // cancelled, the listener removed, and the next fallback runs at once.
                cancelTimer();
                locationManager.removeUpdates(this);
                failRunnable.run();
            }
        };
    }

    /**
     * The timer is null only before any request has been made, and repeated Timer.cancel calls
     * have no further effect.
     */
    private void cancelTimer(){
        if(timer == null)
            return;
        timer.cancel();
    }

    // Gives up on the location request when the time limit passes and runs the fallback on the main thread
    private TimerTask buildTimeTask(final LocationListener locationListener, final Runnable failRunnable){
        return (new TimerTask() {
            @Override
            public void run() {
                // Timer runs this on its own background thread; posting keeps the follow-up
                // request and listener callback on the same thread as the location callbacks.
                locationManager.removeUpdates(locationListener);
                new Handler(Looper.getMainLooper()).post(failRunnable);
            }
        });
    }

    private Runnable buildGPSFailRunnable(){
        return new Runnable() {
            @Override
            public void run() {
                // Reached after GPS failed or timed out; a new network request replaces the timer
                // field with a fresh six-second timer.
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Trace.debug(TAG, "buildGPSFailRunnable => isNetworkEnabled:" + isNetworkEnabled);
                if (isNetworkEnabled) {
                    requestLocationByNetwork();
                } else {
                    countryListener.onGetCurrentCountryCode(getCountryCodeByLocale());
                }
            }
        };

    }

    private Runnable buildNetworkFailRunnable(){
        return new Runnable() {
            @Override
            public void run() {
                countryListener.onGetCurrentCountryCode(getCountryCodeByLocale());
            }
        };
    }

    /**
     * Synchronous variant that tries the SIM, then the last known location, then the upper-cased
     * locale country, so it does not return null. For example, with no SIM, no fix and locale
     * en_GB, it returns "GB".
     */
    public static String getCurrentCountryCode(Context context) {
        String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(context);
        if(currentCountry != null){
            return currentCountry;
        }

        currentCountry =  LocaleHelper.getInstance(context).getCurrentCountry().toUpperCase();
        Trace.debug(TAG, "getCountryCodeByLocale => CurrentCountry:" + currentCountry
                + ", CurrentLanguage:" + LocaleHelper.getInstance(context).getCurrentLanguage());
        return currentCountry;
    }


    /**
     * Uses device sources only, not the locale, and returns null when neither the SIM nor a
     * geocoded last known location yields a code. Codes from both sources are upper-cased.
     */
    public static String getCurrentCountryCodeByDevice(Context context) {

        String countryCode = getCountryCodeByTelephone(context);

        if(countryCode != null){
            return countryCode.toUpperCase();
        }

        countryCode = getCountryCodeByGPS(context);

        if(countryCode != null){
            return countryCode.toUpperCase();
        }

        return null;
    }


    private static String getCountryCodeByTelephone(Context context) {

        String countryCode = null;

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A device with no telephony radio, or a SIM that is not ready, gives no code, and an
        // empty ISO string is also turned into null.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return countryCode;
        }

        if(manager.getSimState() != TelephonyManager.SIM_STATE_READY){
            return countryCode;
        }

        String simCountry = manager.getSimCountryIso();

        Trace.debug(TAG, "getCountryCodeByTelephone:" + simCountry);

        return "".equals(simCountry) ? countryCode : simCountry;
    }

    /**
     * Unlike the instance path, this never waits for a new fix: it geocodes the last known
     * location only, and an empty code becomes null.
     */
    public static String getCountryCodeByGPS(Context context){

        String countryCode = null;

        Location location = getCurrentLocation(context);
        if (location == null) {
            return countryCode;
        }

        Address address = getAddressFromLocation(context, location);
        if(address == null){
            return countryCode;
        }

        countryCode = address.getCountryCode();

        Trace.debug(TAG, "getCountryCodeByGPS:" + countryCode);

        return "".equals(countryCode) ? null : countryCode;
    }


    private static Location getCurrentLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The best enabled provider for default criteria is tried first; if it has no cached fix,
        // the cached GPS fix and then the cached network fix are tried.
        Location location = getCurrentLocationByCriteria(context, lm);
        Trace.debug(TAG, "getCurrentLocationByCriteria => Location: " + location);
        if (location == null) {
            location = getCurrentLocation(context, lm);
        }
        Trace.debug(TAG, "getCurrentLocation => Location:" + location);
        return location;
    }


    private static Location getCurrentLocationByCriteria(Context context, LocationManager lm) {
        Criteria criteria = new Criteria();
        String bestProvider = lm.getBestProvider(criteria, true);
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarse = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        Trace.debug(TAG, "getCurrentLocationByCriteria => BestProvider:" + bestProvider + ", ACCESS_FINE_LOCATION:" + permissionCheck + ", ACCESS_COARSE_LOCATION:" + permissionCheckCoarse);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (bestProvider == null) {
            return null;
        }
        return lm.getLastKnownLocation(bestProvider);
    }


    private static Location getCurrentLocation(Context context, LocationManager lm) {
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarse = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Trace.debug(TAG, "getCurrentLocation => " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER) + ", gps, ACCESS_FINE_LOCATION:" + permissionCheck + ", ACCESS_COARSE_LOCATION:" + permissionCheckCoarse);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Each provider is consulted only when enabled, and a null last known location moves on to
        // the next one.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return location;
            }
        }

        Trace.debug(TAG, "getCurrentLocation => " + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) + ", network");
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return location;
            }
        }

        return null;
    }


    public static  Address getAddressFromLocation(Context context, Location location) {

        // Skips the lookup and returns null when NetworkHelper reports no working network.
        if(NetworkHelper.isNetworkNotWork(context))
            return null;

        List<Address> addressList = getAddressListFromLocation(context, location.getLatitude(), location.getLongitude());

        Trace.debug(TAG, "getAddressFromLocation => " + addressList);

        if(addressList == null || addressList.size() == 0)
            return null;

        // Up to five addresses are requested, and only the first is used.
        return addressList.get(0);

    }

    private static List<Address> getAddressListFromLocation(Context context, double latitude, double longitude) {
        Trace.debug(TAG, "getAddressListFromLocation => latitude:" + latitude + ", longitude:" + longitude);

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addressList = new ArrayList<>();

        try {
            // Any exception, such as an IOException from the geocoder service, is printed, and the
            // empty list is returned; the caller treats that as no address.
            addressList = geocoder.getFromLocation(latitude, longitude, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addressList;
    }


    /**
     * Called on the thread that started the lookup for immediate answers, and on the main thread
     * once a location request is involved.
     */
    public interface CountryListener {
        void onGetCurrentCountryCode(String currentCountryCode);
    }

}
