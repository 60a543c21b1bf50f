package zz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZzH3ScratchTest {
    @Test
    public void fb() {
        System.out.println("FB initialized? " + com.facebook.FacebookSdk.isInitialized());
        try {
            com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
            System.out.println("FB init ok");
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
