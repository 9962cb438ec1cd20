/*
 * Runs on the main thread for a Dart cancel call: it cancels the matching open and always answers
 * the call.
 */
package tasks;

import app.live.LivePlayerPlugin;

import io.flutter.plugin.common.MethodChannel;

/** Kind 5: cancelOpen on the main thread. A gen that is not the current open's leaves it running. */
public final class MainThreadTask implements Runnable {
    public final Number generation;
    public final LivePlayerPlugin plugin;
    public final MethodChannel.Result result;
    public final int kind;

    public MainThreadTask(Number generation, LivePlayerPlugin plugin, MethodChannel.Result result, int kind) {
        this.generation = generation;
        this.plugin = plugin;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A null generation cancels whatever is open. With gen 4 while plugin.generation is 5, the
        // open is left alone, yet the call still gets success.
        if (this.generation == null || this.generation.intValue() == this.plugin.generation) {
            this.plugin.cancelOpen();
        }
        this.result.success(null);
    }
}
