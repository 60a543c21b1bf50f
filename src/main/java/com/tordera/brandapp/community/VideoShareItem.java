/*
 * Adapts a Video to the LinkShareItem contract so that any ShareOption can share it as a link. The
 * title and description come from the video, the link from VideoHelper, and the subject from a
 * brand-named string resource.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.models.Video;
import com.tordera.brandapp.helpers.VideoHelper;

public class VideoShareItem extends LinkShareItem {

    private Video video;

    public VideoShareItem(Video video) {
        this.video = video;
    }

    @Override
    public void share(Activity activity, ShareOption shareOption) {
        // Inside this class `this` has a LinkShareItem subtype as its static type, so the option's
        // LinkShareItem overload is chosen.
        shareOption.share(activity, this);
    }

    @Override
    public void share(Fragment fragment, ShareOption shareOption) {
        shareOption.share(fragment, this);
    }

    @Override
    public String getShareSubject(Context context) {
        // Formats share_product_subject with DataConstants.getBrandName() as its argument.
        return context.getString(com.tordera.brandapp.data.R.string.share_product_subject, DataConstants.getBrandName());
    }

    @Override
    public String getTitle() {
        return video.getVideo_title();
    }

    @Override
    public String getDescription() {
        return video.getVideo_description();
    }

    @Override
    public String getLink(Context context) {
        return VideoHelper.getVideoShareLink(context, video);
    }

    @Override
    public boolean isHaveMobileShareUrl(Context context) {
        // Returns true for every context and video.
        return true;
    }
}
