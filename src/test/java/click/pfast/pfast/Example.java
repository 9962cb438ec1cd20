/*
 * Robolectric runs of MainActivity with native graphics on a 960x540 landscape mdpi screen. start
 * prints the registered plugins. example enables keep-awake and answers the live screen's Dart
 * requests with one URL and one EPG entry. It then opens the live screen, starts the activity
 * MainActivity launched, renders its decor view to a PNG under target, and tears the screen down.
 */
package click.pfast.pfast;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command and example: MainActivity under Robolectric, Dart played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Example {
    @Test
    public void start() {
        DartSide dart = DartSide.start();
        System.out.println("MainActivity started; plug-ins: " + dart.activity.getFlutterEngine().getPlugins());
    }

    @Test
    public void example() throws Exception {
        DartSide dart = DartSide.start();
        dart.call("pfast/keep_awake", "enable", null);
        System.out.println("keep_awake enable -> keepAwake=" + dart.activity.keepAwake);

        // The live screen asks Dart for its data over the same channel; these answers play Dart.
        long now = System.currentTimeMillis();
        // The handler must be in place before open, because the screen makes its requests over
        // this channel while it starts.
        dart.listen("click.pfast/native_live", call -> {
            System.out.println("screen asks " + call.method + " " + call.arguments);
            switch (call.method) {
                case "resolveUrls": return List.of("http://127.0.0.1:9/live.ts");
                // The entry runs from ten minutes before now to twenty minutes after, so it is the
                // current programme.
                case "fetchEpg": return List.of(Map.of("title", "Jornal", "startMs", now - 600000, "endMs", now + 1200000));
                default: return null;
            }
        });
        // The JSON argument lists two channels and opens at index 0.
        DartSide.Answer open = dart.call("click.pfast/native_live", "open",
                "{\"channels\":[{\"id\":\"c1\",\"name\":\"Um HD\"},{\"id\":\"c2\",\"name\":\"Dois\"}],\"index\":0}");
        // The screen is built from the intent MainActivity started in answer to open, taken from
        // the shadow.
        ActivityController<NativeLivePlayerActivity> controller = Robolectric.buildActivity(
                NativeLivePlayerActivity.class, shadowOf(dart.activity).getNextStartedActivity()).setup();
        NativeLivePlayerActivity screen = controller.get();
        // Lets the screen's Dart round trips finish before the screenshot.
        DartSide.idle();

        View decor = screen.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view, and native graphics mode makes drawing
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/live-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs the lifecycle through destroy, then idles so that teardown messages are delivered.
        controller.pause().stop().destroy();
        DartSide.idle();
        System.out.println("screenshot: target/live-screen.png; open answered " + open.value);
    }
}
