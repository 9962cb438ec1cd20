// Stand-in for the Flutter embedding (io.flutter.util.ViewUtils): not Flutter's code; only the two
// callback types the project's TypefaceLoader takes.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    public interface DisplayUpdater {
        void updateDisplayMetrics(float width, float height, float density);
    }

    public interface ViewVisitor {
        boolean run(View view);
    }
}
