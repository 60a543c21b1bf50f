/*
 * Hosts the product section's navigation drawer and swaps content fragments into the
 * activity_context container, starting with the product series list. onCreate reads data_version
 * and an optional product id from the launching intent, and with a product id it looks the product
 * up and opens TargetDetailActivity for it. Drawer items and the privacy link replace the content
 * fragment and set the toolbar title, while fragments call setToolbar or setMenuToolbar to switch
 * the top-left button between back and drawer-open. Static state in Constants (the activity list
 * and isGo_video) lets onStop finish the activities in Constants.mActs when the user leaves the
 * app, unless a video screen was entered. A "graceful_close" broadcast finishes the activity, and
 * the Facebook login callback shares whatever item callBackFb last stored.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.material.navigation.NavigationView;
import com.tordera.brandapp.community.Community;
import com.tordera.brandapp.community.ShareItem;
import com.tordera.brandapp.community.ShareOption;
import com.tordera.brandapp.community.helpers.FacebookHelper;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.brandapp.helpers.BrandLocaleHelper;
import com.tordera.brandapp.helpers.ScreenHelper;
import com.tordera.common.helpers.Trace;

import others.brandapp.iit.com.brandappothers.BuildConfig;
import others.brandapp.iit.com.brandappothers.LoadingActivity;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.ShareFbInterface;
import others.brandapp.iit.com.brandappothers.view.download.DownloadFragment;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteHolder;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteListFragment;
import others.brandapp.iit.com.brandappothers.view.interact.InteractFragment;
import others.brandapp.iit.com.brandappothers.view.privacy.PrivacyFragment;
import others.brandapp.iit.com.brandappothers.view.search.SearchInfoFragment;
import others.brandapp.iit.com.brandappothers.view.search.SearchStoreFragment;
import others.brandapp.iit.com.brandappothers.view.story.StoryFragment;
import others.brandapp.iit.com.brandappothers.view.video.VideoListFragment;

/**
 * Keeps the share item and option handed over through callBackFb, so the Facebook login callback
 * can post them once login succeeds.
 */
public class ProdActivity extends FragmentActivity implements ShareFbInterface {
    private static final String TAG = "ProdActivity";
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Set only by setLoginState; when true the store menu item opens SearchStoreFragment instead
     * of SearchInfoFragment.
     */
    private boolean skipInfo = false;
    private Resources resources;
    private TextView tv_bartitle, tv_privacy;
    private String titleName = "";
    private ImageView iv_menu;
    private String data_version;
    /**
     * True only while the favorites fragment chosen from the drawer is shown; every other drawer
     * or privacy selection resets it, and onBackPressed uses it to route back presses to that
     * fragment.
     */
    private boolean isLove = false;
    /**
     * Last favorites fragment created from the drawer; onBackPressed dereferences it only while
     * isLove is true.
     */
    private FavoriteListFragment fragment;
    /**
     * Stays -1 when the intent has no "fcm_pid" extra, which selects the normal startup path
     * below.
     */
    private int fcm_product_id; //FCM 指定商品ID
    private CloseBroadcastReceiver receiver;
    private SeriesListFrag seriesListFrag; //商品系列
    /**
     * Set by setIsVideo and cleared in onResume; while true, onUserLeaveHint leaves
     * Constants.isGo_video untouched, so leaving for a video does not close the activities.
     */
    private boolean isVideo = false;
    private View toolbar;
    /**
     * Created in initFacebook during onCreate; onActivityResult forwards every result to it.
     */
    private CallbackManager callbackManager = null;

