/*
 * Runnable that delays playback start until the player has a Surface for url. It polls every 50 ms
 * for up to 10 retries, counted in the shared attemptCounter, and then always proceeds. It logs a
 * SURFACE_WAIT diagnostic and calls VideoPlayerPlugin.startPlayback with the arguments it
 * captured, whether or not a Surface appeared. Example: if no Surface ever arrives, it runs 11
 * times over about 500 ms and logs proceedWithout=true.
 */
package app.live;

public final class SurfaceWaitTask implements Runnable {
    public final SessionState session;
    public final int generation;
    public final VideoPlayerPlugin player;
    public final String url;
    public final I2.n_2 attemptCounter;
    public final String sourceName;
    public final U.o_2 playerItem;
    public final long startedAtMs;

    public SurfaceWaitTask(
        SessionState session,
        int generation,
        VideoPlayerPlugin player,
        String url,
        I2.n_2 attemptCounter,
        String sourceName,
        U.o_2 playerItem,
        long startedAtMs
    ) {
        this.session = session;
        this.generation = generation;
        this.player = player;
        this.url = url;
        this.attemptCounter = attemptCounter;
        this.sourceName = sourceName;
        this.playerItem = playerItem;
        this.startedAtMs = startedAtMs;
    }

    @Override
    public void run() {
        // A cleared result or a newer generation drops the wait silently, so a stale task never
        // starts playback.
        if (session.result == null || session.generation != generation) return;

        if (!player.hasSurface(url) && attemptCounter.l < 10) {
            attemptCounter.l++;
            // Storing itself in pendingRetry before each re-post keeps the session pointing at the
            // live instance.
            session.pendingRetry = this;
            player.mainHandler.postDelayed(this, 50);
            return;
        }

        player.logDiagnostic(url, "SURFACE_WAIT", z2.o_2.D(
            new y2.b_2("gen", generation),
            new y2.b_2("attempts", attemptCounter.l),
            new y2.b_2("hasSurface", player.hasSurface(url)),
            new y2.b_2("proceedWithout", !player.hasSurface(url))
        ));

        // pendingRetry is cleared before playback starts because no further re-post of this task
        // will happen.
        session.pendingRetry = null;
        VideoPlayerPlugin.startPlayback(session, generation, player, sourceName, url, playerItem, startedAtMs);
    }
}
