/*
 * Shares items to the LINE app, through CommunityHelper.sendLineAppByProduct for photos and
 * sendLineAppByVideo for links, each with the item's subject and text from ShareContentHelper.
 * Photo paths need storage permission and a public file from getPhotoFile before anything is sent.
 * That file is filled by copying the named local photo or by downloading the web photo on the
 * calling thread. The Fragment variants pass the fragment's Context, not the fragment, to the send
 * calls, while the permission request still gets the fragment.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

/**
 * line share option
 */

public class LineShareOption extends ShareOption {

    public static final String PACKAGE_NAME = "jp.naver.line.android";

    public LineShareOption(String name, int icon, ShareOptionListener optionListener){
        // Supplies the LINE package and a share picker class name to ShareOption, with the display
        // name, icon and listener.
        super(name, icon, PACKAGE_NAME
                , "com.linecorp.line.share.common.view.FullPickerLaunchActivity"
                , optionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem photoShare) {
        // Missing permission always ends the call. The listener hears onNotHaveStoragePermission
        // only when the request helper returns false, and the share is not retried here.
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(activity);
        // A copy that returns false reports onShareFail and sends nothing.
        if(!this.copyPhotoToPublicArea(activity, photoShare.getPhotoName(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        String shareMessage = ShareContentHelper.buildPhotoContent(activity, photoShare);
        CommunityHelper.sendLineAppByProduct(activity, this, publicPhotoFile
                , photoShare.getShareSubject(activity), shareMessage);
    }

    @Override
    public void share(Activity activity, LinkShareItem linkShare) {
        // No file is attached for links, so the permission step is skipped.
        String shareMessage = ShareContentHelper.buildLinkContent(activity, linkShare);
        CommunityHelper.sendLineAppByVideo(activity, this
                , linkShare.getShareSubject(activity), shareMessage);
    }

    @Override
    public void share(Activity activity, WebPhotoShareItem webPhotoShare) {
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(activity);
        // Web photos are downloaded synchronously into the same public file a local photo would
        // use; false ends the share with a failure report.
        if(!downloadPhoto(webPhotoShare.getPhotoUrl(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        String shareMessage = ShareContentHelper.buildPhotoContent(activity, webPhotoShare);
        CommunityHelper.sendLineAppByProduct(activity, this, publicPhotoFile
                , webPhotoShare.getShareSubject(activity), shareMessage);
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem photoShare) {
        Context context = fragment.getContext();
        // The permission check uses the Context, but the request goes through the fragment.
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

        String shareMessage = ShareContentHelper.buildPhotoContent(context, photoShare);
        // The send receives fragment.getContext(), the same Context held in context, rather than
        // the fragment.
        CommunityHelper.sendLineAppByProduct(fragment.getContext(), this, publicPhotoFile
                , photoShare.getShareSubject(context), shareMessage);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem linkShare) {
        Context context = fragment.getContext();
        String shareMessage = ShareContentHelper.buildLinkContent(context, linkShare);
        // Likewise the link send gets the fragment's Context, and the link text is built from that
        // same Context.
        CommunityHelper.sendLineAppByVideo(fragment.getContext(), this
                , linkShare.getShareSubject(context), shareMessage);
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

        String shareMessage = ShareContentHelper.buildPhotoContent(context, webPhotoShare);
        CommunityHelper.sendLineAppByProduct(fragment.getContext(), this, publicPhotoFile
                , webPhotoShare.getShareSubject(context), shareMessage);
    }
}
