package com.tordera.brandapp.data.api;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Registers push tokens with the brand server and reports opened notifications.
 */
public class PushMessageApi {

    /**
     * Returns the server's result code; "000" means registered.
     */
    public static String sendRegisterTokenToServer(String token, String deviceUid) throws IOException {
        // Throws on network or HTTP failure; the caller decides what an unsent token means.
        String body = DataApi.post("api/register_token", DataApi.query("brand", DataConstants.getBrandName(),
                "token", token, "device_uid", deviceUid, "platform", "android"));
        // The code is read as a string, so a code like "000" keeps its leading zeros.
        return DataApi.GSON.fromJson(body, JsonObject.class).get("result").getAsString();
    }

    /**
     * Failures are only printed; the report is best effort.
     */
    public static void sendClickNotificationToServer(String token, String historyId) {
        try {
            DataApi.post("api/click", DataApi.query("brand", DataConstants.getBrandName(),
                    "token", token, "history_id", historyId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
