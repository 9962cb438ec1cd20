/*
 * Callback that receives a FrameLayout for the player plugin. In attach mode it records the view
 * as the plugin's container and attaches it. If an open request was queued while no view existed
 * and the plugin is still opening, it runs that request now. In detach mode it clears the
 * container only if it is the same view, so a late detach of an old view cannot erase a newer one.
 */
package app.live;

import android.widget.FrameLayout;

import app.media.TypefaceLoader;

import java.util.List;
import java.util.Map;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerViewAttachListener implements Function1 {
    public final int mode;
    public final LivePlayerPlugin playerHolder;

    public PlayerViewAttachListener(LivePlayerPlugin livePlayerPlugin, int i) {
        this.mode = i;
        this.playerHolder = livePlayerPlugin;
    }

    // Mode 0 attaches the container and opens a pending source; other modes detach it
    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                FrameLayout frameLayout = (FrameLayout) obj;
                Intrinsics.checkNotNullParameter(frameLayout, "view");
                LivePlayerPlugin livePlayerPlugin = this.playerHolder;
                livePlayerPlugin.container = frameLayout;
                livePlayerPlugin.attachView(frameLayout, false);
                Triple<Object, Map, Integer> pendingRequest = livePlayerPlugin.pendingSource;
                // A queued request is opened only while opening is still true. Otherwise it is
                // left in place untouched.
                if (pendingRequest != null && livePlayerPlugin.opening) {
                    // pendingSource and the timeout are cleared before opening, so the queued
                    // request is consumed once and its timeout cannot also fire.
                    livePlayerPlugin.pendingSource = null;
                    livePlayerPlugin.cancelTimeout();
                    List list = livePlayerPlugin.sourceUrls;
                    if (list == null) {
                        // With no saved URL list, the request's first source is opened as a
                        // one-element list.
                        list = TypefaceLoader.singletonListOf(pendingRequest.getFirst());
                    }
                    livePlayerPlugin.openSources(list, pendingRequest.getSecond(), pendingRequest.getThird().intValue());
                    // sourceUrls is cleared after the open so a later attach cannot reuse it.
                    livePlayerPlugin.sourceUrls = null;
                }
                return Unit.INSTANCE;
            default:
                FrameLayout frameLayout2 = (FrameLayout) obj;
                Intrinsics.checkNotNullParameter(frameLayout2, "view");
                LivePlayerPlugin livePlayerPlugin2 = this.playerHolder;
                if (livePlayerPlugin2.container == frameLayout2) {
                    livePlayerPlugin2.container = null;
                }
                return Unit.INSTANCE;
        }
    }
}
