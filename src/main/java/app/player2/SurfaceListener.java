/*
 * A TextureView callback that keeps IjkLivePlayer's surface field in step with the texture's
 * lifetime and reapplies the video scale when the size changes.
 */
package app.player2;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Hands the TextureView's surface to the IJK engine: a new surface is bound and opens a waiting
 * request; a destroyed one is unbound and released.
 */
public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final int kind;
    public final IjkLivePlayer player;

    /** kind 1 = the IJK engine's texture view */
    public SurfaceListener(int kind, IjkLivePlayer player) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Any earlier surface is released first so that replacing it leaks nothing. The new
        // surface is then bound and scaled before a waiting open starts.
        player.releaseSurface();
        Surface surface = new Surface(surfaceTexture);
        player.surface = surface;
        player.setPlayerSurface(surface);
        player.applyVideoScale();
        player.openWhenSurfaceReady();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        player.applyVideoScale();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface is unbound before it is released, so the player never renders into a
        // released surface. Returning true lets the TextureView release the SurfaceTexture itself.
        player.setPlayerSurface(null);
        player.releaseSurface();
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
