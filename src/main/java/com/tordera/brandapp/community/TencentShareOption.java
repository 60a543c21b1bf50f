/*
 * Shares to the app named by PACKAGE_NAME through its intent-proxy activity. Local and web photos
 * share one path: a storage-permission gate, a scratch file filled by copying or downloading,
 * Tencent text from ShareContentHelper, and then CommunityHelper.sendNormalAppByProduct. Links
 * need neither permission nor a file; their text comes from buildVideoContentByTencent and goes to
 * sendNormalAppByVideo. The three Fragment overloads repeat the Activity logic but pass the
 * fragment to the permission request and the send.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

public class TencentShareOption extends ShareOption {
    /**
     * Handed to the base constructor as the package that isAppInstalled checks.
     */
    public final static String PACKAGE_NAME = "com.tencent.WBlog";

    public TencentShareOption(String optionName, int optionIconId, ShareOptionListener shareOptionListener) {
        // The activity name is stored in the base class and can be changed later with
        // setActivityName.
        super(optionName, optionIconId, PACKAGE_NAME, "com.tencent.WBlog.intentproxy.TencentWeiboIntent",
                shareOptionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem item) {
        // If permission is missing the method always returns here. The listener hears
        // onNotHaveStoragePermission only when checkAndRequestStoragePermission returns false; a
        // true result leaves the share unfinished until it is called again.
        if (!PermissionHelper.isHasOpenStoragePermission(activity)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(activity);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // The scratch path is shared by all options and cleared on each call, so the image written
        // below is the only one there.
        File photoFile = getPhotoFile(activity);
        // Decodes the file at item.getPhotoName() and writes it as a full-quality JPEG; a decode
        // or write failure reports onShareFail.
        if (!copyPhotoToPublicArea(activity, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // The photo text comes from the Tencent builder; the subject comes from the item.
        String content = ShareContentHelper.buildPhotoContentByTencent(activity, item);
        CommunityHelper.sendNormalAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Activity activity, LinkShareItem item) {
        // Link items use the video builder here. No storage check is made because nothing is
        // written to disk.
        String content = ShareContentHelper.buildVideoContentByTencent(activity, item);
        CommunityHelper.sendNormalAppByVideo(activity, this,
                item.getShareSubject(activity), content);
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
        File photoFile = getPhotoFile(activity);
        // Any exception during the download becomes onShareFail, and the send below is skipped.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Web photos use the same Tencent photo builder and send call as local photos.
        String content = ShareContentHelper.buildPhotoContentByTencent(activity, item);
        CommunityHelper.sendNormalAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem item) {
        // The fragment's Context is used for the checks and the content, and the fragment for the
        // request and the send.
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // The failure handling matches the Activity overload: onShareFail, and no send.
        if (!copyPhotoToPublicArea(context, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentByTencent(context, item);
        CommunityHelper.sendNormalAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem item) {
        Context context = fragment.getContext();
        // Same as the Activity link overload except that the send goes through the fragment.
        String content = ShareContentHelper.buildVideoContentByTencent(context, item);
        CommunityHelper.sendNormalAppByVideo(fragment, this,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem item) {
        Context context = fragment.getContext();
        // The permission check reads from the fragment's Context, while the request goes through
        // the fragment itself.
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // Downloads the remote image into the cleared scratch file before any text is built.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentByTencent(context, item);
        CommunityHelper.sendNormalAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }
}
