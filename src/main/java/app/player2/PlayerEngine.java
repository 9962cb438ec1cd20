/*
 * The contract LivePlaybackHost uses to drive either engine: attach a container, play a url list
 * tagged with a generation, then pause, resume, stop or release.
 */
package app.player2;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * One playback engine (IJK or Media3) held by a LivePlaybackHost for one container. Every event
 * it reports carries the generation given to play.
 */
public interface PlayerEngine {
    EngineType getId();

    void attach(ViewGroup container);

    /** Opens urls in order (failover), with headers; gen tags every event of this open */
    void play(List urls, Map headers, int gen);

    void resume();

    void pause();

    /** Stops playback but keeps the engine for the next play */
    void stop();

    /**
     * Frees the player and views, so attach must run again before the next play.
     */
    void release();

    /** Null when the engine has no stats to show */
    PlayerStats getStats();

    void setZoomToFill(boolean zoomToFill);

    /** Opens the next url of the list; false when none is left or fallback is stopped */
    boolean tryNext();

    void stopFallback();
}
