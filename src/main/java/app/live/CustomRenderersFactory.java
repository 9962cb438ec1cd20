package app.live;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * After the default renderers are built, the first renderer whose class is exactly q0.k is
 * replaced with a HighFpsVideoRenderer.
 */
public final class CustomRenderersFactory extends U.i_2 {

    public CustomRenderersFactory(Context context, d0.t_2 codecSelector) {
        super(context);
        I2.h_2.e(context, "context");
        this.d = true;
        this.c = 1;
        this.e = codecSelector;
    }

    @Override
    public final void a(Context context, int extensionMode, d0.t_2 codecSelector, boolean decoderFallback, Handler handler, U.y_2 eventListener, ArrayList renderers) {
        I2.h_2.e(context, "context");
        super.a(context, extensionMode, codecSelector, decoderFallback, handler, eventListener, renderers);
        int size = renderers.size();
        for (int index = 0; index < size; index++) {
            // An exact class match, so subclasses are not replaced; only the first match is
            // swapped, then the method returns.
            if (renderers.get(index).getClass().equals(q0.k.class)) {
                q0.i_2 rendererBuilder = new q0.i_2(context);
                rendererBuilder.d = this.b;
                rendererBuilder.c = codecSelector;
                rendererBuilder.e = 5000L;
                rendererBuilder.f = decoderFallback;
                rendererBuilder.g = handler;
                rendererBuilder.h = eventListener;
                rendererBuilder.i = 50;
                HighFpsVideoRenderer highFpsVideoRenderer = new HighFpsVideoRenderer(rendererBuilder);
                highFpsVideoRenderer.currentFps = -1.0f;
                // Overwritten on every build, so it points at the newest renderer. Being weak, it
                // does not keep that renderer alive.
                HighFpsVideoRenderer.currentInstance = new WeakReference(highFpsVideoRenderer);
                renderers.set(index, highFpsVideoRenderer);
                return;
            }
        }
    }
}
