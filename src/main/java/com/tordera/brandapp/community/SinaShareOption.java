/*
 * Shares to the app named by PACKAGE_NAME, opening its composer activity. The photo and web-photo
 * overloads first require storage permission. They then put the image into the scratch file from
 * ShareOption.getPhotoFile, build the text with the Sina builders in ShareContentHelper, and pass
 * both to CommunityHelper.sendSinaAppByProduct. Link shares skip the permission check and the
 * file, and go to sendSinaAppByVideo. The Fragment overloads mirror the Activity ones, taking the
 * Context from the fragment and asking for permission through the fragment.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

public class SinaShareOption extends ShareOption {
    /**
     * Passed to the base constructor, so isAppInstalled checks this package.
     */
    public final static String PACKAGE_NAME = "com.sina.weibo";

    public SinaShareOption(String optionName, int optionIconId, ShareOptionListener shareOptionListener) {
        // The activity name is only a starting value; setActivityName in the base class can
        // replace it later.
        super(optionName, optionIconId, PACKAGE_NAME, "com.sina.weibo.composerinde.ComposerDispatchActivity", shareOptionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem item) {
        // Without permission the share stops here in both cases. If
        // checkAndRequestStoragePermission returns false, the listener gets
        // onNotHaveStoragePermission. If it returns true, nothing else happens, and this call does
        // not resume once permission is granted.
        if (!PermissionHelper.isHasOpenStoragePermission(activity)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(activity);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // getPhotoFile has already deleted any earlier photo.jpg, so the copy below writes into an
        // empty path.
        File photoFile = getPhotoFile(activity);
        // item.getPhotoName() serves as the source path for decoding. A false result covers both
        // an image that cannot be decoded and a failed write, and both report onShareFail.
        if (!copyPhotoToPublicArea(activity, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // The subject comes from the item, while the body text is built for this platform.
        String content = ShareContentHelper.buildPhotoContentBySina(activity, item);
        CommunityHelper.sendSinaAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Activity activity, LinkShareItem item) {
        // No file is involved, so this path checks no storage permission.
        String content = ShareContentHelper.buildLinkContentBySina(activity, item);
        CommunityHelper.sendSinaAppByVideo(activity, this,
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
        // Downloads straight into the scratch file, so a web photo is stored as downloaded and not
        // re-encoded as in copyPhotoToPublicArea.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentBySina(activity, item);
        CommunityHelper.sendSinaAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem item) {
        // The Context feeds the permission check, the file helpers and the content builders. The
        // Fragment itself is used only for the permission request and the final send.
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        if (!copyPhotoToPublicArea(context, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentBySina(context, item);
        CommunityHelper.sendSinaAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem item) {
        Context context = fragment.getContext();
        // Same as the Activity link overload, but the send is routed through the fragment.
        String content = ShareContentHelper.buildLinkContentBySina(context, item);
        CommunityHelper.sendSinaAppByVideo(fragment, this,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem item) {
        Context context = fragment.getContext();
        // The check uses the fragment's Context, while the request goes through the fragment.
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // A failed download reports onShareFail and nothing is sent.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentBySina(context, item);
        CommunityHelper.sendSinaAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }
}
