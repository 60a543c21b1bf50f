/*
 * The constructor reads colours, progress, marker, stroke width, visibility and gravity from style
 * attributes once. After that each setter stores its value and calls invalidate. onDraw recomputes
 * all geometry from the current size on every pass. The setters store values as given, with no
 * clamping to 0..1.
 */
package others.brandapp.iit.com.brandappothers.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import others.brandapp.iit.com.brandappothers.R;

/**
 * A ring whose arc shows progress 0..1 from the top, clockwise, over a background ring; an optional
 * marker line shows a target progress and an optional thumb dot the arc's end. The ring is the
 * largest square that fits, placed by android:gravity.
 */
public class HoloCircularProgressBar extends View {

    /**
     * The paints and circleBounds are fields, so onDraw reuses them instead of making new ones
     * each frame.
     */
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private float progress;
    private float markerProgress;
    private boolean markerEnabled;
    private boolean thumbEnabled;
    private float strokeWidth;
    private int gravity;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        // The constructor used by layout inflation passes the theme attribute
        // circularProgressBarStyle as the default style.
        this(context, attrs, R.attr.circularProgressBarStyle);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
        setProgressColor(a.getColor(R.styleable.HoloCircularProgressBar_progress_color, Color.CYAN));
        setProgressBackgroundColor(a.getColor(R.styleable.HoloCircularProgressBar_progress_background_color, Color.GREEN));
        progress = a.getFloat(R.styleable.HoloCircularProgressBar_progress, 0f);
        markerProgress = a.getFloat(R.styleable.HoloCircularProgressBar_marker_progress, 0f);
        // The default stroke is 10dp in pixels: 20px on a screen of density 2.
        strokeWidth = a.getDimension(R.styleable.HoloCircularProgressBar_stroke_width,
                10 * getResources().getDisplayMetrics().density);
        thumbEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_thumb_visible, true);
        markerEnabled = a.getBoolean(R.styleable.HoloCircularProgressBar_marker_visible, true);
        gravity = a.getInt(R.styleable.HoloCircularProgressBar_android_gravity, Gravity.CENTER);
        a.recycle();

        // The rings and the marker are stroked outlines; the thumb is a filled dot.
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side sets the square: 300x200 of content gives a 200x200 box.
        int size = Math.min(w, h);
        Rect box = new Rect();
        // Places the square inside the padded area. With CENTER and no padding, 300x200 gives x
        // from 50 to 250.
        Gravity.apply(gravity, size, size, new Rect(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + w, getPaddingTop() + h), box, getLayoutDirection());
        // The thumb is twice the stroke wide, so the ring leaves room for it.
        float inset = thumbEnabled ? strokeWidth : strokeWidth / 2;
        // A stroke is centred on its path, so the inset keeps it inside the box. With stroke 20
        // and the thumb on, a 0..200 box gives bounds 20..180 and radius 80. The thumb, of radius
        // 20, then just touches the box edge.
        circleBounds.set(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset);
        float radius = circleBounds.width() / 2;

        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        markerPaint.setStrokeWidth(strokeWidth / 3);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        // drawArc angles start at 3 o'clock, so -90 starts at the top. Progress 0.25 sweeps 90
        // degrees clockwise and ends at 3 o'clock.
        canvas.drawArc(circleBounds, -90, progress * 360, false, progressPaint);

        if (markerEnabled) {
            // This uses the same angle as the arc's end would have at that progress. 0.5 gives 90
            // degrees, pointing down, because screen y grows downward.
            double angle = Math.toRadians(markerProgress * 360 - 90);
            // The line runs from one stroke width inside the ring's centre line to one outside it,
            // so it crosses the whole ring.
            float in = radius - strokeWidth, out = radius + strokeWidth;
            canvas.drawLine(circleBounds.centerX() + (float) Math.cos(angle) * in, circleBounds.centerY() + (float) Math.sin(angle) * in,
                    circleBounds.centerX() + (float) Math.cos(angle) * out, circleBounds.centerY() + (float) Math.sin(angle) * out, markerPaint);
        }
        if (thumbEnabled) {
            // The thumb sits on the ring's centre line at the arc's end. Its radius equals
            // strokeWidth, twice the ring's half-width.
            double angle = Math.toRadians(progress * 360 - 90);
            canvas.drawCircle(circleBounds.centerX() + (float) Math.cos(angle) * radius,
                    circleBounds.centerY() + (float) Math.sin(angle) * radius, strokeWidth, thumbPaint);
        }
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The "progress" property the loading screen animates, 0..1.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = markerProgress;
        invalidate();
    }

    /**
     * The arc, marker and thumb share this one colour; only the background ring has its own
     * setter.
     */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        markerPaint.setColor(color);
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setMarkerEnabled(boolean enabled) {
        markerEnabled = enabled;
        invalidate();
    }

    public void setThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
        invalidate();
    }
}
