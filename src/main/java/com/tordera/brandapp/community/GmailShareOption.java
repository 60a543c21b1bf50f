/*
 * Shares items to the Gmail compose screen, as an attachment with subject and message, or as
 * subject and message alone for links. Each photo path checks storage permission, fills a public
 * file from getPhotoFile, then calls CommunityHelper.sendNormalAppByProduct with the item's
 * subject and text from ShareContentHelper.buildPhotoContent. Link paths call sendNormalAppByVideo
 * with text from buildLinkContent. Unlike the local photo paths, web photos are fetched on a new
 * thread and the send is posted back to the main thread, so share returns before anything is sent.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.ShareContentHelper;
import com.tordera.brandapp.helpers.PermissionHelper;

import java.io.File;

/**
 * gmail share option
 */

public class GmailShareOption extends ShareOption {

    public static final String PACKAGE_NAME = "com.google.android.gm";

    public GmailShareOption(String name, int icon, ShareOptionListener optionListener){
        // Registers the Gmail package and its external compose class name with ShareOption, along
        // with the name, icon and listener.
        super(name, icon, PACKAGE_NAME
                , "com.google.android.gm.ComposeActivityGmailExternal"
                , optionListener);
    }

    @Override
    public void share(Activity activity, PhotoShareItem photoShare) {
        // When permission is missing the call ends without sending. onNotHaveStoragePermission
        // fires only when the request helper returns false.
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        File publicPhotoFile = getPhotoFile(activity);
        if(!this.copyPhotoToPublicArea(activity, photoShare.getPhotoName(), publicPhotoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        // The subject comes from the item itself while the body comes from ShareContentHelper;
        // both go to the normal send path with the attached file.
        String shareMessage = ShareContentHelper.buildPhotoContent(activity, photoShare);
        CommunityHelper.sendNormalAppByProduct(activity, this, publicPhotoFile
                , photoShare.getShareSubject(activity), shareMessage);
    }

    @Override
    public void share(Activity activity, LinkShareItem linkShare) {
        // Link shares attach nothing, so they skip the permission check and send only subject and
        // text.
        String shareMessage = ShareContentHelper.buildLinkContent(activity, linkShare);
        CommunityHelper.sendNormalAppByVideo(activity, this
                , linkShare.getShareSubject(activity), shareMessage);
    }

    @Override
    public void share(Activity activity, WebPhotoShareItem webPhotoShare) {
        if(!PermissionHelper.isHasOpenStoragePermission(activity)) {
            if(!PermissionHelper.checkAndRequestStoragePermission(activity))
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            return;
        }

        // The target file is resolved on the calling thread before the worker starts, so the
        // worker and the UI callback share this same File.
        File publicPhotoFile = getPhotoFile(activity);
        // Web photos are downloaded into the public file on a worker thread, so the UI thread never
        // waits for the network; a failed download ends the share with a failure report.
        new Thread(() -> {
            boolean isDownloaded = downloadPhoto(webPhotoShare.getPhotoUrl(), publicPhotoFile);
            // The result is carried back with runOnUiThread, so the listener and the send run on
            // the main thread.
            activity.runOnUiThread(() -> {
                if(!isDownloaded) {
                    getShareOptionListener().onShareFail(getOptionName());
                    return;
                }

                String shareMessage = ShareContentHelper.buildPhotoContent(activity, webPhotoShare);
                CommunityHelper.sendNormalAppByProduct(activity, this, publicPhotoFile
                        , webPhotoShare.getShareSubject(activity), shareMessage);
            });
        }).start();
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem photoShare) {
        // The Context is read once from the fragment. The fragment itself still goes to the
        // permission request and to the send call.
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

        String shareMessage = ShareContentHelper.buildPhotoContent(context, photoShare);
        CommunityHelper.sendNormalAppByProduct(fragment, this, publicPhotoFile
                , photoShare.getShareSubject(context), shareMessage);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem linkShare) {
        Context context = fragment.getContext();
        String shareMessage = ShareContentHelper.buildLinkContent(context, linkShare);
        CommunityHelper.sendNormalAppByVideo(fragment, this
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
        // Downloaded on a worker thread as above; a fragment the user has left by then sends
        // nothing.
        new Thread(() -> {
            boolean isDownloaded = downloadPhoto(webPhotoShare.getPhotoUrl(), publicPhotoFile);
            new Handler(Looper.getMainLooper()).post(() -> {
                // isAdded is checked first, so a detached fragment gets neither a failure callback
                // nor a send, even when the download failed.
                if (!fragment.isAdded()) {
                    return;
                }
                if (!isDownloaded) {
                    getShareOptionListener().onShareFail(getOptionName());
                    return;
                }

                // context was taken before the thread started and is reused here rather than read
                // again from the fragment.
                String shareMessage = ShareContentHelper.buildPhotoContent(context, webPhotoShare);
                CommunityHelper.sendNormalAppByProduct(fragment, this, publicPhotoFile
                        , webPhotoShare.getShareSubject(context), shareMessage);
            });
        }).start();
    }
}
