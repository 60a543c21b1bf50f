/*
 * Tests the drawer's video page, and the player each tap leads to, under Robolectric against the
 * data files of the server rule. openVideos opens the page from the drawer and polls until the
 * loading layout hides. playerUrl checks that the next started activity is the player, builds that
 * player from the intent and reads the URL its WebView last loaded. The tests rewrite videos.tsv,
 * set the SIM country or drop the network to pick each path.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static others.brandapp.iit.com.brandappothers.AppHost.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.tordera.brandapp.data.api.BrandServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;

/**
 * The drawer's video page against the brand server stand-in: the list, the player each tap
 * leads to, and the page without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private Application app;
    private ProdActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts the host with no area. The idles let startup work and the activity's first layout
        // finish.
        AppHost.start(null);
        idle();
        activity = AppHost.openMain();
        idle();
    }

    private GridView openVideos() throws InterruptedException {
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_video, 0);
        idle();
        GridView grid = activity.findViewById(R.id.video_list);
        // The list is fetched in the background.
        for (int i = 0; i < 100 && activity.findViewById(R.id.video_loading_layout).getVisibility() == View.VISIBLE; i++) {
            // Up to 100 sleeps of 100 ms. If the layout stays visible, the loop still ends and the
            // grid is returned, and the test's count check then fails.
            Thread.sleep(100);
            idle();
        }
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // Passes the position as the item id as well.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static String playerUrl(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the newest
        // start.
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // setup runs create, start and resume, so the WebView has already loaded its URL.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        return shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void videosFromTheServerPlayTheLinkThePlayerBuilds() throws Exception {
        Path videos = server.data().resolve("videos.tsv");
        // Gives the first video an external page link, so the player must build an embed link from
        // it.
        Files.writeString(videos, Files.readString(videos).replace(
                "01:30\t/media/video.html?v=1", "01:30\thttps://v.youku.com/v_show/id_XNTAx.html"));
        GridView grid = openVideos();
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Brand film", ((TextView) first.findViewById(R.id.video_title_textView)).getText().toString());

        // The device gives no country: the type picker asks; its first item is China's link.
        tap(grid, 0);
        // The picker is the newest dialog, and its first item is the China link.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // The player takes the id from the v_show page link and puts it into the embed URL.
        assertEquals("https://player.youku.com/embed/XNTAx", playerUrl(activity));

        // A device in Hong Kong plays the other link at once.
        idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country of "hk" skips the picker and starts the player at once.
        shadowOf(telephony).setSimCountryIso("hk");
        tap(grid, 1);
        // The second video's relative link is prefixed with the local server address and its PORT.
        assertEquals("http://127.0.0.1:" + BrandServerStandIn.PORT + "/media/video.html?v=2", playerUrl(activity));
    }

    @Test
    public void playerWithoutALinkSaysItCannotPlay() {
        // One intent has no extras and one has only the YOUKU type. Neither has a link, so both
        // must show the error toast.
        Intent[] intents = {new Intent(app, VideoPlayerActivity.class),
                new Intent(app, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_TYPE, VideoPlayerActivity.YOUKU)};
        for (Intent intent : intents) {
            // Reset so each loop iteration checks only its own toast.
            ShadowToast.reset();
            Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
            assertEquals(app.getString(R.string.video_error_can_not_play), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutNetworkTheListIsEmptyAndAnAlertShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page think it is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GridView grid = openVideos();
        assertEquals(0, grid.getAdapter().getCount());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_no_network),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The loading layout is gone even though nothing loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.video_loading_layout).getVisibility());
    }
}
