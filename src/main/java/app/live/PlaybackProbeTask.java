/*
 * Runnable that is posted on player.mainHandler to watch one playback session, identified by url
 * and a captured generation. Mode 0 is a stall watchdog. It keeps re-posting itself every 3 s
 * while the player sits in state 2 with at least 500 of buffer, and it logs STALL_RECOVERABLE for
 * the "live" url when the buffer is lower. Any other mode logs a RENDER_PROBE diagnostic each run
 * and reports VIDEO_RENDER_FAILURE at most once per session. It re-posts every 1 s while the
 * session is active or a recent stall is still within 8 s. Both modes return at once when the
 * session's generation has moved on, which ends the chain for a replaced session.
 */
package app.live;

import android.os.SystemClock;
import android.util.Log;

public final class PlaybackProbeTask implements Runnable {
    public final int mode;
    public final SessionState session;
    public final int generation;
    public final VideoPlayerPlugin player;
    public final String url;

    // mode 0: watchdog de travamento; demais: probe de render/decoder.
    public PlaybackProbeTask(SessionState session, int generation, VideoPlayerPlugin player, String url, int mode) {
        this.mode = mode;
        this.session = session;
        this.generation = generation;
        this.player = player;
        this.url = url;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The watchdog runs only for a live, not-stopped session that has already shown a
                // frame, so start-up buffering is never reported as a stall.
                if (session.generation != generation || session.stopped || !session.firstFrameRendered) return;
                U.o_2 exo = player.getPlayer(url);
                // State value 2 is the one the probe branch below labels BUFFERING.
                if (exo != null && ((U.E_2) exo).E() == 2) {
                    long buffered = -1;
                    try {
                        buffered = ((U.E_2) exo).G();
                    } catch (Exception ignored) {
                    }
                    // If the read throws, buffered stays -1 and falls to the stall check. At 500
                    // or more the watchdog only re-arms itself in 3 s.
                    if (buffered >= 500) {
                        player.mainHandler.postDelayed(this, 3000);
                        return;
                    }
                    SessionState current = player.getSession(url);
                    // The session is fetched again by url instead of using the captured one. This
                    // way the log is written only if the current session still has this
                    // generation, is running, has rendered a frame and has a null result. Only the
                    // "live" url is logged.
                    if (url.equals("live") && current.generation == generation && !current.stopped && current.firstFrameRendered && current.result == null) {
                        String details = m2.e_2.c(z2.o_2.D(
                            new y2.b_2("code", "timeout"),
                            new y2.b_2("gen", generation),
                            new y2.b_2("bufferedMs", player.getBufferStats(url, current).get("bufferedDurationMs"))
                        ).entrySet(), " ", null, null, 30);
                        Log.i("PFAST_VIDEO", details.length() == 0 ? "STALL_RECOVERABLE" : "STALL_RECOVERABLE ".concat(details));
                    }
                }
                break;
            default: {
                if (session.generation != generation) return;
            U.o_2 exo2 = player.getPlayer(url);
            // Player state codes 1 to 4 map to IDLE, BUFFERING, READY and ENDED. A missing player
            // or an unknown code becomes "NONE".
            boolean audioPlayingNow = exo2 != null && ((N.f_2) exo2).k();
            Integer exoState = exo2 != null ? ((U.E_2) exo2).E() : null;
            String state = exoState == null ? "NONE" :
                exoState == 1 ? "IDLE" :
                exoState == 2 ? "BUFFERING" :
                exoState == 3 ? "READY" :
                exoState == 4 ? "ENDED" : "NONE";
            // Worked trace of the kind: if audio is playing but surfaceReattached is false and the
            // decoder is initialized with no first frame, then A and B fail on audio and C fails
            // on the decoder, so the result is "D". If audio is playing and surfaceReattached is
            // true, the result is "C" directly.
            boolean surfaceAttached = player.isSurfaceReady(url);
            // Classifica a falha de renderização (A-D) pelo estado do áudio, decoder, formato e Surface.
            String kind = session.firstFrameRendered ? "ok" :
                !audioPlayingNow || !session.surfaceReattached ? (
                    !session.videoFormatKnown && state.equals("BUFFERING") && !audioPlayingNow ? "A" :
                        session.videoFormatKnown && session.decoderInitialized && !session.firstFrameRendered && !audioPlayingNow ? "B" :
                            audioPlayingNow && !session.firstFrameRendered && !session.decoderInitialized ? "C" :
                                session.decoderInitialized && session.videoFormatKnown && !surfaceAttached
                                    || audioPlayingNow && !session.firstFrameRendered ? "D" :
                                        "-"
                ) :
                "C";
            player.logDiagnostic(url, "RENDER_PROBE", z2.o_2.D(
                new y2.b_2("gen", generation),
                new y2.b_2("audioPlaying", audioPlayingNow),
                new y2.b_2("firstFrame", session.firstFrameRendered),
                new y2.b_2("decoderInitialized", session.decoderInitialized),
                new y2.b_2("videoFormat", session.videoFormatKnown),
                new y2.b_2("surfaceAttached", surfaceAttached),
                new y2.b_2("exoState", state),
                new y2.b_2("decoder", session.decoderName.isEmpty() ? "-" : session.decoderName),
                new y2.b_2("kind", kind),
                new y2.b_2("w", session.videoWidth),
                new y2.b_2("h", session.videoHeight)
            ));

            // renderFailureReported makes this fire once per session. Example: with audioStartMs
            // at 10000 and now at 14200, 4200 ms of audio without a frame reaches the 4000 ms
            // threshold.
            if (!session.renderFailureReported && audioPlayingNow && !session.firstFrameRendered && session.audioStartMs > 0 && SystemClock.elapsedRealtime() - session.audioStartMs >= 4000) {
                session.renderFailureReported = true;
                player.logDiagnostic(url, "VIDEO_RENDER_FAILURE", z2.o_2.D(
                    new y2.b_2("gen", generation),
                    new y2.b_2("audioPlaying", true),
                    new y2.b_2("firstFrame", false),
                    new y2.b_2("decoderInitialized", session.decoderInitialized),
                    new y2.b_2("videoFormatAvailable", session.videoFormatKnown),
                    new y2.b_2("surfaceAttached", surfaceAttached),
                    new y2.b_2("decoder", session.decoderName.isEmpty() ? "-" : session.decoderName)
                ));
            }

            // The probe keeps polling once a second while the session is active with a result, or
            // while a stall that started under 8 s ago still has no first frame. Otherwise the
            // chain stops. It stores itself in pendingProbe before re-posting.
            boolean sessionActive = session.active && session.result != null;
            boolean stallSuppressed = session.stallStartMs > 0 && SystemClock.elapsedRealtime() - session.stallStartMs < 8000 && !session.firstFrameRendered;
            if (sessionActive || stallSuppressed) {
                session.pendingProbe = this;
                player.mainHandler.postDelayed(this, 1000);
            }
                break;
            }
        }
    }
}
