package com.tordera.brandapp.data.api;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordera.brandapp.data.models.MobileCodeVersion;
import com.tordera.brandapp.data.models.MobileMarketUrl;

import java.io.IOException;

/**
 * Calls about the app itself: its newest code version, its store page and its share link.
 */
public class MobileApi {

    public static MobileCodeVersion getMobileCodeVersion() throws IOException {
        // Only the brand is sent. Content calls also send area and language.
        return DataApi.GSON.fromJson(DataApi.get("api/code_version?" + DataApi.query("brand", DataConstants.getBrandName())), MobileCodeVersion.class);
    }

    public static MobileMarketUrl getMobileMarketUrl() throws IOException {
        // Like the code version, the store page depends only on the brand.
        return DataApi.GSON.fromJson(DataApi.get("api/market_url?" + DataApi.query("brand", DataConstants.getBrandName())), MobileMarketUrl.class);
    }

    /**
     * Returns null when the call fails or the server has no share link.
     */
    public static String getMobileShareUrl(Context context) {
        try {
            String body = DataApi.get("api/share_url?" + DataApi.contentQuery(context));
            JsonElement url = DataApi.GSON.fromJson(body, JsonObject.class).get("mobile_share_url");
            // isJsonNull covers "mobile_share_url": null, which get() returns as JsonNull rather
            // than as null.
            return url == null || url.isJsonNull() ? null : url.getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
