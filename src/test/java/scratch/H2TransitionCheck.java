package scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.navigation.NavigationView;
import com.tordera.brandapp.helpers.BrandFileHelper;
import com.tordera.common.helpers.LocaleHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.story.StoryDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class H2TransitionCheck {
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    @Test
    public void check() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        LocaleHelper.getInstance(app).updateCountry(null);
        BrandFileHelper.copyAssetsFileToInternal(app);
        idle(1000);
        ProdActivity activity = Robolectric.buildActivity(ProdActivity.class, new Intent(app, ProdActivity.class).putExtra("data_version", "7")).setup().get();
        idle(1000);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_story, 0);
        idle(1000);
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentById(R.id.activity_context).getView().findViewById(R.id.gridView);
        View row = grid.getChildAt(1);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("H2 extras " + next.getExtras());
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, next).setup().get();
        ImageView target = detail.findViewById(R.id.target_imageView);
        idle(50);
        System.out.println("H2 enter mid: row vis " + row.getVisibility() + " scale " + target.getScaleX() + " ty " + target.getTranslationY() + " drawable " + target.getDrawable());
        idle(1000);
        System.out.println("H2 enter end: scale " + target.getScaleX() + " ty " + target.getTranslationY() + " drawable " + target.getDrawable());
        detail.onBackPressed();
        idle(50);
        System.out.println("H2 exit mid: finishing " + detail.isFinishing() + " scale " + target.getScaleX() + " ty " + target.getTranslationY());
        idle(1000);
        System.out.println("H2 exit end: finishing " + detail.isFinishing() + " row vis " + row.getVisibility());
    }
}
