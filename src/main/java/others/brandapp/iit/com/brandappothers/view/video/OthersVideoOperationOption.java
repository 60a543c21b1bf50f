/*
 * Wraps a video URL as an OthersVideoOption with a localized display name. execute hands the
 * option back to the item's OthersVideoOperationOption overload, which completes the dispatch on
 * the option's type.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.content.res.Resources;

import com.tordera.brandapp.controllers.video.OthersVideoOption;

import others.brandapp.iit.com.brandappothers.R;

public class OthersVideoOperationOption extends OthersVideoOption implements VideoOperationOption {

    public OthersVideoOperationOption(String videoUrl) {
        super(videoUrl);
    }

    @Override
    public String getName(Resources resources) {
        return resources.getString(R.string.others_video_operation_option_name);
    }

    @Override
    public void execute(VideoOperationItem item) {
        item.execute(this);
    }
}
