/*
 * Adapts a Store array to the store grid, one cell per element. getView fills a recycled or newly
 * inflated cell with the store's name and applies selected or unselected styling from the store's
 * own flag. It also tags the cell's button with the store value.
 */
package others.brandapp.iit.com.brandappothers.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordera.brandapp.data.models.Store;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;

public class StoreAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The layout and button id are fixed in the constructor; getView looks the button up inside
     * each cell by mButtonResId.
     */
    private int mItemResId;
    private View.OnClickListener mButtonClickListener;
    private int mButtonResId;
    private Store[] mStoreData;

    public StoreAdapter(Context context, Store[] data) {
        super();

        mItemResId = R.layout.search_store_item;
        mButtonResId = R.id.searchstore_button;

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStoreData = data;
    }

    @Override
    public int getCount() {
        return mStoreData.length;
    }

    @Override
    public Object getItem(int position) {
        // The modulo leaves in-range positions unchanged: with 5 stores, position 3 gives index 3,
        // while 7 would give 2.
        return mStoreData[position % mStoreData.length];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled views are reused, so the styling below is set for selected and unselected
        // stores alike.
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(mItemResId, null);
        }
        Store storeData = (Store)getItem(position);

        // The name, background and map icon are all looked up inside the button, not the cell
        // root.
        RelativeLayout button = view.findViewById(mButtonResId);
        TextView tv = button.findViewById(R.id.tv_name );

        RelativeLayout rl_bk = button.findViewById(R.id.rl_bk);
        ImageView  iv_map = button.findViewById(R.id.iv_map);
        if (storeData.isSelected()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorStoreSelectedText));
            rl_bk.setBackgroundResource(R.drawable.store_item_select_bg);
            iv_map.setImageResource(R.drawable.check_stock_store_map_hover);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorStoreItem));
            rl_bk.setBackgroundResource(R.drawable.store_block_bg);
            iv_map.setImageResource(R.drawable.check_stock_store_map);
        }

        TypefaceTool.setTypefaceOfTextView(tv, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);

        tv.setText(storeData.getStore_name());
        // The store value is kept under the R.id.store key so code holding the button can read it
        // back without the adapter.
        button.setTag(R.id.store, storeData.getStore());

        return view;
    }
}
