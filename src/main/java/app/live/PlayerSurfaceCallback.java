/*
 * Passes a SurfaceView's lifecycle events to the player. Size changes are stored on the player.
 * Creation attaches the "live" view and sizes the buffer. Destruction releases the live renderer
 * only when this callback's view is the one the player has bound.
 */
package app.live;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.media.VideoRenderer;

public final class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    public final VideoPlayerPlugin player;
    public final SurfaceView surfaceView;

    public PlayerSurfaceCallback(VideoPlayerPlugin videoPlayerPlugin,
                                 SurfaceView surfaceView) {
        this.player = videoPlayerPlugin;
        this.surfaceView = surfaceView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.player.surfaceWidth = width;
        this.player.surfaceHeight = height;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.player.attachView("live");
        // The buffer takes the player's video dimensions, not the surface size recorded in
        // surfaceChanged.
        this.player.setBufferSize(this.player.videoWidth, this.player.videoHeight);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // If another view has been bound since, the player's state is left untouched.
        if (this.player.boundLiveSurfaceView == surfaceView) {
            try {
                VideoRenderer videoRenderer = this.player.livePlayer;
                if (videoRenderer != null) {
                    videoRenderer.detachSurface();
                }
            } catch (Exception ignored) {
                // failures while detaching are ignored
            }
            // The binding is cleared even when detaching threw, because that exception is
            // swallowed.
            this.player.boundLiveSurfaceView = null;
        }
    }
}
