// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformViewsController): not
// Flutter's code. It answers the Dart side's "flutter/platform_views" create and dispose calls: the
// factory registered for the view type builds the view, which is added to the activity's content.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private ViewGroup container;

    public PlatformViewsController(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            // The create call's width, height, offset and direction are ignored here: every view
            // fills the attached container, while Flutter's controller lays the view out from
            // them.
            if ("create".equals(call.method)) {
                Map<?, ?> args = call.arguments();
                int id = ((Number) args.get("id")).intValue();
                PlatformViewFactory factory = factories.get((String) args.get("viewType"));
                if (factory == null || container == null || views.containsKey(id)) {
                    result.error("error", "cannot create view " + id + " of type " + args.get("viewType"), null);
                    return;
                }
                Object params = args.get("params");
                if (params instanceof byte[]) {
                    params = factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap((byte[]) params));
                }
                PlatformView view = factory.create(container.getContext(), id, params);
                views.put(id, view);
                View v = view.getView();
                if (v.getParent() == null) {
                    container.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                Object arg = call.arguments instanceof Map ? call.argument("id") : call.arguments;
                PlatformView view = views.remove(((Number) arg).intValue());
                if (view == null) {
                    result.error("error", "no view " + arg, null);
                    return;
                }
                View v = view.getView();
                if (v != null && v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                view.dispose();
                result.success(null);
            } else {
                // Calls such as resize, touch, offset or setDirection end here as not implemented;
                // Flutter's controller answers them.
                result.notImplemented();
            }
        });
    }

    public PlatformViewRegistry getRegistry() {
        return this;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public void attach(ViewGroup container) {
        this.container = container;
    }

    public void detach() {
        this.container = null;
    }
}
