/*
 * Platform view factory with two kinds fixed by the constructor. Kind 0 builds an opaque,
 * hardware-layered TextureView and reports it with its role to the first callback. It then wraps
 * the view in VideoPlatformView, whose dispose calls the second callback. Kind 1 builds a
 * full-size black FrameLayout, passes it to the attach listener and wraps it in
 * PlatformViewHolder. Both kinds decode creation arguments with StandardMessageCodec.
 */
package app.live;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

public final class VideoViewFactory extends io.flutter.plugin.platform.PlatformViewFactory {
    public final int kind;
    public final kotlin.Function playerFactory;
    public final kotlin.Function platformViewCallback;

    public VideoViewFactory(PlayerViewAttachListener playerViewAttachListener, PlayerViewAttachListener playerViewAttachListener2) {
        super(io.flutter.plugin.common.StandardMessageCodec.INSTANCE);
        this.kind = 1;
        this.playerFactory = playerViewAttachListener;
        this.platformViewCallback = playerViewAttachListener2;
    }

    public VideoViewFactory(EntryFormatter formatter, kotlin.jvm.functions.Function2 surfaceCallback, kotlin.jvm.functions.Function2 surfaceCallback2) {
        super(io.flutter.plugin.common.StandardMessageCodec.INSTANCE);
        this.kind = 0;
        this.playerFactory = surfaceCallback;
        this.platformViewCallback = surfaceCallback2;
    }

    @Override
    public final io.flutter.plugin.platform.PlatformView create(Context context, int viewId, Object obj) {
        switch (this.kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                // Creation arguments that are not a Map yield no role, so the default below
                // applies.
                Map map = obj instanceof Map ? (Map) obj : null;
                Object obj2 = map != null ? map.get("role") : null;
                String obj3 = obj2 != null ? obj2.toString() : null;
                // Views without a role argument are treated as the live view
                if (obj3 == null) {
                    obj3 = "live";
                }
                TextureView textureView = new TextureView(context);
                textureView.setOpaque(true);
                // Layer type 2 is View.LAYER_TYPE_HARDWARE.
                textureView.setLayerType(2, null);
                ((kotlin.jvm.functions.Function2) this.playerFactory).invoke(obj3, textureView);
                // The role string is kept as the view id so dispose can report the same role back.
                return new VideoPlatformView(textureView, this, obj3);
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                FrameLayout frameLayout = new FrameLayout(context);
                // -1 is MATCH_PARENT, so the layout fills its parent in both dimensions.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                // -16777216 is 0xFF000000, opaque black.
                frameLayout.setBackgroundColor(-16777216);
                ((PlayerViewAttachListener) this.playerFactory).invoke(frameLayout);
                return new PlatformViewHolder(frameLayout, this);
        }
    }
}
