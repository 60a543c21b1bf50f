/*
 * Shares items through the stock email app, whose package and compose activity are given to the
 * superclass directly rather than found by a device lookup. For each item kind, from an activity
 * or a fragment, it builds a body with ShareContentHelper and hands off to CommunityHelper. Links
 * are sent as text only. Local photos are copied into the file from getPhotoFile and attached. Web
 * photos are downloaded into that file on a new thread and sent from the main thread. Both photo
 * paths first need storage permission: without it they stop, and they notify the listener only
 * when checkAndRequestStoragePermission returns false, so after a grant the user must start the
 * share again.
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

public class EmailShareOption extends ShareOption{
    /**
     * CommunityHelper.getMailShareOption also uses this package name to decide between this option
     * and the Gmail one.
     */
    public static final String PACKAGE_NAME = "com.android.email";
    private static final String EMAIL_ACTIVITY = "com.android.email.activity.MessageCompose";

    public EmailShareOption(String optionName, int iconResId, ShareOptionListener shareOptionListener) {
        super(optionName, iconResId, PACKAGE_NAME, EMAIL_ACTIVITY, shareOptionListener);
    }

    @Override
    public void share(Activity context, PhotoShareItem shareItem) {
        // The method returns here whether or not permission was requested, so no copy or send
        // happens until a later call finds the permission granted.
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(context)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // When the copy fails, the listener is told and nothing is sent, so the email never points
        // at a missing or partial file.
        if (!copyPhotoToPublicArea(context, shareItem.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        String shareTextContent = ShareContentHelper.buildPhotoContent(context, shareItem);
        CommunityHelper.sendNormalAppByProduct(context, this, photoFile, shareItem.getShareSubject(context), shareTextContent);
    }

    @Override
    public void share(Activity context, LinkShareItem shareItem) {
        String shareTextContent = ShareContentHelper.buildLinkContent(context, shareItem);
        CommunityHelper.sendNormalAppByVideo(context,this,shareItem.getShareSubject(context), shareTextContent);
    }

    @Override
    public void share(Activity context, WebPhotoShareItem shareItem) {
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(context)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // The download runs on a worker thread, so the UI thread never waits for the network; the
        // send goes back to the UI thread.
        new Thread(() -> {
            // downloadPhoto blocks this worker thread. Its result is held in a final local so the
            // UI-thread lambda can read it.
            boolean isDownloaded = downloadPhoto(shareItem.getPhotoUrl(),photoFile);
            // Both the listener call and startActivity run back on the activity's main thread.
            context.runOnUiThread(() -> {
                if (!isDownloaded) {
                    getShareOptionListener().onShareFail(getOptionName());
                    return;
                }

                String shareTextContent = ShareContentHelper.buildPhotoContent(context, shareItem);
                CommunityHelper.sendNormalAppByProduct(context,this, photoFile, shareItem.getShareSubject(context), shareTextContent);
            });
        }).start();
    }

    @Override
    public void share(Fragment fragment, PhotoShareItem shareItem) {
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(fragment)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        if (!copyPhotoToPublicArea(context, shareItem.getPhotoName(), photoFile)) {
            getShareOptionListener().onShareFail(getOptionName());
            return;
        }

        String shareTextContent = ShareContentHelper.buildPhotoContent(context, shareItem);
        CommunityHelper.sendNormalAppByProduct(fragment, this, photoFile, shareItem.getShareSubject(context), shareTextContent);
    }

    @Override
    public void share(Fragment fragment, LinkShareItem shareItem) {
        Context context = fragment.getContext();
        String shareTextContent = ShareContentHelper.buildLinkContent(context, shareItem);
        CommunityHelper.sendNormalAppByVideo(fragment,this,shareItem.getShareSubject(context), shareTextContent);
    }

    @Override
    public void share(Fragment fragment, WebPhotoShareItem shareItem) {
        Context context = fragment.getContext();
        if (!PermissionHelper.isHasOpenStoragePermission(context)) {
            if (!PermissionHelper.checkAndRequestStoragePermission(fragment)) {
                getShareOptionListener().onNotHaveStoragePermission(getOptionName());
            }
            return;
        }
        File photoFile = getPhotoFile(context);
        // Downloaded on a worker thread as above; a fragment the user has left by then sends
        // nothing.
        new Thread(() -> {
            boolean isDownloaded = downloadPhoto(shareItem.getPhotoUrl(),photoFile);
            // A fragment has no runOnUiThread, so the result is posted through a Handler on the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!fragment.isAdded()) {
                    return;
                }
                // A failed download is reported only while the fragment is still added. Otherwise
                // the task ends silently.
                if (!isDownloaded) {
                    getShareOptionListener().onShareFail(getOptionName());
                    return;
                }

                // context was read from the fragment before the download started, so the body is
                // built with that context rather than one fetched again after the wait.
                String shareTextContent = ShareContentHelper.buildPhotoContent(context, shareItem);
                CommunityHelper.sendNormalAppByProduct(fragment,this, photoFile, shareItem.getShareSubject(context), shareTextContent);
            });
        }).start();
    }

}
