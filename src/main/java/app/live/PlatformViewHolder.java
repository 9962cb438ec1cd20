/*
 * Wraps a FrameLayout as a Flutter PlatformView whose view is that container. On dispose, the
 * container is handed to the factory's platformViewCallback, cast to PlayerViewAttachListener.
 */
package app.live;

import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;

public final class PlatformViewHolder implements PlatformView {
    public final FrameLayout container;
    public final VideoViewFactory owner;

    public PlatformViewHolder(FrameLayout frameLayout, VideoViewFactory videoViewFactory) {
        this.container = frameLayout;
        this.owner = videoViewFactory;
    }

    @Override
    public final View getView() {
        return this.container;
    }

    @Override
    public final void dispose() {
        ((PlayerViewAttachListener) this.owner.platformViewCallback).invoke(this.container);
    }
}
