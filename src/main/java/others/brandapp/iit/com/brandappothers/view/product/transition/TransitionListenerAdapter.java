package others.brandapp.iit.com.brandappothers.view.product.transition;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * Callbacks at the start and end of a whole screen transition; override those you need.
 * TransitionCompat runs Animators, so animation is null.
 */
public class TransitionListenerAdapter {

    /**
     * Both callbacks are empty here, so a listener can override just the one it needs.
     */
    public void onTransitionStart(Animator animator, Animation animation, boolean isEnter) {
    }

    public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
    }
}
