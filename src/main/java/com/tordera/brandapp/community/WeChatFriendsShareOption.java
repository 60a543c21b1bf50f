/*
 * Shares items to WeChat friends, with one Activity entry and one Fragment entry for each of the
 * three item kinds. Photo items need storage permission first; without it the code asks for it and
 * tells the listener only when that request call returns false. A granted photo share gets the
 * share URL and a file from getPhotoFile, then fills that file by copying a local photo or
 * downloading a web photo. Any failure along the way, or an empty URL, goes to onShareFail;
 * otherwise everything is passed to CommunityHelper.sendWeChatAppFriendsByProduct. Link items skip
 * the permission step and go to CommunityHelper.sendWeChatAppFriendsByVideo.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.WeChatHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

public class WeChatFriendsShareOption extends ShareOption {
    public WeChatFriendsShareOption(String optionName, int iconId, ShareOptionListener listener) {
        // Hands the WeChat package name and a WeChat share activity class name to ShareOption,
        // along with the caller's name, icon and listener.
        super(optionName, iconId, WeChatHelper.PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI", listener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem item) {
        if(PermissionHelper.isHasOpenStoragePermission(activity)) {
            sendWeChatAppFriendsByProduct(activity, item);
        }
        else {//沒有開啟權限
            // When the request call returns true, nothing is sent now and the share is not retried
            // from here, so the user has to share again once the permission is granted.
            if(!PermissionHelper.checkAndRequestStoragePermission(activity)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
        }
    }

    /**
     * 發送微信物件給好友
     * */
    private void sendWeChatAppFriendsByProduct(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        File photoFile = getPhotoFile(context);
        // The photo is copied before the URL is checked, so the copy still happens when the URL
        // later turns out to be empty.
        boolean isSaveToPublic = copyPhotoToPublicArea(context, item.getPhotoName(), photoFile);
        if(!isSaveToPublic) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        // Joins title and subtitle with one space, e.g. "Shoe" and "Red" give "Shoe Red".
        String title = String.format("%s %s", item.getTitle(), item.getSubTitle());
        String description = item.getDescription();
        // Only the empty string is rejected; a null URL passes, because "".equals(null) is false.
        if("".equals(shareUrl)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendWeChatAppFriendsByProduct(context, this, photoFile, title, description, shareUrl);
    }

    @Override
    public void share(Activity activity, LinkShareItem item) {
        sendWeChatAppFriendsByVideo(activity, item);
    }

    /**
     * 發送微信影片給好友
     * */
    private void sendWeChatAppFriendsByVideo(Context context, LinkShareItem item) {
        String link = item.getLink(context);
        if("".equals(link)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        String title = item.getTitle();
        String description = item.getDescription();
        CommunityHelper.sendWeChatAppFriendsByVideo(context, this, title, description, link);
    }

    @Override
    public void share(Activity activity, WebPhotoShareItem item) {
        if(PermissionHelper.isHasOpenStoragePermission(activity)) {
            sendWeChatAppFriendsByProduct(activity, item);
        }
        else {//沒有開啟權限
            if(!PermissionHelper.checkAndRequestStoragePermission(activity)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
        }
    }

    /**
     * 發送微信物件給好友
     * */
    private void sendWeChatAppFriendsByProduct(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        File photoFile = getPhotoFile(context);
        // A false result means the remote photo did not land in photoFile, so the share is
        // abandoned.
        boolean result = downloadPhoto(item.getPhotoUrl(), photoFile);
        if(result == false) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        // Unlike the local photo path, no subtitle is appended to the title here.
        String title = item.getTitle();
        String description = item.getDescription();
        if("".equals(shareUrl)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendWeChatAppFriendsByProduct(context, this, photoFile, title, description, shareUrl);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem item) {
        // Fragment.getContext returns null while the fragment is not attached, and that null is
        // passed straight on.
        Context context = fragment.getContext();
        if(PermissionHelper.isHasOpenStoragePermission(context)) {
            sendWeChatAppFriendsByProduct(context, item);
        }
        else {//沒有開啟權限
            if(!PermissionHelper.checkAndRequestStoragePermission(fragment)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
        }
    }

    @Override
    public void share(Fragment fragment, LinkShareItem item) {
        Context context = fragment.getContext();
        // Link sharing sends no photo file, so no storage permission is checked.
        sendWeChatAppFriendsByVideo(context, item);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem item) {
        Context context = fragment.getContext();
        if(PermissionHelper.isHasOpenStoragePermission(context)) {
            sendWeChatAppFriendsByProduct(context, item);
        }
        else {//沒有開啟權限
            if(!PermissionHelper.checkAndRequestStoragePermission(fragment)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
        }
    }
}
