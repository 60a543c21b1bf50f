/*
 * Tests the drawer pages of ProdActivity on the bundled catalogue by selecting menu items through
 * the NavigationView and reading back the fragment placed in activity_context. setUp starts the
 * app with AppHost.start(null) and opens the main screen with AppHost.openMain, idling after each
 * step. Each helper idles again after its click, so the UI has settled before its views are read.
 * The checks cover the story grid and its detail activity, the download page's WebView and its PDF
 * handoff, the privacy page's address for each language, and the interact page's images.
 */
package others.brandapp.iit.com.brandappothers.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static others.brandapp.iit.com.brandappothers.AppHost.idle;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import others.brandapp.iit.com.brandappothers.AppHost;
import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.tool.Constants;
import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.story.StoryDetailActivity;

/**
 * The pages ProdActivity's drawer opens besides the products and videos, on the bundled
 * catalogue: stories, the download page, the privacy page and the interact page.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    private ProdActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start(null);
        idle();
        activity = AppHost.openMain();
        idle();
    }

    private View open(int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        // Runs the menu's selection handling as a drawer tap would, with no extra flags.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
        // Read after idle, so the fragment chosen by the selection is the one in the container.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_context);
        return fragment.getView();
    }

    private String privacyPageUrl() {
        activity.findViewById(R.id.tv_privacy).performClick();
        idle();
        WebView webView = activity.findViewById(R.id.wv_privacy);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void storyOpensItsDetail() {
        RecyclerView grid = open(R.id.drawer_story).findViewById(R.id.gridView);
        // Measured and laid out by hand at 1080x5000 so that the RecyclerView creates the child
        // views to click; without layout, getChildAt has nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 5000);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        // Clicking a story records its image name in the static Constants.ImageScr.
        assertEquals("story_2.png", Constants.ImageScr);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The sTitle extra carries the story's title.
        assertEquals("Quality", next.getStringExtra("sTitle"));
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, next).setup().get();
        idle();
        assertEquals("Every unit is tested before it leaves the factory.",
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The title is laid out one character per view.
        assertEquals("Quality".length(), ((LinearLayout) detail.findViewById(R.id.layout_tv_intro)).getChildCount());
        // The page is made anew while the story is open; going back still works.
        open(R.id.drawer_story);
        detail.onBackPressed();
        idle();
        // isFinishing turns true once the back press has finished the detail.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadPageShowsTheCatalogueAndHandsPdfsOut() {
        WebView webView = open(R.id.drawer_dl).findViewById(R.id.wv_privacy);
        assertEquals("https://catalog.example/opencart/index.php?route=product/intro",
                shadowOf(webView).getLastLoadedUrl());

        // A true return means the WebView does not load the PDF itself; the client starts an
        // ACTION_VIEW intent for it instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://catalog.example/files/brochure.pdf"));
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://catalog.example/files/brochure.pdf", pdf.getDataString());
        // The handoff also sets the static flag Constants.isGo_video.
        assertTrue(Constants.isGo_video);

        // With no app to view PDFs nothing opens, and the page does not load the file either.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://catalog.example/files/brochure.pdf"));
    }

    @Test
    public void privacyPageIsInEnglish() {
        // The default locale selects privacy_en.html; the zh-rHK qualifier in the next test
        // selects privacy_zh.html.
        assertEquals("http://127.0.0.1:18089/privacy_en.html", privacyPageUrl());
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void privacyPageIsInChinese() {
        assertEquals("http://127.0.0.1:18089/privacy_zh.html", privacyPageUrl());
    }

    @Test
    public void interactPageShowsItsArt() {
        View page = open(R.id.drawer_interact);
        for (int id : new int[]{R.id.iv_1f, R.id.iv_2f, R.id.iv_3f}) {
            // Each of the three images must have a drawable set.
            assertNotNull(((ImageView) page.findViewById(id)).getDrawable());
        }
    }
}
