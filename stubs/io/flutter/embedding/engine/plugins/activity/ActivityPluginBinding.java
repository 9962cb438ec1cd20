// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding): not Flutter's code.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * This stub has only getActivity, while the real binding also offers a lifecycle and result
 * listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
