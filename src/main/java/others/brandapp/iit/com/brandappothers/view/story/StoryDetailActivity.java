/*
 * Shows one story's text full screen after a shared-image transition from StoryFragment. onCreate
 * reads the title, content and isintro extras, builds the title one character per view, fades the
 * toolbar in as the text scrolls, and starts the TransitionCompat animation into the target image.
 * During that animation the listener calls StoryFragment's static hide and show methods, so the
 * list's source image is hidden while the copy moves and shown again as it returns. Both back
 * paths clear needLoad so the end of the exit animation does not reload the image.
 */
package others.brandapp.iit.com.brandappothers.view.story;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.helpers.ScreenHelper;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.product.Utils;
import others.brandapp.iit.com.brandappothers.view.product.anim.ViewAnimationListenerAdapter;
import others.brandapp.iit.com.brandappothers.view.product.transition.TransitionCompat;
import others.brandapp.iit.com.brandappothers.view.product.transition.TransitionListenerAdapter;

public class StoryDetailActivity extends Activity {

    private ImageView iv_back, iv_logo;
    private TextView tv_content;
    private String sContent, sTitle;
    private boolean isintro;
    private LinearLayout layout_tv_intro, layout_tv_intro_sub;
    private Integer gid;

    private ScrollView sv_main;
    private Toolbar toolbar;
    public static boolean isSceneAnim;
    /**
     * True until the user leaves; the end of the enter animation loads the story image only while
     * it holds.
     */
    private boolean needLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_detail);

        ScreenHelper.setNavigationBarHeightOfActivity(this, R.id.navigationBarView);

        // getExtras() is called without a null check, so the activity expects to be started with a
        // bundle, as StoryFragment does; missing keys fall back to empty text and false.
        sContent = getIntent().getExtras().getString("sContent", "");
        sTitle = getIntent().getExtras().getString("sTitle", "");
        isintro = getIntent().getExtras().getBoolean("isintro", false);

        layout_tv_intro = findViewById(R.id.layout_tv_intro);
        layout_tv_intro_sub = findViewById(R.id.layout_tv_intro_sub);

        iv_back = findViewById(R.id.iv_back);
        iv_logo = findViewById(R.id.iv_logo);

        tv_content = findViewById(R.id.tv_content);

        sv_main = findViewById(R.id.sv_main);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar starts fully transparent and becomes visible only through scrolling.
        toolbar.setAlpha(0);

        TypefaceTool.setTypefaceOfTextView(tv_content, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);

        tv_content.setText(sContent);

        // Set here and cleared in onUserLeaveHint.
        Constants.isGo_video = true;

        sv_main.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Alpha grows linearly with scroll: 250 px gives 0.5 and 500 px gives full
                // opacity.
                toolbar.setAlpha(sv_main.getScrollY() * 0.002f);
            }
        });

        // Both branches use the Chinese typeface; isintro only picks the primary or secondary
        // title color.
        if (isintro) {
            setStoryTitle(sTitle, layout_tv_intro, true, true);

        } else {
            setStoryTitle(sTitle, layout_tv_intro, false, true);
        }

        TransitionCompat.addViewAnimListener(new ViewAnimationListenerAdapter() {
            // Ensures the source image is shown at most once per exit, whether at 90% of the
            // update or at the end.
            boolean isShowed = false;

            @Override
            public void onViewAnimationStart(View v, Animator animation) {
                super.onViewAnimationStart(v, animation);
                // Acts only while entering and only when the fragment started a scene animation;
                // StoryFragment routes the call through its handler.
                if (StoryFragment.isSceneAnim && TransitionCompat.isEnter) {
                    StoryFragment.hideOriginalImage();
                }
            }

            @Override
            public void onViewAnimationUpdate(View v, ValueAnimator animation, float percent) {
                super.onViewAnimationUpdate(v, animation, percent);
                if (StoryFragment.isSceneAnim && !TransitionCompat.isEnter && percent >=0.9f && !isShowed) {
                    StoryFragment.showOriginalImage();
                    isShowed = true;
                }
            }

            @Override
            public void onViewAnimationEnd(View v, Animator animation) {
                super.onViewAnimationEnd(v, animation);
                // Fallback for an exit whose updates never reached 0.9; unlike the update path, it
                // does not check StoryFragment.isSceneAnim.
                if (!TransitionCompat.isEnter && !isShowed) {
                    StoryFragment.showOriginalImage();
                    isShowed = true;
                }
                // At the end of the enter the story's image is loaded into the shared view.
                if (needLoad) {
                    // Reads the file named by Constants.ImageScr from the app's private files
                    // directory, the name StoryFragment set before starting this activity.
                    Glide.with(StoryDetailActivity.this).load(getFileStreamPath(Constants.ImageScr)).into((ImageView) findViewById(R.id.target_imageView));
                }
            }
        });

        TransitionCompat.addListener(new TransitionListenerAdapter(){
            @Override
            public void onTransitionStart(Animator animator, Animation animation, boolean isEnter) {
                super.onTransitionStart(animator, animation, isEnter);
            }

            @Override
            public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
                super.onTransitionEnd(animator, animation, isEnter);
            }

        });

        // The listeners are registered above before the transition starts, so they receive its
        // first callbacks.
        TransitionCompat.startTransition(this, R.layout.activity_target);
    }

    /**
     * Adds one equally weighted TextView per char, so a four-character title yields four centered
     * views that share the row's spare width evenly; the Chinese font path uses 25sp, the other
     * 10sp.
     */
    private void setStoryTitle(String title, LinearLayout layout, boolean isPrimaryColor, boolean isChineseFont) {
        char[] chars = title.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            tv.setText("" + chars[i]);
            tv.setGravity(Gravity.CENTER);
            if (isPrimaryColor) {
                tv.setTextColor(getResources().getColor(R.color.colorStorytitle));
            } else {
                tv.setTextColor(getResources().getColor(R.color.colorStorytitle2));
            }

            if (isChineseFont) {
                TypefaceTool.setTypefaceOfTextView(tv, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            } else {
                TypefaceTool.setTypefaceOfTextView(tv, TypefaceTool.ENGLISH_TYPEFACE_INDEX_REGULAR);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            layout.addView(tv, lp);
        }
    }

    /**
     * Same exit path as the back key.
     */
    public void backClick(View view) {
        needLoad = false;
        TransitionCompat.finishAfterTransition(this, R.layout.story_detail, R.id.target_imageView);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Cleared when the user leaves by pressing home or a similar action, undoing the flag set
        // in onCreate.
        Constants.isGo_video = false;
    }

    public void linkClick(View view) {
        if (Utils.mayClick()) {

        }
    }

    private void openWeb(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.google.com");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen here; closing is left to
        // TransitionCompat.finishAfterTransition.
        needLoad = false;
        TransitionCompat.finishAfterTransition(this, R.layout.story_detail, R.id.target_imageView);
    }

}
