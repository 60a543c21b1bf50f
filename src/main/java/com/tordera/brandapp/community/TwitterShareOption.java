/*
 * Shares to the app named by PACKAGE_NAME, aiming at its composer activity. Every photo overload
 * checks storage permission and stops if it is missing. It then fills the scratch file from
 * ShareOption.getPhotoFile, by decoding and re-encoding a local photo or by downloading a web one,
 * builds the text with the Twitter builders in ShareContentHelper, and calls
 * CommunityHelper.sendNormalAppByProduct. Link overloads build link text and call
 * sendNormalAppByVideo with no file and no permission check. The Fragment versions mirror the
 * Activity versions.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

public class TwitterShareOption extends ShareOption {
    private static final String TAG = TwitterShareOption.class.getSimpleName();

    /**
     * Passed to the base class as the package that isAppInstalled looks up.
     */
    public final static String PACKAGE_NAME = "com.twitter.android";

    public TwitterShareOption(String optionName, int optionIconId, ShareOptionListener shareOptionListener) {
        // The composer activity name is only a starting value and can be replaced through
        // setActivityName.
        super(optionName, optionIconId, PACKAGE_NAME, "com.twitter.composer.ComposerActivity", shareOptionListener);
    }


    @Override
    public void share(Activity activity, PhotoShareItem item) {
        // When permission is missing the method returns either way. onNotHaveStoragePermission
        // fires only if checkAndRequestStoragePermission returns false, and this call does not
        // continue once permission is granted.
        if (!PermissionHelper.isHasOpenStoragePermission(activity)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(activity);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        // getPhotoFile deletes any earlier photo.jpg, so the copy below writes into an empty path.
        File photoFile = getPhotoFile(activity);
        // The item's photo name is decoded as a file path. A null bitmap, a failed compress, or an
        // exception all lead to onShareFail.
        if (!copyPhotoToPublicArea(activity, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Body text comes from the Twitter photo builder, while the subject comes from the item.
        String content = ShareContentHelper.buildPhotoContentByTwitter(activity, item);
        CommunityHelper.sendNormalAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Activity activity, LinkShareItem item) {
        // Link shares write no file, so storage permission is not involved.
        String content = ShareContentHelper.buildLinkContentByTwitter(activity, item);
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
        // The remote image is saved as downloaded; a download exception ends the share with
        // onShareFail.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        // Web photos reuse the photo builder and the same send call as local photos.
        String content = ShareContentHelper.buildPhotoContentByTwitter(activity, item);
        CommunityHelper.sendNormalAppByProduct(activity, this, photoFile,
                item.getShareSubject(activity), content);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem item) {
        // The Context serves the checks, the file helpers and the content builders; the fragment
        // serves the permission request and the send.
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // Same copy step and failure report as the Activity overload.
        if (!copyPhotoToPublicArea(context, item.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentByTwitter(context, item);
        CommunityHelper.sendNormalAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem item) {
        Context context = fragment.getContext();
        // Builds the same link text as the Activity overload, but the send is routed through the
        // fragment.
        String content = ShareContentHelper.buildLinkContentByTwitter(context, item);
        CommunityHelper.sendNormalAppByVideo(fragment, this,
                item.getShareSubject(context), content);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem item) {
        Context context = fragment.getContext();
        // Checks permission with the fragment's Context and requests it through the fragment.
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            boolean isRequest = PermissionHelper.checkAndRequestStoragePermission(fragment);
            if (!isRequest) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // Downloads into the cleared scratch file before any text is built.
        if (!downloadPhoto(item.getPhotoUrl(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }
        String content = ShareContentHelper.buildPhotoContentByTwitter(context, item);
        CommunityHelper.sendNormalAppByProduct(fragment, this, photoFile,
                item.getShareSubject(context), content);
    }
}
