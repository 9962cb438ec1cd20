/*
 * Checks that the pfast/keep_awake channel switches both the window's FLAG_KEEP_SCREEN_ON and the
 * content view's keepScreenOn on and off. It also checks that reassert has no effect while
 * keep-awake is off, that an unknown method is answered as not implemented, and that
 * WakelockPlusPlugin is registered on the engine.
 */
package click.pfast.pfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import dev.fluttercommunity.plus.wakelock.WakelockPlusPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * True when the keep-screen-on bit is set in the window's layout flags, whatever other bits
     * are set.
     */
    private static boolean flagOn(MainActivity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepAwakeChannelTurnsTheFlagsOnAndOff() {
        DartSide dart = DartSide.start();
        View content = dart.activity.findViewById(android.R.id.content);
        assertTrue(dart.activity.getFlutterEngine().getPlugins().has(WakelockPlusPlugin.class));

        // enable must be answered exactly once.
        assertEquals(1, dart.call("pfast/keep_awake", "enable", null).replies);
        assertTrue(flagOn(dart.activity));
        assertTrue(content.getKeepScreenOn());

        dart.call("pfast/keep_awake", "disable", null);
        assertFalse(flagOn(dart.activity));
        assertFalse(content.getKeepScreenOn());

        // reassert does nothing while keep-awake is off
        dart.call("pfast/keep_awake", "reassert", null);
        assertFalse(flagOn(dart.activity));
        assertTrue(dart.call("pfast/keep_awake", "sleep", null).notImplemented);
    }
}
