/*
 * Runnable that re-binds the player's Surface for one session when player.isSurfaceReady reports
 * it is not ready. It logs a SURFACE_KICK diagnostic with the current count first, then calls
 * rebindSurface(url, false) and increments the shared counter. It does nothing for an inactive
 * session, a null result or a changed generation.
 */
package app.live;

public final class SurfaceKickTask implements Runnable {
    public final SessionState session;
    public final int generation;
    public final VideoPlayerPlugin player;
    public final String url;
    public final I2.n_2 kickCounter;

    public SurfaceKickTask(SessionState session, int generation, VideoPlayerPlugin player, String url, I2.n_2 kickCounter) {
        this.session = session;
        this.generation = generation;
        this.player = player;
        this.url = url;
        this.kickCounter = kickCounter;
    }

    @Override
    public void run() {
        // Unlike SurfaceWaitTask, this task also requires session.active, so a kick never runs for
        // a session that has been deactivated.
        if (!session.active || session.result == null || session.generation != generation) return;

        // Só reanexa a Surface quando ela ainda não está pronta.
        if (player.isSurfaceReady(url)) {
            return;
        }

        // The logged kick value is the count before this run's increment.
        player.logDiagnostic(url, "SURFACE_KICK", z2.o_2.D(
            new y2.b_2("gen", generation),
            new y2.b_2("kick", kickCounter.l),
            new y2.b_2("afterFirstFrame", session.firstFrameRendered)
        ));

        player.rebindSurface(url, false);

        kickCounter.l++;
        if (kickCounter.l < 1) {
            session.pendingKick = this;
            player.mainHandler.postDelayed(this, 500);
        }
    }
}
