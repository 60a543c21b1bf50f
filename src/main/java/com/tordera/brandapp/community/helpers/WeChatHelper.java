package com.tordera.brandapp.community.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tordera.brandapp.community.CommunityConstants;
import com.tordera.brandapp.community.CommunityHelper;
import com.tordera.brandapp.helpers.ImageHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeChatHelper {
    public static final String PACKAGE_NAME = "com.tencent.mm";
    private static final String TAG = "WeChatHelper";

    public static IWXAPI registerWeChat(Context context) {
        //應用註冊微信
        String WeChatAppId = CommunityConstants.getWeChatAppId();

        Trace.debug(TAG, "WeChatAppId:" + CommunityConstants.getWeChatAppId());
        // The app id is read once and used for both creating and registering the API.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId, true);
        // 將該app註冊到微信
        api.registerApp(WeChatAppId);

        return api;
    }
    public static WXMediaMessage buildWxMediaMessage(String title, String description, String webpageUrl) {
        WXWebpageObject webpage = buildWxWebpageObject(webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        return msg;
    }
    private static WXWebpageObject buildWxWebpageObject(String webpageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        return webpage;
    }
    public static SendMessageToWX.Req buildReq(WXMediaMessage msg, int scene) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millisecond clock, which separates
        // requests made at different instants.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        return req;
    }
    private static String buildTransaction(final String type) {
        // A null type yields only the millisecond value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    public static byte[] buildThumbData(File photoFile, int inSampleSize) {
        Trace.debug(TAG, "photoFile => "+photoFile.getAbsolutePath()+", scale:"+inSampleSize);
        Bitmap bmp = ImageHelper.buildBitmap(photoFile, ImageHelper.getOptions(inSampleSize));
        Trace.debug(TAG, "thumb => width:" + bmp.getWidth() + ", height:" + bmp.getHeight() + ", getByteCount:" + bmp.getByteCount());

        // 微信接口截圖要小於32k
        byte[] thumbData = Util.bmpToByteArray(bmp, true);
        Trace.debug(TAG, "thumbData => length:"+thumbData.length);
        // The bitmap has already been encoded into thumbData, so its pixel memory can be released
        // before any retry.
        bmp.recycle(); // 记得回收
        // Rounding up to whole kilobytes accepts at most 31744 bytes; 31745 bytes gives 31.0009,
        // which ceils to 32 and is rejected.
        if(Math.ceil(thumbData.length / 1024.0) < 32.0) {
            return thumbData;
        }
        else {
            // Retries with the sample size doubled, e.g. 1, 2, 4, and keeps going until the
            // encoded thumbnail fits.
            return buildThumbData(photoFile, inSampleSize * 2);
        }
    }
    public static void toDownload(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the store listing for the WeChat package through a market URI.
        intent.setData(Uri.parse("market://details?id="+ PACKAGE_NAME));
        context.startActivity(intent);
    }
    public static void launchMiniProgram(Context context, String userName) {
        try {
            // Returns without sending when CommunityHelper.isAppInstalledAndGotoMarket reports
            // false.
            if(CommunityHelper.isAppInstalledAndGotoMarket(context, PACKAGE_NAME) == false) {
                return;
            }

            IWXAPI api = registerWeChat(context);
            api.sendReq(buildReqByLaunchMiniProgram(userName));
        }
        catch(Exception e) {
            e.printStackTrace();
            toDownload(context);
        }
    }

    private static WXLaunchMiniProgram.Req buildReqByLaunchMiniProgram(String userName) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原ID
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可選打開 開發版，體驗版和正式版
        return req;
    }
}
