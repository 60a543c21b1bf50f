package others.brandapp.iit.com.brandappothers.view.product.UICompat;

/**
 * The same start, for the transitions into the product detail screen.
 */
public class ActivityCompatICS2 extends ActivityCompatICS {
}