    //--fb分享物件--
    private ShareItem shareItem;
    /**
     * Both stay null until callBackFb is called.
     */
    private ShareOption shareOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no data_version or fcm_pid to work with, so the activity hands
        // back to the loading page and returns before any layout or receiver is set up; onDestroy
        // then has no receiver to unregister.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            data_version = bundle.getString("data_version", "ver");
            fcm_product_id = bundle.getInt("fcm_pid", -1);
        } else {
            //若無傳入資料需返回loading page
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.main_activity_layout);
        ScreenHelper.setNavigationBarHeightOfActivity(ProdActivity.this, R.id.navigationBarView);
        // 將新開的Activity存入Arraylist
        Constants.mActs.add(this);

        //--實例化view物件--
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        iv_menu = findViewById(R.id.iv_menu);
        navigationView = findViewById(R.id.navigation_view);

        tv_bartitle = findViewById(R.id.tv_bartitle);
        tv_privacy = findViewById(R.id.tv_privacy);

        resources = this.getResources();
        // Passing null removes the navigation view's tint, so menu icons are drawn in their own
        // colours.
        navigationView.setItemIconTintList(null);

        //--自定字型--
        String chineseTypefaceFileName = resources.getString(R.string.chinese_typeface_filename_w3);
        // The typeface file name comes from a string resource, so each locale can point to a
        // different asset file.
        Typeface pingFangSC_W3 = Typeface.createFromAsset(this.getAssets(), chineseTypefaceFileName);
        tv_privacy.setTypeface(pingFangSC_W3);

        initFacebook();

        //--drawer選單設定--
        if (BrandLocaleHelper.CHM_AREA_ID == BrandLocaleHelper.getAreaId(ProdActivity.this)) {
            navigationView.inflateMenu(R.menu.drawer);
        } else {
            navigationView.inflateMenu(R.menu.drawer_no_search);
        }

        // Shows the privacy page; isLove is cleared first so a later back press takes the default
        // path.
        tv_privacy.setOnClickListener(v -> {
            isLove = false;
            //--Drawer Layout下的Fragment切換--
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            titleName = resources.getString(R.string.menu_privacy);
            androidx.fragment.app.Fragment fragment = new PrivacyFragment();
            fragmentTransaction.replace(R.id.activity_context, fragment, "PrivacyFragment");
            tv_bartitle.setText(titleName);
            fragmentTransaction.commit();
            //--待fragment完全彈出再關閉navigationDrawer--
            new Handler().postDelayed(() -> drawer.closeDrawer(GravityCompat.START), 20);
        });

        View navigationHeaderView = navigationView.inflateHeaderView(R.layout.drawer_header);
        TextView textView = navigationHeaderView.findViewById(R.id.tv_ver);
        String versionName = BuildConfig.VERSION_NAME;
        // For example, a version name of "1.2" with no "data_version" extra (default "ver") shows
        // "1.2(ver)" in the drawer header.
        String version = String.format("%s(%s)", versionName, data_version);

        textView.setText(version);
        // Navigation View選單監聽
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Every selection clears isLove; only the favorites branch sets it back to true.
                menuItem.setChecked(true); // 選取後呈反白狀態
                isLove = false;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // An id matching none of the branches commits an empty transaction and reapplies
                // the previous title.
                if (menuItem.getItemId() == R.id.drawer_product) {
                    titleName = resources.getString(R.string.menu_product);
                    seriesListFrag = new SeriesListFrag();
                    fragmentTransaction.replace(R.id.activity_context, seriesListFrag, "SeriesListFrag");
                    Constants.isSortBackForOpen = false;
                } else if (menuItem.getItemId() == R.id.drawer_story) {
                    titleName = resources.getString(R.string.menu_story);
                    androidx.fragment.app.Fragment fragment = new StoryFragment();
                    fragmentTransaction.replace(R.id.activity_context, fragment, "StoryListFragment");
                } else if (menuItem.getItemId() == R.id.drawer_video) {
                    titleName = resources.getString(R.string.menu_video);
                    androidx.fragment.app.Fragment fragment = new VideoListFragment();
                    fragmentTransaction.replace(R.id.activity_context, fragment, "VideoListFragment");
                } else if (menuItem.getItemId() == R.id.drawer_favorite) {
                    // Stored in the field rather than a local variable, so onBackPressed can call
                    // pressBack on it.
                    fragment = new FavoriteListFragment();
                    isLove = true;
                    titleName = resources.getString(R.string.menu_favorite);
                    fragmentTransaction.replace(R.id.activity_context, fragment,
                            "FavoriteListFragment");
                } else if (menuItem.getItemId() == R.id.drawer_store) {
                    titleName = resources.getString(R.string.menu_stock);
                    // skipInfo comes from setLoginState: without a login the info page is shown
                    // first, with one the store search opens directly.
                    if (!skipInfo) {
                        androidx.fragment.app.Fragment fragment = new SearchInfoFragment();
                        fragmentTransaction.replace(R.id.activity_context, fragment, "SearchInfoFragment");
                    } else {
                        androidx.fragment.app.Fragment fragment = new SearchStoreFragment();
                        fragmentTransaction.replace(R.id.activity_context, fragment, "SearchStoreFragment");
                    }
                } else if (menuItem.getItemId() == R.id.drawer_dl) {
                    titleName = resources.getString(R.string.menu_dl);
                    androidx.fragment.app.Fragment fragment = new DownloadFragment();
                    fragmentTransaction.replace(R.id.activity_context, fragment, "DownloadFragment");
                } else if (menuItem.getItemId() == R.id.drawer_interact) {
                    titleName = resources.getString(R.string.menu_interact);
                    androidx.fragment.app.Fragment fragment = new InteractFragment();
                    fragmentTransaction.replace(R.id.activity_context, fragment, "InteractFragment");
                }
                tv_bartitle.setText(titleName);
                fragmentTransaction.commit();
                //--待fragment完全彈出再關閉navigationDrawer--
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }, 20);
                return true;
            }// end of onNavigationItemSelected
        });
        //--Drawer Layout下的Fragment切換--
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        seriesListFrag = new SeriesListFrag();
        fragmentTransaction.replace(R.id.activity_context, seriesListFrag, "SeriesListFrag");
        tv_bartitle.setText(resources.getString(R.string.menu_product));
        fragmentTransaction.commit();

        // A product id from the launching intent opens that product's detail on top of the series
        // list; an id with no stored product only logs.
        if (fcm_product_id != -1) {
            Log.e("IIT", "所點擊商品" + "(" + fcm_product_id);
            Product productDetailByProductID = AppRecordDAO.getProductDetailByProductID(ProdActivity.this, fcm_product_id);
            if (productDetailByProductID != null) {
                boolean isLove;
                // A product whose group id has no series opens with an empty group name.
                ProductSeriesGroup serialDetailBySerialID = AppRecordDAO.getSerialDetailBySerialID(ProdActivity.this, productDetailByProductID.getGID());
                // The favorite status is read now and passed as "islove", so the detail screen
                // opens with the heart state already known.
                isLove = FavoriteHolder.INSTANCE.isFavorite(ProdActivity.this, productDetailByProductID);
                // The image name goes into static Constants rather than the intent, so it is set
                // before the detail activity starts.
                Constants.ImageScr2 = productDetailByProductID.getPImgName();
                // 傳值到選取的商品
                Intent intent = new Intent(ProdActivity.this, TargetDetailActivity.class);
                // CLEAR_TOP removes any detail screen already above this one in the task, so the
                // new one is not stacked on an old copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pid", fcm_product_id);
                intent.putExtra("gname", serialDetailBySerialID == null ? "" : serialDetailBySerialID.getGName());

                intent.putExtra("islove", isLove);
                intent.putExtra("min_id", productDetailByProductID.getMiniProgramId());
                intent.putExtra("source page", TAG);
                startActivity(intent);
            } else {
                Log.e("IIT", "所給PID找不到對應商品");
            }
        } else {
            Log.e("IIT", "正常流程");
        }

        // Registered last and only on the full creation path, so onDestroy finds receiver null
        // after an early return. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
        // reaching it.
        IntentFilter intentFilter = new IntentFilter("graceful_close"); //要接收的 action
        receiver = new CloseBroadcastReceiver();
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must run before any Facebook login result arrives, because onActivityResult forwards to
     * callbackManager without a null check.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        FacebookHelper.initFacebook(this, callbackManager, buildLoginCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK finish a login started from this activity, which then reaches
        // buildLoginCallback's onSuccess.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so it can finish this activity directly when "graceful_close" arrives.
     */
    public class CloseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("graceful_close".equals(action)) {
                Log.e("IIT", "ProdActivity graceful close");
                getSupportFragmentManager().beginTransaction().remove(seriesListFrag);
                finish();
            }
        }
    }

    // 側邊選單按下
    public void menuClick(View view) {
        // Opens the drawer by its navigation view; this is the handler setMenuToolbar wires to the
        // menu button.
        drawer.openDrawer(navigationView);
    }

    // 設定選單Toolbar
    public void setMenuToolbar() {
        // The toolbar is looked up again on each call, so any fragment can switch it back to the
        // drawer menu.
        ImageView iv_menu = toolbar.findViewById(R.id.iv_menu);
        View iv_menu_click = toolbar.findViewById(R.id.iv_menu_click);
        iv_menu.setBackgroundResource(R.drawable.all_menu_open_icon);
        iv_menu_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClick(v);
            }
        });
        // Unlocking restores swipe-to-open, which setToolbar locks while a back button is shown.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Reads shareItem and shareOption when login succeeds, not when the callback is built, so the
     * latest values from callBackFb are posted.
     */
    private FacebookCallback<LoginResult> buildLoginCallback() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Trace.debug(TAG, "onSuccess => getAccessToken:" + loginResult.getAccessToken());
                if (FacebookHelper.isLoggedIn()) {
                    Community.share(ProdActivity.this, shareItem, shareOption);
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


    // 商品系列之後不同，listener在各個fragment
    public void setToolbar(View.OnClickListener listener) {
        // Fragments below the series list pass their own back handler; the drawer is locked closed
        // so a swipe cannot open it over the back button.
        ImageView iv_menu = toolbar.findViewById(R.id.iv_menu);
        View iv_menu_click = toolbar.findViewById(R.id.iv_menu_click);

        iv_menu.setBackgroundResource(R.drawable.all_menu_back_icon);
        iv_menu_click.setOnClickListener(listener);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    public void introClick(View v) {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here means a return from a video screen brings back the close-on-background
        // behaviour of onUserLeaveHint and onStop.
        isVideo = false;
    }


    @Override
    public void onBackPressed() {
        // backButton 需特殊處理 因為最愛有兩個fragment無法直接按back
        if (isLove) {
            fragment.pressBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // isGo_video is false only after onUserLeaveHint ran without a video pending, e.g. the
        // user pressed Home; then every activity in Constants.mActs is finished. Opening another
        // screen in the app gives no leave hint, so nothing is closed.
        if (!Constants.isGo_video) {
            for (Activity activity : Constants.mActs) {
                activity.finish();
            }
        }
        // Reset so the next stop closes nothing unless a new leave hint clears the flag again.
        Constants.isGo_video = true;

    }

    // app回到背景執行，最小化
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A leave hint raised while opening a video is ignored, keeping isGo_video as it was.
        if (isVideo){return;}
        Constants.isGo_video = false;
    }

    // 進入影音無須關閉
    public void setIsVideo() {
        // Called before a video screen is opened; onResume clears it again.
        isVideo = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for missing extras, because registration happens only
        // at the end of onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    // 登入的狀態，主要判別隱私權
    public void setLoginState(boolean loginState) {
        // Any false clears skipInfo and any true sets it, so the latest call decides which store
        // page the drawer opens.
        if (!loginState) {
            skipInfo = false;
        } else {
            skipInfo = true;
        }
    }

    @Override
    public void callBackFb(ShareItem sItem, ShareOption sOption) {
        // Only stores the pair; the share happens in the login callback's onSuccess.
        shareItem = sItem;
        shareOption = sOption;
    }

    /**
     * Returns the activity itself.
     */
    public Activity getPa(){
        return this;
    }
}
