/*
 * Keeps the default renderers but swaps the stock video decoder renderer for HighFpsVideoRenderer,
 * built with the same codec selector and settings. The constructor turns decoder fallback and
 * extension renderers on and installs the supplied codec selector. buildVideoRenderers lets the
 * superclass fill the list, then replaces the entry in place and publishes the new renderer
 * through a static weak reference.
 */
package app.live;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CustomRenderersFactory extends DefaultRenderersFactory {

    public CustomRenderersFactory(Context context, MediaCodecSelector codecSelector) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // With fallback on, a decoder that fails to initialize lets the next entry of the
        // selector's sorted list be tried; extension renderers are added alongside the platform
        // ones.
        setEnableDecoderFallback(true);
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON);
        setMediaCodecSelector(codecSelector);
    }

    @Override
    public final void buildVideoRenderers(Context context, int extensionMode, MediaCodecSelector codecSelector, boolean decoderFallback, Handler handler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList renderers) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.buildVideoRenderers(context, extensionMode, codecSelector, decoderFallback, handler, eventListener, allowedVideoJoiningTimeMs, renderers);
        int size = renderers.size();
        for (int index = 0; index < size; index++) {
            // Exact class match, so subclasses and extension video renderers are left alone;
            // replacing at the same index keeps the order the superclass chose.
            if (renderers.get(index).getClass().equals(MediaCodecVideoRenderer.class)) {
                MediaCodecVideoRenderer.Builder rendererBuilder = new MediaCodecVideoRenderer.Builder(context);
                rendererBuilder.setCodecAdapterFactory(getCodecAdapterFactory());
                rendererBuilder.setMediaCodecSelector(codecSelector);
                rendererBuilder.setAllowedJoiningTimeMs(DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS);
                rendererBuilder.setEnableDecoderFallback(decoderFallback);
                rendererBuilder.setEventHandler(handler);
                rendererBuilder.setEventListener(eventListener);
                rendererBuilder.setMaxDroppedFramesToNotify(MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY);
                HighFpsVideoRenderer highFpsVideoRenderer = new HighFpsVideoRenderer(rendererBuilder);
                // The static reference is weak, so it does not keep a released renderer alive; -1
                // is the fps value before any frame is seen.
                highFpsVideoRenderer.currentFps = -1.0f;
                HighFpsVideoRenderer.currentInstance = new WeakReference(highFpsVideoRenderer);
                renderers.set(index, highFpsVideoRenderer);
                // Stops after the first match, so at most one renderer is replaced; if none
                // matches, the list stays as the superclass built it.
                return;
            }
        }
    }
}
