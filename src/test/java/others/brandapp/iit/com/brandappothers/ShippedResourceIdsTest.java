/*
 * Checks, by reflection over the nested classes of R, that every int field whose name resolves to
 * a resource in the app's package has the same id at run time as its constant in R. styleable is
 * skipped because its int fields are attribute indexes, not resource ids. Mismatches are collected
 * as formatted lines, so a single failure lists all of them.
 */
package others.brandapp.iit.com.brandappothers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The committed R.java is compiled as the app's R, so every resource the package ships under a
 * name R.java lists must carry R.java's id, or code would reach another resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedResourceIdsTest {

    @Test
    public void everyShippedResourceHasTheIdRJavaGivesIt() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Takes the package name from a known string, so getIdentifier looks only in the app's own
        // package.
        String pkg = res.getResourcePackageName(R.string.app_name);
        List<String> wrong = new ArrayList<>();
        int shipped = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                // getIdentifier returns 0 for a name that is not in the package; such names are
                // skipped and not counted.
                if (id == 0) {
                    continue; // not shipped
                }
                shipped++;
                if (id != field.getInt(null)) {
                    wrong.add(String.format("%s/%s: 0x%08x, R.java 0x%08x",
                            type.getSimpleName(), field.getName(), id, field.getInt(null)));
                }
            }
        }
        // Stops the test from passing with nothing checked if lookups stopped finding names.
        assertTrue("only " + shipped + " R names shipped", shipped > 300);
        assertEquals(new ArrayList<String>(), wrong);
    }
}
