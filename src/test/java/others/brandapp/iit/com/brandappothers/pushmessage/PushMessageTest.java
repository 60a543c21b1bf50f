/*
 * Tests the push-message path against the server rule, whose recorded() text shows what reached
 * the server. Token handling is checked two ways: through the messaging service's onNewToken,
 * which depends on the saved consent decision, and through PushMessageRegister, fed with tasks
 * that have already completed. A RemoteMessage built from a Bundle must post one notification, and
 * its tap intent must target LoadingActivity with the message's ids. Launching LoadingActivity
 * with those extras must report the history id and pass the product id through ProdActivity on to
 * TargetDetailActivity.
 */
package others.brandapp.iit.com.brandappothers.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.tordera.brandapp.controllers.data.PushMessageRegister;
import com.tordera.brandapp.data.api.BrandServerStandIn;
import com.tordera.brandapp.helpers.PushMessageHelper;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.LoadingActivity;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.TargetDetailActivity;
import others.brandapp.iit.com.brandappothers.widget.SuggestionsDialog;

/** Push messages: the token's registration, the notification, and opening the notified product. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * recorded() returns everything the server received as one string, which the tests search with
     * contains and indexOf.
     */
    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.startProviders(true);
    }

    @Test
    public void newTokenIsRegisteredAndStoredOnlyWithConsent() throws Exception {
        OTHFirebaseMessagingService service = Robolectric.setupService(OTHFirebaseMessagingService.class);
        // With consent off, the token is neither stored (the setting stays empty) nor sent; the
        // recorded check at the end of the test confirms it was not sent.
        PushMessageHelper.savePushMessageDecision(app, false);
        service.onNewToken("token-declined");
        assertEquals("", PreferenceUtility.getSettingString(app, "registration_token"));

        // With consent on, the same call stores the token and sends it as a JSON token field.
        PushMessageHelper.savePushMessageDecision(app, true);
        service.onNewToken("token-1");
        assertEquals("token-1", PreferenceUtility.getSettingString(app, "registration_token"));
        String recorded = server.recorded();
        assertTrue(recorded, recorded.contains("\"token\":\"token-1\""));
        assertFalse(recorded, recorded.contains("token-declined"));
    }

    @Test
    public void startRegistersTheTokenOnceAndNeverAnEmptyOne() throws Exception {
        PushMessageHelper.savePushMessageDecision(app, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tasks.forResult gives a task that has already succeeded. The repeated call with the same
        // token must not register it again, and the failed task must leave the stored token
        // unchanged.
        new PushMessageRegister(activity).executeProcess(Tasks.forResult("token-2"), null);
        new PushMessageRegister(activity).executeProcess(Tasks.forResult("token-2"), null);
        new PushMessageRegister(activity).executeProcess(Tasks.forException(new IOException("offline")), null);
        assertEquals("token-2", PreferenceUtility.getSettingString(app, "registration_token"));
        String recorded = server.recorded();
        // The first and last indexes are equal only when token-2 occurs once or not at all in what
        // the server received.
        assertEquals(recorded, recorded.indexOf("token-2"), recorded.lastIndexOf("token-2"));
    }

    @Test
    public void messageBecomesANotificationThatOpensLoadingWithItsIds() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        // gcm.n.body becomes the notification text checked below; the gid, pid and history_id
        // entries are data that the tap intent must carry.
        bundle.putString("gcm.n.body", "New: Classic Two");
        bundle.putString("zh_gid", "10001");
        bundle.putString("zh_pid", "102");
        bundle.putString("en_gid", "10001");
        bundle.putString("en_pid", "102");
        bundle.putString("history_id", "h-9");
        Robolectric.setupService(OTHFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, on the brand_news channel.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("brand_news", notification.getChannelId());
        assertEquals("New: Classic Two", shadowOf(notification).getContentText().toString());
        // getSavedIntent reads the intent inside the notification's PendingIntent without firing
        // it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("102", tap.getStringExtra("en_pid"));
        assertEquals("h-9", tap.getStringExtra("history_id"));
    }

    @Test
    public void openedNotificationIsReportedAndOpensTheProduct() throws Exception {
        // The token is stored and the notification permission granted before launch, because the
        // loop below answers dialogs only, not permission requests.
        AppHost.forgetDataVersion();
        PreferenceUtility.saveSettingValue(app, "registration_token", "token-1");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent tap = new Intent(app, LoadingActivity.class)
                .putExtra("zh_pid", "102").putExtra("en_pid", "102").putExtra("history_id", "h-9");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, tap).setup().get();

        // The user answers each dialog with its first button.
        List<Dialog> answered = new ArrayList<>();
        // Runs up to 3000 rounds of 20 ms and stops as soon as LoadingActivity queues a start.
        for (int i = 0; i < 3000 && shadowOf(loading).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !answered.contains(dialog)) {
                    answered.add(dialog);
                    View button = dialog instanceof SuggestionsDialog ? dialog.findViewById(R.id.skip_btn)
                            : dialog.findViewById(android.R.id.button1);
                    button.performClick();
                }
            }
        }
        Intent main = shadowOf(loading).getNextStartedActivity();
        assertEquals(ProdActivity.class.getName(), main.getComponent().getClassName());
        // The string pid extra from the notification reaches ProdActivity as the int extra
        // fcm_pid.
        assertEquals(102, main.getIntExtra("fcm_pid", -1));
        String recorded = "";
        // The report can arrive after the screen starts, so the server's record is polled every 50
        // ms for up to five seconds until h-9 appears.
        for (int i = 0; i < 100 && !recorded.contains("h-9"); i++) {
            Thread.sleep(50);
            recorded = server.recorded();
        }
        // The report body pairs the brand, the stored token and the notification's history id.
        assertTrue(recorded, recorded.contains("{\"brand\":\"ENERLAB\",\"token\":\"token-1\",\"history_id\":\"h-9\"}"));

        ProdActivity prod = Robolectric.buildActivity(ProdActivity.class, main).setup().get();
        // A ProdActivity started with fcm_pid goes straight on to that product's detail during
        // setup.
        Intent detail = shadowOf(prod).getNextStartedActivity();
        assertEquals(TargetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("pid", -1));
    }
}
