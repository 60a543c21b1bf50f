/*
 * Tests the product side of ProdActivity on the bundled catalogue, following started intents into
 * TargetActivity, TargetDetailActivity and VideoPlayerActivity. setUp starts the app through
 * AppHost, clears the static Constants.isSortBackForOpen, and idles. The helpers open drawer
 * sections, lay out RecyclerViews so their rows exist, and build the next activity from the intent
 * that a click queued. Some tests edit the local.sqlite database or the loves preference before
 * opening screens, and several read static fields in Constants that clicks set, so the order of
 * steps within a test matters.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static others.brandapp.iit.com.brandappothers.AppHost.idle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.LoadingActivity;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.download.DownloadFragment;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteListFragment;
import others.brandapp.iit.com.brandappothers.view.interact.InteractFragment;
import others.brandapp.iit.com.brandappothers.view.privacy.PrivacyFragment;
import others.brandapp.iit.com.brandappothers.view.story.StoryFragment;
import others.brandapp.iit.com.brandappothers.view.video.VideoListFragment;
import others.brandapp.iit.com.brandappothers.view.video.VideoPlayerActivity;

/**
 * The products side of the main screen on the bundled catalogue ("Else" area, English): the
 * drawer, the series list and its sort filter, a series' products, a product's detail, and the
 * favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start(null);
        Constants.isSortBackForOpen = false;
        idle();
    }

    private ProdActivity startProdActivity() {
        ProdActivity activity = AppHost.openMain();
        idle();
        return activity;
    }

    private static Fragment open(ProdActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
        // Returns whatever fragment the item's selection placed in the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_context);
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A fixed 1080x5000 measure and layout make the RecyclerView bind rows, so getChildAt can
        // reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next queued start, asserts that it targets type, and builds that activity from
        // the same intent so that its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensEachSectionAndCloseBroadcastFinishes() {
        ProdActivity activity = startProdActivity();
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        TextView version = navigationView.getHeaderView(0).findViewById(R.id.tv_ver);
        // The header shows the version name followed by the version code in parentheses.
        assertEquals("1.1.6(7)", version.getText().toString());
        // Outside Hong Kong, China and Macau the menu has no stock search.
        assertNull(navigationView.getMenu().findItem(R.id.drawer_store));
        // The series list is the default content.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_context) instanceof SeriesListFrag);

        assertTrue(open(activity, R.id.drawer_story) instanceof StoryFragment);
        assertEquals("Stories", text(activity, R.id.tv_bartitle));
        assertTrue(open(activity, R.id.drawer_video) instanceof VideoListFragment);
        assertTrue(open(activity, R.id.drawer_favorite) instanceof FavoriteListFragment);
        assertTrue(open(activity, R.id.drawer_dl) instanceof DownloadFragment);
        assertTrue(open(activity, R.id.drawer_interact) instanceof InteractFragment);
        assertEquals("Interact", text(activity, R.id.tv_bartitle));
        assertTrue(open(activity, R.id.drawer_product) instanceof SeriesListFrag);
        activity.findViewById(R.id.tv_privacy).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_context) instanceof PrivacyFragment);
        assertEquals("Privacy policy", text(activity, R.id.tv_bartitle));

        // setPackage limits the broadcast to the app's own receivers; graceful_close must finish
        // the activity.
        app.sendBroadcast(new Intent("graceful_close").setPackage(app.getPackageName()));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExtrasItHandsBackToLoadingAndANotifiedProductOpensWithoutItsSeries() {
        // Built with no extras, set up and destroyed; along the way it must have started
        // LoadingActivity.
        ProdActivity bare = Robolectric.buildActivity(ProdActivity.class, new Intent(app, ProdActivity.class))
                .setup().destroy().get();
        assertEquals(LoadingActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Moves product 102 to group id 9, where no series name is found for it, so the detail
        // below receives an empty gname.
        db.execSQL("update Products set gID = 9 where pID = 102");
        db.close();
        // With data_version and fcm_pid present, ProdActivity goes straight on to that product's
        // detail.
        Intent notified = new Intent(app, ProdActivity.class).putExtra("data_version", "7").putExtra("fcm_pid", 102);
        Intent detail = shadowOf(Robolectric.buildActivity(ProdActivity.class, notified).setup().get()).getNextStartedActivity();
        assertEquals(102, detail.getIntExtra("pid", -1));
        assertEquals("", detail.getStringExtra("gname"));
    }

    @Test
    public void sortFilterKeepsTheChosenTypeAndTheUntypedSeries() {
        ProdActivity activity = startProdActivity();
        RecyclerView grid = list(activity, R.id.gridView);
        assertEquals(4, grid.getAdapter().getItemCount());

        // Each row holds a sort button and the series count expected after choosing it: 2 for each
        // single type, 4 for all.
        int[][] choices = {{R.id.vi_btn, 2}, {R.id.eb_btn, 2}, {R.id.sb_btn, 2}, {R.id.all_btn, 4}};
        for (int[] choice : choices) {
            activity.findViewById(R.id.tv_sort).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(choice[0]).performClick();
            idle();
            // A choice closes the dialog, stores the button id in Constants.SORT_ID, and refilters
            // the grid that is already shown.
            assertFalse(dialog.isShowing());
            assertEquals(choice[0], Constants.SORT_ID);
            assertEquals(choice[1], grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void seriesOpensItsProductsAndAProductItsDetail() {
        // The first product has no description.
        SQLiteDatabase db = app.openOrCreateDatabase("local.sqlite", Context.MODE_PRIVATE, null);
        db.execSQL("update Products set pDesc = null where pID = ?", new Object[]{101});
        db.close();
        ProdActivity activity = startProdActivity();
        // The first series row opens TargetActivity.
        list(activity, R.id.gridView).getChildAt(0).performClick();
        TargetActivity target = follow(activity, TargetActivity.class);
        assertEquals("Classic", text(target, R.id.tv_title));
        assertEquals("Everyday range", text(target, R.id.tv_subtitle));
        RecyclerView products = list(target, R.id.recycler);
        assertEquals(2, products.getAdapter().getItemCount());

        // The second product carries a WeChat mini program in its description.
        products.getChildAt(1).performClick();
        // peek instead of get, so follow below can still take the same intent.
        Intent next = shadowOf(target).peekNextStartedActivity();
        assertEquals(102, next.getIntExtra("pid", -1));
        // gname joins the series title and subtitle with a space: "Classic" plus "Everyday range".
        assertEquals("Classic Everyday range", next.getStringExtra("gname"));
        // Clicking a product records its image name in Constants.ImageScr2.
        assertEquals("product_102.png", Constants.ImageScr2);
        TargetDetailActivity detail = follow(target, TargetDetailActivity.class);
        assertEquals("Classic Two", text(detail, R.id.tv_prod_name));
        assertEquals("C-200", text(detail, R.id.tv_prod_subname));
        assertEquals("Compact model.", text(detail, R.id.tv_content));
        assertEquals("Shop", text(detail, R.id.tv_subtitle));
        assertTrue(Constants.isGo_video);
        // Without WeChat the launch sends the user to its store page.
        detail.findViewById(R.id.tv_subtitle).performClick();
        // With nothing installed to handle the launch, the app starts a store intent instead.
        assertEquals("market://details?id=com.tencent.mm",
                shadowOf(detail).getNextStartedActivity().getDataString());

        // The first product has one video; a tap plays it.
        idle();
        // Goes back from the second product's detail, then taps the first product's row in the
        // list, which is still laid out.
        detail.onBackPressed();
        products.getChildAt(0).performClick();
        detail = follow(target, TargetDetailActivity.class);
        // The first product has no description, so the subtitle link is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_subtitle).getVisibility());
        ListView videos = detail.findViewById(R.id.lv_video);
        assertEquals(1, videos.getAdapter().getCount());
        // Passes a newly built row view for position 0 to the list's item click listener.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The videoUrl extra carries the address of the product's only video.
        assertEquals("https://video.example/watch/pv1", play.getStringExtra("videoUrl"));
    }

    @Test
    public void loveAddsToFavouritesWhichShowsAndDeletesIt() {
        // Removing loves starts the favourites list empty.
        PreferenceUtility.removeSettingValue(app, "loves");
        // Set the way a product-row click would set it, because this detail is built directly from
        // an intent.
        Constants.ImageScr2 = "product_501.png";
        Intent intent = new Intent(app, TargetDetailActivity.class)
                .putExtra("pid", 501).putExtra("gname", "Vitality VI series")
                .putExtra("islove", false).putExtra("source page", "TargetActivity");
        TargetDetailActivity detail = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();
        View love = detail.findViewById(R.id.btn_love);
        assertFalse(love.isSelected());
        love.performClick();
        assertTrue(love.isSelected());
        // Favourites are stored as a JSON array of product id strings.
        assertEquals("[\"501\"]", PreferenceUtility.getSettingString(app, "loves"));
        assertEquals("Added to favourites.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.addfavorite_message)).getText().toString());

        ProdActivity activity = startProdActivity();
        open(activity, R.id.drawer_favorite);
        RecyclerView favourites = list(activity, R.id.recycler);
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The row title comes from the catalogue data, not from the gname extra passed to the
        // detail.
        assertEquals("Vitality V1 VI-1", ((TextView) favourites.getChildAt(0).findViewById(R.id.title_prod)).getText().toString());
        favourites.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(501, opened.getIntExtra("pid", -1));
        // A product opened from favourites arrives with islove set to true.
        assertTrue(opened.getBooleanExtra("islove", false));
        // The page is made anew while the product is open; going back still works.
        TargetDetailActivity shown = Robolectric.buildActivity(TargetDetailActivity.class, opened).setup().get();
        open(activity, R.id.drawer_favorite);
        shown.onBackPressed();

        idle();
        // iv_delete switches the list into delete mode, so the list is read again before the first
        // row's checkbox is ticked.
        activity.findViewById(R.id.iv_delete).performClick();
        favourites = list(activity, R.id.recycler);
        ((CheckBox) favourites.getChildAt(0).findViewById(R.id.cb_delete)).setChecked(true);
        activity.findViewById(R.id.favoritelist_delete_button).performClick();
        // Deleting the last favourite empties the list, shows the logo, and leaves an empty JSON
        // array in loves.
        assertEquals(0, list(activity, R.id.recycler).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());
        assertEquals("[]", PreferenceUtility.getSettingString(app, "loves"));
    }
}
