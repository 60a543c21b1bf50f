/*
 * Wraps a video URL as a ChinaVideoOption with a localized display name. execute hands the option
 * back to the item's ChinaVideoOperationOption overload, so the item chooses its handling by the
 * option's type.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.content.res.Resources;

import com.tordera.brandapp.controllers.video.ChinaVideoOption;

import others.brandapp.iit.com.brandappothers.R;

public class ChinaVideoOperationOption extends ChinaVideoOption implements
		VideoOperationOption {

	public ChinaVideoOperationOption(String videoUrl) {
		super(videoUrl);
	}

	@Override
	public String getName(Resources resources) {
		return resources
				.getString(R.string.china_video_operation_option_name);
	}

	@Override
	public void execute(VideoOperationItem item) {
		item.execute(this);
	}
}
