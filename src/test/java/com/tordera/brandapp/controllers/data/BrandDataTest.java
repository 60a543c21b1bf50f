/*
 * Drives the catalogue data layer in the order the loading screen uses and checks the local
 * database, files and settings it leaves behind. Each test gets a fresh copy of the server's data
 * folder from the rule, and some tests edit it before calling synchronize to change what is
 * served. setUp resets the cached content version, builds an activity, starts Firebase, calls
 * BrandData.init and lets its country callback run, then seeds the local data. Callbacks are
 * recorded as strings in events, so a whole chain is checked with one list comparison.
 */
package com.tordera.brandapp.controllers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.tordera.brandapp.data.api.BrandServerStandIn;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.AppHost;

/**
 * The app's data as LoadingActivity drives it: BrandData.init, checkLocalBrandData, then
 * synchronize against the brand server stand-in, answering each confirm with "yes".
 */
@RunWith(RobolectricTestRunner.class)
public class BrandDataTest {

    /**
     * Restarted for each test over a new copy of the data, so files changed by one test do not
     * reach another.
     */
    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Last percent reported by onProgressUpdate; -1 until the first report.
     */
    private int percent = -1;
    /**
     * Response given to onFail, kept so a test can resume the paused chain with keepGoing.
     */
    private Response failed;

    @Before
    public void setUp() throws Exception {
        // Clears a static singleton so each test fetches the content version anew, as a new
        // process would.
        AppHost.forgetDataVersion();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // What Firebase's init provider does on a device; Robolectric starts no providers.
        if (FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseApp.initializeApp(activity);
        }
        BrandData.init(activity, () -> events.add("country"));
        // Runs what init posted to the main looper, including the country callback, before seeding
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        BrandData.checkLocalBrandData(activity);
    }

    private void synchronize() throws InterruptedException {
        BrandData.synchronize(activity, new ExecuteStateListener() {
            @Override
            public void onProgressUpdate(Progress progress) {
                percent = progress.getPercent();
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onReturnData(Result result) {
                events.add("data " + result.getReason() + " " + result.getData());
            }

            @Override
            public void onConfirm(Result result, Response response) {
                // Every confirm is answered yes at once, so the chain stops only on complete, fail
                // or error.
                events.add("confirm " + result.getReason());
                response.keepGoing();
            }

            @Override
            public void onFail(Result result, Response response) {
                events.add("fail " + result.getReason());
                // No keepGoing here: the chain stays paused until the test calls it.
                failed = response;
            }

            @Override
            public void onError(Result result) {
                events.add("error " + result.getReason());
            }
        });
        // Passing the current count means only events added after this point can end the wait.
        waitForChain(events.size());
    }

    /** Turns the main looper until an event after the first {@code seen} ends or pauses the chain. */
    private void waitForChain(int seen) throws InterruptedException {
        // Polls every 20 ms for up to 60 s; on timeout it returns quietly and the assertions that
        // follow fail instead.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty string means nothing new yet, and it matches none of the end markers.
            String last = events.size() > seen ? events.get(events.size() - 1) : "";
            if (last.equals("complete") || last.startsWith("fail") || last.startsWith("error")) {
                return;
            }
        }
    }

