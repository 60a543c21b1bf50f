/*
 * Checks that AutoSizeImageView and AutoSizeImageButton, measured with no size limits, size
 * themselves to the drawable's intrinsic 200 by 100 plus their padding.
 */
package others.brandapp.iit.com.brandappothers.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The auto-size image view and button without multiple-screen support, both sides wrapping content. */
@RunWith(RobolectricTestRunner.class)
public class AutoSizeImageViewTest {

    @Test
    public void wrapContentMeasuresByTheDrawable() {
        Application app = RuntimeEnvironment.getApplication();
        for (ImageView view : new ImageView[]{new AutoSizeImageView(app), new AutoSizeImageButton(app)}) {
            ShapeDrawable drawable = new ShapeDrawable();
            // Fixed intrinsic sizes give the expected measure a known base.
            drawable.setIntrinsicWidth(200);
            drawable.setIntrinsicHeight(100);
            view.setImageDrawable(drawable);
            // Size 0 with UNSPECIFIED sets no limit, so the drawable alone sets the size.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            // With zero padding this expects 200 wide and 100 high.
            assertEquals(200 + view.getPaddingLeft() + view.getPaddingRight(), view.getMeasuredWidth());
            assertEquals(100 + view.getPaddingTop() + view.getPaddingBottom(), view.getMeasuredHeight());
        }
    }
}
