/*
 * Adapts LivePlayerController to PlayerEngine: most methods write the controller's fields and call
 * into it. attach must come before play so that a view and its callback are in place. play stores
 * the url list, headers and generation for failover and opens the first url. pause and resume only
 * flip play-when-ready on the current pipeline, and after release both attach and play must run
 * again.
 */
package app.media3;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.media3.exoplayer.ExoPlayer;

import app.events.PlayerEventSink;
import app.live.LivePlayerController;
import app.live.PlaybackPipeline;
import app.media.TypefaceLoader;
import app.player.PlaybackStats;
import app.player2.EngineType;
import app.player2.PlayerEngine;
import app.player2.PlayerStats;
import app.video.SurfaceCallback;

import java.util.List;
import java.util.Map;

/**
 * The Media3 engine: a PlayerEngine over LivePlayerController, drawn into a SurfaceView (the
 * controller swaps it for a TextureView when the surface fails).
 */
public final class Media3Engine implements PlayerEngine {
    public final Context context;
    public final PlayerEventSink listener;
    public final LivePlayerController controller;

    public Media3Engine(Context context, PlayerEventSink listener) {
        this.context = context;
        this.listener = listener;
        this.controller = new LivePlayerController(context, listener);
    }

    @Override
    public final EngineType getId() {
        return EngineType.MEDIA3;
    }

    @Override
    public final void attach(ViewGroup container) {
        // Unhooks the callback of any earlier SurfaceView first, so an old surface can no longer
        // call into the controller.
        detachViews();
        controller.container = container;
        container.removeAllViews();
        SurfaceView surfaceView = new SurfaceView(context);
        SurfaceCallback callback = new SurfaceCallback(controller);
        // The callback is registered before the view joins the container, so the surface creation
        // that follows attachment is not missed.
        surfaceView.getHolder().addCallback(callback);
        controller.surfaceView = surfaceView;
        controller.surfaceCallback = callback;
        controller.textureView = null;
        controller.usingTextureView = false;
        controller.fallbackInProgress = false;
        container.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlaybackStats.surfaceType = "SurfaceView";
        listener.onSurfaceType("SurfaceView");
        // Binds output right away as well, since SurfaceCallback only calls this again when the
        // surface is created.
        controller.attachVideoOutput();
    }

    @Override
    public final void play(List urls, Map headers, int gen) {
        // Everything is stored before the empty check, so tryNext and the error path see this
        // open's list and generation.
        controller.urls = urls;
        controller.urlIndex = 0;
        controller.failoverActive = true;
        controller.defaultHeaders = headers;
        controller.sourceGeneration = gen;
        PlaybackStats.currentEngine = EngineType.MEDIA3;
        // An empty list turns failover off and reports empty_url tagged with gen instead of
        // opening anything.
        if (urls.isEmpty()) {
            controller.failoverActive = false;
            listener.onError("empty_url", gen);
            return;
        }
        controller.openUrl((String) urls.get(0), headers, gen);
    }

    @Override
    public final void resume() {
        PlaybackPipeline pipeline = controller.pipeline;
        if (pipeline != null) {
            pipeline.player.setPlayWhenReady(true);
        }
    }

    @Override
    public final void pause() {
        PlaybackPipeline pipeline = controller.pipeline;
        if (pipeline != null) {
            pipeline.player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void stop() {
        controller.release();
    }

    /** Stops, then releases the ExoPlayer and drops the views; attach and play build anew */
    @Override
    public final void release() {
        controller.release();
        // The pipeline is taken and cleared before teardown, so resume, pause and getStats then
        // see null rather than a released player.
        PlaybackPipeline pipeline = controller.pipeline;
        controller.pipeline = null;
        if (pipeline != null) {
            ExoPlayer player = pipeline.player;
            // Listeners come off before release, so no callback from the dying player reaches the
            // controller. Failures are ignored so that the view teardown below still runs.
            try {
                if (controller.playerListener != null) {
                    player.removeListener(controller.playerListener);
                }
                if (controller.eventListener != null) {
                    player.removeAnalyticsListener(controller.eventListener);
                }
                player.release();
            } catch (Exception ignored) {}
        }
        controller.playerListener = null;
        controller.eventListener = null;
        detachViews();
        ViewGroup container = controller.container;
        if (container != null) {
            container.removeAllViews();
        }
        controller.container = null;
    }

    public final void detachViews() {
        SurfaceView surfaceView = controller.surfaceView;
        if (surfaceView != null && controller.surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(controller.surfaceCallback);
        }
        controller.surfaceCallback = null;
        controller.surfaceView = null;
        controller.textureView = null;
    }

    /** Stats of the current open: decoder, format, size and the buffered duration */
    @Override
    public final PlayerStats getStats() {
        PlaybackPipeline pipeline = controller.pipeline;
        // The buffered duration goes into the video cache slot, and it reads 0 when there is no
        // pipeline.
        long bufferedMs = pipeline != null ? pipeline.player.getTotalBufferedDuration() : 0L;
        long bitrate = controller.transferListener.bitrate;
        // The byte rate is scaled to bits: 250000 gives netBps 2000000, and zero or a negative
        // rate gives 0.
        return new PlayerStats("MEDIA3", controller.lastError, TypefaceLoader.getCodecType(controller.lastError), controller.mediaKind,
                controller.retryCount, controller.lastErrorCode, 0L, bufferedMs, 0L, 0, bitrate > 0L ? bitrate * 8 : 0L, 83200);
    }

    @Override
    public final void setZoomToFill(boolean zoomToFill) {
        // The zoom flag also picks the controller's texture surface setting before the scaling is
        // reapplied.
        controller.useTextureSurface = zoomToFill;
        controller.applyScalingMode();
    }

    @Override
    public final boolean tryNext() {
        return controller.playNextUrl(null);
    }

    @Override
    public final void stopFallback() {
        // Only clears the flag: the current open keeps going, and per the interface tryNext then
        // returns false.
        controller.failoverActive = false;
    }
}
