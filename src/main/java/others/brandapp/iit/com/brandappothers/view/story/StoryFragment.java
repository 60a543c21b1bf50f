/*
 * Lists the stored stories and opens one in StoryDetailActivity with a shared-image transition.
 * onCreateView loads all stories from AppRecordDAO into a single-column grid and fades the title
 * bar in as the list scrolls. A tap puts the story's image name into Constants.ImageScr, fills the
 * reused intent's extras and starts the activity with the tapped image paired to the target image
 * id. While the detail animates, StoryDetailActivity calls the static hideOriginalImage and
 * showOriginalImage, which post codes to handler2 so this fragment hides and restores the tapped
 * view on its own thread.
 */
package others.brandapp.iit.com.brandappothers.view.story;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Information;
import com.tordera.brandapp.data.models.Story;

import java.io.File;
import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.ParentFragment;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityOptionsCompatICS;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.GridRecyclerView;
import others.brandapp.iit.com.brandappothers.view.product.Utils;
import others.brandapp.iit.com.brandappothers.view.search.SearchStoreFragment;

public class StoryFragment extends ParentFragment implements StoryRecyclerViewAdapter.OnItemClickListener {
    private static final String TAG = "StoryFragment";

    /**
     * Built once in onCreate and reused for every tap; each tap rewrites the same three extras
     * before starting the activity.
     */
    private Intent intent;
    private Story introBean, spiritBean;
    private LinearLayout layout_tv_intro, layout_tv_intro_sub;

    private RelativeLayout login;
    private ImageView iv_intro;
    private TextView tv_intro, tv_intro_sub, tv_spirit, tv_spirit_sub;
    private RelativeLayout layout_intro;
    private TextView content;
    private File imgFile;
    private Information info;
    private AlertDialog mAlertDialog;
    private View view_title;

    private GridRecyclerView gglistview;
    private List<Story> storyList;

    /**
     * Static so StoryDetailActivity can reach it through hideOriginalImage and showOriginalImage;
     * it is replaced by each new instance in onCreate.
     */
    public static MyHandler2 handler2;
    /**
     * The view tapped last; the handler hides and shows this one.
     */
    private View originalImageView;
    /**
     * Set when a scene animation starts; StoryDetailActivity checks this flag, not its own
     * isSceneAnim, before hiding or showing the source image.
     */
    public static boolean isSceneAnim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.story_main, null);

        gglistview = root.findViewById(R.id.gridView);
        view_title = root.findViewById(R.id.view_title);
        view_title.setAlpha(0);

        // A span count of 1 gives one story per row.
        gglistview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        gglistview.setNestedScrollingEnabled(false);

        storyList = AppRecordDAO.getAllStories(getActivity());

        StoryRecyclerViewAdapter adapter = new StoryRecyclerViewAdapter(getActivity(), storyList);
        adapter.setOnItemClickListener(this);
        gglistview.setAdapter(adapter);

        gglistview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the same 0.002 factor as the detail toolbar: 250 px of list offset gives
                // alpha 0.5, and 500 px gives full opacity.
                view_title.setAlpha(gglistview.computeVerticalScrollOffset()*0.002f);
            }
        });

        return root;
    }

    @Override
    public void onItemClick(View originalImageView, Story story) {
        if (Utils.mayClick()) {
            Bundle bundle = new Bundle();
            // A shared static that StoryDetailActivity uses to load the image file at the end of
            // its enter animation.
            Constants.ImageScr = story.getsImageName();
            bundle.putBoolean("isintro", true);
            // isintro defaults to true and is turned off for names containing this character,
            // which switches the detail title to the secondary color.
            if (story.getsName().contains("高")) {
                bundle.putBoolean("isintro", false);
            }
            bundle.putString("sContent", story.getsContent());
            bundle.putString("sTitle", story.getsName());
            // putExtras replaces the values from the previous tap because the keys are the same.
            intent.putExtras(bundle);

            this.originalImageView = originalImageView;
            // Without a source view nothing is started, though the extras have already been
            // written.
            if (this.originalImageView != null) {
                Pair pair = Pair.create(this.originalImageView, R.id.target_imageView);
                screenTransitAnimByPair(pair);
            }
        }
    }

    private void setStoryTitle(String title, LinearLayout layout, boolean isPrimaryColor, boolean isChineseFont) {
        char[] chars = title.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            tv.setText("" + chars[i]);
            tv.setGravity(Gravity.CENTER);
            if (isPrimaryColor) {
                tv.setTextColor(getActivity().getResources().getColor(R.color.colorStorytitle));
            } else {
                tv.setTextColor(getActivity().getResources().getColor(R.color.colorStorytitle2));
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

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

    }

    private void getAlertDialog(int message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.alert_dialog_title);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (message == R.string.verify_dist_code_success) {
                    FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                    fts.replace(R.id.activity_context, new SearchStoreFragment(), "SearchStoreFragment");
                    fts.commit();
                }
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Multiplies by the screen density: 10 dp at density 2.0 gives 20 px.
     */
    public float convertDpToPixel(float dp, Context context) {
        return dp * getDensity(context);
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Requires that some StoryFragment has run onCreate, since handler2 is assigned only there;
     * the message is handled by the instance created last.
     */
    public static void hideOriginalImage() {
        handler2.sendEmptyMessage(123);
    }

    public static void showOriginalImage() {
        handler2.sendEmptyMessage(321);
    }

    /**
     * TargetApi only silences lint for the Lollipop call path; each pair carries a view and the id
     * of its counterpart in the detail layout.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void screenTransitAnimByPair(Pair<View, Integer>... pairs) {
        // Set before starting so the detail activity's first animation callback already sees it.
        isSceneAnim = true;
        ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeSceneTransitionAnimation(getActivity(), pairs);
        ActivityCompatICS.startActivity(getActivity(), intent, options.toBundle());
    }

    /**
     * Created in onCreate on the main thread, so with the no-argument Handler constructor its
     * messages run on the main looper, where touching views is allowed. As an inner class, it acts
     * on the fields of the fragment that made it.
     */
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 123 hides the source image during the enter animation; 321 shows it again near the
            // end of the exit and ends the scene-animation state. A fragment made anew while the
            // detail was open has no source image.
            if (msg.what == 123 && originalImageView != null) {
                originalImageView.setVisibility(View.INVISIBLE);
            } else if (msg.what == 321) {
                if (originalImageView != null) {
                    originalImageView.setVisibility(View.VISIBLE);
                }
                isSceneAnim = false;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new instance takes over the static handler, so later hide and show calls reach this
        // fragment's tapped view.
        handler2 = new MyHandler2();

        // getActivity() is available here because onCreate runs after the fragment is attached.
        intent = new Intent(getActivity(), StoryDetailActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        super.onPause();
    }

}
