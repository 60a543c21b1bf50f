package others.brandapp.iit.com.brandappothers.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;

/**
 * Static state the main screen, the lists and the players share.
 */
public class Constants {
    /** Activities closed together when the user leaves the app (ProdActivity.onUserLeaveHint). */
    public static List<Activity> mActs = new ArrayList<>();
    /** False only after the user left the app (onUserLeaveHint); ProdActivity.onStop then closes mActs. */
    public static boolean isGo_video = true;
    /** Image file names (in filesDir) of the tapped series or story, and of the tapped product. */
    public static String ImageScr;
    /**
     * These statics last as long as the process; a new process starts them again from these
     * defaults.
     */
    public static String ImageScr2;
    /** The id of the sort dialog button last chosen. */
    public static int SORT_ID = R.id.all_btn;
    /** False when the products page is opened again from the menu, so the list starts unsorted. */
    public static boolean isSortBackForOpen = false;
}
