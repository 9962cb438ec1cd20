// Stand-in for the Flutter embedding (io.flutter.embedding.android.FlutterActivity): not Flutter's
// code. There is no Flutter UI: the content is a plain FrameLayout that holds the platform views.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.media2.MediaUtils;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlatformViewsController().attach(flutterView);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    /** The default registers the generated plug-ins through the project's MediaUtils.registerPlugins. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        MediaUtils.registerPlugins(flutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        // This stub always destroys the engine, while the real activity skips that step when its
        // engine is cached or provided by the host.
        flutterEngine.destroy();
        super.onDestroy();
    }
}
