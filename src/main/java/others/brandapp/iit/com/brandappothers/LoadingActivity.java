/*
 * Shows the loading screen, brings the local brand data up to date and then opens the product
 * page. onCreate keeps any push-notification ids from the launch extras and starts BrandData.init,
 * whose callback checks local data and network, settles the push-message decision or notification
 * permission, and starts BrandData.synchronize. The sync listener drives the ring and percent
 * label and shows dialogs for confirm, fail and error results. Loading ends in completeLoading,
 * reached directly or after an 800 ms fill animation; it reports a notification click, logs the
 * stored data and moves on to ProdActivity, possibly after the suggestions dialog.
 */
package others.brandapp.iit.com.brandappothers;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.tordera.brandapp.controllers.data.BrandData;
import com.tordera.brandapp.controllers.data.ExecuteStateListener;
import com.tordera.brandapp.controllers.data.Progress;
import com.tordera.brandapp.controllers.data.Response;
import com.tordera.brandapp.controllers.data.Result;
import com.tordera.brandapp.data.api.PushMessageApi;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.data.models.Story;
import com.tordera.brandapp.helpers.PushMessageHelper;
import com.tordera.brandapp.helpers.ScreenHelper;
import com.tordera.brandapp.helpers.Utility;
import com.tordera.common.Setting;
import com.tordera.common.helpers.LocaleHelper;
import com.tordera.common.helpers.NetworkHelper;
import com.tordera.common.helpers.PreferenceUtility;
import com.tordera.common.helpers.Trace;

import java.util.List;
import java.util.Locale;

import others.brandapp.iit.com.brandappothers.databinding.ActivityLoadingBinding;
import others.brandapp.iit.com.brandappothers.helpers.DialogHelper;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.HoloCircularProgressBar;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.widget.SuggestionsDialog;

public class LoadingActivity extends AppCompatActivity {

    private static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Set first thing in onCreate; initView and every listener read the views through it.
     */
    private ActivityLoadingBinding binding;

    /**
     * Stays true until the first progress update; onComplete reads it to choose between the fill
     * animation and finishing at once.
     */
    private boolean needLoad = true;
    /**
     * Last dialog shown here; dismissDialog closes it before a new one is stored, and it is never
     * set back to null.
     */
    private Dialog dialog;
    private ImageView iv_bg;
    /**
     * Holds the whole launch extras, not only those of a notification; goMainPage forwards a
     * product id only when it is non-null.
     */
    private Bundle notification_bundle = null;
    /**
     * Filled only by a reason 7 result in onReturnData; otherwise goMainPage puts null as
     * data_version.
     */
    private String data_version;

    /**
     * Group and product ids per language from the launch extras; only the pid of the current
     * language is used, zh_pid for every language other than en.
     */
    private String zh_gid = null;
    private String zh_pid = null;
    private String en_gid = null;
    private String en_pid = null;
    /**
     * Sent to the server together with the registration token when the click is reported.
     */
    private String history_id = null;

