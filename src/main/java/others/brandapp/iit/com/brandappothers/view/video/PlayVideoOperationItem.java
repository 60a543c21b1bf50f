/*
 * Handles both option types the same way: it starts VideoPlayerActivity with the option's video
 * type and URL. The static playVideo also serves callers that only hold a plain VideoOption, such
 * as VideoListAdapter.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordera.brandapp.controllers.video.VideoOption;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;

public class PlayVideoOperationItem implements VideoOperationItem {
    private final Activity activity;

    public PlayVideoOperationItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(OthersVideoOperationOption option) {
        playVideo(activity, option);
    }

    @Override
    public void execute(ChinaVideoOperationOption option) {
        playVideo(activity, option);
    }

    public static void playVideo(Activity activity, VideoOption option) {
        String videoUrl = option.getVideoUrl();
        // An empty URL shows an error dialog instead of starting the player; a null URL does not
        // match "" and is passed on.
        if ("".equals(videoUrl)) {
            DialogHelper.showNoTitleDialog(activity, R.string.video_error_can_not_play, null);
            return;
        } else {
            gotoVideoPlayerActivity(activity, option.getVideoType(), videoUrl);
        }
    }

    private static void gotoVideoPlayerActivity(Activity activity, int videoType, String videoUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);

        Bundle extras = new Bundle();
        // These keys are the same strings as NeutralWebActivity's VIDEO_TYPE and VIDEO_URL
        // constants.
        extras.putInt("VideoType", videoType);
        extras.putString("videoUrl", videoUrl);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
