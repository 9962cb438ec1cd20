/*
 * A ListView that can take focus but consumes no key, so every key press passes to the activity,
 * while touch still reaches the list and clicks rows.
 */
package app.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * A panel list that can hold focus (so focus leaves the HUD buttons when a panel opens) but leaves
 * every key to the activity, whose key handling moves the focus row; touch still clicks rows.
 */
public final class PanelListView extends ListView {
    /**
     * Two-argument constructor, the one layout inflation calls.
     */
    public PanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false marks the key unhandled, so the activity's own key handling sees it and the
     * list never moves its selection itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }
}
