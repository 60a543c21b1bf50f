/*
 * Shows one web page in a WebView and puts up a non-cancelable "no network" alert when a page
 * takes too long to load. Each page start arms a five-second Timer; its task posts to the main
 * looper to show the dialog, while a page finish or onPause cancels the timer. onPause also
 * dismisses the dialog. URLs containing ".pdf" leave the WebView through an ACTION_VIEW intent.
 * New-window requests load the tapped link in place unless it ends in ".pdf".
 */
package others.brandapp.iit.com.brandappothers.view.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;

public class DownloadFragment extends ParentFragment {
    private static final String TAG = "DownloadFragment";
    private WebView webView;
    private String pUrl = "";
    /**
     * Built once by setDialog and shared by the timer's runnable, the positive button and onPause.
     */
    private Dialog dialog;
    /**
     * Replaced on every page start; a cancelled Timer cannot schedule again, so a fresh one is
     * needed each time.
     */
    private Timer timer;
    private AlertDialog.Builder builder;
    /**
     * Cached so shouldOverrideUrlLoading can tell whether the host is a ProdActivity.
     */
    private Activity activity;
    private View view_title;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.privacy_main, null);
        view_title = view.findViewById(R.id.view_title);
        webView = view.findViewById(R.id.wv_privacy);
        setWvConfig();
        pUrl = "https://catalog.example/opencart/index.php?route=product/intro";
        webView.loadUrl("https://catalog.example/opencart/index.php?route=product/intro");
        // Alpha 0 hides the title, but it still takes up its space in the layout.
        view_title.setAlpha(0);
        activity = getActivity();
        // The dialog is created within this main-thread call, long before any five-second timer
        // can fire and show it.
        setDialog();
        return view;
    }

    private void setWvConfig() {
        webView.setHapticFeedbackEnabled(false);
        webView.setLongClickable(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setKeepScreenOn(true);
        // This later call overrides the false set a few lines above, so the scrollbars do fade.
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings web_Settings = webView.getSettings();
        web_Settings.setSupportZoom(false);
        web_Settings.setBuiltInZoomControls(false);
        web_Settings.setJavaScriptEnabled(true);
        web_Settings.setLoadWithOverviewMode(true);
        web_Settings.setUseWideViewPort(true);
        web_Settings.setJavaScriptCanOpenWindowsAutomatically(true);
        web_Settings.setDatabaseEnabled(true);
        // Every load goes to the network, and onPageStarted also clears the cache, so pages never
        // come from stored copies.
        web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //放大网页
        web_Settings.setLoadWithOverviewMode(true);
        web_Settings.setUseWideViewPort(true);
        web_Settings.setSaveFormData(true);
    }

    /**
     * Not cancelable, so back or an outside touch leaves it up; only the button or onPause closes
     * it.
     */
    private void setDialog() {
        builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.alert_no_network);
        builder.setPositiveButton(R.string.confirm_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                dismissDialog();
            }
        });
        builder.setCancelable(false);
        dialog = builder.create();
    }

    private void buildLoadTooLongTimer() {
        // Cancelling first means only the latest page start can raise the alert; Timer.cancel
        // drops a task that has not yet run.
        cancelTimer();
        timer = new Timer();
        timer.schedule(buildLoadTooLongTimerTask(), 5000);
    }

    private TimerTask buildLoadTooLongTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, and the dialog must be shown on
                // the main thread, so the work is posted there.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(buildLoadTooLongRunnable());
            }
        };
    }

    private Runnable buildLoadTooLongRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
        dismissDialog();
    }

    private void cancelTimer() {
        if (timer == null)
            return;

        timer.cancel();
    }

    private void dismissDialog() {
        if (dialog == null)
            return;

        dialog.dismiss();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page that finishes inside the window never triggers the alert. For example, a
            // start at 0 s and a finish at 3 s show nothing. A finish at 7 s comes after the
            // dialog went up at 5 s, and the dialog stays until its button is pressed.
            cancelTimer();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("Eric", "url = " + url);
            // Any URL containing ".pdf" is handed to an external viewer through ACTION_VIEW and not
            // loaded here; the flag and setIsVideo mark that the app is leaving for another
            // activity.
            if (url.contains(".pdf")) {
                Constants.isGo_video = true;
                if (activity instanceof ProdActivity) {
                    ((ProdActivity) activity).setIsVideo();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the PDF URL itself. This happens
                // even when no app can open it and the exception is only printed.
                return true;
            }
            // Other URLs fall through to the default handling, which loads them in this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each navigation, including each redirect that starts a page, re-arms the timer.
            // Clearing history here leaves the WebView nothing to go back to.
            buildLoadTooLongTimer();
            view.clearCache(true);
            view.clearHistory();
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The JavaScript alert, confirm, prompt and before-unload overrides only delegate to the
     * default behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // getExtra gives the URL of the element last touched. If it is null, lastIndexOf
            // throws and the catch swallows it.
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            try {
                // This skips strings ending in ".pdf". For "a.pdf", lastIndexOf is 1 and the
                // length minus 4 is 1, so the link is skipped. For "a.pdf?x=1", 1 is not 5, so it
                // loads.
                if (data.lastIndexOf(".pdf") != data.length() - 4)
                    view.loadUrl(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false reports that no new window was created.
            return false;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing re-arms the timer here; after onPause it restarts only when the next page starts.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
