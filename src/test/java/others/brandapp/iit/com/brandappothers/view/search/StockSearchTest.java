package others.brandapp.iit.com.brandappothers.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.widget.PullToRefreshExpandableListView;

/** The distributors' stock search of the Hong Kong area, against the brand server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rHK")
public class StockSearchTest {

    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private ProdActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start("HK");
        PreferenceUtility.removeSettingValue(RuntimeEnvironment.getApplication(), "DistCode");
        activity = AppHost.openMain();
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        navigationView.getMenu().performIdentifierAction(R.id.drawer_store, 0);
        waitUntil(() -> shown() instanceof SearchInfoFragment
                && activity.findViewById(R.id.searchinfo_submit_button).getVisibility() == View.VISIBLE);
    }

    /** Runs the main looper while the stand-in answers, until done (10 s at most). */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            AppHost.idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_context);
    }

    /** Submits the login dialog and returns the alert that answers it. */
    private AlertDialog logIn(String code, String password) throws InterruptedException {
        activity.findViewById(R.id.searchinfo_submit_button).performClick();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.searchlogin_userid)).setText(code);
        ((EditText) login.findViewById(R.id.searchlogin_password)).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != login);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void goodCodeOpensTheStoresAStoresStockItsFilterAndLogout() throws Exception {
        String information = Files.readString(server.data().resolve("information_zh-HK.txt")).trim();
        assertEquals(information, ((TextView) activity.findViewById(R.id.searchinfo_content_textview)).getText().toString());

        AlertDialog answer = logIn("D1001", "pass1001");
        assertEquals("Logged in.", message(answer));
        assertEquals("D1001", PreferenceUtility.getSettingString(activity, "DistCode"));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown() instanceof SearchStoreFragment
                && ((GridView) activity.findViewById(R.id.searchstore_list_listview)).getAdapter() != null);
        GridView stores = activity.findViewById(R.id.searchstore_list_listview);
        assertEquals(3, stores.getAdapter().getCount());

        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        waitUntil(() -> shown() instanceof SearchProductFragment
                && ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount() > 0);
        PullToRefreshExpandableListView list = activity.findViewById(R.id.pull_to_refresh_listview);
        assertEquals("HK01", ((SearchProductFragment) shown()).getStore().getStore());
        // HK01's four products in their three categories, heaters first.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("c-2");
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        activity.findViewById(R.id.btn_clear).performClick();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        // Pulling the list down past its header and letting go reloads and stamps the time.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals("Release to refresh", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals("Refreshing…", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.tv_subtitle)).getText().toString()
                .matches("Last updated: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        waitUntil(() -> "Pull to refresh".equals(((TextView) list.findViewById(R.id.tv_title)).getText().toString()));

        // The top-left back icon returns to the stores, where it is the drawer's menu again.
        activity.findViewById(R.id.iv_menu_click).performClick();
        waitUntil(() -> shown() instanceof SearchStoreFragment);
        assertMenuOpensTheDrawer();

        activity.findViewById(R.id.iv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> shown() instanceof SearchInfoFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertMenuOpensTheDrawer();
    }

    private void assertMenuOpensTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.iv_menu_click).performClick();
        // Robolectric draws nothing, so the test steps the drawer's slide itself.
        AppHost.idle();
        drawer.computeScroll();
        AppHost.idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        AppHost.idle();
        drawer.computeScroll();
    }

    @Test
    public void productsWithoutANameAreFilteredByTheirModel() throws Exception {
        // The server leaves product_name out of HK01's stock.
        Path stock = server.data().resolve("stock.tsv");
        Files.writeString(stock, Files.readString(stock).replaceAll("(?m)^((?:[^\\t\\n]*\\t){3})[^\\t\\n]*\\t", "$1"));
        logIn("D1001", "pass1001").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown() instanceof SearchStoreFragment
                && ((GridView) activity.findViewById(R.id.searchstore_list_listview)).getAdapter() != null);
        GridView stores = activity.findViewById(R.id.searchstore_list_listview);
        stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
        waitUntil(() -> shown() instanceof SearchProductFragment
                && ((PullToRefreshExpandableListView) activity.findViewById(R.id.pull_to_refresh_listview))
                .getExpandableListAdapter().getGroupCount() == 3);
        PullToRefreshExpandableListView list = activity.findViewById(R.id.pull_to_refresh_listview);

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("c-2");
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void wrongPasswordShowsItsFailMessage() throws Exception {
        assertEquals("Wrong ID or password.", message(logIn("D1001", "wrong")));
        assertTrue(shown() instanceof SearchInfoFragment);
    }
}
