package others.brandapp.iit.com.brandappothers.view.product.UICompat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' RecyclerView, laid out by the screens with a GridLayoutManager.
 */
public class GridRecyclerView extends RecyclerView {

    /**
     * Only this XML inflation constructor is declared, so code must pass an AttributeSet.
     */
    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
