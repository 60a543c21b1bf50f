/*
 * Video option that names itself from resources and passes itself to a VideoOperationItem.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.content.res.Resources;

public interface VideoOperationOption {

	public abstract String getName(Resources resources);

	public abstract void execute(VideoOperationItem item);

}
