package others.brandapp.iit.com.brandappothers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.tordera.brandapp.helpers.BrandDataVersionHelper;
import com.tordera.brandapp.helpers.BrandFileHelper;
import com.tordera.common.helpers.LocaleHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;
import others.brandapp.iit.com.brandappothers.view.product.Utils;

/** What Android as the app's host does for the tests where Robolectric does not. */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the manifest's Firebase (if asked) and Facebook providers, as Android does with the process. */
    public static void startProviders(boolean firebase) {
        if (firebase) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
        }
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /**
     * A new process in that country (null: none) with the bundled catalogue, no tap yet for
     * Utils.mayClick, and no FileProvider roots kept from an earlier test's folders.
     */
    public static void start(String country) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startProviders(false);
        LocaleHelper.getInstance(app).updateCountry(country);
        // Clearing nextClickTime keeps an earlier test's tap from blocking the first tap of this
        // test.
        Field nextClickTime = Utils.class.getDeclaredField("nextClickTime");
        nextClickTime.setAccessible(true);
        nextClickTime.setLong(null, 0);
        // FileProvider caches its roots per authority. Cached roots would point at folders from an
        // earlier test.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        // Copies the bundled catalogue into internal storage, as a first start does.
        BrandFileHelper.copyAssetsFileToInternal(app);
    }

    /** A new process: the content version is not fetched yet. */
    public static void forgetDataVersion() throws Exception {
        Field instance = BrandDataVersionHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the instance makes the next use of BrandDataVersionHelper build a new one.
        instance.set(null, null);
    }

    /** Opens the main screen on the bundled catalogue (content version 7). */
    public static ProdActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProdActivity.class).putExtra("data_version", "7");
        return Robolectric.buildActivity(ProdActivity.class, intent).setup().get();
    }

    /** Runs what is posted; a second later Utils.mayClick lets a tap through again. */
    public static void idle() {
        // This advances the looper's clock, so no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
