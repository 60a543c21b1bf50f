/*
 * Picks which of a video's two URLs (share link, play link or thumbnail) to use, based on whether
 * the detected country is "CN". Share links use CountryHelper.getCurrentCountryCode, which falls
 * back to the locale country and so always yields a code. Play links and images use
 * getCurrentCountryCodeByDevice, which can return null after its SIM and last-known-location
 * lookups. Play links are wrapped in ChinaVideoOption or OthersVideoOption, and no state is kept
 * between calls.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;

import com.tordera.brandapp.controllers.video.ChinaVideoOption;
import com.tordera.brandapp.controllers.video.OthersVideoOption;
import com.tordera.brandapp.controllers.video.VideoOption;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.data.models.Video;
import com.tordera.common.helpers.CountryHelper;
import com.tordera.common.helpers.Trace;

public class VideoHelper {

    private static final String TAG = "VideoHelper";

    /**
     * Uses the Youku URL when the code is "CN" and the YouTube URL for any other code; the code
     * comes from the SIM, the last known location or the locale, in that order.
     */
    public static String getProductVideoShareLink(Context context, ProductVideo productVideo){
        String url = "";
        if("CN".equals(CountryHelper.getCurrentCountryCode(context))){
            url = productVideo.getPvYoukuUrl();
        } else {
            url = productVideo.getPvYoutubeUrl();
        }

        Trace.debug(TAG, "getProductVideoShareLink:" + url);

        return url;
    }


    /**
     * The "CN" branch takes getVideo_url and every other code takes getVideo_url_other.
     */
    public static String getVideoShareLink(Context context, Video video){
        String url = "";
        if("CN".equals(CountryHelper.getCurrentCountryCode(context))){
            url = video.getVideo_url();
        } else {
            url = video.getVideo_url_other();
        }

        Trace.debug(TAG, "getVideoShareLink:" + url);

        return url;
    }


    public static VideoOption getProductVideoPlayLink(Context context, ProductVideo productVideo){

        VideoOption result = null;

        // When both URLs match ignoring case, no country lookup runs and the YouTube URL is
        // wrapped as OthersVideoOption, even for China.
        if(productVideo.getPvYoutubeUrl().equalsIgnoreCase(productVideo.getPvYoukuUrl()))
            return new OthersVideoOption(productVideo.getPvYoutubeUrl());

        String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(context);

        // Without a SIM country or a geocoded location, the method returns null rather than
        // guessing from the locale, so callers must handle a null option.
        if(currentCountry == null)
            return result;

        if("CN".equals(currentCountry)) {
            result = new ChinaVideoOption(productVideo.getPvYoukuUrl());
        } else {
            result = new OthersVideoOption(productVideo.getPvYoutubeUrl());
        }

        Trace.debug(TAG, "getProductVideoPlayLink:" + result);

        return result;
    }


    public static VideoOption getVideoPlayLink(Context context, Video video){

        VideoOption result = null;

        String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(context);

        if(currentCountry == null)
            return result;

        if("CN".equals(currentCountry)) {
            result = new ChinaVideoOption(video.getVideo_url());
        } else {
            result = new OthersVideoOption(video.getVideo_url_other());
        }

        Trace.debug(TAG, String.format("getVideoPlayLink => currentCountry: %s, result: %s", currentCountry, result));
        return result;
    }


    public static String getVideoImageUrl(Context context, Video video){

        String result = null;

        String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(context);

        // An undetermined country falls back to the non-China image instead of returning null.
        if(currentCountry == null)
            return video.getVideo_img_url_other();

        if("CN".equals(currentCountry)) {
            result = video.getVideo_img_url();
        } else {
            result = video.getVideo_img_url_other();
        }

        Trace.debug(TAG, String.format("getVideoImageUrl => currentCountry: %s, result: %s", currentCountry, result));
        return result;
    }

    /**
     * Takes a code the caller already holds, so no device lookup runs. The match is
     * case-sensitive, so "cn" selects the non-China image.
     */
    public static String getVideoImageUrl(String countryCode, Video video){

        String result = null;

        if(countryCode == null)
            return video.getVideo_img_url_other();

        if("CN".equals(countryCode)) {
            result = video.getVideo_img_url();
        } else {
            result = video.getVideo_img_url_other();
        }

        Trace.debug(TAG, String.format("getVideoImageUrl => currentCountry: %s, result: %s", countryCode, result));
        return result;
    }

}
