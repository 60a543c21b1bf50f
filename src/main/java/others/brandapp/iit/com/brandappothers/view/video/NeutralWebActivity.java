/*
 * Plays a video page in a WebView, using the URL passed in the launching Intent under VIDEO_URL.
 * If the Intent has no extras or no URL, onCreate shows a toast and finishes. Otherwise it finds
 * the views, configures the WebView and loads the URL, with a progress dialog shown until a page
 * finishes loading. The lifecycle callbacks pause and resume the WebView through reflection and
 * keep Constants.isGo_video up to date: it is true on create and resume, and false once the user
 * leaves. isIntent and isUserLeave record whether the activity was left by starting another
 * activity or by the user, and both are reset on every resume.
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
import java.lang.reflect.Method;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.Trace;

public class NeutralWebActivity extends Activity {
	private static final String TAG = "IIT";
	private ProgressDialog progressBar;

	private WebView webView;

	/**
	 * Key of the URL extra read in setPlayVideoUrl.
	 */
	public static final String VIDEO_URL = "videoUrl";

	public static final String VIDEO_TYPE = "VideoType";

	private String playVideoUrl;

	/**
	 * Set true by startActivity and cleared in onResume.
	 */
	private boolean isIntent;

	/**
	 * Set by onUserLeaveHint and cleared in onResume; onPause only logs when this is true and
	 * isIntent is false.
	 */
	private boolean isUserLeave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_player);

		// This check is what fills playVideoUrl, so it must run before loadVideoUrl; the early
		// return keeps findView and setWebView from running when there is nothing to play.
		if (isVideoUrlEmpty()) {
			Toast.makeText(this, R.string.video_error_can_not_play,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Constants.isGo_video = true;

		findView();

		setWebView();

		loadVideoUrl();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.isGo_video = true;
		// Both leave flags are reset on every return, so they describe only the most recent
		// departure.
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
		super.onPause();
		setWebViewPauseAndResume("onPause");
		if (isUserLeave) {
			if (!isIntent) {
				 Log.e(TAG, "isUserLeave:" + isUserLeave);
				 Log.e(TAG, "isIntent:" + isIntent);

			}
		}

	}

	/**
	 * action names a public no-argument WebView method such as "onPause" or "onResume", which is
	 * looked up and invoked by name; any reflection failure is ignored so the lifecycle callback
	 * still completes.
	 */
	public void setWebViewPauseAndResume(String action) {
		// no web view when the activity was opened without a video url
		if (webView == null) {
			return;
		}
		try {
			Class<?> webViewClass = Class.forName("android.webkit.WebView");
			Method method = webViewClass.getMethod(action, (Class[]) null);
			method.invoke(webView, (Object[]) null);
		} catch (ClassNotFoundException e) {
		} catch (InvocationTargetException ite) {
		} catch (IllegalAccessException ie) {
		} catch (NoSuchMethodException nsme) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		// webView is null when onCreate returned early; it is nulled after destroy so that
		// setWebViewPauseAndResume returns at once afterwards.
		if (webView != null) {
			try {
				Trace.debug(TAG, "onDestroy => webView is not null.");
				webView.destroy();
				webView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when there is no Intent, no extras, or no string under VIDEO_URL; only a null
	 * URL counts as empty.
	 */
	private boolean isVideoUrlEmpty() {
		if (this.getIntent() == null || this.getIntent().getExtras() == null) {
			return true;
		}
		Bundle extras = this.getIntent().getExtras();
		setPlayVideoUrl(extras);
		Trace.debug(TAG, "playVideoUrl:" + playVideoUrl);
		return playVideoUrl == null;
	}

	private void setPlayVideoUrl(Bundle extras) {
		playVideoUrl = extras.getString((VIDEO_URL));
	}

	private void findView() {
		webView = findViewById(R.id.webView);
		// The progress dialog is dismissed in onPageFinished, after the first page load completes,
		// or in onDestroy.
		progressBar = ProgressDialog.show(this, "", getResources().getString(
				R.string.loading));
	}

	private void setWebView() {
		WebSettings webSettings = webView.getSettings();
		// JavaScript and automatic window opening are enabled for the loaded video page, along
		// with pinch and built-in zoom controls.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webView.setWebChromeClient(getWebChromeClient());
		webView.setWebViewClient(getWebViewClient());

	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				Trace.debug(TAG , "onCloseWindow");
				super.onCloseWindow(window);
			}
		};
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every page load; the isShowing check lets later loads and redirects pass
				// without dismissing again.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
				super.onPageFinished(view, url);
			}
		};
	}

	private void loadVideoUrl() {
		webView.loadUrl(playVideoUrl);
	}

	/**
	 * Called when the user sends the activity to the background, before onPause, and marks the
	 * video screen as no longer active.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		isUserLeave = true;
		Constants.isGo_video = false;
	}

	/**
	 * Records that this activity launched another one, so onPause can tell that apart from the
	 * user leaving.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		isIntent = true;
	}
}
