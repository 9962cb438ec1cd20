/*
 * Robolectric tests that drive NativeLivePlayerActivity end to end through a fake Dart side. A
 * Dart open call starts the screen, keys and clicks move it, and the reply to open arrives only
 * when the screen is destroyed. The listener answers resolveUrls, toggleFavorite and
 * setStreamFormat and records every call, so the tests check the latest arguments.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import app.player2.IjkLivePlayer;
import click.pfast.pfast.DartSide;
import click.pfast.pfast.NativeLivePlayerActivity;
import io.flutter.plugin.common.MethodCall;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeLiveTest {
    static final String CH = "click.pfast/native_live";
    static final String URL = "http://127.0.0.1:9/live.ts";
    /**
     * Three channels, of which only c3 has a number; the zap banner shows that number before the
     * name.
     */
    static final String PAYLOAD = "{\"channels\":[{\"id\":\"c1\",\"name\":\"Um HD\"},{\"id\":\"c2\",\"name\":\"Dois\"},"
            + "{\"id\":\"c3\",\"name\":\"Tres\",\"num\":7}],\"index\":0,\"engine\":\"ijk\"}";

    DartSide dart = DartSide.start();
    /**
     * resolveUrls answers a real URL plus a blank one, and the engine ends up with only the first,
     * so the blank entry is dropped.
     */
    List<MethodCall> calls = dart.listen(CH, c -> c.method.equals("resolveUrls") ? List.of(URL, "")
            : c.method.equals("toggleFavorite") ? Boolean.TRUE : c.method.equals("setStreamFormat") ? "m3u8" : null);

    ActivityController<NativeLivePlayerActivity> open(DartSide.Answer answer) {
        // Open must not be answered yet, because the reply waits for the screen to close.
        assertEquals(0, answer.replies);
        // The Dart open call started the activity, and the test builds it from that exact intent.
        ActivityController<NativeLivePlayerActivity> screen = Robolectric.buildActivity(
                NativeLivePlayerActivity.class, shadowOf(dart.activity).getNextStartedActivity()).setup();
        DartSide.idle();
        return screen;
    }

    static void key(NativeLivePlayerActivity a, int code) {
        // Both down and up are sent, so the activity sees a full key press; idle then runs the
        // posted work.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        DartSide.idle();
    }

    MethodCall last(String method) {
        MethodCall found = null;
        // Returns the most recent matching call, or null.
        for (MethodCall c : calls) if (c.method.equals(method)) found = c;
        return found;
    }

    @Test
    public void openZapTuneOptionsAndCloseThroughTheDartEnd() {
        assertEquals(Boolean.TRUE, dart.call(CH, "isAvailable", null).value);
        DartSide.Answer answer = dart.call(CH, "open", PAYLOAD);
        ActivityController<NativeLivePlayerActivity> screen = open(answer);
        NativeLivePlayerActivity a = screen.get();
        assertEquals("c1", last("resolveUrls").argument("channelId"));
        IjkLivePlayer engine = (IjkLivePlayer) a.playbackHost.engine;
        assertEquals(List.of(URL), engine.urls);
        assertEquals(a.requestSeq, engine.generation);
        // A second open while the screen is up is refused as busy.
        assertEquals("busy", dart.call(CH, "open", PAYLOAD).errorCode);

        key(a, KeyEvent.KEYCODE_DPAD_UP); // wraps to the last channel
        assertEquals(2, a.channelIndex);
        assertEquals("7  Tres", a.zapBanner.getText().toString());
        assertEquals(View.VISIBLE, a.zapBanner.getVisibility());

        key(a, KeyEvent.KEYCODE_BACK); // hides the HUD, so Left opens the channel panel
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(FocusPanel.CHANNELS, a.focusPanel);
        // The panel starts on the current channel 2, so Up selects row 1 and Center tunes c2.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, a.channelIndex);
        assertEquals("c2", last("resolveUrls").argument("channelId"));

        a.optFav.performClick();
        DartSide.idle();
        assertEquals("c2", last("toggleFavorite").argument("id"));
        assertTrue(a.favoriteIds.contains("c2"));
        // Choosing HLS stores the format through Dart and resolves the current channel again with
        // it.
        a.optFormatHls.performClick();
        DartSide.idle();
        assertEquals("m3u8", last("setStreamFormat").argument("format"));
        assertEquals("m3u8", last("resolveUrls").argument("format"));

        key(a, KeyEvent.KEYCODE_BACK); // HUD
        key(a, KeyEvent.KEYCODE_BACK); // closes with the state
        screen.pause().stop().destroy();
        DartSide.idle();
        assertEquals(1, answer.replies);
        assertEquals(Map.of("channelIndex", 1, "categoryIndex", 0, "channelId", "c2", "format", "m3u8",
                "fillMode", true, "engine", "ijk"), answer.value);
        // After closing, a blank payload is rejected as bad_args rather than busy.
        assertEquals("bad_args", dart.call(CH, "open", "  ").errorCode);
    }

    @Test
    public void onlyTheCurrentGenerationReachesTheScreenAndPanelUpStopsAtTheTop() {
        DartSide.Answer answer = dart.call(CH, "open", PAYLOAD);
        ActivityController<NativeLivePlayerActivity> screen = open(answer);
        NativeLivePlayerActivity a = screen.get();
        // An error tagged with the previous generation is ignored, so the error text stays hidden.
        a.playbackListener.onError("old", a.requestSeq - 1);
        assertEquals(View.GONE, a.errorText.getVisibility());
        // The first frame of the current generation hides the loading view.
        a.playbackListener.onFirstFrame(a.requestSeq, 1280, 720, "video/avc", "c2.avc");
        assertEquals(View.GONE, a.loading.getVisibility());
        a.playbackListener.onError("falhou", a.requestSeq);
        assertEquals("falhou", a.errorText.getText().toString());

        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        key(a, KeyEvent.KEYCODE_DPAD_UP); // row 0 stays row 0
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, a.channelIndex);
        // Tuning a channel clears the error shown before.
        assertEquals(View.GONE, a.errorText.getVisibility());
        screen.pause().stop().destroy(); // onDestroy answers the pending open
        DartSide.idle();
        assertEquals("c1", ((Map) answer.value).get("channelId"));
    }
}
