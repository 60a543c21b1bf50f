/*
 * Holds static helpers that check which apps are installed and hand share content to them, through
 * plain intents or through the WeChat and Facebook SDKs. checkShareOptionList writes each matching
 * option's activity name, and the setClassName senders later read that name. Photo shares attach a
 * FileProvider content URI built with the authority from CommunityConstants and grant the target
 * read access. Link and video shares send only text. WeChat requests go through WeChatHelper with
 * a scene chosen by each public caller. Facebook shares first require a login and then a
 * ShareDialog that can show links.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tordera.brandapp.community.helpers.FacebookHelper;
import com.tordera.brandapp.community.helpers.Trace;
import com.tordera.brandapp.community.helpers.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHelper {
    private static final String TAG = "CommunityHelper";
    /**
     * Returns isAppInstalled's answer. Any exception, such as the package not being found, is
     * treated as "not installed": the store page for that package is opened and false is returned.
     */
    public static boolean isAppInstalledAndGotoMarket(Context context, String packageName){
        try {
            return isAppInstalled(context,packageName);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            return false;
        }
    }

    /**
     * Never returns false: it returns true or throws, because PackageManager.getPackageInfo throws
     * NameNotFoundException for a package that is not installed. Callers use the exception itself
     * as the "missing" signal.
     */
    public static boolean isAppInstalled(Context context, String packageName) throws Exception {
        PackageInfo info;
        PackageManager pm = context.getPackageManager();
        info = pm.getPackageInfo(packageName, 0);
        Trace.debug(TAG,"isAppInstalled => "+info.applicationInfo.packageName+":"+info.applicationInfo.name);
        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
        Trace.debug(TAG, applicationInfo.packageName+ ":" + applicationInfo.name);
        return true;
    }

    /**
     * Gives each option whose package can receive a text/plain ACTION_SEND the activity name that
     * queryIntentActivities lists first for that package. For example, with one option for package
     * p and targets p/A then p/B, the option gets A. Options with no match keep whatever activity
     * name they had. If two options share a package name, the map keeps the later one, so only
     * that one is updated.
     */
    public static void checkShareOptionList(Context context, List<ShareOption> shareOptionList) {
        List<ResolveInfo> appList;

        PackageManager packageManager = context.getPackageManager();
        appList = getShareAppListByDevice(context);

        // Keyed by package name, so the device's send targets are matched to options by package
        // alone.
        Map<String, ShareOption> packageWithShareOptionMap = new ArrayMap<>();
        for (ShareOption shareOption : shareOptionList) {
            packageWithShareOptionMap.put(shareOption.getPackageName(), shareOption);
        }

        Map<String, String> installedAppMap = new HashMap<>();
        for (ResolveInfo resolveInfo : appList) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;
            Trace.debug(TAG, resolveInfo.loadLabel(packageManager) + ";" + packageName + ";" + activityName);

            // installedAppMap only records packages already handled, so later activities of the
            // same app cannot overwrite the first activity name.
            if (installedAppMap.containsKey(packageName)) {
                continue;
            }

            if (packageWithShareOptionMap.containsKey(packageName)) {
                ShareOption shareOption = packageWithShareOptionMap.get(packageName);
                shareOption.setActivityName(activityName);
                installedAppMap.put(packageName, shareOption.getOptionName());
            }

        }
    }

    /**
     * Only the action and MIME type decide which activities match. The subject and text extras do
     * not affect the query.
     */
    private static List<ResolveInfo> getShareAppListByDevice(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Title");
        intent.putExtra(Intent.EXTRA_TEXT, "Share Content");
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Picks the stock email option when com.android.email is installed and the Gmail option
     * otherwise. The return value of isAppInstalled is ignored; only whether it throws matters.
     */
    public static ShareOption getMailShareOption(Context context,String buttonTitle, int iconResId, ShareOption.ShareOptionListener shareOptionListener) {
        try {
            isAppInstalled(context, EmailShareOption.PACKAGE_NAME);
            return new EmailShareOption(buttonTitle,iconResId, shareOptionListener);
        } catch (Exception e) {
            e.printStackTrace();
            return new GmailShareOption(buttonTitle, iconResId, shareOptionListener);
        }
    }

    /**
     * Sends the photo plus subject and text to the exact activity named by the option, so that
     * option needs both a package and an activity name set.
     */
    public static void sendNormalAppByProduct(Activity context,ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        intent.setType("image/*");
        // The receiving app gets no other access to the FileProvider content URI, so without this
        // grant it could not open the attached photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, photoFile));
        context.startActivity(intent);
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when the authority has no
     * matching provider or the file lies outside that provider's configured paths. That exception
     * reaches the caller of the send method.
     */
    private static Uri getUriForFile(Context context, File photoFile){
        Uri uri;
        uri = FileProvider.getUriForFile(context, CommunityConstants.getShareFileProviderValue(), photoFile);

        Trace.debug(TAG, "getUriForFile => "+uri);

        return uri;
    }

    /**
     * Builds the same intent as the Activity overload, but resolves the URI with the fragment's
     * context and starts the activity through the fragment.
     */
    public static void sendNormalAppByProduct(Fragment fragment, ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(fragment.getContext(), photoFile));
        fragment.startActivity(intent);
    }

    public static void sendWeChatAppFriendByProduct(Context context,ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent, String shareUrl) {
        // WXSceneSession sends to a single chat; WXSceneTimeline (below) posts to the timeline.
        // The value is passed straight to the request builder.
        sendWeChatApp(context,shareOption, photoFile, shareUrl, shareSubject, shareTextContent, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sendWeChatAppFriendsByProduct(Context context,ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent, String shareUrl) {
        sendWeChatApp(context,shareOption, photoFile, shareUrl, shareSubject, shareTextContent, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void sendWeChatApp(Context context,ShareOption shareOption, File photoFile, String shareUrl, String shareTitle, String shareTextContent, int shareType) {

        try {
            WXMediaMessage msg = WeChatHelper.buildWxMediaMessage(shareTitle, shareTextContent, shareUrl);
            // The thumbnail starts from the photo sampled at a quarter of its width and height.
            msg.thumbData = WeChatHelper.buildThumbData(photoFile, 4);

            SendMessageToWX.Req req = WeChatHelper.buildReq(msg, shareType);

            // The request is sent only after registerWeChat returns an API object, so registration
            // happens on every share.
            WeChatHelper.registerWeChat(context).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            WeChatHelper.toDownload(context);
        }
    }

    /**
     * Line receives only the subject and text as text/plain. No image stream is attached here,
     * even on the photo path.
     */
    public static void sendLineAppByProduct(Context context, ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        context.startActivity(intent);
    }

    /**
     * When the user is not logged in, this starts a Facebook login with read permissions and
     * returns without sharing, so the share has to be started again after login. When the dialog
     * cannot show link content, the option's listener gets onShareFail. Otherwise the dialog opens
     * with the URL as content and the subject as its quote.
     */
    public static void sendFacebookAppByProduct(Activity activity, ShareOption shareOption, File photoFile, String shareSubject, String shareUrl) {
        Trace.debug(TAG,"sendFacebookAppByProduct => shareUrl: " + shareUrl);
        if (!FacebookHelper.isLoggedIn()) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            shareOption.getShareOptionListener().onShareFail(shareOption.getOptionName());
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(shareUrl));
        builder.setQuote(shareSubject);
        ShareDialog.show(activity, builder.build());
    }

    /**
     * Works like the Activity overload, except that the login and the dialog are started from the
     * fragment.
     */
    public static void sendFacebookAppByProduct(Fragment fragment, ShareOption shareOption, File photoFile, String shareSubject, String shareUrl) {
        if (!FacebookHelper.isLoggedIn()) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("email", "public_profile"));
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            shareOption.getShareOptionListener().onShareFail(shareOption.getOptionName());
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(shareUrl));
        builder.setQuote(shareSubject);
        ShareDialog.show(fragment, builder.build());
    }

    /**
     * setPackage, unlike setClassName, lets the system pick the receiving activity inside that
     * package, so this path does not need an activity name from checkShareOptionList.
     */
    public static void sendSinaAppByProduct(Activity context,ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(shareOption.getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, photoFile));
        context.startActivity(intent);
    }

    public static void sendSinaAppByProduct(Fragment fragment,ShareOption shareOption, File photoFile, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(shareOption.getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(fragment.getContext(), photoFile));
        fragment.startActivity(intent);
    }

    /**
     * The video path sends only subject and text as text/plain to the option's named activity.
     * Nothing is attached.
     */
    public static void sendNormalAppByVideo(Activity context,ShareOption shareOption, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        context.startActivity(intent);
    }

    public static void sendNormalAppByVideo(Fragment fragment,ShareOption shareOption, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        fragment.startActivity(intent);
    }

    /**
     * Uses the same scene choice as the product path, but through the overload that adds no
     * thumbnail to the message.
     */
    public static void sendWeChatAppFriendByVideo(Context context,ShareOption shareOption, String shareSubject, String shareTextContent, String shareUrl) {
        sendWeChatApp(context, shareSubject, shareTextContent, shareUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sendWeChatAppFriendsByVideo(Context context,ShareOption shareOption, String shareSubject, String shareTextContent, String shareUrl) {
        sendWeChatApp(context,shareSubject, shareTextContent, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void sendWeChatApp(Context context,String shareSubject, String shareTextContent, String shareUrl, int shareType) {
        try {
            WXMediaMessage mediaMessage = WeChatHelper.buildWxMediaMessage(shareSubject, shareTextContent, shareUrl);
            SendMessageToWX.Req req = WeChatHelper.buildReq(mediaMessage, shareType);

            WeChatHelper.registerWeChat(context).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            WeChatHelper.toDownload(context);
        }
    }

    public static void sendLineAppByVideo(Context context,ShareOption shareOption, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        context.startActivity(intent);
    }

    /**
     * Uses the same login check, dialog check and link content as sendFacebookAppByProduct.
     */
    public static void sendFacebookAppByVideo(Activity activity, ShareOption shareOption, String shareSubject, String shareUrl) {
        if (!FacebookHelper.isLoggedIn()) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            shareOption.getShareOptionListener().onShareFail(shareOption.getOptionName());
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(shareUrl));
        builder.setQuote(shareSubject);
        ShareDialog.show(activity, builder.build());
    }

    public static void sendFacebookAppByVideo(Fragment fragment, ShareOption shareOption, String shareSubject, String shareUrl) {
        if (!FacebookHelper.isLoggedIn()) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("email", "public_profile"));
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            shareOption.getShareOptionListener().onShareFail(shareOption.getOptionName());
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(shareUrl));
        builder.setQuote(shareSubject);
        ShareDialog.show(fragment, builder.build());
    }

    public static void sendSinaAppByVideo(Activity context,ShareOption shareOption, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(shareOption.getPackageName());
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        context.startActivity(intent);
    }

    public static void sendSinaAppByVideo(Fragment fragment,ShareOption shareOption, String shareSubject, String shareTextContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(shareOption.getPackageName());
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
        fragment.startActivity(intent);
    }

}
