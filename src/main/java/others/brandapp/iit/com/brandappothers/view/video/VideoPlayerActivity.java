/*
 * Shows a video page in a WebView, using the URL and type passed as intent extras. onCreate
 * resolves the URL first, rewriting youku and bilibili page addresses of the YOUKU type into embed
 * player addresses, and finishes with a toast when no URL results. Otherwise it binds the view,
 * configures the WebView and starts loading under a progress dialog. onResume and onPause forward
 * to the WebView's own pause and resume through reflection. Two flags, set by onUserLeaveHint and
 * by this activity's startActivity, decide in onPause whether the activity finishes, and the
 * shared Constants.isGo_video flag is raised on create and resume and lowered on user leave.
 */
package others.brandapp.iit.com.brandappothers.view.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.Trace;

@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends Activity {

    private static final String TAG = "IIT";

    private WebView webView;

    private ProgressDialog progressBar;

    private String playVideoUrl;

    public static final String VIDEO_URL = "videoUrl";

    public static final String VIDEO_TYPE = "VideoType";

    /**
     * Also the default extras.getInt returns when no VIDEO_TYPE extra is present, so a missing
     * type goes down the YOUKU branch.
     */
    public static final int YOUKU = 0;

    public static final int YOUTUBE = 1;

    /**
     * Set by startActivity and cleared in onResume; while true, onPause keeps the activity alive.
     */
    private boolean isIntent;

    /**
     * Set by onUserLeaveHint and cleared in onResume; onPause finishes the activity only when this
     * is true and isIntent is false.
     */
    private boolean isUserLeave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // isVideoUrlEmpty also fills playVideoUrl, so it must run before loadVideoUrl.
        if (isVideoUrlEmpty()) {
            Toast.makeText(this, R.string.video_error_can_not_play, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Constants.isGo_video = true;
            // findView assigns webView, which setWebView and loadVideoUrl dereference, so this
            // order is required.
            findView();
            setWebView();
            loadVideoUrl();
        }
    }

    @Override
    protected void onStart() {
        Trace.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Trace.debug(TAG, "onResume");
        super.onResume();
        Constants.isGo_video = true;
        // Both flags start fresh on each return to the foreground, so a leave recorded earlier
        // can't finish the activity on a later pause.
        isIntent = false;
        isUserLeave = false;
        setWebViewPauseAndResume("onResume");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Trace.debug(TAG, "onPause");
        super.onPause();
        setWebViewPauseAndResume("onPause");
        // Leaving by Home or a similar user action closes the player, while opening another
        // activity from here keeps it open.
        if (isUserLeave && !isIntent) {
            Log.e(TAG, "isUserLeave:" + isUserLeave);
            Log.e(TAG, "isIntent:" + isIntent);
            finish();
        }
    }

    /**
     * Calls WebView.onPause or onResume by name through reflection; every reflection failure is
     * swallowed, so a missing method only skips the call. Without a video URL there is no web view.
     */
    public void setWebViewPauseAndResume(String onPauseOrOnResume) {
        if (webView == null) {
            return;
        }
        try {
            // Looks up the no-argument method with the given name and calls it on webView.
            Class.forName("android.webkit.WebView")
                    .getMethod(onPauseOrOnResume, (Class[])null)
                    .invoke(webView, (Object[])null);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (InvocationTargetException e) {

        } catch (IllegalAccessException e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is still up if the page never finished loading; dismissing it here keeps it
        // from outliving the activity.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        //销毁webview页面
        if (webView != null) {
            try {
                Trace.debug(TAG, "onDestroy => webView is not null.");
                webView.destroy();
                // Nulling the field makes later setWebViewPauseAndResume calls return early.
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isVideoUrlEmpty() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return true;
        }
        Bundle extras = getIntent().getExtras();
        Trace.debug(TAG, "isVideoUrlEmpty:" + extras);
        setPlayVideoUrl(extras);
        Trace.debug(TAG, "playVideoUrl:" + playVideoUrl);
        // Only null counts as empty; an empty string goes on to load.
        return playVideoUrl == null;
    }

    /**
     * A YOUKU type with no "youku" or "bilibili" in the URL, or any other type, plays the given
     * URL unchanged. A missing URL extra leaves playVideoUrl null.
     */
    private void setPlayVideoUrl(Bundle extras) {
        int videoType = extras.getInt(VIDEO_TYPE);
        String videoUrl = extras.getString(VIDEO_URL);
        if (videoType == YOUKU && videoUrl != null) {
            //判断是否是优酷
            if(videoUrl.contains("youku")) {
                playVideoUrl = getYoukuVideoUrl(videoUrl);
            }else{
                //判断是否是bilibili
                if(videoUrl.contains("bilibili")) {
                    playVideoUrl = getBilibiliVideoUrl(videoUrl);
                }else{
                    Log.e(TAG, "Not sure what happened.");
                    playVideoUrl = videoUrl;
                }
            }

        } else {
            playVideoUrl = videoUrl;
        }
    }

    private void findView() {
        webView = findViewById(R.id.webView);
        // The dialog is dismissed in onPageFinished, so it stays up until the first page load
        // completes or the activity is destroyed.
        progressBar = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
    }

    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        //允许js代码
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                Trace.debug(TAG, "onCloseWindow");
                super.onCloseWindow(window);
            }
        };
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Trace.debug(TAG, "shouldOverrideUrlLoading");
                // Every navigation, including link taps, is loaded inside this WebView, and
                // returning true tells the WebView the app handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Trace.debug(TAG, "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Trace.debug(TAG, "onPageFinished => ");
                // onPageFinished can fire for several loads; the isShowing check makes later calls
                // do nothing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                super.onPageFinished(view, url);
            }
        };
    }

    private void loadVideoUrl() {
        // playVideoUrl is non-null here, since onCreate only reaches this when isVideoUrlEmpty
        // returned false.
        webView.loadUrl(playVideoUrl);
    }

    public static String getYoukuVideoUrl(String videoUrl) {
        Trace.debug(TAG, "getYoukuVideoUrl => videoUrl:" + videoUrl);
        String youkuVideoUrl = "https://player.youku.com/embed/";
        Log.e(TAG, "getYoukuVideoUrl => :" + videoUrl);
        Log.e(TAG, "reformat YoukuVideoUrl => :" + getVideoId(videoUrl));
        return youkuVideoUrl + getVideoId(videoUrl);
    }

    private static String getVideoId(String videoUrl) {
        Trace.debug(TAG, "getVideoId => videoUrl:" + videoUrl);
        String searchKey = "id_";
        // For a URL like .../id_abc123.html, beginIndex lands just past "id_" and endIndex on the
        // last ".html", giving "abc123".
        int beginIndex = videoUrl.indexOf(searchKey) + searchKey.length();
        int endIndex = videoUrl.lastIndexOf(".html");
        String videoId;
        if(beginIndex < 0 || endIndex < 0) {
            videoId = null;
        } else {
            videoId = videoUrl.substring(beginIndex, endIndex);
            Trace.debug(TAG, "getVideoId => videoUrl:"+videoUrl+", videoId:"+videoId);
        }
        return videoId;
    }

    private String getBilibiliVideoUrl(String videoUrl) {
        String bilibiliVideoUrl = "https://player.bilibili.com/player.html?bvid=";
        return bilibiliVideoUrl + getBilibiliVideoId(videoUrl);
    }

    private String getBilibiliVideoId(String videoUrl) {
        String searchKey = "video";
        //跳过 "video" 后面的分隔符
        int beginIndex = videoUrl.indexOf(searchKey) + searchKey.length() + 1;
        int endIndex = videoUrl.length()-1;
        String videoId;
        if(beginIndex < 0 || endIndex < 0) {
            videoId = null;
        } else {
            videoId = videoUrl.substring(beginIndex, endIndex);
        }
        return videoId;
    }

    /**
     * 用户离开页面（如按Home键）时设置标志，onPause 时据此关闭页面。
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isUserLeave = true;
        // Clears the shared flag that onCreate and onResume set.
        Constants.isGo_video = false;
    }

    /**
     * 若用户启动其它页面, 设置标志
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The onPause caused by the launched activity sees this flag and skips finish().
        isIntent = true;
    }
}
