/*
 * Every call builds form-encoded pairs with query, sends them through request to the DataConstants
 * host, and parses the JSON reply with the shared Gson. GET calls put the pairs after the path,
 * and POST calls send them as the body. contentQuery adds the brand, area and language.
 * DataConstants.initConstants must run first, because the host and brand come from it.
 */
package com.tordera.brandapp.data.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tordera.brandapp.data.models.CurrentContentVersion;
import com.tordera.brandapp.data.models.Information;
import com.tordera.brandapp.data.models.StockProduct;
import com.tordera.brandapp.data.models.Store;
import com.tordera.brandapp.data.models.Video;
import com.tordera.brandapp.helpers.BrandLocaleHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking JSON calls to the brand server; run them off the main thread. Content calls name the
 * brand, area and language the same way the bundled assets do.
 */
public class DataApi {

    /**
     * Gson instances are thread-safe, so this one serves every caller, including MobileApi and
     * PushMessageApi.
     */
    static final Gson GSON = new Gson();

    public static CurrentContentVersion getCurrentContentVersion(Context context) throws IOException {
        return GSON.fromJson(get("api/content_version?" + contentQuery(context)), CurrentContentVersion.class);
    }

    public static Store[] getStores(Context context) throws IOException {
        return GSON.fromJson(get("api/stores?" + contentQuery(context)), Store[].class);
    }

    /**
     * A failed call gives an empty array.
     */
    public static StockProduct[] getStockProducts(Context context, Store store) {
        try {
            // The stock query names only the brand and the store, with no area or language.
            return GSON.fromJson(get("api/stock?" + query("brand", DataConstants.getBrandName(), "store", store.getStore())), StockProduct[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new StockProduct[0];
    }

    public static Information getInformation(Context context) throws IOException {
        return GSON.fromJson(get("api/information?" + contentQuery(context)), Information.class);
    }

    public static Video[] getVideoList(Context context) throws IOException {
        return GSON.fromJson(get("api/videos?" + contentQuery(context)), Video[].class);
    }

    /**
     * Returns the server's code: 0 verified, 3 unknown code, 4 wrong password, 2 server error.
     */
    public static int verifyDistCode(String distCode, String password) throws IOException {
        String body = post("api/verify", query("brand", DataConstants.getBrandName(), "dist_code", distCode, "password", password));
        // Reads the result field of the reply's JSON object. A reply without that field throws,
        // and Verify passes that on as an error.
        return GSON.fromJson(body, JsonObject.class).get("result").getAsInt();
    }

    static String contentQuery(Context context) throws IOException {
        return query("brand", DataConstants.getBrandName(),
                "area", BrandLocaleHelper.getCountryCodeByDefaultContent(context),
                "lang", BrandLocaleHelper.getLanguageCodeByDefaultContent(context));
    }

    /**
     * Takes alternating keys and values: ("brand","x","lang","zh") gives brand=x&lang=zh. Only the
     * values are URL-encoded. A null value becomes "null", and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static String query(String... keyValues) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(keyValues[i]).append('=').append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        return sb.toString();
    }

    static String get(String path) throws IOException {
        return request(path, null);
    }

    static String post(String path, String form) throws IOException {
        return request(path, form);
    }

    /**
     * Only HTTP 200 is read; any other status throws.
     */
    private static String request(String path, String form) throws IOException {
        // The path is appended as written, so the host must end with "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(DataConstants.getRemoteHost() + path).openConnection();
        try {
            // A connect or read timeout throws SocketTimeoutException, which Verify maps to
            // NO_RESPONSE.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (form != null) {
                connection.setRequestMethod("POST");
                // setDoOutput must come before getOutputStream. The form is fully written before
                // getResponseCode sends the request.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.getOutputStream();
                output.write(form.getBytes("UTF-8"));
                output.close();
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " " + path);
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = input.read(buffer)) > 0) {
                body.write(buffer, 0, count);
            }
            input.close();
            // The bytes are decoded only once they are all in, so a UTF-8 character split across
            // two reads stays whole.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the throw for a status other than 200.
            connection.disconnect();
        }
    }
}
