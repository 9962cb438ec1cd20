/*
 * Sends wakelock_plus Pigeon API calls from the Dart end of the in-process link, encoded with the
 * codec from WakelockPlusApiSetup, and checks both the replies and the window's keep-screen-on
 * flag. One test toggles the flag on and off and reads isEnabled back after each toggle. The other
 * test detaches the engine from the activity first and expects an error reply.
 */
package click.pfast.pfast;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;
import unnamed.WakelockPlusApiSetup;

@RunWith(RobolectricTestRunner.class)
public class WakelockTest {
    /**
     * Sends on dart.end so that the message reaches the platform handlers. The reply goes into a
     * one-slot array because the lambda can only capture effectively final locals, and it is read
     * only after DartSide.idle(), since the link delivers replies through main-looper tasks.
     */
    private static Object send(DartSide dart, String call, Object message) {
        Object[] reply = new Object[1];
        new BasicMessageChannel<Object>(dart.end, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi." + call,
                (MessageCodec<Object>) WakelockPlusApiSetup.codec.getValue()).send(message, r -> reply[0] = r);
        DartSide.idle();
        return reply[0];
    }

    private static boolean flagOn(DartSide dart) {
        return (dart.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void toggleAndIsEnabledFromDart() {
        DartSide dart = DartSide.start();
        // A void call is answered with a one-element list holding null; Arrays.asList is used
        // because List.of rejects null.
        assertEquals(Arrays.asList((Object) null), send(dart, "toggle", List.of(new ToggleMessage(true))));
        assertEquals(List.of(new IsEnabledMessage(true)), send(dart, "isEnabled", null));
        assertEquals(true, flagOn(dart));
        send(dart, "toggle", List.of(new ToggleMessage(false)));
        assertEquals(List.of(new IsEnabledMessage(false)), send(dart, "isEnabled", null));
        assertEquals(false, flagOn(dart));
    }

    @Test
    public void noActivityAnswersAnErrorList() {
        DartSide dart = DartSide.start();
        // With no activity attached, the toggle fails, and the error reply is a three-element list
        // whose second entry is the exception's simple class name.
        dart.activity.getFlutterEngine().detachFromActivity();
        List<?> reply = (List<?>) send(dart, "toggle", List.of(new ToggleMessage(true)));
        assertEquals(3, reply.size());
        assertEquals("IllegalStateException", reply.get(1));
    }
}
