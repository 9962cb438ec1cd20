/*
 * Checks AndroidVersions.isAtLeastTiramisu at Robolectric's default level, and on preview builds
 * by forcing SDK_INT to 32 and changing the codename. The codenames UpsideDownCake and Baklava
 * count as at least Tiramisu, while S and REL do not.
 */
package device.android;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidVersionsTest {
    /**
     * SDK_INT is a static final field, so it is set by reflection; each call also replaces the
     * codename set by the previous call.
     */
    private static boolean on32(String codename) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        ShadowBuild.setVersionCodename(codename);
        return AndroidVersions.isAtLeastTiramisu();
    }

    @Test
    public void tiramisuByLevelOrPreviewCodename() {
        assertEquals(true, AndroidVersions.isAtLeastTiramisu()); // SDK 35
        // Saved so that the finally block can restore it for the tests that follow.
        int sdk = Build.VERSION.SDK_INT;
        try {
            assertEquals(true, on32("UpsideDownCake"));
            assertEquals(true, on32("Baklava"));
            assertEquals(false, on32("S")); // an older preview
            assertEquals(false, on32("REL")); // a release build of 32
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
