/*
 * Runnable that does one of two jobs, chosen by the constructor used. The plugin constructor sets
 * mode 1, which sends a Flutter method call named by key and carrying the generation and value.
 * The controller constructor sets mode 2, which acts as an open timeout. In mode 2 the task acts
 * only if the controller's generation still equals the captured one and playback is still marked
 * started, so a timeout scheduled for an earlier open does nothing.
 */
package app.live;

import io.flutter.plugin.common.MethodChannel;
import app.events.PlayerEventSink;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class DelayedAction implements Runnable {
    public final int mode;
    public final Object owner;
    public final int generation;
    public final String key;
    public final Object value;

    public DelayedAction(LivePlayerPlugin owner, String key, int generation, Object value) {
        this.mode = 1;
        this.owner = owner;
        this.key = key;
        this.generation = generation;
        this.value = value;
    }

    @Override
    public final void run() {
        // Only mode 1 has its own case; any other mode, here the 2 set by the controller
        // constructor, takes the timeout branch.
        switch (this.mode) {
            case 1: {
                LivePlayerPlugin plugin = (LivePlayerPlugin) this.owner;
                String key = this.key;
                int generation = this.generation;
                Object value = this.value;
                // Any exception is caught and ignored, including the uninitialized-property one
                // thrown below, so a missing channel or a failed call simply drops the message.
                try {
                    MethodChannel channel = plugin.channel;
                    if (channel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channel");
                        throw null;
                    }
                    Pair[] pairs = new Pair[3];
                    Integer boxedGeneration = generation;
                    pairs[0] = new Pair("gen", boxedGeneration);
                    pairs[1] = new Pair("value", value);
                    pairs[2] = new Pair("role", "live");
                    // With generation 4 and value true, the arguments are {gen=4, value=true,
                    // role=live}; the null callback means no reply is awaited.
                    channel.invokeMethod(key, MapsKt.mapOf(pairs), null);
                } catch (Exception e) {
                }
                break;
            }
            default: {
                LivePlayerController controller = (LivePlayerController) this.owner;
                Map headers = (Map) this.value;
                int generation = this.generation;
                if (controller.generation == generation && controller.started) {
                    // Clearing started first means a later timeout for the same generation finds
                    // started false and does nothing.
                    controller.started = false;
                    // First timeout retries the same URL; later ones move on or report the error.
                    if (!controller.fallbackInProgress) {
                        controller.fallbackToTextureView("open_timeout");
                        Map map = headers == null ? controller.currentHeaders : headers;
                        controller.openUrl(this.key, map, generation);
                    } else if (!controller.playNextUrl(headers)) {
                        controller.eventReporter.onError("timeout", generation);
                    }
                }
                break;
            }
        }
    }

    public DelayedAction(LivePlayerController owner, int generation, String key, Map value) {
        this.mode = 2;
        this.owner = owner;
        this.generation = generation;
        this.key = key;
        this.value = value;
    }
}
