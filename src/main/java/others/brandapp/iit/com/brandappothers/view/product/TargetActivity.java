/*
 * Series screen. It reads the series id and image name from the intent and shows the series
 * header. It also shows a two-column grid of the series' products from AppRecordDAO and plays the
 * shared-image enter transition. A tapped product is handed to the detail screen with the tapped
 * image as the shared view. Its image name goes through Constants.ImageScr2 and its details go in
 * the intent. Back runs the exit transition before finishing.
 */
package others.brandapp.iit.com.brandappothers.view.product;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.brandapp.data.models.Product;
import com.tordera.brandapp.data.models.ProductSeriesGroup;

import java.util.List;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.tool.TypefaceTool;
import others.brandapp.iit.com.brandappothers.view.favorite.FavoriteHolder;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityCompatICS2;
import others.brandapp.iit.com.brandappothers.view.product.UICompat.ActivityOptionsCompatICS2;
import others.brandapp.iit.com.brandappothers.view.product.anim.ViewAnimationListenerAdapter;
import others.brandapp.iit.com.brandappothers.view.product.transition.TransitionCompat;

/**
 * Shows one series (extra "gid", image from the "src " extra or Constants.ImageScr) with its
 * products; a product opens TargetDetailActivity.
 */
public class TargetActivity extends Activity implements RecyclerViewAdapter.OnItemClickListener {

    /**
     * Sent as the "source page" extra so the detail screen can tell which screen opened it.
     */
    private static final String TAG = "TargetActivity";
    private ImageView target_imageView;
    private TextView tv_title, tv_subtitle;
    private RecyclerView recycler;
    private ProductSeriesGroup serial;
    private List<Product> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        // The id is -1 when the extra is absent. Both DAO lookups below then get -1, and serial
        // may be null.
        int gid = getIntent().getIntExtra("gid", -1);
        // The key has a trailing space and must match the sender's key exactly. Without it, the
        // image falls back to Constants.ImageScr.
        String src = getIntent().getStringExtra("src ");
        if (src == null) {
            src = Constants.ImageScr;
        }

        target_imageView = findViewById(R.id.target_imageView);
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        recycler = findViewById(R.id.recycler);

        // The image name is a file in the app's private files directory, resolved by
        // getFileStreamPath.
        Glide.with(this).load(getFileStreamPath(src)).into(target_imageView);

        serial = AppRecordDAO.getSerialDetailBySerialID(this, gid);
        // Without a series row the header keeps its layout text, but the typefaces below are still
        // applied.
        if (serial != null) {
            tv_title.setText(serial.getGName());
            tv_subtitle.setText(serial.getGSubName());
        }
        TypefaceTool.setTypefaceOfTextView(tv_title, TypefaceTool.CHINESE_TYPEFACE_INDEX_W7);
        TypefaceTool.setTypefaceOfTextView(tv_subtitle, TypefaceTool.CHINESE_TYPEFACE_INDEX_W3);

        products = AppRecordDAO.getProductBySerialID(this, gid);
        // The adapter gets this activity as its click listener, so taps on a grid cell arrive in
        // onItemClick.
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, products);
        adapter.setOnItemClickListener(this);
        recycler.setAdapter(adapter);

        Constants.isGo_video = true;

        // As in StoryDetailActivity: the series image in the list is hidden while the shared
        // image flies in and shown again near the end of the way back.
        TransitionCompat.addViewAnimListener(new ViewAnimationListenerAdapter() {
            // A flag per listener, so the update and end callbacks together show the list image
            // only once per exit.
            boolean isShowed = false;

            @Override
            public void onViewAnimationStart(View v, Animator animation) {
                super.onViewAnimationStart(v, animation);
                if (SeriesListFrag.isSceneAnim && TransitionCompat.isEnter) {
                    SeriesListFrag.hideOriginalImage();
                }
            }

            @Override
            public void onViewAnimationUpdate(View v, ValueAnimator animation, float percent) {
                super.onViewAnimationUpdate(v, animation, percent);
                // The list image is shown at 90 percent of the exit, before the shrinking view
                // lands. onViewAnimationEnd covers an exit with no update at or above 0.9.
                if (SeriesListFrag.isSceneAnim && !TransitionCompat.isEnter && percent >= 0.9f && !isShowed) {
                    SeriesListFrag.showOriginalImage();
                    isShowed = true;
                }
            }

            @Override
            public void onViewAnimationEnd(View v, Animator animation) {
                super.onViewAnimationEnd(v, animation);
                if (SeriesListFrag.isSceneAnim && !TransitionCompat.isEnter && !isShowed) {
                    SeriesListFrag.showOriginalImage();
                    isShowed = true;
                }
            }
        });

        // This must follow addViewAnimListener, because startTransition takes only the listeners
        // added before it.
        TransitionCompat.startTransition(this, R.layout.activity_target);
    }

    @Override
    public void onItemClick(View view, Product p) {
        // mayClick drops a second tap within 800 ms, so two detail screens cannot be started by a
        // double tap.
        if (Utils.mayClick()) {
            // The image name goes through a static field, not the intent. The detail screen loads
            // its image from this field.
            Constants.ImageScr2 = p.getPImgName();
            Intent intent = new Intent(this, TargetDetailActivity.class);
            intent.putExtra("pid", p.getPID());
            intent.putExtra("gname", serial.getGName() + " " + serial.getGSubName());
            intent.putExtra("islove", FavoriteHolder.INSTANCE.isFavorite(this, p));
            intent.putExtra("min_id", p.getMiniProgramId());
            intent.putExtra("source page", TAG);
            // Records the tapped cell image's on-screen rectangle against target_imageView2, the
            // view that grows from it in the detail screen.
            ActivityOptionsCompatICS2 options = ActivityOptionsCompatICS2.makeSceneTransitionAnimation(this,
                    Pair.create(view.findViewById(R.id.image), R.id.target_imageView2));
            ActivityCompatICS2.startActivity(this, intent, options.toBundle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.isGo_video = true;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Cleared only when the user leaves by home or recents, not on back. onCreate and onResume
        // set it again.
        Constants.isGo_video = false;
    }

    public void backClick(View view) {
        TransitionCompat.finishAfterTransition(this, R.layout.activity_target, R.id.target_imageView);
    }

    @Override
    public void onBackPressed() {
        TransitionCompat.finishAfterTransition(this, R.layout.activity_target, R.id.target_imageView);
    }
}
