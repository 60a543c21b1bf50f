/*
 * Feeds a list of product videos. getView binds the title, description and a thumbnail that Glide
 * loads from an app-private file, and reuses rows through an ItemView holder kept as the row's
 * tag. When the adapter is registered as the list's item click listener, a row click first goes to
 * the external listener and then opens the video: the Youku URL when the device country code is
 * "CN", the YouTube URL otherwise, with NeutralWebActivity used for URLs containing "ejoin". The
 * share icon opens a ShareDialog that takes the activity cast to TargetDetailActivity as its
 * callback, so the adapter must be built with that activity. Both click paths run only when
 * Utils.mayClick() returns true.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.community.ProductVideoShareItem;
import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.data.models.Video;
import com.tordera.common.helpers.CountryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.video.NeutralWebActivity;
import others.brandapp.iit.com.brandappothers.view.video.VideoPlayerActivity;
import others.brandapp.iit.com.brandappothers.widget.ShareDialog;

public class ProductVideoListAdapter extends BaseAdapter
        implements ListAdapter, AdapterView.OnItemClickListener {

    private static final String TAG = "ProductVideoListAdapter";
    private final LayoutInflater mInflater;
    private List<ProductVideo> mItemsData; // 影片資料Model
    /**
     * Holder of the row currently being bound; each getView call overwrites it before use.
     */
    private ItemView itemView;
    private File imgFile;
    private List<ShareOption> mShareOptionDataSet = new ArrayList<>();
    private final Context mContext;
    private Activity mAct;
    /**
     * Last share dialog shown, returned by getDialog; null until a share icon is clicked.
     */
    private Dialog dialog;
    /**
     * Must be set through setOnItemClickListener, because onItemClick opens no video while it is
     * null.
     */
    private AdapterView.OnItemClickListener mItemClickListener;

    public ProductVideoListAdapter(Activity activity, Context context, List<ProductVideo> itemsData) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mItemsData = itemsData;
        this.mAct = activity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // When this returns false, the click is dropped without calling the external listener.
        if (Utils.mayClick()) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(parent, view, position, id);
                ProductVideo video = (ProductVideo) getItem(position);

                // Marking the navigation as a video keeps the onStop check in ProdActivity from
                // closing the activities when the player opens.
                Constants.isGo_video = true;
                String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(mAct.getApplicationContext());
                Log.e("IIT", "currentCountry video = " + currentCountry);

                Intent intent = new Intent(mAct, VideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                String videoUrl;
                // The country comes from the device, so "CN" selects the Youku URL and player
                // type, and any other code, an empty one included, selects YouTube.
                if ("CN".equals(currentCountry)) {
                    bundle.putInt("VideoType", VideoPlayerActivity.YOUKU);
                    videoUrl = video.getPvYoukuUrl();
                    bundle.putString("videoUrl", videoUrl);
                } else {
                    bundle.putInt("VideoType", VideoPlayerActivity.YOUTUBE);
                    videoUrl = video.getPvYoutubeUrl();
                    bundle.putString("videoUrl", videoUrl);
                }
                // The "ejoin" test runs after both branches, so a URL from either branch
                // containing it goes to NeutralWebActivity with the same bundle.
                boolean isYoukuUrl = videoUrl.contains("ejoin");
                if (isYoukuUrl) {
                    Intent neutralIntent = new Intent(mAct, NeutralWebActivity.class);
                    neutralIntent.putExtras(bundle);
                    mAct.startActivity(neutralIntent);
                } else {
                    intent.putExtras(bundle);
                    mAct.startActivity(intent);
                }
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    @Override
    public boolean isEmpty() {
        return mItemsData.isEmpty();
    }

    @Override
    public Object getItem(int i) {
        // Any index at or past the end returns null, and getView then leaves the row's old content
        // in place.
        if (i < mItemsData.size())
            return mItemsData.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids change when the list changes.
        return i;
    }

    @Override
    public int getCount() {
        return mItemsData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its ItemView in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView != null) {
            itemView = (ItemView) convertView.getTag();
        } else {
            // get layoutInflater for inflating listViewItem Layout XML file
            convertView = mInflater.inflate(R.layout.product_video_list_item, parent, false);
            itemView = new ItemView();

            itemView.video_imageView = convertView.findViewById(R.id.video_imageView);
            itemView.share_imageView = convertView.findViewById(R.id.share_imageview);
            itemView.textTitle = convertView.findViewById(R.id.video_title_textView);
            itemView.textContent = convertView.findViewById(R.id.video_content_textView);
            itemView.textTime = convertView.findViewById(R.id.video_time_textView);

            convertView.setTag(itemView);
        }

        ProductVideo video = (ProductVideo) getItem(position);
        if (video != null) {
            // A new ItemClick is attached on each bind, because a recycled row may now show a
            // different position.
            itemView.share_imageView.setOnClickListener(new ItemClick(position));
            itemView.textTitle.setText(video.getPvTitle());
            itemView.textContent.setText(video.getPvDesc());

            if (itemView.video_imageView != null) {
                // getFileStreamPath resolves the name inside the app's internal files directory,
                // so thumbnails must already be saved there.
                imgFile = mContext.getFileStreamPath(video.getPvImageName());
                Glide.with(mAct).load(imgFile).into(itemView.video_imageView);
            }


        }
        return convertView;
    }

    /**
     * Keeps the row position captured at bind time, so the share dialog gets the video that was on
     * screen.
     */
    private class ItemClick implements View.OnClickListener {

        private int position;

        ItemClick(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            if (Utils.mayClick()) {
                ProductVideo video = (ProductVideo) getItem(position);
                // The cast fails unless the adapter's activity is a TargetDetailActivity, which
                // receives the share result.
                dialog = new ShareDialog(mAct, new ProductVideoShareItem(video), ((TargetDetailActivity) mAct));
                dialog.show();
            }

        }
    }

    private void showAlertDialog(final Video video) {
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Row view holder; textTime is looked up but not filled by getView.
     */
    private class ItemView {
        ImageView video_imageView, share_imageView;
        TextView textTitle, textContent, textTime;
    }

}
