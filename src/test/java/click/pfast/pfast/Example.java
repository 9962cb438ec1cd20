package click.pfast.pfast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command and example: MainActivity under Robolectric, Dart played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void start() {
        DartSide dart = DartSide.start();
        System.out.println("MainActivity started; plug-ins: " + dart.activity.getFlutterEngine().getPlugins());
    }

    @Test
    public void example() {
        DartSide dart = DartSide.start();
        dart.call("pfast/keep_awake", "enable", null);
        System.out.println("keep_awake enable -> keepAwake=" + dart.activity.keepAwake);
    }
}
