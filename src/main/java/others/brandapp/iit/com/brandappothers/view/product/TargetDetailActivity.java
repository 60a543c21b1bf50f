/*
 * Product detail screen. onCreate reads the extras and loads the product and its videos from
 * AppRecordDAO. It then fills the text and image, wires the love, share and mini program actions,
 * sets up a Facebook login callback and plays the enter transition. The love button edits a JSON
 * list of product ids kept in preferences. Sharing opens a ShareDialog, which stores its pick here
 * through callBackFb. When a Facebook login it asked for returns through onActivityResult and the
 * callback manager, onSuccess shares that pick. onPause dismisses any video dialog the adapter has
 * open.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordera.brandapp.community.Community;
import com.tordera.brandapp.community.ProductShareItem;
import com.tordera.brandapp.community.ShareItem;
import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.community.helpers.FacebookHelper;
import com.tordera.brandapp.community.helpers.WeChatHelper;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.common.helpers.PreferenceUtility;
import com.tordera.common.helpers.Trace;

import java.util.ArrayList;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.ShareFbInterface;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteHolder;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteListFragment;
import others.brandapp.iit.com.brandappothers.view.product.anim.ViewAnimationListenerAdapter;
import others.brandapp.iit.com.brandappothers.view.product.transition.TransitionCompat;
import others.brandapp.iit.com.brandappothers.widget.ShareDialog;

/**
 * One product (extras pid, gname, islove, min_id, "source page"; image from Constants.ImageScr2):
 * its text, its videos, the love button that keeps it in the "loves" preference, sharing, and its
 * WeChat mini program when it has one.
 */
public class TargetDetailActivity extends Activity implements ShareFbInterface {

    /**
     * Tag for the Facebook callback's debug traces and the value this screen is known by.
     */
    private static final String TAG = "TargetDetailActivity";
    private ImageView target_imageView2;
    private TextView btn_love, btn_share, tv_title, tv_prod_name, tv_prod_subname, tv_content, tv_subtitle;
    private ListView lv_video;
    private ProductVideoListAdapter videoAdapter;
    private Product product;
    /**
     * Lets isFromFavorite run the favourites grid's image hand-off only when that grid opened this
     * screen.
     */
    private String sourcePage;
    /**
     * Created in initFacebook during onCreate. onActivityResult forwards each result to it, so it
     * must exist before any result can arrive.
     */
    private CallbackManager callbackManager = null;

