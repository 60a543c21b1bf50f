package com.tordera.brandapp.helpers;

import android.content.Context;

import com.tordera.common.helpers.PreferenceUtility;

import java.util.UUID;

/**
 * A random id made on first use and kept in the preferences, so it stays the same for this
 * installation.
 */
public class DeviceUuidFactory {

    private static final String DEVICE_ID = "device_id";

    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context;
    }

    public UUID getDeviceUuid() {
        String deviceId = PreferenceUtility.getSettingString(context, DEVICE_ID);
        // An empty stored value means no id has been made yet.
        if ("".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtility.saveSettingValue(context, DEVICE_ID, deviceId);
        }
        // A stored value that is not a valid UUID makes fromString throw IllegalArgumentException.
        return UUID.fromString(deviceId);
    }
}
