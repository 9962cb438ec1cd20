/*
 * Handles the engine, fill, close, favourite, options and stream format buttons of the live
 * player. Most actions call straight into NativeLivePlayerActivity. The two format actions instead
 * go through Bridge, and the reply comes back through KeyedResultHandler mode 1, carrying the
 * requested format, to a LiveStateUpdater on the UI thread. Actions 2, 3 and 6 finish by closing
 * panels and showing the HUD again, so the user sees the result.
 */
package app.live;

import android.view.View;

import app.playback.LivePlaybackHost;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.player2.EngineType;
import click.pfast.pfast.NativeLivePlayerActivity;

/**
 * One listener type shared by several buttons; action selects the behaviour.
 */
public final class OptionClickListener implements View.OnClickListener {
    /**
     * Fixed per listener; each button gets its own instance carrying its code.
     */
    public final int action;
    public final NativeLivePlayerActivity activity;

    public OptionClickListener(NativeLivePlayerActivity nativeLivePlayerActivity, int i) {
        this.action = i;
        this.activity = nativeLivePlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        NativeLivePlayerActivity nativeLivePlayerActivity = this.activity;
        // 0 and 1 switch engines, 2 toggles the option, 3 closes overlays, and 4 and 6 toggle the
        // favourite. 5 opens options, 7 requests "ts", and any other value requests "m3u8".
        switch (this.action) {
            // Codes 0 and 1 only call setEngine; unlike the Media3 fallback in ActivityTask, they
            // do not touch the host or the saved choice here.
            case 0:
                int i = NativeLivePlayerActivity.zeroValue;
                nativeLivePlayerActivity.setEngine(EngineType.MEDIA3);
                break;
            case 1:
                int i2 = NativeLivePlayerActivity.zeroValue;
                nativeLivePlayerActivity.setEngine(EngineType.IJK);
                break;
            case 2:
                // The flag flips before it is pushed to the host. playbackHost must already be
                // set, or the throw null path raises a NullPointerException.
                nativeLivePlayerActivity.fillMode = !nativeLivePlayerActivity.fillMode;
                LivePlaybackHost playbackHost = nativeLivePlayerActivity.playbackHost;
                if (playbackHost == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playbackHost");
                    throw null;
                }
                // For example, fillMode false becomes true, and setFill(true) is sent to the host.
                playbackHost.setFill(nativeLivePlayerActivity.fillMode);
                // Labels update after the host has been told, so the option text matches the mode
                // now in use.
                nativeLivePlayerActivity.updateOptionLabels();
                nativeLivePlayerActivity.hidePanels();
                nativeLivePlayerActivity.showHud(false);
                break;
            case 3:
                int i3 = NativeLivePlayerActivity.zeroValue;
                nativeLivePlayerActivity.hidePanels();
                // Only code 3 also clears a shown error.
                nativeLivePlayerActivity.hideError();
                nativeLivePlayerActivity.showHud(false);
                break;
            case 4:
                int i4 = NativeLivePlayerActivity.zeroValue;
                nativeLivePlayerActivity.toggleFavorite();
                break;
            case 5:
                int i5 = NativeLivePlayerActivity.zeroValue;
                nativeLivePlayerActivity.showOptions();
                break;
            case 6:
                int i6 = NativeLivePlayerActivity.zeroValue;
                // Unlike case 4, this also hides the panels and the HUD.
                nativeLivePlayerActivity.toggleFavorite();
                nativeLivePlayerActivity.hidePanels();
                nativeLivePlayerActivity.showHud(false);
                break;
            case 7:
                int i7 = NativeLivePlayerActivity.zeroValue;
                // Each request carries its own format string into the callback, so the callback
                // knows which format was asked for.
                Bridge.invoke("setStreamFormat", MapsKt.mapOf(new Pair("format", "ts")), new KeyedResultHandler(nativeLivePlayerActivity, "ts", 1));
                break;
            default:
                int i8 = NativeLivePlayerActivity.zeroValue;
                // Any action code not listed, for example 8, sends "m3u8", so a new button code
                // needs its own case.
                Bridge.invoke("setStreamFormat", MapsKt.mapOf(new Pair("format", "m3u8")), new KeyedResultHandler(nativeLivePlayerActivity, "m3u8", 1));
                break;
        }
    }
}
