package others.brandapp.iit.com.brandappothers;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.common.helpers.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class H1ScratchTest {
    @Test
    public void scratch() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H1 country=" + LocaleHelper.getInstance(activity).getCountry() + " lang=" + LocaleHelper.getInstance(activity).getCurrentLanguage());
        System.out.println("H1 db=" + activity.getDatabasePath("local.sqlite").exists() + " files=" + java.util.Arrays.toString(activity.getFilesDir().list()));
        System.out.println("H1 series=" + AppRecordDAO.getAllSerial(activity).size() + " finishing=" + activity.isFinishing());
        System.out.println("H1 dialog=" + ShadowDialog.getLatestDialog());
        System.out.println("H1 next=" + shadowOf(activity).getNextStartedActivity());
    }
}
