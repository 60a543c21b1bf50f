/*
 * Drives the Hong Kong distributor stock search end to end under Robolectric, against the data
 * files of the server rule. setUp clears any saved distributor code, opens the main activity and
 * moves to the search information page. The helpers then press buttons and dialogs, and waitUntil
 * polls the main looper until the expected fragment and data appear. Before the app asks for data,
 * tests rewrite the rule's data files to shape the answers. The leaving test pauses the AsyncTask
 * executor so it can run each background load by hand after the page that started it is gone.
 */
package others.brandapp.iit.com.brandappothers.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.tordera.brandapp.data.api.BrandServerStandIn;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.widget.PullToRefreshExpandableListView;

/** The distributors' stock search of the Hong Kong area, against the brand server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rHK")
public class StockSearchTest {

    /**
     * Serves the files under server.data(); a test's edit to a file only shows in loads made after
     * the edit.
     */
    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    /**
     * Set again in each setUp, so no test sees another's activity.
     */
    private ProdActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start("HK");
        // Removes the saved DistCode so each test starts with no distributor logged in; the first
        // test checks that a good login writes it back.
        PreferenceUtility.removeSettingValue(RuntimeEnvironment.getApplication(), "DistCode");
        activity = AppHost.openMain();
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        // Does the same as tapping the drawer's store entry.
        navigationView.getMenu().performIdentifierAction(R.id.drawer_store, 0);
        // Waits for both the fragment transaction and the visible submit button, because the
        // test's first click is on that button.
        waitUntil(() -> shown() instanceof SearchInfoFragment
                && activity.findViewById(R.id.searchinfo_submit_button).getVisibility() == View.VISIBLE);
    }

    /** Runs the main looper while the stand-in answers, until done (10 s at most). */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds with a 50 ms sleep, about 10 s of sleep. The check runs after idling,
        // so a condition that is already met returns without sleeping, and the sleeps give the
        // server time to answer.
        for (int i = 0; i < 200; i++) {
            AppHost.idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Whichever fragment sits in the activity_context container is the page on screen.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_context);
    }

    /** Fills in and submits the login dialog. */
    private AlertDialog submitLogIn(String code, String password) {
        activity.findViewById(R.id.searchinfo_submit_button).performClick();
        // The submit button opens the login dialog, and the shadow's latest dialog is that dialog.
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.searchlogin_userid)).setText(code);
        ((EditText) login.findViewById(R.id.searchlogin_password)).setText(password);
        // Returns without waiting for the answer, so the leaving test can hold the check in its
        // queue.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    /** Submits the login dialog and returns the alert that answers it. */
    private AlertDialog logIn(String code, String password) throws InterruptedException {
        AlertDialog login = submitLogIn(code, password);
        // The answer counts as arrived once a dialog other than the login one is the latest.
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != login);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * A drag from y 10 to y 600 at x 100, with all three events stamped at one time, moves the
     * list 590 px past its header.
     */
    private static void pull(PullToRefreshExpandableListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void goodCodeOpensTheStoresAStoresStockItsFilterAndLogout() throws Exception {
        // Uses the zh-HK file, matching the test's zh-rHK qualifier, and trims it because the
        // shown text is compared without trailing whitespace.
        String information = Files.readString(server.data().resolve("information_zh-HK.txt")).trim();
        assertEquals(information, ((TextView) activity.findViewById(R.id.searchinfo_content_textview)).getText().toString());

        AlertDialog answer = logIn("D1001", "pass1001");
        assertEquals("Logged in.", message(answer));
        // A good login saves the code under DistCode.
        assertEquals("D1001", PreferenceUtility.getSettingString(activity, "DistCode"));
        // Confirming the answer alert opens the store grid.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grid's adapter is set only once the stores arrive, so a null adapter means they have
        // not loaded yet.
        waitUntil(() -> shown() instanceof SearchStoreFragment
                && ((GridView) activity.findViewById(R.id.searchstore_list_listview)).getAdapter() != null);
        GridView stores = activity.findViewById(R.id.searchstore_list_listview);
        assertEquals(3, stores.getAdapter().getCount());

        // Clicks the first tile with position 0 and id 0, passing a view the adapter built for
        // that position.
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        waitUntil(() -> shown() instanceof SearchProductFragment
                && ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount() > 0);
        PullToRefreshExpandableListView list = activity.findViewById(R.id.pull_to_refresh_listview);
        assertEquals("HK01", ((SearchProductFragment) shown()).getStore().getStore());
        // HK01's four products in their three categories, heaters first.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Group 0 is the heaters, with two of HK01's four products.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("c-2");
        // The filter on "c-2" leaves one group with one child, and that group opens by itself.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        // Clearing the text brings all three groups back.
        activity.findViewById(R.id.btn_clear).performClick();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        // Pulling the list down past its header and letting go reloads and stamps the time.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        // The title reads "Release to refresh" only after the move has gone past the header and
        // before the finger is lifted.
        assertEquals("Release to refresh", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals("Refreshing…", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The stamp is a four-digit year followed by two-digit month, day, hour and minute.
        assertTrue(((TextView) list.findViewById(R.id.tv_subtitle)).getText().toString()
                .matches("Last updated: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        // The title returns to "Pull to refresh" once the reload ends.
        waitUntil(() -> "Pull to refresh".equals(((TextView) list.findViewById(R.id.tv_title)).getText().toString()));

        // Offline, a pull empties the list and closes its header again.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored, and the later steps run online.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(list);
        // Checked right after the pull with no waiting, so the offline pull clears the list and
        // resets the header at once.
        assertEquals("Pull to refresh", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The top-left back icon returns to the stores, where it is the drawer's menu again.
        activity.findViewById(R.id.iv_menu_click).performClick();
        // The back icon's click reaches the store page through the looper, so the test waits for
        // it.
        waitUntil(() -> shown() instanceof SearchStoreFragment);
        assertMenuOpensTheDrawer();

        // Only the chosen store is drawn chosen, also in an item view it passed on.
        stores = activity.findViewById(R.id.searchstore_list_listview);
        // Builds item 1 from item 0's view, the chosen store's view, passed as the view to reuse.
        // The reused view must then show the plain colorStoreItem text color and not the chosen
        // look.
        View other = stores.getAdapter().getView(1, stores.getAdapter().getView(0, null, stores), stores);
        assertEquals(activity.getColor(R.color.colorStoreItem), ((TextView) other.findViewById(R.id.tv_name)).getCurrentTextColor());

        // A store whose first category has the id 0 lists it as well.
        Path stock = server.data().resolve("stock.tsv");
        // String.replace changes every HK02 row whose next field is 1 to 0, and the rows are
        // written before HK02 is clicked, so the load sees the change.
        Files.writeString(stock, Files.readString(stock).replace("HK02\t1\t", "HK02\t0\t"));
        stores.performItemClick(other, 1, 1);
        waitUntil(() -> shown() instanceof SearchProductFragment
                && ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount() > 0);
        // HK02's groups, including the one with id 0.
        assertEquals(2, ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount());
        activity.findViewById(R.id.iv_menu_click).performClick();
        waitUntil(() -> shown() instanceof SearchStoreFragment);

        activity.findViewById(R.id.iv_logout).performClick();
        // button1 is the positive button of the logout confirmation.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> shown() instanceof SearchInfoFragment);
        // Logging out leaves no back stack entries, so back does not return to the stores.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertMenuOpensTheDrawer();
    }

    /**
     * Opens the drawer through the menu icon, then closes it again so the next click starts from a
     * closed drawer.
     */
    private void assertMenuOpensTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.iv_menu_click).performClick();
        // Robolectric draws nothing, so the test steps the drawer's slide itself.
        AppHost.idle();
        // computeScroll advances the drawer's slide one step, and the idle around it runs the
        // posted work.
        drawer.computeScroll();
        AppHost.idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        AppHost.idle();
        // The last step settles the close.
        drawer.computeScroll();
    }

    @Test
    public void productsWithoutANameAreFilteredByTheirModel() throws Exception {
        // The server leaves product_name out of HK01's stock.
        Path stock = server.data().resolve("stock.tsv");
        // (?m) makes ^ match at the start of each line. Group 1 keeps the first three fields with
        // their tabs, and the fourth field and its tab are dropped, so "a\tb\tc\tname\trest"
        // becomes "a\tb\tc\trest". Lines with fewer than four tabs stay as they are.
        Files.writeString(stock, Files.readString(stock).replaceAll("(?m)^((?:[^\\t\\n]*\\t){3})[^\\t\\n]*\\t", "$1"));
        // Logs in and confirms the answer in one step.
        logIn("D1001", "pass1001").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown() instanceof SearchStoreFragment
                && ((GridView) activity.findViewById(R.id.searchstore_list_listview)).getAdapter() != null);
        GridView stores = activity.findViewById(R.id.searchstore_list_listview);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        // Waits for all three groups before filtering, so the filter does not run on a partly
        // filled list.
        waitUntil(() -> shown() instanceof SearchProductFragment
                && ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount() == 3);
        PullToRefreshExpandableListView list = activity.findViewById(R.id.pull_to_refresh_listview);

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("c-2");
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // With no names left, "c-2" still finds its one product by model.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void leavingWhileTheCodeTheStoresOrTheStockLoadKeepsTheAppUp() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        // From here each AsyncTask's work is added to queued and does not run.
        // queued.remove(0).run() runs the oldest task, and the next idle delivers its result on
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        // The code's check answers after its page was left.
        submitLogIn("D1001", "pass1001");
        // The idle lets the login click queue its check.
        AppHost.idle();
        // Runs the code check while the info page is still shown, and its answer is not yet
        // delivered.
        queued.remove(0).run();
        navigationView.getMenu().performIdentifierAction(R.id.drawer_product, 0);
        // Makes the product page replace the info page now, so the idle below delivers the answer
        // after the page is gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle();

        // Null brings back the normal executor, so this login completes through waitUntil.
        ShadowPausedAsyncTask.overrideExecutor(null);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_store, 0);
        waitUntil(() -> activity.findViewById(R.id.searchinfo_submit_button).getVisibility() == View.VISIBLE);
        AlertDialog answer = logIn("D1001", "pass1001");
        // Pauses again before confirming, so the store load is queued.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The stores arrive after their page was left.
        queued.remove(0).run();
        // Leaves before the idle delivers the stores.
        navigationView.getMenu().performIdentifierAction(R.id.drawer_product, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle();

        // The stock load starts after its page was left.
        navigationView.getMenu().performIdentifierAction(R.id.drawer_store, 0);
        AppHost.idle();
        // Runs the next queued task so the store grid has an adapter for the click below.
        queued.remove(0).run();
        AppHost.idle();
        GridView stores = activity.findViewById(R.id.searchstore_list_listview);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        AppHost.idle();
        // Goes back before the stock load has run.
        activity.findViewById(R.id.iv_menu_click).performClick();
        AppHost.idle();
        // The stock load runs after its page has been left, and the app must stay on the store
        // page.
        queued.remove(0).run();
        AppHost.idle();
        assertTrue(shown() instanceof SearchStoreFragment);
    }

    @Test
    public void wrongPasswordShowsItsFailMessage() throws Exception {
        // A wrong password answers with the failure message and keeps the information page.
        assertEquals("Wrong ID or password.", message(logIn("D1001", "wrong")));
        assertTrue(shown() instanceof SearchInfoFragment);
    }
}
