package others.brandapp.iit.com.brandappothers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordera.brandapp.data.api.BrandServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app as a user would, with Robolectric as its host (not part of the test run; the README
 * gives the command): starts the brand server stand-in, builds the launcher activity from the
 * manifest's launcher intent, grants the notification permission when asked, turns the looper,
 * presses each dialog's first button as the user, and follows the app into ProdActivity, printing
 * what each screen and dialog shows and saving a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public BrandServerStandIn server = new BrandServerStandIn();

    /**
     * Numbers the screenshots in the order taken: 01, 02, and so on.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.startProviders(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is found from the manifest rather than named, so this follows
        // whatever the manifest declares.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        ShadowActivity shadow = shadowOf(activity);
        Dialog answered = null;
        ShadowActivity.PermissionsRequest asked = null;
        // The last progress text printed. Only changes are printed.
        String percent = "";
        // Stops when the launcher activity finishes or after 120 s of real time. Each pass sleeps
        // 20 ms so work on other threads can progress.
        for (long end = System.currentTimeMillis() + 120000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // The same request object stays as the last requested, so the identity check answers
            // each request once.
            if (request != null && request != asked) {
                asked = request;
                // The host's permission dialog: the user allows.
                System.out.println("[host] permission asked: " + String.join(", ", request.requestedPermissions) + " -> granted");
                // Grants the permission in the host too, so later permission checks see it as
                // granted. The results array of zeros reports PERMISSION_GRANTED.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                shadow.getNextStartedActivity(); // the host's permission screen closes
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // The loading screen's download progress text.
            TextView progress = activity.findViewById(R.id.tv_dl2);
            if (!percent.equals(progress.getText().toString())) {
                percent = progress.getText().toString();
                System.out.println("[" + activity.getClass().getSimpleName() + "] " + percent);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the newest dialog is looked at. answered keeps it from being pressed twice
            // while it stays shown.
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                show(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
                // The user presses the dialog's first button: OK / yes, or "skip" in the suggestions.
                View button = dialog.findViewById(android.R.id.button1);
                // SuggestionsDialog has no button1, so its skip button is pressed instead.
                if (button == null) {
                    button = dialog.findViewById(R.id.skip_btn);
                }
                System.out.println("[user] presses \"" + ((TextView) button).getText() + "\"");
                button.performClick();
            }
        }
        // null when the activity finished or the time ran out without starting another screen.
        Intent next = shadow.getNextStartedActivity();
        if (next == null) {
            System.out.println("The app stayed on " + activity.getClass().getSimpleName());
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The list images load in the background (Glide): let a second of real time pass.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        show(main.getWindow().getDecorView(), main.getClass().getSimpleName() + " (data_version " + next.getStringExtra("data_version") + ")");
    }

    /** Prints the texts the window shows and saves its picture. */
    private void show(View root, String title) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + title + " ==" + texts);
        // Bitmap.createBitmap rejects a width or height of 0, so an unlaid-out window still gets a
        // 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first word of the title, with non-word characters removed, names the file. For
        // example the fourth shot titled "ProdActivity (data_version 2)" is 04-ProdActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, title.split(" ")[0].replaceAll("\\W", "")));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden and gone subtrees are skipped, so only what the user would see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
