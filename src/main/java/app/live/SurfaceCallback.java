/*
 * Handles two view events for the plugin, selected by kind: kind 0 reacts to a view being attached
 * for a role, and any other kind to a view being disposed. The "vod" role is backed by a
 * TextureView; other roles are handled as live and may bring a SurfaceView or a TextureView.
 * Attaching records the view on the shared VideoPlayerPlugin, clears cached sizes and may post a
 * ModeSwitchTask to the main handler. Disposing clears those references only when the disposed
 * view is the one currently recorded. Both paths log a SURFACE_ATTACH or SURFACE_DISPOSE line to
 * logcat and to the plugin's diagnostics.
 */
package app.live;

import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import callbacks.BiCallback;
import collections.MapBuilder;
import core.KeyValue;
import core.NoValue;
import player.VideoRenderer;
import text.Joiner;

public final class SurfaceCallback implements BiCallback {
    public final int kind;
    public final VideoPlayerPlugin player;

    public SurfaceCallback(VideoPlayerPlugin videoPlayerPlugin, int i) {
        this.kind = i;
        this.player = videoPlayerPlugin;
    }

    @Override
    public final Object invoke(Object roleArg, Object viewArg) {
        switch (this.kind) {
            case 0:
                String role = (String) roleArg;
                View view = (View) viewArg;
                VideoPlayerPlugin vp = this.player;
                Handler handler = vp.mainHandler;
                // Any role other than "vod" takes the live path below; the vod branch casts the
                // view straight to TextureView.
                if (role.equals("vod")) {
                    TextureView textureView = (TextureView) view;
                    vp.vodTextureView = textureView;
                    // The vod buffer sizes go back to 0 so that sizes measured on a previous view
                    // are not carried over to this one.
                    vp.vodBufferWidth = 0;
                    vp.vodBufferHeight = 0;
                    String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("role", role), new KeyValue("kind", "TextureView"), new KeyValue("w", textureView.getWidth()), new KeyValue("h", textureView.getHeight()), new KeyValue("available", Boolean.valueOf(textureView.isAvailable()))}).entrySet(), " ", null, null, 30);
                    Log.i("ACME_VIDEO", details.length() == 0 ? "SURFACE_ATTACH" : "SURFACE_ATTACH ".concat(details));
                    // Posted rather than run inline, so the mode switch happens on the handler's
                    // thread after this call returns. The task argument is 0 for vod, 1 for a live
                    // SurfaceView and 2 for a live TextureView.
                    handler.post(new ModeSwitchTask(vp, 0));
                    vp.logDiagnostic(role, "SURFACE_ATTACH", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("kind", "TextureView"), new KeyValue("w", textureView.getWidth()), new KeyValue("h", textureView.getHeight()), new KeyValue("valid", Boolean.valueOf(textureView.isAvailable()))}));
                } else {
                    // Live frame and buffer sizes are reset before the view type is checked, so
                    // even an unsupported view clears them.
                    vp.frameWidth = 0;
                    vp.frameHeight = 0;
                    vp.bufferWidth = 0;
                    vp.bufferHeight = 0;
                    // A view that is neither a SurfaceView nor a TextureView gets no further
                    // handling: nothing is recorded, posted or logged.
                    boolean z = view instanceof SurfaceView;
                    if (z) {
                        VideoPlayerPlugin vp2 = this.player;
                        vp2.useSurfaceView = true;
                        // Choosing a SurfaceView drops both texture references, so only one kind
                        // of live view is recorded at a time.
                        vp2.liveTextureView = null;
                        vp2.boundLiveTexture = null;
                        SurfaceView surfaceView = (SurfaceView) view;
                        vp2.liveSurfaceView = surfaceView;
                        // The previous holder callback is removed before the new one is created,
                        // stored in surfaceCallback and registered.
                        vp2.removeSurfaceCallback();
                        PlayerSurfaceCallback callback = new PlayerSurfaceCallback(vp2, surfaceView);
                        vp2.surfaceCallback = callback;
                        surfaceView.getHolder().addCallback(callback);
                        Surface surface = surfaceView.getHolder().getSurface();
                        // A surface that already exists produces no new surfaceCreated callback
                        // for a freshly added holder callback, so an already valid surface is
                        // attached right away.
                        if (surface != null && surface.isValid()) {
                            vp2.attachView("live");
                        }
                        String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("role", role), new KeyValue("kind", "SurfaceView"), new KeyValue("w", Integer.valueOf(surfaceView.getWidth())), new KeyValue("h", Integer.valueOf(surfaceView.getHeight())), new KeyValue("valid", Boolean.valueOf(surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid())), new KeyValue("tvPreferred", Boolean.TRUE)}).entrySet(), " ", null, null, 30);
                        Log.i("ACME_VIDEO", details.length() == 0 ? "SURFACE_ATTACH" : "SURFACE_ATTACH ".concat(details));
                        // The surface is read again here; when it is not valid yet, no mode switch
                        // is posted from this path.
                        Surface currentSurface = surfaceView.getHolder().getSurface();
                        if (currentSurface != null && currentSurface.isValid()) {
                            handler.post(new ModeSwitchTask(vp2, 1));
                        }
                        Surface latestSurface = surfaceView.getHolder().getSurface();
                        vp2.logDiagnostic(role, "SURFACE_ATTACH", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("kind", "SurfaceView"), new KeyValue("w", Integer.valueOf(surfaceView.getWidth())), new KeyValue("h", Integer.valueOf(surfaceView.getHeight())), new KeyValue("valid", Boolean.valueOf(latestSurface != null && latestSurface.isValid()))}));
                    } else {
                        z = view instanceof TextureView;
                        if (z) {
                            VideoPlayerPlugin vp3 = this.player;
                            // Mirror of the SurfaceView branch: surface references are cleared and
                            // the holder callback removed. The mode switch is posted whether or
                            // not the texture is available yet.
                            vp3.useSurfaceView = false;
                            vp3.liveSurfaceView = null;
                            vp3.boundLiveSurfaceView = null;
                            vp3.removeSurfaceCallback();
                            TextureView textureView2 = (TextureView) view;
                            vp3.liveTextureView = textureView2;
                            String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("role", role), new KeyValue("kind", "TextureView"), new KeyValue("w", textureView2.getWidth()), new KeyValue("h", textureView2.getHeight()), new KeyValue("available", Boolean.valueOf(textureView2.isAvailable()))}).entrySet(), " ", null, null, 30);
                            Log.i("ACME_VIDEO", details.length() == 0 ? "SURFACE_ATTACH" : "SURFACE_ATTACH ".concat(details));
                            handler.post(new ModeSwitchTask(vp3, 2));
                            vp3.logDiagnostic(role, "SURFACE_ATTACH", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("kind", "TextureView"), new KeyValue("w", textureView2.getWidth()), new KeyValue("h", textureView2.getHeight()), new KeyValue("valid", Boolean.valueOf(textureView2.isAvailable()))}));
                        }
                    }
                }
                return NoValue.INSTANCE;
            default:
                // Dispose path. The live state is read up front and used only for the
                // afterFirstFrame flag in the logs.
                PlayerState liveState = this.player.liveSession;
                String role2 = (String) roleArg;
                View view2 = (View) viewArg;
                if (role2.equals("vod")) {
                    VideoPlayerPlugin plugin = this.player;
                    // A non-TextureView here becomes null, so it counts as current only when no
                    // vod texture is recorded either.
                    TextureView texture = view2 instanceof TextureView ? (TextureView) view2 : null;
                    PlayerState vodState = plugin.vodSession;
                    boolean isCurrent = plugin.vodTextureView == texture;
                    String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("role", role2), new KeyValue("kind", "TextureView"), new KeyValue("isCurrent", Boolean.valueOf(isCurrent)), new KeyValue("afterFirstFrame", Boolean.valueOf(vodState.firstFrameRendered))}).entrySet(), " ", null, null, 30);
                    Log.i("ACME_VIDEO", details.length() == 0 ? "SURFACE_DISPOSE" : "SURFACE_DISPOSE ".concat(details));
                    if (isCurrent) {
                        if (plugin.boundVodTexture == texture) {
                            plugin.boundVodTexture = null;
                        }
                        // Any failure while detaching the surface is swallowed, so the references
                        // below are still cleared.
                        try {
                            VideoRenderer videoRenderer = plugin.vodPlayer;
                            if (videoRenderer != null) {
                                videoRenderer.detachSurface();
                            }
                        } catch (Exception ignored) {
                        }
                        plugin.vodTextureView = null;
                        plugin.vodBufferWidth = 0;
                        plugin.vodBufferHeight = 0;
                    }
                    plugin.logDiagnostic(role2, "SURFACE_DISPOSE", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("kind", "TextureView"), new KeyValue("isCurrent", Boolean.valueOf(isCurrent)), new KeyValue("afterFirstFrame", Boolean.valueOf(vodState.firstFrameRendered))}));
                } else {
                    boolean isSurfaceView = view2 instanceof SurfaceView;
                    // The view kind is used only for logging; anything other than the two surface
                    // types is logged as "View".
                    String viewKind = isSurfaceView ? "SurfaceView" : (view2 instanceof TextureView) ? "TextureView" : "View";
                    VideoPlayerPlugin plugin2 = this.player;
                    boolean isCurrent2 = false;
                    // The view counts as current only when it is the exact instance recorded in
                    // the field for its own kind: the SurfaceView field for a SurfaceView, the
                    // TextureView field for a TextureView.
                    if (isSurfaceView ? plugin2.liveSurfaceView == view2 : (view2 instanceof TextureView) && plugin2.liveTextureView == view2) {
                        isCurrent2 = true;
                    }
                    String details = Joiner.join(MapBuilder.fromPairs(new KeyValue[]{new KeyValue("role", role2), new KeyValue("kind", viewKind), new KeyValue("isCurrent", Boolean.valueOf(isCurrent2)), new KeyValue("afterFirstFrame", Boolean.valueOf(liveState.firstFrameRendered))}).entrySet(), " ", null, null, 30);
                    Log.i("ACME_VIDEO", details.length() == 0 ? "SURFACE_DISPOSE" : "SURFACE_DISPOSE ".concat(details));
                    if (isCurrent2) {
                        // The holder callback is removed only for a SurfaceView, and the bound
                        // reference is cleared only if it points at this same view.
                        if (isSurfaceView) {
                            plugin2.removeSurfaceCallback();
                            if (plugin2.boundLiveSurfaceView == view2) {
                                plugin2.boundLiveSurfaceView = null;
                            }
                            plugin2.liveSurfaceView = null;
                        }
                        if (view2 instanceof TextureView) {
                            if (plugin2.boundLiveTexture == view2) {
                                plugin2.boundLiveTexture = null;
                            }
                            plugin2.liveTextureView = null;
                        }
                        // Sizes are reset only when the current view goes away; disposing a stale
                        // view leaves the active view's sizes intact.
                        plugin2.frameWidth = 0;
                        plugin2.frameHeight = 0;
                        plugin2.bufferWidth = 0;
                        plugin2.bufferHeight = 0;
                    }
                    plugin2.logDiagnostic(role2, "SURFACE_DISPOSE", MapBuilder.fromPairs(new KeyValue[]{new KeyValue("kind", viewKind), new KeyValue("isCurrent", Boolean.valueOf(isCurrent2)), new KeyValue("afterFirstFrame", Boolean.valueOf(liveState.firstFrameRendered))}));
                }
                return NoValue.INSTANCE;
        }
    }
}