    //--fb分享物件--
    private ShareItem shareItem;
    /**
     * Set by callBackFb from the share dialog and read only by the login success callback. Both
     * stay null until the dialog sets them.
     */
    private ShareOption shareOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target2);

        Bundle bundle = getIntent().getExtras();
        // The defaults are pid -1, an empty group name, not loved and an empty source page. min_id
        // has no default and stays null when absent.
        int pid = bundle.getInt("pid", -1);
        String gname = bundle.getString("gname", "");
        boolean isLove = bundle.getBoolean("islove", false);
        String minId = bundle.getString("min_id");
        sourcePage = bundle.getString("source page", "");

        // The rest of onCreate reads product without a check, so pid must name an existing product
        // row.
        product = AppRecordDAO.getProductDetailByProductID(this, pid);
        // Without a min_id extra (the favourites list passes none) the product itself carries it.
        if (minId == null) {
            minId = product.getMiniProgramId();
        }

        target_imageView2 = findViewById(R.id.target_imageView2);
        btn_love = findViewById(R.id.btn_love);
        btn_share = findViewById(R.id.btn_share);
        tv_title = findViewById(R.id.tv_title);
        tv_prod_name = findViewById(R.id.tv_prod_name);
        tv_prod_subname = findViewById(R.id.tv_prod_subname);
        tv_content = findViewById(R.id.tv_content);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        lv_video = findViewById(R.id.lv_video);

        tv_title.setText(gname);
        tv_prod_name.setText(product.getPName());
        tv_prod_subname.setText(product.getPSubName());
        tv_content.setText(product.getPDesc());
        TypefaceTool.setTypefaceOfTextView(tv_title, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
        TypefaceTool.setTypefaceOfTextView(tv_prod_name, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
        TypefaceTool.setTypefaceOfTextView(tv_prod_subname, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);
        TypefaceTool.setTypefaceOfTextView(tv_content, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);
        // Constants.ImageScr2 must be set by the screen that starts this one before it sends the
        // intent, as TargetActivity.onItemClick does.
        Glide.with(this).load(getFileStreamPath(Constants.ImageScr2)).into(target_imageView2);

        // The first state comes from the islove extra, not from the stored list. After a tap,
        // loveClick sets it from the list.
        btn_love.setSelected(isLove);
        btn_love.setOnClickListener(v -> loveClick());
        btn_share.setOnClickListener(v -> {
            if (Utils.mayClick()) {
                // This activity is passed twice: once as the dialog's context and once as the
                // ShareFbInterface that keeps the pick for a Facebook login replay.
                new ShareDialog(TargetDetailActivity.this, new ProductShareItem(product), TargetDetailActivity.this).show();
            }
        });

        // The mini program link shows only for products that carry one.
        if (minId != null && minId.length() > 0) {
            // Copied to a final local because the lambda can capture only effectively final
            // variables, and minId is reassigned above.
            final String miniProgramId = minId;
            String name = product.getMiniProgramName();
            // The id itself becomes the label when the product has no mini program name.
            tv_subtitle.setText(name != null ? name : miniProgramId);
            tv_subtitle.setVisibility(View.VISIBLE);
            tv_subtitle.setOnClickListener(v -> WeChatHelper.launchMiniProgram(TargetDetailActivity.this, miniProgramId));
        } else {
            tv_subtitle.setVisibility(View.GONE);
        }

        videoAdapter = new ProductVideoListAdapter(this, this, AppRecordDAO.getProductVideoByProductID(this, pid));
        lv_video.setAdapter(videoAdapter);
        // As in VideoListFragment: the adapter handles the taps and plays only when an outer
        // listener is set.
        lv_video.setOnItemClickListener(videoAdapter);
        videoAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        initFacebook();

        Constants.isGo_video = true;

        // The favourites grid hides its image while the shared image flies in and shows it again
        // near the end of the way back.
        TransitionCompat.addViewAnimListener(new ViewAnimationListenerAdapter() {
            boolean isShowed = false;

            @Override
            public void onViewAnimationStart(View v, Animator animation) {
                super.onViewAnimationStart(v, animation);
                if (isFromFavorite() && TransitionCompat.isEnter) {
                    FavoriteListFragment.hideOriginalImage();
                }
            }

            @Override
            public void onViewAnimationUpdate(View v, ValueAnimator animation, float percent) {
                super.onViewAnimationUpdate(v, animation, percent);
                // The favourites image reappears once per exit: at 90 percent, or at the end if no
                // update reached 0.9. isShowed stops it being shown twice.
                if (isFromFavorite() && !TransitionCompat.isEnter && percent >= 0.9f && !isShowed) {
                    FavoriteListFragment.showOriginalImage();
                    isShowed = true;
                }
            }

            @Override
            public void onViewAnimationEnd(View v, Animator animation) {
                super.onViewAnimationEnd(v, animation);
                if (isFromFavorite() && !TransitionCompat.isEnter && !isShowed) {
                    FavoriteListFragment.showOriginalImage();
                    isShowed = true;
                }
            }
        });

        TransitionCompat.startTransition(this, R.layout.activity_target2);
    }

    /**
     * Both checks are needed. The source page must be the favourites list, and that list must have
     * started a scene animation.
     */
    private boolean isFromFavorite() {
        return FavoriteListFragment.TAG.equals(sourcePage) && FavoriteListFragment.isSceneAnim;
    }

    /**
     * Adds the product's id to the "loves" list, or removes it when it is there already.
     */
    private void loveClick() {
        // The stored list is read, changed and written back: parse the JSON array of id strings,
        // toggle this product's id, then save the whole list.
        Gson mgson = FavoriteHolder.INSTANCE.getGson();
        String loves = PreferenceUtility.getSettingString(this,
                FavoriteHolder.FAVORITE_LIST_KEY,
                FavoriteHolder.INSTANCE.getDefaultFavoriteListString());
        // The TypeToken keeps the ArrayList<String> element type, which Gson would otherwise lose
        // to erasure.
        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> headList = mgson.fromJson(loves, type);

        // Ids are kept as strings, e.g. product 42 is stored as "42". remove(id) resolves to
        // remove(Object) and drops the first equal string.
        String id = product.getPID() + "";
        if (headList.contains(id)) {
            headList.remove(id);
        } else {
            headList.add(id);
            // Only an addition shows the message. A removal is silent.
            showAddFavoriteMessage();
        }
        PreferenceUtility.saveSettingValue(this, FavoriteHolder.FAVORITE_LIST_KEY, mgson.toJson(headList));
        // The button mirrors what was just saved. E.g. adding "42" selects it, and a second tap
        // removes "42" and clears it.
        btn_love.setSelected(headList.contains(id));
    }

    private void showAddFavoriteMessage() {
        View message = getLayoutInflater().inflate(R.layout.add_favorite_message, null);
        ((TextView) message.findViewById(R.id.addfavorite_message)).setText(R.string.favorite_add_success);
        Toast toast = new Toast(this);
        toast.setView(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        FacebookHelper.initFacebook(this, callbackManager, buildLoginCallback());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Facebook SDK can hand the login result to the callback built by
        // buildLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private FacebookCallback<LoginResult> buildLoginCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Trace.debug(TAG, "onSuccess => getAccessToken:" + loginResult.getAccessToken());
                // The share that asked for the login runs again now that there is a token.
                if (FacebookHelper.isLoggedIn()) {
                    Community.share(TargetDetailActivity.this, shareItem, shareOption);
                }
            }

            @Override
            public void onCancel() {
                Trace.debug(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Trace.debug(TAG, "onError => error:" + error);
            }
        };
    }

    @Override
    public void callBackFb(ShareItem sItem, ShareOption sOption) {
        shareItem = sItem;
        shareOption = sOption;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.isGo_video = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed on pause so it does not stay over a screen that is no longer
        // visible. The check covers an adapter with no dialog.
        if (videoAdapter.getDialog() != null) {
            videoAdapter.getDialog().dismiss();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Cleared only when the user leaves by home or recents. onCreate and onResume set it
        // again.
        Constants.isGo_video = false;
    }

    public void backClick(View view) {
        TransitionCompat.finishAfterTransition(this, R.layout.activity_target2, R.id.target_imageView2);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as backClick. The shared image shrinks back to the previous
        // screen before finish, or the screen finishes at once if it was started without
        // transition options.
        TransitionCompat.finishAfterTransition(this, R.layout.activity_target2, R.id.target_imageView2);
    }
}
