/*
 * Runs the live-player plug-in from the Dart side under Robolectric: each test starts a DartSide,
 * sends method calls on the click.pfast/native_ijk_live channel and checks when and how each call
 * is answered. The first test serves a zero-filled stream from a local HttpServer, creates the
 * platform view and gives its TextureView a surface. It then moves real time and the main looper
 * forward together until open replies. The second test checks which calls answer a pending open
 * with cancelled or open_failed, and the third forces IjkLoader.loaded to false to see the answers
 * for missing libraries.
 */
package click.pfast.pfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import app.live.LivePlayerPlugin;

import app.player2.IjkLoader;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerPluginTest {
    /**
     * The test also uses this name with a _view suffix as the first argument to createView.
     */
    private static final String CH = "click.pfast/native_ijk_live";

    /**
     * Builds open arguments from a url list and a generation number gen, which later events carry
     * and cancelOpen matches; for example, open(1, u) gives {urls: [u], gen: 1}.
     */
    private static Map<String, Object> open(int gen, String... urls) {
        return Map.of("urls", List.of(urls), "gen", gen);
    }

    @Test
    public void openWaitsForTheViewAndAnswersOnTheFirstFrame() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through
        // getAddress().getPort(); a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live.ts", ex -> {
            // 400 packets of 188 bytes, the MPEG-TS packet size, which makes 75,200 zero bytes;
            // the length is sent in the headers before the body is written.
            byte[] body = new byte[188 * 400];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            DartSide dart = DartSide.start();
            List<MethodCall> events = dart.listen(CH, null);
            // The test expects the open to stay unanswered while no view exists yet.
            DartSide.Answer open = dart.call(CH, "open", open(1, "http://127.0.0.1:" + server.getAddress().getPort() + "/live.ts"));
            assertEquals(0, open.replies);
            dart.createView(CH + "_view", 1, null);
            // the display system makes the texture available once the view is drawn
            LivePlayerPlugin plugin = (LivePlayerPlugin) dart.activity.getFlutterEngine().getPlugins().get(LivePlayerPlugin.class);
            // Once the view has been created, the plug-in's container holds the TextureView as its
            // first child.
            TextureView view = (TextureView) plugin.container.getChildAt(0);
            // Robolectric draws nothing, so the surface callback is fired by hand, with a size of
            // 640 by 360.
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
            // Polls for at most 250 rounds, about 5 s. The real sleep lets background threads run,
            // and idleFor runs the main-looper tasks through which the link delivers replies.
            for (int i = 0; i < 250 && open.replies == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Exactly one reply, and it is a success, because errorCode stays null.
            assertEquals(1, open.replies);
            assertNull(open.errorCode);
            assertEquals("onBuffering", events.get(0).method);
            assertEquals(Map.of("gen", 1, "value", true, "role", "live"), events.get(0).arguments);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void openErrorsAndCancels() {
        DartSide dart = DartSide.start();
        // A call with no gen and an unusable url list fails at once with bad_url.
        assertEquals("bad_url", dart.call(CH, "open", Map.of("urls", List.of(""))).errorCode);
        // No view is ever created in this test, so these opens stay pending until they are
        // cancelled or time out.
        DartSide.Answer first = dart.call(CH, "open", open(1, "http://127.0.0.1:9/a"));
        DartSide.Answer second = dart.call(CH, "open", open(2, "http://127.0.0.1:9/a"));
        // Opening generation 2 answers the pending generation 1 with cancelled.
        assertEquals("cancelled", first.errorCode);
        // A cancelOpen for a generation that is no longer pending leaves generation 2 unanswered.
        dart.call(CH, "cancelOpen", Map.of("gen", 1));
        assertEquals(0, second.replies);
        dart.call(CH, "cancelOpen", Map.of("gen", 2));
        assertEquals("cancelled", second.errorCode);
        DartSide.Answer third = dart.call(CH, "open", open(3, "http://127.0.0.1:9/a"));
        // dispose answers the pending open with cancelled.
        dart.call(CH, "dispose", null);
        assertEquals("cancelled", third.errorCode);
        // with no view 2 s after the open, the open fails
        DartSide.Answer fourth = dart.call(CH, "open", open(4, "http://127.0.0.1:9/a"));
        // Only the main looper's clock moves here, by exactly the 2 s limit and with no real
        // sleep; the reply count of 1 shows that the timeout answers only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("open_failed", fourth.errorCode);
        assertEquals(1, fourth.replies);
    }

    @Test
    public void ensureLoadedAndUnavailableLibraries() {
        DartSide dart = DartSide.start();
        assertEquals(true, dart.call(CH, "ensureLoaded", null).value);
        // loaded is a static field shared across tests. Forcing it to FALSE makes ensureLoaded
        // answer false and makes open fail with ijk_unavailable.
        IjkLoader.loaded = Boolean.FALSE;
        try {
            assertEquals(false, dart.call(CH, "ensureLoaded", null).value);
            assertEquals("ijk_unavailable", dart.call(CH, "open", open(1, "http://127.0.0.1:9/a")).errorCode);
        } finally {
            // Reset to null in finally, so that the forced value cannot leak into later tests in
            // the same JVM.
            IjkLoader.loaded = null;
        }
    }
}
