package others.brandapp.iit.com.brandappothers.view.product.UICompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

/**
 * Scene transition options for all API levels: records where each shared view is on the screen
 * and the id of the view that takes its place in the next screen (see TransitionCompat).
 */
public class ActivityOptionsCompatICS {
    public static final String KEY_SHARED_IDS = "transition_shared_ids";
    public static final String KEY_SHARED_RECTS = "transition_shared_rects";

    /**
     * Package-private so fill can write it for subclasses.
     */
    final Bundle bundle = new Bundle();

    @SafeVarargs
    public static ActivityOptionsCompatICS makeSceneTransitionAnimation(Activity activity, Pair<View, Integer>... sharedElements) {
        return fill(new ActivityOptionsCompatICS(), sharedElements);
    }

    /**
     * ids[i] and rects[4i..4i+3] describe the same pair. TransitionCompat finds a rect by its id's
     * index. With two elements, ids has 2 entries and rects has 8, and the second rect is at 4 to
     * 7.
     */
    static <T extends ActivityOptionsCompatICS> T fill(T options, Pair<View, Integer>[] sharedElements) {
        int[] ids = new int[sharedElements.length];
        // left, top, width, height of each shared view on the screen
        int[] rects = new int[sharedElements.length * 4];
        int[] location = new int[2];
        for (int i = 0; i < sharedElements.length; i++) {
            View view = sharedElements[i].first;
            // The position is taken now, so the view must still be on screen and laid out when the
            // options are made.
            view.getLocationOnScreen(location);
            ids[i] = sharedElements[i].second;
            rects[i * 4] = location[0];
            rects[i * 4 + 1] = location[1];
            rects[i * 4 + 2] = view.getWidth();
            rects[i * 4 + 3] = view.getHeight();
        }
        options.bundle.putIntArray(KEY_SHARED_IDS, ids);
        options.bundle.putIntArray(KEY_SHARED_RECTS, rects);
        return options;
    }

    public Bundle toBundle() {
        return bundle;
    }
}
