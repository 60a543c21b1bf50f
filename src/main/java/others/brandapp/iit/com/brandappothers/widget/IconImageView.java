/*
 * Draws its image inset within the padding of a nine-patch frame, then draws the frame over it.
 * The frame bounds and the inset rectangle are recomputed whenever the view's size changes. onDraw
 * uses both without calling ImageView's own drawing, so scale type and image matrix play no part.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import others.brandapp.iit.com.brandappothers.R;

public class IconImageView extends ImageView implements PhotoImage {
    private static final String TAG = "IconImageView";
    private Paint paint;
    private Rect mIconRect;
    /**
     * Each instance has its own frame drawable, so its bounds follow that view's size.
     */
    private NinePatchDrawable BorderDrawable;

    public IconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconImageView(Context context) {
        super(context);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        mIconRect = new Rect();
        if(BorderDrawable == null)
            BorderDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.product_bkgd);

        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        BorderDrawable.setBounds(0,0,getWidth(),getHeight());
        Rect pad = new Rect();
        // For example, a 100 by 100 view whose frame padding is 8 on every side gives an image
        // rectangle from (8,8) to (92,92).
        BorderDrawable.getPadding(pad);
        mIconRect.left = pad.left;
        mIconRect.top = pad.top;
        mIconRect.right = getWidth() - pad.right;
        mIconRect.bottom = getHeight() - pad.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without an image nothing is drawn, not even the frame.
        if(getDrawable() == null)
            return ;
        canvas.drawPaint(paint) ;
        // The image is stretched to fill the inset rectangle. The frame is drawn afterwards, so it
        // sits on top of the image's edges.
        getDrawable().setBounds(mIconRect);
        getDrawable().draw(canvas);
        BorderDrawable.draw(canvas);
    }

}
