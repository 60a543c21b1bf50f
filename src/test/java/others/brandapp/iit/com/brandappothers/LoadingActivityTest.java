/*
 * Runs the launcher path of LoadingActivity under Robolectric against the server rule, and records
 * each prompt the app raises, in order, in dialogs. launch() turns the main looper in 20 ms steps,
 * answers the permission request with an all-granted result, clicks one button in each newly shown
 * dialog, and stops as soon as any activity start is queued. seriesShown then builds that activity
 * and counts its series grid. Before launching, each test changes one thing (network, a server
 * properties file, a stored setting, or a resolvable store intent) and then checks the dialog
 * sequence and the started intent.
 */
package others.brandapp.iit.com.brandappothers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordera.brandapp.data.api.BrandServerStandIn;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.widget.SuggestionsDialog;

/**
 * The start from the launcher: the loading screen, its sync with the brand server stand-in and
 * dialogs, into ProdActivity. The test plays the host (permission granted, looper) and the user
 * (first button of each dialog; suggestionButton in the suggestions dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The rule's data() directory holds the properties files that tests rewrite before launching.
     */
    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private Application app;
    /**
     * Holds "permission", "suggestions", or an alert's message text, in the order they appeared;
     * it is not cleared between the two launches of suggestionsShowUntilDontAskAgain, so that test
     * sees both runs in one list.
     */
    private final List<String> dialogs = new ArrayList<>();
    /**
     * The button clicked inside a SuggestionsDialog: skip by default, or no_more_quest_btn to
     * check that the dialog stays away on a later launch.
     */
    private int suggestionButton = R.id.skip_btn;
    /** Whether another screen was already started when the test answered an alert. */
    private boolean startedBeforeAnswer;
    /** Whether the user leaves the app while the permission prompt shows, and comes back. */
    private boolean leaveAtPermission;

    @Before
    public void setUp() throws Exception {
        AppHost.forgetDataVersion();
        app = RuntimeEnvironment.getApplication();
        AppHost.startProviders(true);
    }

    /** Launches the app and runs it until it starts another screen; returns that screen's intent. */
    private Intent launch() throws InterruptedException {
        // Clears Robolectric's list of shown dialogs, so dialogs from an earlier launch in the
        // same test are neither answered again nor recorded.
        ShadowDialog.reset();
        // The same intent the launcher sends; buildActivity is still tied to LoadingActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        List<Dialog> answered = new ArrayList<>();
        // Polls for up to 60 seconds of wall time, sleeping 20 ms and advancing the looper 20 ms
        // each round, so that work finishing outside the looper has real time in which to post its
        // results.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Only the first permission request is answered; the dialogs.contains check stops a
            // repeated request from being handled twice, even across two launches.
            if (request != null && !dialogs.contains("permission")) {
                dialogs.add("permission");
                // Removed from the queue so that the final peek does not take the permission
                // screen for the app's next screen.
                shadow.getNextStartedActivity(); // the host's permission screen
                if (leaveAtPermission) {
                    // Moves the activity through pause, stop, restart, start and resume before the
                    // result arrives, as when the user switches away and comes back.
                    controller.pause().stop().restart().start().resume();
                }
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
                // every requested permission is reported as granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The answered list keeps a dialog that is still showing in the next round from
                // being clicked a second time.
                if (dialog.isShowing() && !answered.contains(dialog)) {
                    answered.add(dialog);
                    if (dialog instanceof SuggestionsDialog) {
                        dialogs.add("suggestions");
                        dialog.findViewById(suggestionButton).performClick();
                    } else {
                        // Checked before the click, to see whether a screen had already started
                        // while the alert was up; the |= keeps the flag true once any alert has
                        // seen this.
                        startedBeforeAnswer |= shadow.peekNextStartedActivity() != null;
                        // Alerts are recorded by their message text, so the tests can compare them
                        // with string resources.
                        dialogs.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                        dialog.findViewById(android.R.id.button1).performClick();
                    }
                }
            }
            // Ends the loop once a start is queued; peek leaves that start in the queue for the
            // return below.
            if (shadow.peekNextStartedActivity() != null) {
                break;
            }
        }
        // Returns null if 60 seconds pass and nothing has started.
        return shadow.getNextStartedActivity();
    }

    /** The number of series the main screen lists. */
    private int seriesShown(Intent intent) {
        // Fails unless the launch led to ProdActivity.
        assertEquals(ProdActivity.class.getName(), intent.getComponent().getClassName());
        ProdActivity main = Robolectric.buildActivity(ProdActivity.class, intent).setup().get();
        AppHost.idle();
        // Reads the item count of the series grid's adapter, which does not need the grid to be
        // laid out.
        return ((RecyclerView) main.findViewById(R.id.gridView)).getAdapter().getItemCount();
    }

    @Test
    public void firstLaunchSyncsWithTheServerAndOpensTheMainScreen() throws Exception {
        Intent main = launch();

        // Expected order: the permission prompt, then the update confirmation alert, then the
        // suggestions dialog.
        assertEquals("[permission, " + app.getString(R.string.confirm_update_sqlite) + ", suggestions]", dialogs.toString());
        // After a sync, the data_version extra carries the server's version string.
        assertEquals("2", main.getStringExtra("data_version"));
        // The server's catalogue has a fifth series, Eco Boiler Pro.
        assertEquals(5, seriesShown(main));
    }

    @Test
    public void leavingAtThePermissionPromptAndComingBackStillSyncs() throws Exception {
        leaveAtPermission = true;
        Intent main = launch();

        assertEquals("[permission, " + app.getString(R.string.confirm_update_sqlite) + ", suggestions]", dialogs.toString());
        assertEquals("2", main.getStringExtra("data_version"));
    }

    @Test
    public void offlineLaunchOpensTheBundledCatalogue() throws Exception {
        // With no active network the recorded list starts with the no-network alert, and no
        // permission prompt appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent main = launch();

        assertEquals("[" + app.getString(R.string.alert_no_network) + ", suggestions]", dialogs.toString());
        // No sync took place, so ProdActivity gets no data_version and lists the four bundled
        // series.
        assertNull(main.getStringExtra("data_version"));
        assertEquals(4, seriesShown(main));
    }

    @Test
    public void contentVersionZeroAlertsThenOpensTheBundledCatalogueOnce() throws Exception {
        Path content = server.data().resolve("content.properties");
        // Rewrites the server's content version entry to 0, which leads the app to show the
        // can-not-download alert.
        Files.writeString(content, Files.readString(content).replace("Else_en=2", "Else_en=0"));
        // The expected list below has no suggestions entry, and this stored answer is what the
        // test relies on to keep that dialog from appearing.
        PreferenceUtility.saveSettingValue(app, "openQuestion", "no");

        Intent main = launch();
        // An extra idle gives any second start a chance to appear, so the check on the
        // application's queue below can catch it.
        AppHost.idle();

        assertEquals("[permission, " + app.getString(R.string.can_not_download_data) + "]", dialogs.toString());
        // The alert must be answered before any screen starts.
        assertFalse(startedBeforeAnswer);
        // launch() has already taken the first start, so an empty queue here means no second start
        // followed it.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(main.getStringExtra("data_version"));
        assertEquals(4, seriesShown(main));
    }

    @Test
    public void newerAppVersionShowsTheUpdateDialogThatOpensTheStore() throws Exception {
        Path properties = server.data().resolve("app.properties");
        // Raises the server's code_version above the app's 1.1.6, which triggers the update
        // dialog.
        Files.writeString(properties, Files.readString(properties).replace("code_version=1.1.6", "code_version=1.1.7"));
        String marketUrl = "market://details?id=com.tordera.Enerlab";
        // Registers an activity that resolves the store intent, so the app finds something to open
        // it with.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)), store);

        Intent next = launch();

        assertEquals("[permission, " + app.getString(R.string.app_will_be_update) + "]", dialogs.toString());
        // Answering the update dialog starts the store intent instead of the main screen.
        assertEquals(marketUrl, next.getDataString());
    }

    @Test
    public void suggestionsShowUntilDontAskAgain() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Both launches run offline; the first clicks no_more_quest_btn, so the second launch
        // records only the no-network alert.
        suggestionButton = R.id.no_more_quest_btn;
        launch();
        launch();

        assertEquals("[" + app.getString(R.string.alert_no_network) + ", suggestions, "
                + app.getString(R.string.alert_no_network) + "]", dialogs.toString());
    }
}
