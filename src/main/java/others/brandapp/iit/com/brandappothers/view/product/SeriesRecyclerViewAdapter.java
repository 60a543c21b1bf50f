/*
 * Binds series groups to rows, each showing the group name in the W7 typeface from the app's
 * assets and an image loaded through ImageLoader. Each row view is tagged with its group, and a
 * single click listener passes that group to the registered OnItemClickListener. reFresh swaps the
 * whole backing list and rebinds every row; SeriesListFrag uses it to switch between the full list
 * and a filtered one.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordera.brandapp.data.models.ProductSeriesGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.ImageLoader;
import others.brandapp.iit.com.brandappothers.widget.AutoSizeImageView;
import others.brandapp.iit.com.brandappothers.widget.CustomTypefaceSpan;

public class SeriesRecyclerViewAdapter extends RecyclerView.Adapter<SeriesRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;
    /**
     * The empty initial list is replaced by the list passed to the constructor.
     */
    private List<ProductSeriesGroup> serials = new ArrayList<>();
    private Handler handler;
    private File imgFile;
    private Context mCon;
    private ImageLoader imageLoader;

    public interface OnItemClickListener {
        void onItemClick(View view, ProductSeriesGroup serial);
    }

    public SeriesRecyclerViewAdapter(Context mCon, List<ProductSeriesGroup> serials) {
        this.serials = serials;
        this.mCon = mCon;
        imageLoader = new ImageLoader(mCon);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.series_item_recycler, parent, false);
        // The adapter handles clicks for every row and reads the group back from the tag set
        // during binding.
        root.setOnClickListener(this);
        return new ViewHolder(root);
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list appear
     * at the next bind or count.
     */
    public void reFresh(List<ProductSeriesGroup> serialsL) {
        serials = serialsL;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Makes sure the holder can be reused for other positions.
        holder.setIsRecyclable(true);
        final ProductSeriesGroup serial = serials.get(position);
        holder.itemView.setTag(serial);

        Spannable span = new SpannableString(serial.getGName());
        // The span covers the whole name, from index 0 to its length. The typeface is built from
        // the asset file each time a row is bound.
        span.setSpan(new CustomTypefaceSpan("sans-serif", Typeface.createFromAsset(mCon.getAssets(), mCon.getString(R.string.chinese_typeface_filename_w7))),0, serial.getGName().length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title_serise.setText(span);
        // Loads the image by its stored file name through ImageLoader.
        imageLoader.displayImageFromFileFolder(serial.getGImageName(), holder.image);
    }

    @Override
    public int getItemCount() {
        return serials.size();
    }

    @Override
    public void onClick(View v) {
        // onItemClickListener must be set before any row is clicked.
        onItemClickListener.onItemClick(v, (ProductSeriesGroup) v.getTag());
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public AutoSizeImageView image;
        public TextView title_serise;


        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title_serise = itemView.findViewById(R.id.title_serise);

        }
    }
}
