/*
 * A delayed check against LivePlayerPlugin state, keyed to the generation it was posted with.
 */
package timeout;

import app.live.LivePlayerPlugin;

/**
 * Posted 2000 ms after an open that found no view yet. If that open is still waiting for its view,
 * it fails with "no_view"; a newer open, a view that arrived or an ended open leave it a no-op.
 */
public final class OpenTimeoutTask implements Runnable {
    public final int generation;
    public final int kind;
    public final LivePlayerPlugin plugin;

    public OpenTimeoutTask(int generation, int kind, LivePlayerPlugin plugin) {
        this.generation = generation;
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        LivePlayerPlugin p = this.plugin;
        // All three must hold: the same generation, still opening, and a source still pending. If
        // it was posted with gen 3 and a new open made the generation 4, nothing fails.
        if (this.generation == p.generation && p.opening && p.pendingSource != null) {
            p.failOpen("no_view", this.generation);
        }
    }
}
