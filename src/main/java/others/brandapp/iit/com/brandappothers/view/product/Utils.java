package others.brandapp.iit.com.brandappothers.view.product;

import android.os.SystemClock;

public class Utils {
    private static final long MIN_CLICK_INTERVAL = 800;
    /**
     * Static, so one tap window is shared by every screen that calls mayClick.
     */
    private static long nextClickTime = 0;

    /**
     * Double-tap guard: true for a tap, false for any further tap within MIN_CLICK_INTERVAL ms of it.
     */
    public static boolean mayClick() {
        long now = SystemClock.elapsedRealtime();
        // A tap inside the window is refused and does not extend it. Taps at 0, 500 and 900 ms
        // pass, fail and pass. elapsedRealtime ignores wall-clock changes.
        if (now < nextClickTime) {
            return false;
        }
        nextClickTime = now + MIN_CLICK_INTERVAL;
        return true;
    }
}