    /**
     * Joins the first column of every row with "|" and gives an empty string for no rows, for
     * example "Classic|Smart Bath|Eco Boiler|Vitality" for four group rows.
     */
    private String query(String sql) {
        SQLiteDatabase db = activity.openOrCreateDatabase("local.sqlite", Context.MODE_PRIVATE, null);
        StringBuilder sb = new StringBuilder();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                sb.append(sb.length() > 0 ? "|" : "").append(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return sb.toString();
    }

    @Test
    public void firstStartSeedsTheBundledCatalogueOfTheDeviceLocale() {
        // Under the default locale, seeding copies the English catalogue and only the images
        // bundled with it.
        assertEquals("Classic|Smart Bath|Eco Boiler|Vitality", query("select gName from ProductSeriesGroup order by sort"));
        assertEquals("Classic Two", query("select pName from Products where pID=102"));
        assertTrue(activity.getFileStreamPath("product_102.png").length() > 0);
        assertFalse(activity.getFileStreamPath("product_503.png").exists());
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void hongKongGetsTheChineseCatalogue() {
        assertEquals("經典二號", query("select pName from Products where pID=102"));
    }

    @Test
    public void newContentVersionIsDownloadedAfterConfirm() throws Exception {
        // The new catalogue gives product 502 another image, so the bundled product_502.png is
        // no longer used.
        SQLiteDatabase served = SQLiteDatabase.openDatabase(
                server.data().resolve("files/catalogue/ENERLAB_Else_en.sqlite").toString(), null, SQLiteDatabase.OPEN_READWRITE);
        // Changing the served database before synchronize makes product 502 point at another
        // image.
        served.execSQL("update Products set pImgName = 'product_503.png' where pID = 502");
        served.close();

        synchronize();

        // Expected order: the country event from setUp, the data report, one confirm answered by
        // keepGoing, then completion.
        assertEquals("[country, data 7 2, confirm 3, complete]", events.toString());
        assertEquals(100, percent);
        assertEquals(2, PreferenceUtility.getSettingInteger(activity, "dataVersion"));
        assertEquals("Classic Two Plus", query("select pName from Products where pID=102"));
        assertEquals("Vitality V3", query("select pName from Products where pID=503"));
        assertEquals(315, activity.getFileStreamPath("product_503.png").length());
        assertEquals("pv_3.png 3|series_30002.png 2", query("select imageName || ' ' || imageType from ImageExist where imageName in ('pv_3.png', 'series_30002.png') order by 1"));
        assertEquals("https://catalog.example/share", PreferenceUtility.getSettingString(activity, "Mobile Share Url"));
        // Synchronize only asks for SQLiteService to start; Robolectric records the request
        // without running the service, so the test builds and starts it.
        assertEquals(SQLiteService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(SQLiteService.class).create().startCommand(0, 1);
        String oldRow = "select imageName from ImageExist where imageName = 'product_502.png'";
        // Polls for up to 10 s until the service has removed the row of the image that is no
        // longer used.
        for (long end = System.currentTimeMillis() + 10000; !query(oldRow).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("", query(oldRow));
        assertFalse(activity.getFileStreamPath("product_502.png").exists());
        // An image that is still referenced stays on disk.
        assertTrue(activity.getFileStreamPath("product_101.png").exists());
    }

    @Test
    public void failedImageDownloadResumesOnKeepGoing() throws Exception {
        Path image = server.data().resolve("files/catalogue/images/product_503.png");
        Path aside = image.resolveSibling("aside");
        // Moving the file away makes its download fail.
        Files.move(image, aside);

        synchronize();
        assertEquals("fail 6", events.get(events.size() - 1));
        assertFalse(activity.getFileStreamPath("product_503.png").exists());
        assertEquals("Eco Boiler E2", query("select pName from Products where pID=302"));
        // While the chain is paused on reason 6, the database holds product 302 but has no row for
        // 503 yet.
        assertEquals("", query("select pName from Products where pID=503"));

        // Restoring the file before keepGoing lets the retried download succeed.
        Files.move(aside, image);
        failed.keepGoing();
        waitForChain(events.size());
        assertEquals("complete", events.get(events.size() - 1));
        assertEquals(100, percent);
        assertEquals("Vitality V3", query("select pName from Products where pID=503"));
        assertEquals("3", query("select imageType from ImageExist where imageName = 'pv_3.png'"));
    }

    @Test
    public void newerAppVersionStopsTheChainBeforeAnyDownload() throws Exception {
        Path app = server.data().resolve("app.properties");
        // Raising the served code_version makes synchronize end with an error.
        Files.writeString(app, Files.readString(app).replace("code_version=1.1.6", "code_version=1.1.7"));

        synchronize();

        assertEquals("error 2", events.get(events.size() - 1));
        // No server database is downloaded, and the seeded catalogue is left as it was.
        assertFalse(new File(activity.getDatabasePath("server.sqlite").getPath()).exists());
        assertEquals("Classic Two", query("select pName from Products where pID=102"));
    }

    @Test
    public void locationFixWithNoAddressGivesTheCountryOnce() throws Exception {
        // Only GPS is enabled, with the permission granted, so the fix below comes from that
        // provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Drops the country event recorded in setUp, so only this init's callbacks are counted.
        events.clear();
        BrandData.init(activity, () -> events.add("country"));
        // The geocoder finds no address for the fix, so the locale is used; the fix's six-second
        // limit then passes.
        shadowOf(locationManager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits past the six-second limit, so a second callback from the timeout would show up.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        // The geocoder miss and the later timeout together still give a single country callback.
        assertEquals("[country]", events.toString());
    }
}