    /**
     * Created only on API 33 and later, so it is null below that and each use sits behind the same
     * version check.
     */
    private ActivityResultLauncher<String> launcher;
    private SuggestionsDialog suggestionsDialog;
    /**
     * Each call to animate replaces it with a new animator.
     */
    private ObjectAnimator mProgressBarAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_loading);
        ScreenHelper.getAndSaveSystemBarHeight(this);

        // check and require runtime permission if needing for API 33
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The Activity Result API needs registration before the activity is started, hence
            // here in onCreate; the callback ignores isGranted, so synchronization starts whether
            // or not notifications are allowed.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted-> startSynchronize());
        }

        // Typefaces must be loaded before initView applies one to the two labels.
        TypefaceTool.initTypeface(this);
        initView();

        Trace.debug(TAG, "onCreate => getFilesDir:" + getFilesDir().getPath());
        Trace.debug(TAG, "onCreate => getFilesDir:" + getDatabasePath(AppRecordDAO.LOCAL_SQLITE_NAME).getAbsolutePath());

        // getExtras returns null when the launch intent carries no extras, which sends an ordinary
        // launch to the else branch.
        Bundle bundle = getIntent().getExtras();
        notification_bundle = bundle;

        if (bundle != null) {
            zh_gid = notification_bundle.getString("zh_gid");
            zh_pid = notification_bundle.getString("zh_pid");
            en_gid = notification_bundle.getString("en_gid");
            en_pid = notification_bundle.getString("en_pid");
            this.history_id = notification_bundle.getString("history_id");
            // Any launch with extras broadcasts graceful_close before loading goes on.
            sendBroadcast(new Intent("graceful_close"));
        }
        else
        {
            Log.e("IIT", ">>>>>>>> 一般開啟");
        }
        // Nothing more happens here; loading continues only when BrandData.init calls the
        // listener, which runs checkAndUpdateBrandData.
        BrandData.init(this, buildSettingListener());
    }

    private Setting.SettingListener buildSettingListener() {
        return ()->checkAndUpdateBrandData();
    }

    /**
     * If the local data check throws, an error alert is shown whose button closes the app and
     * nothing else runs. Offline, an alert is shown and loading completes at once from local data,
     * with no synchronization. Online, the push decision is settled first and synchronization
     * follows.
     */
    private void checkAndUpdateBrandData() {
        try{
            BrandData.checkLocalBrandData(this);
        } catch (Exception e) {
            e.printStackTrace();
            exitApp(R.string.error_message);
            return;
        }

        if (NetworkHelper.isNetworkNotWork(this)) {
            dialog = DialogHelper.showAlertDialog(this, R.string.alert_no_network);
            completeLoading();
        } else {
            //檢查
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // A stored yes or no skips the question; otherwise both dialog buttons save their
                // answer and then start synchronization.
                if (PushMessageHelper.isExistPushMessageDecision(this)) {
                    startSynchronize();
                } else {
                    //詢問要不要收取推播通知
                    DialogHelper.showConfirmDialog(this, getPushMessageRequestMessage(), buildSubmitRunnable(), buildCancelRunnable());
                }
            } else {
                // On API 33 and later the decision is saved as yes without asking, and the system
                // permission prompt takes the place of the dialog; synchronization starts from the
                // launcher callback.
                PushMessageHelper.savePushMessageDecision(LoadingActivity.this, true);
               launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }

            Log.e("IIT", "currentCountry = " + LocaleHelper.getInstance(getApplicationContext()).getCountry());
        }
    }

    /**
     * Resets both progress views to empty and sets the bold English typeface on the two download
     * labels.
     */
    private void initView() {
        //set typeface
        TypefaceTool.setTypefaceOfTextView(binding.tvDl1, TypefaceTool.ENGLISH_TYPEFACE_INDEX_BOLD);
        TypefaceTool.setTypefaceOfTextView(binding.tvDl2, TypefaceTool.ENGLISH_TYPEFACE_INDEX_BOLD);

        // round progressbar
        binding.roundProgressBar.setProgress(1);
        binding.roundProgressBar.setProgress(0);

        // progressbar
        binding.holoCircularProgressBar.setProgressColor(getResources().getColor(R.color.colorLoadingRing_bg));
        binding.holoCircularProgressBar.setProgressBackgroundColor(getResources().getColor(R.color.colorLoadingRing_bg));
        binding.holoCircularProgressBar.setMarkerEnabled(false);
        binding.holoCircularProgressBar.setThumbEnabled(false);
        // Starting at 0 lets the fill animation run the holo bar up to 1.
        binding.holoCircularProgressBar.setProgress(0.0f);
    }

    //region [Start Synchronize]
    //與伺服器同步資料
    private void startSynchronize() {
        // The label is reset before syncing; onProgressUpdate overwrites it as progress arrives.
        binding.tvDl2.setText("0 %");
        // The wake lock taken here is released in onComplete of the listener.
        ScreenHelper.acquireWakeLock(this);
        BrandData.synchronize(this, buildExecuteStateListener());
    }
    //endregion

    //region [Push Message Decision]
    private String getPushMessageRequestMessage() {
        String language = LocaleHelper.getInstance(this).getCurrentLanguage();
        Log.v("IIT",language);

        String sender;

        // Any language but en names the app as sender, so zh gives app_name while en gives us; the
        // sender fills the placeholder of push_message_request.
        if("en".equals(language)== false)
            sender = getString(R.string.app_name);
        else
            sender = "us";

        return getString(R.string.push_message_request, sender);
    }

    private Runnable buildSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                PushMessageHelper.savePushMessageDecision(LoadingActivity.this, true);
                startSynchronize();
            }
        };
    }

    private Runnable buildCancelRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                PushMessageHelper.savePushMessageDecision(LoadingActivity.this, false);
                startSynchronize();
            }
        };
    }
    //endregion

    //傳送使用者按下推播資訊
    private Runnable sendClickEventToPNS() {
        // Called on a worker thread started by completeLoading, since it reaches the server; when
        // no registration token is stored the default string is sent in its place.
        return new Runnable() {
            @Override
            public void run() {
                String token = PreferenceUtility.getSettingString(LoadingActivity.this, "registration_token", "404");
                PushMessageApi.sendClickNotificationToServer(token, history_id);
            }
        };
    }
    //傳送使用者按下推播資訊-END-
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // launcher exists only on API 33 and later, so unregistering is limited by the same check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            Log.e("IIT", "LoadingActivity onDestroy");
            launcher.unregister();
        }

    }

    /**
     * Replaces any open dialog with an alert whose button finishes the activity and ends the
     * process.
     */
    private void exitApp(int msgId) {
        dismissDialog();
        dialog = DialogHelper.showAlertDialog(this, msgId, buildExitAppSubmitRunnable());
    }

    private Runnable buildExitAppSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                finish();
                System.exit(android.os.Process.myPid());
            }
        };
    }

    //region [Progress Listener]
    private ExecuteStateListener buildExecuteStateListener() {
        // Callbacks of BrandData.synchronize; onConfirm, onFail and onError each first dismiss the
        // current dialog and store the new one in dialog.
        return new ExecuteStateListener() {
            @Override
            public void onProgressUpdate(Progress progress) {
                // Any update means real progress was shown, so onComplete will skip the fill
                // animation; for example a percent of 42 sets the ring to 42 and the label to 42
                // %.
                needLoad = false;

                // circular progressbar
                binding.roundProgressBar.setProgress(progress.getPercent());

                // 檔案下載
                binding.tvDl2.setText(String.format(Locale.getDefault(), "%d %%",
                        progress.getPercent()));
            }

            @Override
            public void onConfirm(Result result, Response response) {
                dismissDialog();
                Log.e("IIT", "result.getReason():" + result.getReason() + "  result.getStatus():" + result.getStatus());


                // Reasons 3 and 5 use the confirm_update_sqlite text and any other reason
                // confirm_message; the response is passed on to the dialog in both cases.
                if(result.getReason() == 3 || result.getReason() == 5)
                {

                    dialog = DialogHelper.showConfirmDialog(LoadingActivity.this, R.string.confirm_update_sqlite, response);
                }
                else
                {
                    dialog = DialogHelper.showConfirmDialog(LoadingActivity.this, R.string.confirm_message, response);
                }
            }

            @Override
            public void onFail(Result result, Response response) {
                dismissDialog();

                if(result.getReason() == 4 || result.getReason() == 6)
                {
                    dialog = DialogHelper.showConfirmDialog(LoadingActivity.this, R.string.confirm_message, response);
                }
                else
                {
                    dialog = DialogHelper.showConfirmDialog(LoadingActivity.this, R.string.confirm_message, response);
                }

            }

            @Override
            public void onError(Result result) {
                dismissDialog();
                if(result.getReason() == 1)
                {
                    // Reason 1 shows an alert; pressing its button plays the fill animation, which
                    // completes loading with the local data.
                    dialog = DialogHelper.showAlertDialog(LoadingActivity.this, R.string.can_not_download_data, canNotDownloadSubmitRunnable());
                }
                else if(result.getReason() == 2)
                {
                    // Reason 2 shows an alert whose button opens the store page.
                    showAppWillBeUpdateDialog();
                }
                else
                {
                    dialog = DialogHelper.showAlertDialog(LoadingActivity.this, R.string.error_message);
                }
            }
            @Override
            public void onReturnData(Result result) {
                // Only a reason 7 result carries the data version; its data is kept as a string
                // for goMainPage.
                if(result.getReason() == 7)
                {
                    data_version = result.getData().toString();
                }
            }

            @Override
            public void onComplete() {
                // 完成時釋放 wake lock
                ScreenHelper.releaseWakeLock(LoadingActivity.this);

                //沒有進度更新就播放動畫後完成
                if (needLoad == true) {
                    // No extra listener is passed; completeLoading runs from onAnimationEnd once
                    // the bar has filled to 1 over 800 ms.
                    animate(binding.holoCircularProgressBar, null, 1f, 800);
                } else {
                    completeLoading();
                }
            }
        };
    }
    //endregion

    private void showAppWillBeUpdateDialog()
    {
        dialog = DialogHelper.showAlertDialog(LoadingActivity.this, R.string.app_will_be_update, buildAppWillBeUpdateSubmitRunnable());
    }

    private Runnable canNotDownloadSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                animate(binding.holoCircularProgressBar, null, 1f, 800);
            }
        };
    }

    private Runnable buildAppWillBeUpdateSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // gotoMarket asks the server for the store page, so it runs off the main thread.
                new Thread(() -> {
                    try {
                        Utility.gotoMarket(LoadingActivity.this);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // Dialogs must be created on the main thread, so the error alert is posted
                        // back with runOnUiThread.
                        runOnUiThread(() -> exitApp(R.string.error_message));
                    }
                }).start();
            }
        };
    }

    //region [complete loading]
    private void completeLoading() {
        //傳送使用者按下推播資訊
        if (!NetworkHelper.isNetworkNotWork(this)) {
            // Every language other than en counts as zh; the click is reported only when the pid
            // of that language came with the launch extras, on a new thread because it calls the
            // server.
            if (!("en".equals(LocaleHelper.getInstance(this).getCurrentLanguage()))) {
                //zh
                if (zh_pid != null) {
                    Log.e("IIT", "傳送中文商品點擊率");
                    new Thread(sendClickEventToPNS()).start();
                } else {
                    Log.e("IIT", "沒有點");
                }
            } else {
                //include us
                if (en_pid != null) {
                    Log.e("IIT", "傳送英文商品點擊率");
                    new Thread(sendClickEventToPNS()).start();
                } else {
                    Log.e("IIT", "沒有點");
                }

            }
            //傳送使用者按下推播資訊-END-
        }

        LocaleHelper.getInstance(getApplicationContext());

        displayBrandData(this); //輸出資料並進入主頁
    }
    //endregion

    //region [displayBrandData]
    private void displayBrandData(LoadingActivity loadingActivity) {
        // display all stories
        List<Story> storyList = AppRecordDAO.getAllStories(loadingActivity);
        for (Story s : storyList) {
            Trace.debug(TAG, s.toString());
        }


        // The loops below only log the stored data: for each group its detail, its products, each
        // product's detail and its videos, with one DAO query per item.
        List<ProductSeriesGroup> productSeriesGroup_list = AppRecordDAO.getAllSerial(loadingActivity);
        for (ProductSeriesGroup productSeriesGroup : productSeriesGroup_list) {
            Trace.debug(TAG, productSeriesGroup.toString());
        }

        //讀取所有major ProductSeriesGroup
        for (ProductSeriesGroup productSeriesGroup : productSeriesGroup_list) {
            //然後讀他的detail
            ProductSeriesGroup seriesGroupDetail = AppRecordDAO.getSerialDetailBySerialID(loadingActivity, productSeriesGroup.getGID());
            Trace.debug(TAG, seriesGroupDetail.toString());

            //讀產品
            List<Product> products = AppRecordDAO.getProductBySerialID(loadingActivity, seriesGroupDetail.getGID());
            for (Product product : products) {
                Trace.debug(TAG, product.toString());
            }

            //讀單個產品detail
            for (Product product : products) {
                Product productDetail = AppRecordDAO.getProductDetailByProductID(loadingActivity, product.getPID());
                Trace.debug(TAG, productDetail.toString());

                //讀產品video
                List<ProductVideo> videos = AppRecordDAO.getProductVideoByProductID(loadingActivity, productDetail.getPID());
                for (ProductVideo video : videos) {
                    Trace.debug(TAG, video.toString());
                }
            }
        }

        // With no product groups, for example an empty local database while offline, the activity
        // stays on the loading screen. Otherwise the suggestions dialog comes first, unless the user
        // chose not to be asked again, and its dismissal goes on to the main page.
        if (productSeriesGroup_list.size() > 0) {
            // Only the stored value no skips the dialog; a missing setting reads as the empty
            // string and shows it.
            if ("no".equals(PreferenceUtility.getSettingString(this, "openQuestion", ""))) {
                goMainPage();
            } else {
                suggestionsDialog = new SuggestionsDialog(this);
                // Closing the dialog in any way leads to goMainPage.
                suggestionsDialog.setOnDismissListener(this::onDialogDismiss);
                suggestionsDialog.show();
            }
        }
    }
    //endregion

    private void onDialogDismiss(DialogInterface dialog) {
        goMainPage();
    }

    /**
     * Starts ProdActivity with data_version and, after a launch with extras, fcm_pid for the
     * current language, then finishes so Back does not return to this screen.
     */
    private void goMainPage() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("data_version", data_version);
        //傳遞推播參數
        if (notification_bundle != null) {
            if (!("en".equals(LocaleHelper.getInstance(this).getCurrentLanguage()))) {
                if (zh_pid != null) {
                    // The pid must be a decimal integer string, since Integer.parseInt throws
                    // NumberFormatException otherwise; for example 123 gives fcm_pid 123.
                    bundle.putInt("fcm_pid", Integer.parseInt(zh_pid));
                }
            } else {

                if (en_pid != null) {
                    bundle.putInt("fcm_pid", Integer.parseInt(en_pid));
                }

            }
        }
        intent.putExtras(bundle);
        intent.setClass(this, ProdActivity.class);
        startActivity(intent);
        finish();
    }

    //region [animate]
    private void animate(final HoloCircularProgressBar progressBar,
                         final Animator.AnimatorListener listener,
                         final float progress,
                         final int duration) {

        // Given a single value, ObjectAnimator reads the start from the bar's getProgress and
        // drives setProgress up to the target.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);
        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
            // Left empty; Animator.cancel also calls onAnimationEnd, so even a cancelled fill
            // completes loading.
            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Sets the ring to the target in whole percent, so 1f gives 100, before loading
                // completes.
                binding.roundProgressBar.setProgress((int) (progress * 100f));
                completeLoading();
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });

        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }

        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Mirrors the bar on the ring in whole percent, so 0.5 gives 50; from 0.99 on it
                // shows 100, which keeps the ring from stopping at 99 through truncation.
                if (progressBar.getProgress() < 0.99) {
                    binding.roundProgressBar.setProgress((int) (progressBar.getProgress() * 100f));
                } else {
                    binding.roundProgressBar.setProgress(100);
                }
            }
        });
        // The marker moves to the target, though initView turned its display off.
        progressBar.setMarkerProgress(progress);
        mProgressBarAnimator.start();
    }
    //endregion

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        //disable
    }

    private void dismissDialog() {
        // Before the first dialog there is nothing to close; since the field is never cleared, a
        // later call dismisses the same dialog again.
        if (dialog == null) return;
        dialog.dismiss();
    }
}
