/*
 * Drives LivePlaybackHost's IJK and Media3 engines against a local JDK HttpServer. The server has
 * four paths: a 64 KiB body, a 404, one that records the X-Token header, and one that blocks until
 * a latch opens. The engines report through a sink subclass into a synchronized event list, and
 * await pumps the Robolectric main looper while sleeping so that background threads can deliver.
 * Each test attaches the host to a container, plays, and checks the first event. Teardown releases
 * the engine, unblocks the hanging handler, stops the server and resets IjkLoader's static state.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;

import app.events.PlayerEventSink;
import app.media3.Media3Engine;
import app.player.EngineSwitcher;
import app.player2.EngineType;
import app.player2.IjkLivePlayer;
import app.player2.IjkLoader;
import app.player2.PlayerEngine;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engines driven through the host the way the live screen drives them, over local HTTP. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackHostTest {
    /**
     * Holds /hang.ts handlers open until teardown counts it down.
     */
    private final CountDownLatch hung = new CountDownLatch(1);
    /**
     * Synchronized because the engines report from threads other than the test thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The sink records "first:gen" and "error:message:gen", and it throws from onSurfaceType when
     * the reported type equals failSurface.
     */
    private final PlayerEventSink sink = new PlayerEventSink(0, null) {
        @Override public void onFirstFrame(int gen, int w, int h, String mime, String decoder) { events.add("first:" + gen); }
        @Override public void onError(String message, int gen) { events.add("error:" + message + ":" + gen); }
        @Override public void onSurfaceType(String type) {
            if (!type.equals(failSurface)) return;
            // The engine is captured before throwing, because the host then moves on to another
            // engine.
            failedEngine = host.engine;
            throw new IllegalStateException("no " + type);
        }
    };
    private String failSurface = "";
    private PlayerEngine failedEngine;
    private HttpServer server;
    private String base;
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    private final LivePlaybackHost host = new LivePlaybackHost(RuntimeEnvironment.getApplication(), 3);

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.ts", x -> { x.sendResponseHeaders(200, 65536); x.getResponseBody().write(new byte[65536]); x.close(); });
        server.createContext("/missing.ts", x -> { x.sendResponseHeaders(404, -1); x.close(); });
        // String.valueOf stores the text "null" when the header is absent.
        server.createContext("/seen", x -> { seen.put(x.getRequestURI().getPath(), String.valueOf(x.getRequestHeaders().getFirst("X-Token"))); x.sendResponseHeaders(404, -1); x.close(); });
        // The handler sends no response until the latch opens, so the client's open never
        // completes on its own.
        server.createContext("/hang.ts", x -> { try { hung.await(); } catch (InterruptedException ignored) {} x.close(); });
        // A cached pool keeps one blocked handler from stalling requests to the other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // The engine is released first; counting down the latch then lets the blocked handler
        // return before stop(0).
        if (host.engine != null) host.engine.release();
        hung.countDown();
        server.stop(0);
        // These static fields outlive a test, so a value forced in one test is cleared before the
        // next.
        IjkLoader.loaded = null;
        IjkLoader.loadError = null;
    }

    /** Attaches as the screen does, lets the texture surface appear, and plays with generation 7. */
    private void playIjk(String... paths) {
        host.engineMode = EngineType.IJK;
        host.attach(container, sink);
        // The IJK engine puts a TextureView first in the container, and the test fires surface
        // availability itself.
        TextureView view = (TextureView) container.getChildAt(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        List<String> urls = new ArrayList<>();
        for (String path : paths) urls.add(base + path);
        // Generation 7 is the number the events below must carry.
        host.engine.play(urls, Collections.emptyMap(), 7);
    }

    /** Runs the main looper (advancing its clock by stepMs each round) until an event arrives. */
    private String await(long stepMs) throws InterruptedException {
        // At most 500 rounds of about 20 ms real time each; the result is the first event, or
        // "none".
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(stepMs, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return events.isEmpty() ? "none" : events.get(0);
    }

    @Test
    public void ijkOpensReachableUrl() throws Exception {
        playIjk("/ok.ts");
        // A step of 0 never advances the looper clock, which a reachable URL does not need.
        assertEquals("first:7", await(0));
    }

    @Test
    public void ijkMovesToSecondUrlWhenFirstNeverAnswers() throws Exception {
        playIjk("/hang.ts", "/ok.ts");
        // Steps of 1000 ms advance the looper clock until the open of /hang.ts times out and the
        // player moves on to /ok.ts.
        assertEquals("first:7", await(1000));
    }

    @Test
    public void ijkOpenThatNeverAnswersTimesOut() throws Exception {
        playIjk("/hang.ts");
        // With only the hanging URL, the same timeout ends in an error event named "timeout" for
        // generation 7.
        assertEquals("error:timeout:7", await(1000));
    }

    @Test
    public void media3ReportsHttpError() throws Exception {
        host.attach(container, sink);
        host.engine.play(Collections.singletonList(base + "/missing.ts"), null, 3);
        // Only the prefix and generation 3 are checked, not the error text.
        assertTrue(await(50).startsWith("error:") && events.get(0).endsWith(":3"));
    }

    @Test
    public void media3ReusedPlayerDropsEarlierHeaders() throws Exception {
        host.attach(container, sink);
        // The first play sends X-Token "a"; the second, on the same player, passes null headers.
        host.engine.play(Collections.singletonList(base + "/seen/a.ts"), Collections.singletonMap("X-Token", "a"), 1);
        await(50);
        host.engine.play(Collections.singletonList(base + "/seen/b.ts"), null, 2);
        // Polls until the second request has reached the server.
        for (int i = 0; i < 500 && !seen.containsKey("/seen/b.ts"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("a", seen.get("/seen/a.ts"));
        // The text "null" means the second request carried no X-Token header.
        assertEquals("null", seen.get("/seen/b.ts"));
    }

    @Test
    public void ijkRequestWithoutLibrariesGetsMedia3() {
        // Forcing loaded to false with an error message makes the IJK libraries count as
        // unavailable.
        IjkLoader.loaded = Boolean.FALSE;
        IjkLoader.loadError = "UnsatisfiedLinkError: libijkffmpeg.so";
        host.engineMode = EngineType.IJK;
        host.attach(container, sink);
        // Attach falls back: the engine is Media3, fellBack is set, and the mode switches to
        // MEDIA3.
        assertTrue(host.engine instanceof Media3Engine && host.fellBack && host.engineMode == EngineType.MEDIA3);
    }

    @Test
    public void switchFallsBackToOneMedia3Attempt() {
        // Makes the IJK engine's TextureView surface report throw during the switch.
        failSurface = "TextureView";
        List<String> reports = new ArrayList<>();
        int[] ready = {0};
        // The ready callback counts its calls, and each report is recorded as the engine followed
        // by the reason.
        new EngineSwitcher(host, container, sink, Arrays.asList(base + "/ok.ts"), null, 5, EngineType.IJK,
                () -> { ready[0]++; return null; }, (engine, reason) -> reports.add(engine + " " + reason), true).run();
        // One ready call after falling back to Media3; the single report carries the thrown
        // message as its reason.
        assertTrue(host.engine instanceof Media3Engine && host.fellBack && ready[0] == 1);
        assertEquals(Arrays.asList("MEDIA3 no TextureView"), reports);
        // The IJK engine whose attach failed was released: it holds no container any more.
        assertTrue(failedEngine instanceof IjkLivePlayer && ((IjkLivePlayer) failedEngine).container == null);
    }
}
