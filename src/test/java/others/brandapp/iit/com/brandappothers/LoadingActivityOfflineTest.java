package others.brandapp.iit.com.brandappothers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tordera.brandapp.data.dao.AppRecordDAO;
import com.tordera.common.helpers.PreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import others.brandapp.iit.com.brandappothers.view.product.ProdActivity;

/** With no network the start skips the sync and opens the catalogue already on the device. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityOfflineTest {

    private Intent start() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineStartKeepsLocalDataAndOpensTheCatalogue() {
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        // First start: the bundled catalogue is seeded.
        assertEquals(ProdActivity.class.getName(), start().getComponent().getClassName());

        // Data a later sync left behind stays as it is on an offline start.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(AppRecordDAO.LOCAL_SQLITE_NAME, 0, null);
        db.execSQL("update Products set pName = 'Synced name' where pID = 101");
        db.close();
        Intent next = start();

        assertEquals(ProdActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("data_version"));
        assertEquals("Synced name", AppRecordDAO.getProductDetailByProductID(RuntimeEnvironment.getApplication(), 101).getPName());
        assertFalse(PreferenceUtility.checkSetting(RuntimeEnvironment.getApplication(), "dataVersion"));
    }
}
