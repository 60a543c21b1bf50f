/*
 * Window and layout utilities: keeping the screen on, hiding the soft keyboard, toggling the
 * fullscreen and status-bar flags, and sizing placeholder views to the display cutout and
 * navigation bar. getAndSaveSystemBarHeight installs an insets listener that records both heights
 * in static fields. The setXHeightOf methods read those fields, so they see nonzero heights only
 * after insets have been dispatched at least once. The fields are shared across all activities and
 * dialogs and are overwritten on each insets pass.
 */
package com.tordera.brandapp.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

public class ScreenHelper {
    private final static String TAG = ScreenHelper.class.getSimpleName();

    /**
     * Heights in pixels. They stay 0 until the insets listener sets them, and 0 makes the
     * placeholder views hide.
     */
    private static int navigationBarHeight = 0;
    private static int cutoutHeight = 0;

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible; releaseWakeLock
     * clears the same flag.
     */
    public static void acquireWakeLock(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void releaseWakeLock(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void hideInputMethodManager(Activity activity) {
        // Without a focused view there is no window token to pass, and getCurrentFocus() below
        // would be null.
        if (activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void setFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        // The attributes are read, changed and written back; the window applies the new flag only
        // through setAttributes.
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    public static void cancelFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            // A null activity is reported as fullscreen.
            return true;
        }
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN and keeps the status bar shown.
        // hideStatusBar clears only this flag and leaves FLAG_FULLSCREEN as it is.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    public static void hideStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
    }

    public static void getAndSaveSystemBarHeight(Activity activity) {
        // Replaces any listener already set on the decor view. The heights are captured whenever
        // the system dispatches insets, not during this call.
        ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), buildOnApplyWindowInsetsListener());
    }

    private static OnApplyWindowInsetsListener buildOnApplyWindowInsetsListener() {
        return (v, insets) -> {
            DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
            // Only the first bounding rect's height is used. When there is no cutout, cutoutHeight
            // keeps its previous value rather than returning to 0.
            if (displayCutout != null && !displayCutout.getBoundingRects().isEmpty()) {
                cutoutHeight = displayCutout.getBoundingRects().get(0).height();
            }

            // displayCutoutInsets is only logged.
            Insets displayCutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // navigationBarHeight is set only on Android 15 (VANILLA_ICE_CREAM) and later; on
            // older versions it stays 0, so navigation-bar placeholders are hidden there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                navigationBarHeight = systemBarsInsets.bottom;
            }
            Log.i(TAG, "getDisplayCutout: " + cutoutHeight + ", " + (displayCutout != null ? displayCutout.getBoundingRects() : null));
            Log.i(TAG, "displayCutoutInsets: " + displayCutoutInsets.top + ", " + displayCutoutInsets);
            Log.i(TAG, "systemBarsInsets: " + navigationBarHeight + ", " + systemBarsInsets);
            // The insets are returned unchanged rather than consumed, so child views still receive
            // them.
            return insets;
        };
    }

    /**
     * Looks up the view by resource id. If cutoutHeight is 84, the view becomes 84 px tall; if it
     * is 0, the view is set to GONE. This method never makes the view visible again.
     */
    public static void setCutoutHeightOfActivity(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            return;
        }

        if (cutoutHeight == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = cutoutHeight;
        view.setLayoutParams(params);
    }

    /**
     * Same rule as setCutoutHeightOfActivity, with the view looked up in the dialog.
     */
    public static void setCutoutHeightOfDialog(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        if (view == null) {
            return;
        }

        if (cutoutHeight == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = cutoutHeight;
        view.setLayoutParams(params);
    }

    /**
     * Same hide-or-resize rule as the cutout methods, using navigationBarHeight.
     */
    public static void setNavigationBarHeightOfActivity(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            return;
        }

        if (navigationBarHeight == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = navigationBarHeight;
        view.setLayoutParams(params);
    }

    public static void setNavigationBarHeightOfFragment(Fragment fragment, int id) {

        // getView() is null before the fragment's view is created or after it is destroyed; the
        // method then does nothing.
        View fragView = fragment.getView();
        if (fragView == null) {
            return;
        }
        View view = fragView.findViewById(id);
        if (view == null) {
            return;
        }

        if (navigationBarHeight == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = navigationBarHeight;
        view.setLayoutParams(params);
    }

    /**
     * Same rule as setNavigationBarHeightOfActivity, with the view looked up in the dialog.
     */
    public static void setNavigationBarHeightOfDialog(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        if (view == null) {
            return;
        }

        if (navigationBarHeight == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = navigationBarHeight;
        view.setLayoutParams(params);
    }
}
