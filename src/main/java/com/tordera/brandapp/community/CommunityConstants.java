/*
 * Holds share settings in process-wide static fields that are set once during setup and read by
 * the share helpers. Each getter returns null until its setter has run.
 */
package com.tordera.brandapp.community;

public class CommunityConstants {
    private static String weChatAppId;
    private static String facebookAppId;
    private static String shareFileProviderValue;

    public static String getWeChatAppId() {
        return weChatAppId;
    }

    public static void setWeChatAppId(String weChatAppId) {
        CommunityConstants.weChatAppId = weChatAppId;
    }

    public static String getFacebookAppId() {
        return facebookAppId;
    }

    public static void setFacebookAppId(String facebookAppId) {
        CommunityConstants.facebookAppId = facebookAppId;
    }

    public static String getShareFileProviderValue() {
        return shareFileProviderValue;
    }

    /**
     * This is the FileProvider authority CommunityHelper uses for photo URIs, so it must be set
     * before any photo share and must match the app's declared provider.
     */
    public static void setShareFileProviderValue(String shareFileProviderValue) {
        CommunityConstants.shareFileProviderValue = shareFileProviderValue;
    }


}
