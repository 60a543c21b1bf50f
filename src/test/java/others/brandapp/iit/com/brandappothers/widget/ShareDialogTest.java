package others.brandapp.iit.com.brandappothers.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.google.android.material.navigation.NavigationView;
import com.tordera.brandapp.community.Community;
import com.tordera.brandapp.community.EmailShareOption;
import com.tordera.brandapp.community.ProductShareItem;
import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.community.WebPhotoShareItem;
import com.tordera.brandapp.data.api.BrandServerStandIn;
import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.helpers.PermissionHelper;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.TargetDetailActivity;

/**
 * Sharing a video from the video list and a product from its detail through the share dialog, and
 * the share entry point for a web photo and for a fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start(null);
        PreferenceUtility.removeSettingValue(app, "Mobile Share Url");
        // Email and Facebook are on the device, WeChat is not.
        for (String name : new String[]{"com.android.email", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Runs the main looper while the stand-in answers, until next gives a value (10 s at most). */
    private static <T> T waitFor(Supplier<T> next) throws InterruptedException {
        T value = next.get();
        for (int i = 0; i < 200 && value == null; i++) {
            Thread.sleep(50);
            AppHost.idle();
            value = next.get();
        }
        return value;
    }

    /** Picks the channel of that name in the latest share dialog. */
    private static void pick(String name) {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((ShareOption) grid.getAdapter().getItem(i)).getOptionName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void videoGoesByEmailAsALinkAndWeChatMissingOpensItsStorePage() throws Exception {
        ProdActivity activity = AppHost.openMain();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_video, 0);
        GridView videos = waitFor(() -> {
            GridView grid = activity.findViewById(R.id.video_list);
            return grid != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });

        videos.getAdapter().getView(0, null, videos).findViewById(R.id.share_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(10, ((GridView) dialog.findViewById(R.id.gridView)).getAdapter().getCount());
        pick("Email");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.android.email", mail.getComponent().getPackageName());
        assertEquals("ENERLAB product", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Brand film\nWho we are.\nhttp://127.0.0.1:18089/media/video.html?v=1", mail.getStringExtra(Intent.EXTRA_TEXT));

        AppHost.idle();
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.share_layout).performClick();
        pick("WeChat");
        assertEquals("market://details?id=com.tencent.mm", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void productGoesByEmailWithItsPhotoAndFacebookLogsInFirst() throws Exception {
        Constants.ImageScr2 = "product_102.png";
        Intent intent = new Intent(app, TargetDetailActivity.class)
                .putExtra("pid", 102).putExtra("gname", "Classic Everyday range")
                .putExtra("islove", false).putExtra("source page", "TargetActivity");
        Activity detail = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();

        // The first try asks for the storage permission and sends nothing; the user allows and
        // shares again.
        detail.findViewById(R.id.btn_share).performClick();
        pick("Email");
        ShadowActivity.PermissionsRequest request = waitFor(() -> shadowOf(detail).getLastRequestedPermission());
        assertEquals(PermissionHelper.STORAGE_PERMISSION_REQUEST, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        AppHost.idle();
        detail.findViewById(R.id.btn_share).performClick();
        pick("Email");
        // The share link is fetched from the brand server first.
        Intent mail = waitFor(() -> shadowOf(detail).getNextStartedActivity());
        assertEquals("https://catalog.example/share", PreferenceUtility.getSettingString(app, "Mobile Share Url"));
        assertEquals("image/*", mail.getType());
        Uri photo = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.tordera.Enerlab.fileprovider/share_photo/photo.jpg", photo.toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(app.getContentResolver().openInputStream(photo).read() >= 0);

        AppHost.idle();
        detail.findViewById(R.id.btn_share).performClick();
        pick("Facebook");
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void webPhotoIsMailedOnceDownloadedWhileTheScreenGoesOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebPhotoShareItem photo = new WebPhotoShareItem() {
            public String getTitle() { return "Vitality V3"; }
            public String getDescription() { return "New."; }
            public String getShareUrl(Context context) { return "https://catalog.example/share"; }
            public String getPhotoUrl() { return DataConstants.getRemoteHost() + "catalogue/images/product_503.png"; }
            public void share(Activity activity, ShareOption option) { option.share(activity, this); }
            public void share(Fragment fragment, ShareOption option) { option.share(fragment, this); }
            public String getShareSubject(Context context) { return "ENERLAB product"; }
            public boolean isHaveMobileShareUrl(Context context) { return true; }
        };
        Community.share(activity, photo, new EmailShareOption("Email", 0, null));
        // The screen goes on at once; the mail follows once the photo is downloaded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent mail = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("Vitality V3\nNew.\nhttps://catalog.example/share", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(315, app.getContentResolver().openInputStream(file).readAllBytes().length);
    }

    @Test
    public void fragmentLeftWhileItsShareLinkIsFetchedSharesNothing() throws Exception {
        // The share link's fetch waits until the user has left the screen.
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        Community.share(fragment, new ProductShareItem(new Product()), new EmailShareOption("Email", 0, null));
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        fetches.get(0).run();
        AppHost.idle();
        assertEquals("https://catalog.example/share", PreferenceUtility.getSettingString(app, "Mobile Share Url"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
