/*
 * Lists products in a RecyclerView, one row per product, showing name, description and an image
 * that Glide loads from the app's private files. Each row view is tagged with its product, so one
 * shared click listener can pass the clicked product to the registered OnItemClickListener. In
 * delete mode each row shows a checkbox. Checking it marks the product itself, and getDeleteItems
 * later reads those marks back as positions. The adapter keeps a reference to the list given to
 * the constructor and reads it on every bind and count.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.content.Context;
import android.graphics.Typeface;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.data.models.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.ImageLoader;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.widget.AutoSizeImageView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener{
    private List<ViewModel> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private File imgFile;
    private Context mCon;
    private HandlerThread handlerThread;
    private ImageLoader imageLoader ;
    /**
     * Controls only whether the checkboxes are visible; the delete marks are stored on each
     * Product.
     */
    private boolean onDeleteMode;
    private List<Product> products;
    public interface OnItemClickListener{
        void onItemClick(View view, Product product);
    }

    public RecyclerViewAdapter(Context mCon, List<Product> products) {
        this.products = products;
        this.mCon = mCon;
        imageLoader = new ImageLoader(mCon);
        onDeleteMode = false ;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Changing the mode either way clears every product's delete mark and rebinds all rows, so a
     * new selection always starts empty.
     */
    public void setOnDeleteMode(boolean onDeleteMode){
        this.onDeleteMode = onDeleteMode;
        for(Product p : products){
            p.setOnDelete(false);
        }
        this.notifyDataSetChanged();
    }
    // Collects the positions (as Integer) of the products marked for deletion.
    public List<Integer> getDeleteItems(){
        ArrayList<Integer> deleteItems = new ArrayList<>();
        int size = products.size();
        for(int i = 0; i < size; i++){
            // Positions come out in ascending order and index the products list as it is at the
            // time of the call.
            if(products.get(i).isOnDelete()) deleteItems.add(Integer.valueOf(i));
        }
        return deleteItems;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler, parent, false);
        // The adapter itself handles clicks for every row; onClick gets the product back from the
        // view tag set in onBindViewHolder.
        root.setOnClickListener(this);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Product product = products.get(position);
        holder.itemView.setTag(product);

        holder.subtitle_prod.setText(product.getPDesc());
        // Name and sub-name are joined with a space and trimmed, so "A" with an empty sub-name
        // gives "A " and then "A", with no trailing space.
        holder.title_prod.setText((product.getPName() + " " + product.getPSubName()).trim());
        TypefaceTool.setTypefaceOfTextView(holder.subtitle_prod, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);
        TypefaceTool.setTypefaceOfTextView(holder.title_prod, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
        TypefaceTool.setTypefaceOfTextView(holder.tv_detail, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
        // Reapplies the W7 typeface set just above, now with bold style added.
        holder.title_prod.setTypeface(holder.title_prod.getTypeface(), Typeface.BOLD);
        // The listener is replaced before setChecked below, so a recycled checkbox never writes to
        // the product it showed before. The setChecked call then fires this new listener with the
        // product's own value, which leaves the mark unchanged.
        holder.cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) product.setOnDelete(true);
                else product.setOnDelete(false);
            }
        });

        if(onDeleteMode) {
            holder.cb_delete.setVisibility(View.VISIBLE);
        }else {
            holder.cb_delete.setVisibility(View.GONE);
        }

        // The checkbox state is always restored from the product, because a recycled holder may
        // still show the previous row's state.
        if(product.isOnDelete()) holder.cb_delete.setChecked(true);
        else holder.cb_delete.setChecked(false);
        // getFileStreamPath resolves the stored image name to a file in the app's private files
        // directory.
        imgFile = mCon.getFileStreamPath(product.getPImgName());

        Glide.with(mCon).load(imgFile).into(holder.image);
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onClick(View v) {
        // onItemClickListener must be set before any row is clicked. The tag is the product bound
        // to this row.
        onItemClickListener.onItemClick(v, (Product) v.getTag());
    }

    /**
     * Finds each row's child views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public AutoSizeImageView image;
        public TextView title_prod;
        public TextView subtitle_prod;
        public TextView tv_detail;
        public CheckBox cb_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title_prod = itemView.findViewById(R.id.title_prod);
            subtitle_prod = itemView.findViewById(R.id.subtitle_prod);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            cb_delete = itemView.findViewById(R.id.cb_delete);
        }

    }



}
