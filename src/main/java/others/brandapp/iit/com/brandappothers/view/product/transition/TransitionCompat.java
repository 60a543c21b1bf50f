package others.brandapp.iit.com.brandappothers.view.product.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityOptionsCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.anim.ViewAnimationListenerAdapter;

/**
 * Plays the shared-view transition of a screen started by ActivityCompatICS: on enter each shared
 * view grows from where the tapped view was in the previous screen to its own place; on exit it
 * shrinks back there and the screen finishes. Listeners added before startTransition belong to
 * that screen.
 */
public class TransitionCompat {
    /** True while a screen is entering, false while one is leaving. */
    public static boolean isEnter;

    /**
     * Listeners wait here until the next startTransition takes them. A listener added without a
     * later start goes to the next screen that starts.
     */
    private static List<ViewAnimationListenerAdapter> viewAnimListeners = new ArrayList<>();
    private static List<TransitionListenerAdapter> transitionListeners = new ArrayList<>();

    public static void addViewAnimListener(ViewAnimationListenerAdapter listener) {
        viewAnimListeners.add(listener);
    }

    public static void addListener(TransitionListenerAdapter listener) {
        transitionListeners.add(listener);
    }

    /**
     * Called in onCreate after setContentView: takes the listeners added so far for this screen
     * and plays the enter once its layout (layoutResId) is measured.
     */
    public static void startTransition(final Activity activity, int layoutResId) {
        // The snapshot keeps view listeners first and transition listeners after, each in the
        // order added. This is the order they are called in.
        List<Object> listeners = new ArrayList<Object>(viewAnimListeners);
        listeners.addAll(transitionListeners);
        viewAnimListeners.clear();
        transitionListeners.clear();
        // Kept on the screen's own window, so they go with the screen.
        activity.getWindow().getDecorView().setTag(listeners);

        Bundle options = activity.getIntent().getBundleExtra(ActivityCompatICS.KEY_OPTIONS);
        // The screen was started without ActivityCompatICS, so there is no enter animation and
        // isEnter is left as it was.
        if (options == null) {
            return;
        }
        // isEnter is static and is set before the animations start, so listeners read true from
        // their first callback.
        isEnter = true;
        int[] ids = options.getIntArray(ActivityOptionsCompatICS.KEY_SHARED_IDS);
        for (int i = 0; i < ids.length; i++) {
            final View view = activity.findViewById(ids[i]);
            // An id missing from this layout is skipped. Its rect still sits at index i.
            if (view == null) {
                continue;
            }
            final int index = i;
            // Waits for layout, because animate needs the view's size and position. The listener
            // removes itself first so the enter plays once.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    animate(activity, view, index, true, null);
                    return true;
                }
            });
        }
    }

    /**
     * Plays the exit of the shared view viewId back to where it came from, then finishes; a screen
     * started without a transition finishes at once.
     */
    public static void finishAfterTransition(final Activity activity, int layoutResId, int viewId) {
        Bundle options = activity.getIntent().getBundleExtra(ActivityCompatICS.KEY_OPTIONS);
        View view = activity.findViewById(viewId);
        int index = -1;
        if (options != null) {
            int[] ids = options.getIntArray(ActivityOptionsCompatICS.KEY_SHARED_IDS);
            // There is no break, so the last match wins if an id repeats.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == viewId) {
                    index = i;
                }
            }
        }
        // The screen finishes with the normal window animation, and listeners get no callbacks.
        if (view == null || index < 0) {
            activity.finish();
            return;
        }
        // Set before animate so listeners read false from their first callback.
        isEnter = false;
        animate(activity, view, index, false, new Runnable() {
            @Override
            public void run() {
                activity.finish();
                // No window animation after the shrink has already played.
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    private static void animate(Activity activity, final View view, int index, final boolean enter, final Runnable after) {
        // Both callers reach this only when the options exist.
        int[] rects = activity.getIntent().getBundleExtra(ActivityCompatICS.KEY_OPTIONS)
                .getIntArray(ActivityOptionsCompatICS.KEY_SHARED_RECTS);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Offset and scale that put the view over the tapped view of the previous screen.
        final float dx = rects[index * 4] - location[0];
        final float dy = rects[index * 4 + 1] - location[1];
        // A zero size keeps scale 1 instead of dividing by zero.
        final float sx = view.getWidth() == 0 ? 1 : (float) rects[index * 4 + 2] / view.getWidth();
        final float sy = view.getHeight() == 0 ? 1 : (float) rects[index * 4 + 3] / view.getHeight();
        // The top-left pivot keeps the scaled view's corner on the translated point, matching the
        // rect's left and top.
        view.setPivotX(0);
        view.setPivotY(0);

        @SuppressWarnings("unchecked")
        final List<Object> listeners = (List<Object>) activity.getWindow().getDecorView().getTag();
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Uses the platform's medium animation duration.
        animator.setDuration(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                // 1 = over the tapped view, 0 = in place
                float away = enter ? 1 - percent : percent;
                view.setTranslationX(dx * away);
                view.setTranslationY(dy * away);
                // Scale runs from s over the tapped view to 1 in place.
                view.setScaleX(1 + (sx - 1) * away);
                view.setScaleY(1 + (sy - 1) * away);
                // Only view listeners get updates. Transition listeners get start and end only.
                for (Object l : listeners) {
                    if (l instanceof ViewAnimationListenerAdapter) {
                        ((ViewAnimationListenerAdapter) l).onViewAnimationUpdate(view, animation, percent);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (Object l : listeners) {
                    if (l instanceof ViewAnimationListenerAdapter) {
                        ((ViewAnimationListenerAdapter) l).onViewAnimationStart(view, animation);
                    } else {
                        ((TransitionListenerAdapter) l).onTransitionStart(animation, null, enter);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (Object l : listeners) {
                    if (l instanceof ViewAnimationListenerAdapter) {
                        ((ViewAnimationListenerAdapter) l).onViewAnimationEnd(view, animation);
                    } else {
                        ((TransitionListenerAdapter) l).onTransitionEnd(animation, null, enter);
                    }
                }
                // Runs after every end callback, so listeners see the end before the screen
                // finishes.
                if (after != null) {
                    after.run();
                }
            }
        });
        animator.start();
    }
}
