/*
 * Shows the share channels for one item in a grid and shares through the one that is tapped. The
 * constructor builds the option list, which fixes the grid's order and is read directly by the
 * adapter, so a tapped position indexes it. A tap first hands the item and option to the host's
 * ShareFbInterface, then starts the share and closes the dialog. Every option reports its outcome
 * to one listener, which shows a toast.
 */
package others.brandapp.iit.com.brandappothers.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordera.brandapp.community.Community;
import com.tordera.brandapp.community.CommunityHelper;
import com.tordera.brandapp.community.FacebookShareOption;
import com.tordera.brandapp.community.GmailShareOption;
import com.tordera.brandapp.community.LineShareOption;
import com.tordera.brandapp.community.MessageShareOption;
import com.tordera.brandapp.community.ShareItem;
import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.community.SinaShareOption;
import com.tordera.brandapp.community.TencentShareOption;
import com.tordera.brandapp.community.TwitterShareOption;
import com.tordera.brandapp.community.WeChatFriendShareOption;
import com.tordera.brandapp.community.WeChatFriendsShareOption;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.ShareFbInterface;

/**
 * Grid of share channels for one item. A pick hands item and option to the host first, so a
 * Facebook share that has to log in can be replayed, then shares through the community package.
 */
public class ShareDialog extends Dialog {

    /**
     * Used for option labels, inflation, toasts and the share call, and as the dialog's context.
     */
    private final Activity activity;
    private final ShareItem shareItem;
    /**
     * Host callback that receives each picked option before the share starts.
     */
    private final ShareFbInterface shareFbInterface;
    /**
     * Filled once in the constructor; its order is the grid's order.
     */
    private final List<ShareOption> shareOptionList = new ArrayList<>();

    public ShareDialog(Activity activity, ShareItem shareItem, ShareFbInterface shareFbInterface) {
        super(activity, R.style.ShareDialog);
        // Requested here because window features must be asked for before a content view exists,
        // and onCreate sets the content view later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.shareItem = shareItem;
        this.shareFbInterface = shareFbInterface;
        setCancelable(true);
        // Tapping outside the dialog or pressing back closes it without sharing and without
        // calling the host.
        setCanceledOnTouchOutside(true);
        initShareOptionList();
    }

    private void initShareOptionList() {
        // One listener is shared by every option, so all channels report through the same three
        // toasts.
        ShareOption.ShareOptionListener listener = buildShareOptionListener();
        // The mail entry is the stock email app, or Gmail where that app is missing.
        shareOptionList.add(CommunityHelper.getMailShareOption(activity, activity.getString(R.string.share_mail_name), R.drawable.share_mail_selector, listener));
        shareOptionList.add(new GmailShareOption(activity.getString(R.string.share_gmail_name), R.drawable.share_gmail_selector, listener));
        shareOptionList.add(new MessageShareOption(activity.getString(R.string.share_message_name), R.drawable.share_sms_selector, listener));
        shareOptionList.add(new FacebookShareOption(activity.getString(R.string.share_facebook_name), R.drawable.share_fb_selector, listener));
        shareOptionList.add(new LineShareOption(activity.getString(R.string.share_line_name), R.drawable.share_line_selector, listener));
        shareOptionList.add(new SinaShareOption(activity.getString(R.string.share_sina_name), R.drawable.share_weibo_selector, listener));
        shareOptionList.add(new TencentShareOption(activity.getString(R.string.share_tencent_name), R.drawable.share_qq_selector, listener));
        shareOptionList.add(new TwitterShareOption(activity.getString(R.string.share_twitter_name), R.drawable.share_twitter_selector, listener));
        shareOptionList.add(new WeChatFriendShareOption(activity.getString(R.string.share_wechat_friend_name), R.drawable.share_wechat_selector, listener));
        shareOptionList.add(new WeChatFriendsShareOption(activity.getString(R.string.share_wechat_friends_name), R.drawable.share_wechat_friend_selector, listener));
        // Points each installed channel at its own send activity.
        CommunityHelper.checkShareOptionList(activity, shareOptionList);
    }

    /**
     * Only the missing-storage-permission, failure and success callbacks are overridden, each
     * showing a short toast; the option name is not used.
     */
    private ShareOption.ShareOptionListener buildShareOptionListener() {
        return new ShareOption.SimpleShareOptionListener() {
            @Override
            public void onNotHaveStoragePermission(String optionName) {
                Toast.makeText(activity, R.string.not_have_storage_permission, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareFail(String optionName) {
                Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareSuccess(String optionName) {
                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);

        GridView grid = findViewById(R.id.gridView);
        // The adapter reads shareOptionList on every call, so the grid shows the list exactly as
        // built.
        grid.setAdapter(new ShareOptionAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item ids equal positions and the grid has no header rows, so the tapped position
                // is the list index.
                ShareOption shareOption = shareOptionList.get(position);
                shareFbInterface.callBackFb(shareItem, shareOption);
                Community.share(activity, shareItem, shareOption);
                dismiss();
            }
        });
        // The cancel button only closes the dialog; nothing is shared and the host is not called.
        findViewById(R.id.share_cancel_btn2).setOnClickListener(v -> dismiss());
    }

    /**
     * Adapter over shareOptionList, where a position serves as both the list index and the item
     * id.
     */
    private class ShareOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareOptionList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareOptionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates only when the grid offers no recycled cell; a recycled cell has its icon
            // and name overwritten below.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.share_dialog_item_layout, parent, false);
            }
            ShareOption shareOption = shareOptionList.get(position);
            ((ImageView) view.findViewById(R.id.share_dialog_item_app_icon)).setImageResource(shareOption.getOptionIconId());
            ((TextView) view.findViewById(R.id.share_dialog_item_app_name)).setText(shareOption.getOptionName());
            return view;
        }
    }
}
