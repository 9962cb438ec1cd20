/*
 * A SurfaceHolder callback that calls attachVideoOutput every time the SurfaceView's surface is
 * created, including re-creation after it was destroyed. Size changes and destruction are ignored.
 */
package app.video;

import android.view.SurfaceHolder;

import app.live.LivePlayerController;

/**
 * Binds the Media3 player to its SurfaceView as soon as the surface exists.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final LivePlayerController controller;

    public SurfaceCallback(LivePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        controller.attachVideoOutput();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
