/*
 * Tests the event TextureVideoPlayer records once its player is ready. A dynamic proxy stands in
 * for ExoPlayer: it records listeners and release calls and returns a fixed 640x360 size, a 5000
 * ms duration and the requested rotation. readyEvent builds a player, fires STATE_READY twice,
 * releases it and returns the single FrameEvent in the host's sink. The listener list is cleared
 * after each event, but the release list accumulates across calls within a test.
 */
package app.texture;

import static org.junit.Assert.*;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import io.flutter.view.TextureRegistry;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.Scheduler;
import video.FrameEvent;
import video.SessionHost;

@RunWith(RobolectricTestRunner.class)
public class TextureVideoPlayerTest {
    private final List<Player.Listener> listeners = new ArrayList<>();
    private final List<String> released = new ArrayList<>();

    /** A player that has decoded a 640x360 video of 5 s whose format asks for the given rotation. */
    private ExoPlayer player(int rotation) {
        // Methods the switch does not handle return null.
        return (ExoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ExoPlayer.class}, (p, m, a) -> {
            // The first listener the player registers is the one the test drives.
            if (m.getName().equals("addListener")) listeners.add((Player.Listener) a[0]);
            if (m.getName().equals("release")) released.add("player");
            switch (m.getName()) {
                case "getVideoSize": return new VideoSize(640, 360);
                case "getVideoFormat": return new Format.Builder().setRotationDegrees(rotation).build();
                case "getDuration": return 5000L;
                default: return null;
            }
        });
    }

    private TextureRegistry.SurfaceProducer producer(boolean handlesRotation) {
        return new TextureRegistry.SurfaceProducer() {
            // Tells the player whether the surface applies rotation itself.
            public boolean handlesCropAndRotation() { return handlesRotation; }
            public void release() { released.add("surface"); }
        };
    }

    private FrameEvent readyEvent(int rotation, boolean handlesRotation) {
        SessionHost host = new SessionHost();
        ExoPlayer exo = player(rotation);
        TextureVideoPlayer player = new TextureVideoPlayer(host, MediaItem.fromUri("file:///v.mp4"), new Scheduler(), producer(handlesRotation), () -> exo);
        listeners.get(0).onPlaybackStateChanged(Player.STATE_READY);
        listeners.get(0).onPlaybackStateChanged(Player.STATE_READY); // ready again: no second event
        player.release();
        // Cleared so that the next player's listener is again at index 0.
        listeners.clear();
        assertEquals(1, host.sink.events.size());
        return (FrameEvent) host.sink.events.get(0);
    }

    @Test
    public void readyPlayerRecordsSizeAndRotationOnce() {
        FrameEvent event = readyEvent(90, false);
        assertEquals(640, event.width);
        assertEquals(360, event.height);
        assertEquals(90, event.rotationDegrees);
        assertEquals(5000, event.durationMs);
        // Release order: the player first, then the surface.
        assertEquals(List.of("player", "surface"), released);
        assertEquals(0, readyEvent(90, true).rotationDegrees); // the surface rotates on its own
        assertEquals(0, readyEvent(45, false).rotationDegrees); // unsupported rotation
        // A null surface producer is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new TextureVideoPlayer(new SessionHost(), MediaItem.EMPTY, new Scheduler(), null, () -> player(0)));
    }
}
