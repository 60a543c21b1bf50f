/*
 * Measures an ImageButton so it keeps its drawable's aspect ratio, taking that ratio from the
 * drawable's minimum width and height. onMeasure picks a path from the layout params: a fixed or
 * match-parent width with wrap-content height derives the height, the mirror case derives the
 * width, and wrap-content on both sides or no params use the drawable size, stepped up by
 * getSizeBySmallestScreenWidth when supportMultipleScreens is set. Any other combination, or no
 * drawable, falls back to ImageButton. A checked flag adds state_checked to the drawable state.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import others.brandapp.iit.com.brandappothers.R;

/**
 * Show image button automatically.  It can calculate the width
 * ImageButton when layout width is WRAP_CONTENT and height is "dp"
 * or layout height is WRAP_CONTENT and width is "dp".  Otherwise,
 * this class is same as ImageButton.
 *
 * <p>It can get screen information to calculate size for multiple
 * screens when the attribute supportMultipleScreens is set to true.
 */
public class AutoSizeImageButton extends ImageButton {

    public AutoSizeImageButton(Context context) {
        super(context);
        supportMultipleScreens = false;
        init();
    }

    public AutoSizeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the AutoSizeImageView styleable, shared with the image view; the flag defaults to
        // false when unset.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        supportMultipleScreens = a.getBoolean(R.styleable.AutoSizeImageView_supportMultipleScreens, false);
        a.recycle();
        init();
    }

    public AutoSizeImageButton(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        supportMultipleScreens = a.getBoolean(R.styleable.AutoSizeImageView_supportMultipleScreens, false);
        a.recycle();
        init();
    }

    private void init() {
        // FIT_XY stretches the image to the measured box, which the derived paths size to the
        // drawable's ratio.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Null before the view is attached to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            measureByDrawable(widthMeasureSpec, heightMeasureSpec);
        } else if ((layoutParams.width == ViewGroup.LayoutParams.FILL_PARENT || layoutParams.width > 0) && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measureByWidth(widthMeasureSpec, heightMeasureSpec);
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && (layoutParams.height == ViewGroup.LayoutParams.FILL_PARENT || (layoutParams.height > 0))) {
            measureByHeight(widthMeasureSpec, heightMeasureSpec);
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measureByDrawable(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Covers cases such as both sides fixed, where no size needs deriving.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureByWidth(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 300 and a 100x50 drawable give scale 3 and height 150; a 90x50 drawable
        // gives 166.67, rounded up to 167.
        double width = MeasureSpec.getSize(widthMeasureSpec);
        if(width == 0) {
            if(getParent() != null) {
                // Falls back to the parent's current pixel width when the spec carries 0; before
                // the parent is laid out that is also 0.
                width = MeasureSpec.getSize(((View)getParent()).getWidth());
            }
        }
        // A zero minimum width makes the scale infinite or NaN.
        double heightScale = width/getDrawable().getMinimumWidth();
        double height = getDrawable().getMinimumHeight()*heightScale;
        setMeasuredDimension((int)width, (int)Math.ceil(height));
    }

    private void measureByHeight(int widthMeasureSpec, int heightMeasureSpec) {
        double height = MeasureSpec.getSize(heightMeasureSpec);
        if(height == 0) {
            if(getParent() != null) {
                height = MeasureSpec.getSize(((View)getParent()).getHeight());
            }
        }
        // Mirror of measureByWidth: height 120 and a 40x60 drawable give scale 2 and width 80.
        double widthScale = height/getDrawable().getMinimumHeight();
        double width = getDrawable().getMinimumWidth()*widthScale;
        setMeasuredDimension((int)Math.ceil(width), (int)height);
    }

    private void measureByDrawable(int widthMeasureSpec, int heightMeasureSpec) {
        if (supportMultipleScreens) {
            Resources res = getResources();
            // Example: a 48x48 drawable with smallestScreenWidthDp 600 falls in the 1.875 step and
            // measures 90x90.
            setMeasuredDimension((int)AutoSizeImageButton.getSizeBySmallestScreenWidth(res, getDrawable().getMinimumWidth()),
                                 (int)AutoSizeImageButton.getSizeBySmallestScreenWidth(res, getDrawable().getMinimumHeight()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static double getSizeBySmallestScreenWidth(Resources res, int size) {
        // Bounds are inclusive: 360 or less keeps the size, 361 to 480 gives 1.5x, up to 600 gives
        // 1.875x, up to 720 gives 2.25x, and anything wider gives 2.5x.
        int smallestScreenWidthDp = res.getConfiguration().smallestScreenWidthDp;
        if (smallestScreenWidthDp <= 360) {
            return size;
        } else if (smallestScreenWidthDp <= 480) {
            return 1.5 * size;
        } else if (smallestScreenWidthDp <= 600) {
            return 1.875 * size;
        } else if (smallestScreenWidthDp <= 720) {
            return 2.25 * size;
        } else {
            return 2.5 * size;
        }
    }

    /**
     * Stores the flag and refreshes so onCreateDrawableState runs again with it.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        refreshDrawableState();
    }

    /**
     * Adds state_checked so selector drawables can show the checked look; setChecked refreshes the
     * drawable state.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (mChecked) {
            // Asks for one extra slot, which mergeDrawableStates fills with state_checked.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    private boolean supportMultipleScreens;

    private boolean mChecked = false;

    private static final String TAG = "AutoSizeImageButton";
}
