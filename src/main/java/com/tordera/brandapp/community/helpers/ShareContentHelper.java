/*
 * Builds the text that goes with a share for each network. Generic and Facebook variants just join
 * title, description and, for generic ones, the URL with newlines. Sina and Tencent variants go
 * through getShareContentByCalculateByte and Twitter variants through
 * getShareContentByCalculateWord. Both fit title, description and URL under a limit by cutting the
 * title or the description and appending "...". Photo items with a subtitle join it to the title
 * with a space first.
 */
package com.tordera.brandapp.community.helpers;

import android.content.Context;

import com.tordera.brandapp.community.LinkShareItem;
import com.tordera.brandapp.community.PhotoShareItem;
import com.tordera.brandapp.community.WebPhotoShareItem;
import com.tordera.brandapp.helpers.TextHelper;

public class ShareContentHelper {
    public static String buildPhotoContent(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        // E.g. title "Shoe", subtitle "Red", description "New", URL "u" give "Shoe Red\nNew\nu".
        return String.format("%s %s\n%s\n%s", item.getTitle(), item.getSubTitle(), item.getDescription(), shareUrl);
    }

    public static String buildPhotoContent(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        return String.format("%s\n%s\n%s", item.getTitle(), item.getDescription(), shareUrl);
    }

    public static String buildLinkContent(Context context, LinkShareItem item) {
        return String.format("%s\n%s\n%s", item.getTitle(), item.getDescription(), item.getLink(context));
    }

    /**
     * The Facebook variants leave the URL out of the text.
     */
    public static String buildPhotoContentByFacebook(Context context, PhotoShareItem item) {
        return String.format("%s %s\n%s", item.getTitle(), item.getSubTitle(), item.getDescription());
    }

    public static String buildPhotoContentByFacebook(Context context, WebPhotoShareItem item) {
        return String.format("%s\n%s", item.getTitle(), item.getDescription());
    }

    public static String buildLinkContentByFacebook(Context context, LinkShareItem item) {
        return String.format("%s\n%s", item.getTitle(), item.getDescription());
    }

    /**
     * 製作新浪分享內容， 長度限制為 245
     */
    public static String buildPhotoContentBySina(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);

        // The URL's length is its byte count in the platform default charset, while the limit is
        // 245.
        return ShareContentHelper.getShareContentByCalculateByte(String.format("%s %s", item.getTitle(), item.getSubTitle()), item.getDescription(), shareUrl, 245, shareUrl.getBytes().length);
    }

    /**
     * 依 TextHelper 計算的字數組合標題、描述與連結，超過 maxCount 時截斷
     */
    public static String getShareContentByCalculateByte(String title, String description, String url, int maxCount, int urlLength)
    {
        StringBuilder content = new StringBuilder();
        // Each of title and description carries one extra unit for the newline that follows it.
        int titleLength = TextHelper.getTextCount(title)+1; // 多一個換行字
        int descriptionLength = TextHelper.getTextCount(description)+1;  // 多一個換行字
        int calLength = titleLength + urlLength;
        // Worked case: maxCount 245, urlLength 40, title count 99 gives calLength 140; description
        // count 150 gives 151, and 291 exceeds 245, so the description is cut to 245-140-4 = 101.
        if( calLength  > maxCount ) {
            //用截字方式
            content.append(TextHelper.getSubText(title, maxCount - urlLength - 4));
            content.append("...\n");
        }
        else if( calLength  == maxCount ) {
            //只放標題
            content.append(title);
            // When title plus URL exactly reach maxCount, the description is dropped with no
            // ellipsis.
            content.append("\n");
        }
        else if( calLength + descriptionLength > maxCount ) {
            //截斷描述
            content.append(title);
            content.append("\n");
            content.append(TextHelper.getSubText(description, maxCount - calLength - 4));
            content.append("...\n");
        }
        else {
            //用完整方式
            content.append(title);
            content.append("\n");
            content.append(description);
            content.append("\n");
        }

        content.append(url);

        return content.toString();
    }

    /**
     * 製作新浪分享內容， 長度限制為 245
     */
    public static String buildLinkContentBySina(Context context, LinkShareItem item) {
        String url = item.getLink(context);

        return ShareContentHelper.getShareContentByCalculateByte(item.getTitle(), item.getDescription(), url, 245, url.getBytes().length);
    }

    public static String buildPhotoContentBySina(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);

        return ShareContentHelper.getShareContentByCalculateByte(item.getTitle(), item.getDescription(), shareUrl, 245, shareUrl.getBytes().length);
    }

    public static String buildPhotoContentByTencent(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        // Tencent uses a fixed URL length of 44 and a limit of 280 rather than measuring the URL.
        return ShareContentHelper.getShareContentByCalculateByte(String.format("%s %s", item.getTitle(), item.getSubTitle()), item.getDescription(), shareUrl, 280, 44);
    }

    public static String buildVideoContentByTencent(Context context, LinkShareItem item) {
        String shareUrl = item.getLink(context);
        return ShareContentHelper.getShareContentByCalculateByte(item.getTitle(), item.getDescription(), shareUrl, 280, 44);
    }

    public static String buildPhotoContentByTencent(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);

        return ShareContentHelper.getShareContentByCalculateByte(item.getTitle(), item.getDescription(),shareUrl, 280, 44);
    }

    public static String buildPhotoContentByTwitter(Context context, PhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        // Twitter counts characters, assumes a URL length of 22, and allows 107 for photo shares
        // and 130 for link shares.
        return ShareContentHelper.getShareContentByCalculateWord(String.format("%s %s", item.getTitle(), item.getSubTitle()), item.getDescription(), shareUrl, 107, 22);
    }

    /**
     * 依字元數組合標題、描述與連結，超過 maxCount 時截斷
     */
    public static String getShareContentByCalculateWord(String title, String description, String url, int maxCount, int urlLength)
    {
        StringBuilder content = new StringBuilder();
        // String.length counts UTF-16 code units, so characters outside the BMP count twice.
        int titleLength = title.length()+1; // 多一個換行字
        int descriptionLength = description.length()+1; // 多一個換行字

        int calLength = titleLength + urlLength;
        // With no equality branch, calLength == maxCount falls into the next branch, where the
        // description is cut to zero and only "...\n" follows the title.
        if( calLength  > maxCount ) {
            //用截字方式
            content.append(title.substring(0,maxCount-urlLength-4));
            content.append("...\n");
        }
        else if( calLength + descriptionLength > maxCount ) {
            //截斷描述
            content.append(title);
            content.append("\n");
            // E.g. maxCount 107, urlLength 22, a 60-character title gives calLength 83, and a
            // 50-character description is cut to 107-83-4 = 20 characters. Math.max keeps the
            // index at 0 when fewer than 4 slots remain.
            content.append(description.substring(0,Math.max(0, maxCount-calLength-4)));
            content.append("...\n");
        }
        else {
            //用完整方式
            content.append(title);
            content.append("\n");
            content.append(description);
            content.append("\n");
        }

        content.append(url);

        return content.toString();
    }

    public static String buildLinkContentByTwitter(Context context, LinkShareItem item) {
        String url = item.getLink(context);

        return ShareContentHelper.getShareContentByCalculateWord(item.getTitle(), item.getDescription(), url, 130, 22);
    }

    public static String buildPhotoContentByTwitter(Context context, WebPhotoShareItem item) {
        String shareUrl = item.getShareUrl(context);
        return ShareContentHelper.getShareContentByCalculateWord(item.getTitle(), item.getDescription(), shareUrl, 107, 22);
    }
}
