/*
 * Flutter platform view that displays a TextureView. On dispose, it hands its role string and
 * texture to the factory's platformViewCallback, the second callback given to the factory.
 */
package app.live;

import android.view.TextureView;
import android.view.View;

public final class VideoPlatformView implements io.flutter.plugin.platform.PlatformView {
    public final TextureView textureView;
    public final VideoViewFactory factory;
    public final String viewId;

    public VideoPlatformView(TextureView textureView, VideoViewFactory factory, String str) {
        this.textureView = textureView;
        this.factory = factory;
        this.viewId = str;
    }

    @Override
    public final View getView() {
        return this.textureView;
    }

    @Override
    public final void dispose() {
        ((kotlin.jvm.functions.Function2) this.factory.platformViewCallback).invoke(this.viewId, this.textureView);
    }
}
