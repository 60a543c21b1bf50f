/*
 * Supplies a list of Video records to an AdapterView and also acts as that view's item click
 * listener. Rows are inflated from video_list_item, and their child views are cached in an
 * ItemView stored as the row's tag. Each bind picks the thumbnail URL by the device's country
 * code, fills in the title, description and time, and attaches a share click handler. An item
 * click, when Utils.mayClick allows it, first notifies the secondary listener and then asks
 * VideoHelper for a play link. If a link is found the player is launched through
 * PlayVideoOperationItem; otherwise a type selection dialog opens. The most recent dialog is kept
 * so the owner can dismiss it through getDialog.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.community.VideoShareItem;
import com.tordera.brandapp.controllers.video.VideoOption;
import com.tordera.brandapp.data.models.Video;
import com.tordera.brandapp.helpers.VideoHelper;
import com.tordera.common.helpers.CountryHelper;

import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.Utils;
import others.brandapp.iit.com.brandappothers.widget.ShareDialog;

public class VideoListAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemClickListener {
    private static final String TAG = "VideoListAdapter";
    private final LayoutInflater mInflater;
    private final Context mContext;
    private List<Video> mItemsData;
    /**
     * Secondary listener; onItemClick plays nothing unless one is set.
     */
    private AdapterView.OnItemClickListener mItemClickListener;
    private ItemView itemView;
    /**
     * Holds whichever dialog was opened last, share or type selection; each new one replaces the
     * reference.
     */
    private Dialog dialog;
    /**
     * Used to launch activities and dialogs and as the Glide context; ItemClick casts it to
     * ProdActivity, so sharing needs a ProdActivity here.
     */
    private Activity mAct;

    public VideoListAdapter(Activity mAct, Context context, List<Video> itemsData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemsData = itemsData;
        this.mAct = mAct;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.mayClick()) {
            if (mItemClickListener != null) {
                // The listener receives the row's piclayout child, not the whole row.
                mItemClickListener.onItemClick(parent, view.findViewById(R.id.piclayout), position, id);
                Video item = (Video) getItem(position);
                // set flag
                Constants.isGo_video = true;
                playVideo(item);
            }
        }
    }
    private void playVideo(Video video) {
        // A null option means no link could be chosen automatically, so the user is asked to pick
        // a video type instead.
        VideoOption option = VideoHelper.getVideoPlayLink(mContext, video);
        if (option != null) {

            PlayVideoOperationItem.playVideo(mAct, option);
        } else {
            // Show dialog
            dialog = DialogHelper.showVideoTypeSelectDialog(mAct, video);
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
    public Object getItem(int position) {
        // Positions at or past the end return null, which getView skips; a negative position still
        // reaches get and throws.
        if (position < mItemsData.size()) {
            return mItemsData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mItemsData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ItemView, so the view lookups and typeface setup
        // below run once per inflated row.
        if (convertView != null) {
            itemView = (ItemView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.video_list_item, parent, false);
            itemView = new ItemView();
            itemView.video_imageView = convertView.findViewById(R.id.video_imageView);
            itemView.share_imageView = convertView.findViewById(R.id.share_imageview);
            itemView.share_layout = convertView.findViewById(R.id.share_layout);
            itemView.textTitle = convertView.findViewById(R.id.video_title_textView);
            itemView.textContent = convertView.findViewById(R.id.video_content_textView);
            itemView.textTime = convertView.findViewById(R.id.video_time_textView);

            TypefaceTool.setTypefaceOfTextView(itemView.textTitle, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
            TypefaceTool.setTypefaceOfTextView(itemView.textContent, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);
            TypefaceTool.setTypefaceOfTextView(itemView.textTime, TypefaceTool.ENGLISH_TYPEFACE_INDEX_REGULAR);
            // Bold is applied on top of the English regular typeface, so the time text is drawn in
            // bold.
            itemView.textTime.setTypeface(itemView.textTime.getTypeface(), Typeface.BOLD);

            convertView.setTag(itemView);
        }
        Video item = (Video) getItem(position);
        Resources resources = mContext.getResources();
        if (item != null) {
            // A fresh ItemClick captures this position, so a recycled row shares the item it now
            // shows rather than the one it showed before.
            itemView.share_layout.setOnClickListener(new ItemClick(position));
            if (itemView.video_imageView != null) {
                String currentCountry = CountryHelper.getCurrentCountryCodeByDevice(mAct.getApplicationContext());
                String imgUrl;
                Log.e("IIT", "currentCountry[imgUrl]:"+currentCountry);
                // Devices whose country code is "CN" load video_img_url; all others load
                // video_img_url_other.
                if ("CN".equals(currentCountry)) {
                    imgUrl = item.getVideo_img_url();
                    Log.e("IIT", "china:[[["+imgUrl);
                } else {
                    imgUrl = item.getVideo_img_url_other();
                    Log.e("IIT", "other:[[["+imgUrl);
                }
                Glide.with(mAct).load(imgUrl).into(itemView.video_imageView);
            }

            if (itemView.textTitle != null) {
                itemView.textTitle.setText(item.getVideo_title());
            }

            if (itemView.textContent != null) {
                itemView.textContent.setText(item.getVideo_description());
            }

            if (itemView.textTime != null) {
                itemView.textTime.setText(item.getVideo_time());
            }
        }
        return convertView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    private class ItemClick implements View.OnClickListener {
        private int position;

        ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(final View v) {
            if (Utils.mayClick()) {
                int id = v.getId();

                Video item = (Video) getItem(position);
                // Shares the item at the captured position; the cast requires mAct to be a
                // ProdActivity.
                dialog = new ShareDialog(mAct, new VideoShareItem(item), (ProdActivity) mAct);
                dialog.show();
            }
        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ItemView {
        ImageView video_imageView;
        ImageView share_imageView;
        RelativeLayout share_layout;
        TextView textTitle;
        TextView textContent;
        TextView textTime;
    }
}
