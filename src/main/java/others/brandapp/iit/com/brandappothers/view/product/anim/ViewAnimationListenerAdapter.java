package others.brandapp.iit.com.brandappothers.view.product.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Callbacks of the shared view's animation in a screen transition; override those you need.
 * percent runs from 0 to 1 in both directions.
 */
public class ViewAnimationListenerAdapter {

    public void onViewAnimationStart(View v, Animator animation) {
    }

    /**
     * On enter, percent 1 means the view is in place. On exit, percent 1 means it is over the
     * tapped view of the previous screen.
     */
    public void onViewAnimationUpdate(View v, ValueAnimator animation, float percent) {
    }

    public void onViewAnimationEnd(View v, Animator animation) {
    }
}
