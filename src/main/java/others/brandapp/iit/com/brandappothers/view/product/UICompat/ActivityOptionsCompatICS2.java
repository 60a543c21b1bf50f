package others.brandapp.iit.com.brandappothers.view.product.UICompat;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Pair;

/**
 * The same options, for the transitions into the product detail screen.
 */
public class ActivityOptionsCompatICS2 extends ActivityOptionsCompatICS {

    @SafeVarargs
    public static ActivityOptionsCompatICS2 makeSceneTransitionAnimation(Activity activity, Pair<View, Integer>... sharedElements) {
        // Returns the ICS2 type for the product screens. The recorded options are the same as the
        // base's.
        return fill(new ActivityOptionsCompatICS2(), sharedElements);
    }
}
