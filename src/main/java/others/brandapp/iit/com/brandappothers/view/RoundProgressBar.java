/*
 * Draws a progress ring in the largest square that fits inside the padding, centred in the view.
 * setProgress stores the value and asks for a redraw. onDraw works out the geometry again from the
 * current size on each pass.
 */
package others.brandapp.iit.com.brandappothers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import others.brandapp.iit.com.brandappothers.R;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.colorLoadingRing));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is a twentieth of the ring, drawn inside the view.
        float stroke = size / 20;
        paint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke because a stroke is centred on its path. E.g. a
        // 200x100 view with no padding gives size 100 and stroke 5, so left is 52.5 and top is
        // 2.5, and the oval runs to 147.5 and 97.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // The ring starts at -90 degrees, which is the top. Progress 25 sweeps 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
        postInvalidate();
    }
}
