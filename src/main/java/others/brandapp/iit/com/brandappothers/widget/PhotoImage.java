/*
 * Declares the image-setting call that IconImageView satisfies through ImageView's
 * setImageDrawable.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.graphics.drawable.Drawable;

public interface PhotoImage {
    void setImageDrawable(Drawable drawable);
}
