/*
 * Shares to WeChatHelper.PACKAGE_NAME through CommunityHelper's WeChat friend sends, which take a
 * title, a description and a URL rather than a single body text. Each photo overload checks
 * storage permission and then hands off to a private helper. The helper fills the scratch file,
 * rejects an empty share URL and sends. Link overloads go to sendWeChatAppFriendByVideo after
 * checking the link. An empty URL or a failed file step reports onShareFail.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.WeChatHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

public class WeChatFriendShareOption extends ShareOption {

    public WeChatFriendShareOption(String optionName, int optionIconId, ShareOptionListener shareOptionListener) {
        super(optionName, optionIconId, WeChatHelper.PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI",
                shareOptionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem item) {
        if (!PermissionHelper.isHasOpenStoragePermission(activity)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(activity);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // Permission is settled here, so the helper can assume the scratch file is writable.
        sendWeChatAppFriendByProduct(activity, item);
    }

    /**
     * The scratch file is filled before the URL is tested, so an empty URL still costs a decode
     * and a write before it reports onShareFail.
     */
    private void sendWeChatAppFriendByProduct(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        File photoFile = getPhotoFile(context);
        if (!copyPhotoToPublicArea(context, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Joins title and subtitle with one space. A title "Shoe" and a subtitle "Red" give "Shoe
        // Red", and a null part prints as "null".
        String shareTitle = String.format("%s %s", item.getTitle(), item.getSubTitle());
        // Only the exact empty string is rejected. A null shareUrl passes because equals is called
        // on the literal.
        if ("".equals(shareUrl)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        CommunityHelper.sendWeChatAppFriendByProduct(context, this, photoFile, shareTitle,
                item.getDescription(), shareUrl);
    }

    @Override
    public void share(Activity activity, LinkShareItem item) {
        // Link shares write no file, so no permission check comes first.
        sendWeChatAppFriendByVideo(activity, item);
    }

    private void sendWeChatAppFriendByVideo(Context context, LinkShareItem item) {
        // For a VideoShareItem this is the link from VideoHelper. An empty result stops the share
        // with onShareFail.
        String link = item.getLink(context);
        if ("".equals(link)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Only the item's title is sent; unlike the photo path, no subtitle is added.
        CommunityHelper.sendWeChatAppFriendByVideo(context, this, item.getTitle(),
                item.getDescription(), link);
    }

    @Override
    public void share(Activity activity, WebPhotoShareItem item) {
        if (!PermissionHelper.isHasOpenStoragePermission(activity)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(activity);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        sendWeChatAppFriendByProduct(activity, item);
    }

    /**
     * The web-photo version downloads the image instead of re-encoding it. It uses item.getTitle()
     * alone as the title, with no subtitle.
     */
    private void sendWeChatAppFriendByProduct(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        File photoFile = getPhotoFile(context);
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Same empty-string rule as the local-photo helper, applied after the download.
        if ("".equals(shareUrl)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        CommunityHelper.sendWeChatAppFriendByProduct(context, this, photoFile, item.getTitle(),
                item.getDescription(), shareUrl);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem item) {
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // The fragment was needed only for the permission request; the helper works from its
        // Context.
        sendWeChatAppFriendByProduct(context, item);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem item) {
        Context context = fragment.getContext();
        // The fragment's Context goes straight to the link helper, with no permission step.
        sendWeChatAppFriendByVideo(context, item);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem item) {
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // From here on the web-photo helper runs exactly as in the Activity overload.
        sendWeChatAppFriendByProduct(context, item);
    }
}
