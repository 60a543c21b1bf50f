package others.brandapp.iit.com.brandappothers.view.product.UICompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity with ActivityOptionsCompatICS options: the options travel in the intent and
 * the next screen plays them through TransitionCompat instead of a window animation.
 */
public class ActivityCompatICS {
    public static final String KEY_OPTIONS = "transition_options";

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        // TransitionCompat finds the options in the intent under this key.
        intent.putExtra(KEY_OPTIONS, options);
        activity.startActivity(intent);
        // Turns off the window animation so only the shared-view animation plays. It must follow
        // startActivity.
        activity.overridePendingTransition(0, 0);
    }
}
