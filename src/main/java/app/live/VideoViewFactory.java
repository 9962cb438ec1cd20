package app.live;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Kind 0 builds a TextureView per role. Kind 1 builds a black, full-size FrameLayout and hands it
 * to the attach listener.
 */
public final class VideoViewFactory extends io.flutter.plugin.platform.PlatformViewFactory {
    public final int kind;
    public final y2.a_2 playerFactory;
    public final y2.a_2 platformViewCallback;

    public VideoViewFactory(PlayerViewAttachListener playerViewAttachListener, PlayerViewAttachListener playerViewAttachListener2) {
        super(n2.r_2.a);
        this.kind = 1;
        this.playerFactory = playerViewAttachListener;
        this.platformViewCallback = playerViewAttachListener2;
    }

    public VideoViewFactory(EntryFormatter formatter, SurfaceCallback surfaceCallback, SurfaceCallback surfaceCallback2) {
        super(n2.r_2.a);
        this.kind = 0;
        this.playerFactory = surfaceCallback;
        this.platformViewCallback = surfaceCallback2;
    }

    @Override
    public final io.flutter.plugin.platform.PlatformView a(Context context, Object obj) {
        switch (this.kind) {
            case 0:
                I2.h_2.e(context, "context");
                // Creation args that are not a Map are accepted and read as having no role.
                Map map = obj instanceof Map ? (Map) obj : null;
                Object obj2 = map != null ? map.get("role") : null;
                String obj3 = obj2 != null ? obj2.toString() : null;
                // Views without a role argument are treated as the live view
                if (obj3 == null) {
                    obj3 = "live";
                }
                TextureView textureView = new TextureView(context);
                textureView.setOpaque(true);
                // 2 is View.LAYER_TYPE_HARDWARE.
                textureView.setLayerType(2, null);
                ((SurfaceCallback) this.playerFactory).f(obj3, textureView);
                return new VideoPlatformView(textureView, this, obj3);
            default:
                I2.h_2.e(context, "context");
                FrameLayout frameLayout = new FrameLayout(context);
                // -1 is MATCH_PARENT in both directions, and -16777216 is opaque black
                // (0xFF000000).
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                frameLayout.setBackgroundColor(-16777216);
                ((PlayerViewAttachListener) this.playerFactory).a(frameLayout);
                return new PlatformViewHolder(frameLayout, this);
        }
    }
}
