/*
 * Shares product photos, web photos and links to the Facebook app, with one variant per item type
 * for an Activity host and one for a Fragment host. Photo shares first need storage permission.
 * They then put the image into a public file from getPhotoFile, either by copying the named local
 * photo or by downloading its URL, and finally hand that file, Facebook-specific text and the
 * share URL to CommunityHelper.sendFacebookAppByProduct. Link shares write no file, so they skip
 * the permission step and go straight to sendFacebookAppByVideo. Failures are reported through the
 * listener with this option's name.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

/**
 * facebook share option
 */

public class FacebookShareOption extends ShareOption {

    public static final String PACKAGE_NAME = "com.facebook.katana";
    private String TAG = "FacebookShareOption";

    /**
     * Hands the Facebook package name and a fixed composer class name to ShareOption, together
     * with the display name, icon and listener.
     */
    public FacebookShareOption(String name, int icon, ShareOptionListener optionListener){
        super(name, icon, PACKAGE_NAME
                , "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                , optionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem photoShare) {
        // Without storage permission the share stops here either way. The listener hears
        // onNotHaveStoragePermission only when the request helper returns false, and nothing in
        // this method resumes the share, so it has to be started again.
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(activity);
        // A copy that returns false is reported as a share failure, and nothing is sent.
        if(!this.copyPhotoToPublicArea(activity, photoShare.getPhotoName(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendFacebookAppByProduct(activity, this, publicPhotoFile
                , ShareContentHelper.buildPhotoContentByFacebook(activity, photoShare)
                , photoShare.getShareUrl(activity));
    }

    @Override
    public void share(Activity activity, LinkShareItem linkShare) {
        // Links need no file, so no permission is asked; the link text and URL both come from the
        // LinkShareItem.
        CommunityHelper.sendFacebookAppByVideo(activity, this
                , ShareContentHelper.buildLinkContentByFacebook(activity, linkShare)
                , linkShare.getLink(activity));
    }

    @Override
    public void share(Activity activity, WebPhotoShareItem webPhotoShare) {
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(activity);
        // The download runs on the calling thread and must finish before the send; a false result
        // ends the share with onShareFail.
        if(!downloadPhoto(webPhotoShare.getPhotoUrl(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendFacebookAppByProduct(activity, this, publicPhotoFile
                , ShareContentHelper.buildPhotoContentByFacebook(activity, webPhotoShare)
                , webPhotoShare.getShareUrl(activity));
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem photoShare) {
        // Fragment variants read the Context once and use it for the permission check, the file
        // path and the text. They pass the fragment itself to the permission request and to
        // CommunityHelper.
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(fragment))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(context);
        if (!this.copyPhotoToPublicArea(context, photoShare.getPhotoName(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendFacebookAppByProduct(fragment, this, publicPhotoFile
                , ShareContentHelper.buildPhotoContentByFacebook(context, photoShare)
                , photoShare.getShareUrl(context));
    }

    @Override
    public void share(Fragment fragment, LinkShareItem linkShare) {
        Context context = fragment.getContext();
        CommunityHelper.sendFacebookAppByVideo(fragment, this
                , ShareContentHelper.buildLinkContentByFacebook(context, linkShare)
                , linkShare.getLink(context));
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem webPhotoShare) {
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(fragment))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(context);
        if (!downloadPhoto(webPhotoShare.getPhotoUrl(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        CommunityHelper.sendFacebookAppByProduct(fragment, this, publicPhotoFile
                , ShareContentHelper.buildPhotoContentByFacebook(context, webPhotoShare)
                , webPhotoShare.getShareUrl(context));
    }
}
