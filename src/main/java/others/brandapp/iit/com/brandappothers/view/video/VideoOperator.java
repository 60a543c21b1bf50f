/*
 * Keeps an ordered list of video operation options, exposes their resource-resolved names as an
 * array, and runs the option at a chosen index on an item. A position taken from the names array
 * matches execute only while no option is attached or detached in between.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class VideoOperator {
    private static String TAG = "VideoOperator";

    private List<VideoOperationOption> videoOperationOptionList = new ArrayList<VideoOperationOption>();

    public void attach(VideoOperationOption videoOperationOption) {
        videoOperationOptionList.add(videoOperationOption);
    }

    public void detach(VideoOperationOption videoOperationOption) {
        videoOperationOptionList.remove(videoOperationOption);
    }

    public String[] getVideoOperationOptionNames(Resources res) {
        List<String> videoOperationOptionNames = new ArrayList<String>();
        for(VideoOperationOption option : videoOperationOptionList) {
            videoOperationOptionNames.add(option.getName(res));
        }
        return videoOperationOptionNames.toArray(new String[videoOperationOptionNames.size()]);
    }

    public void execute(VideoOperationItem operationItem, int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        videoOperationOptionList.get(position).execute(operationItem);
    }
}
