// Stand-in for the Flutter embedding (io.flutter.plugin.platform.PlatformView): not Flutter's code.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
