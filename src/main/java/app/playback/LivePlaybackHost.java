/*
 * Creates and keeps a single PlayerEngine: attach builds one only when none exists, so later
 * attaches reuse it with the new container. engineMode and fill persist across engines,
 * createEngine applies fill to each new one, and setFill updates the stored value and any live
 * engine.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.events.PlayerEventSink;
import app.media3.Media3Engine;
import app.player2.EngineType;
import app.player2.IjkLivePlayer;
import app.player2.IjkLoader;
import app.player2.PlayerEngine;

/**
 * Holds the one engine that plays into a container, with its listener. An IJK request whose
 * native libraries do not load gets a Media3 engine instead, and fellBack tells so.
 */
public final class LivePlaybackHost {
    public final Context context;
    public EngineType engineMode = EngineType.MEDIA3;
    public PlayerEngine engine;
    public ViewGroup container;
    public PlayerEventSink listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean fellBack;
    public boolean fill = true;

    /** defaultsMask (callers pass 3) leaves every other setting at its default */
    public LivePlaybackHost(Context context, int defaultsMask) {
        this.context = context;
    }

    /** Stores container and listener, builds the engine for engineMode if none, attaches it */
    public final void attach(ViewGroup container, PlayerEventSink listener) {
        this.container = container;
        this.listener = listener;
        // engineMode is read only here, so changing it has no effect until a new engine is built.
        if (engine == null) {
            engine = createEngine(listener, engineMode == EngineType.IJK);
        }
        engine.attach(container);
    }

    public final PlayerEngine createEngine(PlayerEventSink listener, boolean ijk) {
        PlayerEngine created;
        fellBack = false;
        // IJK is tried only when asked for. If its libraries fail to load, engineMode becomes
        // MEDIA3 so later builds go straight to Media3, and fellBack stays true until the next
        // createEngine resets it.
        if (ijk && IjkLoader.INSTANCE.ensureLoaded()) {
            created = new IjkLivePlayer(context, listener);
        } else {
            if (ijk) {
                engineMode = EngineType.MEDIA3;
                fellBack = true;
            }
            created = new Media3Engine(context, listener);
        }
        created.setZoomToFill(fill);
        return created;
    }

    /** Zoom to fill (center crop) or fit */
    public final void setFill(boolean fill) {
        this.fill = fill;
        if (engine != null) {
            engine.setZoomToFill(fill);
        }
    }
}
