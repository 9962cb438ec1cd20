/*
 * Packages one deferred UI step for NativeLivePlayerActivity as a Runnable, so callers can pass it
 * to runOnUiThread or the activity's handler. The action code fixed at construction decides which
 * activity methods run. Most codes are thin calls into the activity: focus moves, panel layout,
 * hiding the HUD or zap banner, and diagnostics refresh. Code 6 switches the whole player to
 * Media3 and explains the IJK failure, and code 15 reschedules itself every second while the HUD
 * is visible. Kotlin lateinit views are checked before use and throw if the activity has not
 * created them yet.
 */
package app.live;

import android.view.View;
import android.widget.ListView;

import app.player2.EngineType;
import app.player2.IjkLoader;
import app.playback.LivePlaybackHost;
import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Runs one UI step on the live player activity, chosen by the action code. Codes 0, 2 and 3
 * refocus the channel list at the saved index. Code 5 focuses the first row. Codes 11 to 13
 * refresh diagnostics. Any code not listed reports that the stream ended.
 */
public final class ActivityTask implements Runnable {
    public final NativeLivePlayerActivity activity;
    /**
     * Fixed at construction, so a posted instance always repeats the same step; case 15 relies on
     * this when it posts itself again.
     */
    public final int action;

    public ActivityTask(NativeLivePlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * This constructor always selects action 6, the fallback from IJK to Media3.
     */
    public ActivityTask(NativeLivePlayerActivity activity, String label) {
        this.action = 6;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // channelFocusIndex is read when the task runs, not when it was built, so focus
                // moves made in between are honoured.
                this.activity.focusChannelList(this.activity.channelFocusIndex);
                break;
            case 1:
                // Code 1 only lays out the panels again; it changes no focus.
                this.activity.layoutPanels();
                break;
            case 2:
                this.activity.focusChannelList(this.activity.channelFocusIndex);
                break;
            case 3:
                this.activity.focusChannelList(this.activity.channelFocusIndex);
                break;
            case 4: {
                NativeLivePlayerActivity activity = this.activity;
                // The EPG selection moves only when there are entries, and it is clamped to the
                // last one. For example, focus 7 with 5 entries selects index 4. Focus is
                // requested even when the list is empty.
                if (!activity.epgEntries.isEmpty()) {
                    ListView listView = activity.epgList;
                    if (listView == null) {
                        // Kotlin lateinit check: if epgList was never assigned, this throws
                        // UninitializedPropertyAccessException, and the throw null after it is
                        // never reached; the same pattern guards every view below.
                        Intrinsics.throwUninitializedPropertyAccessException("epgList");
                        throw null;
                    }
                    // Only the upper bound is clamped, and the list is known to be non-empty here,
                    // so getLastIndex is at least 0.
                    listView.setSelection(RangesKt.coerceAtMost(activity.epgFocusIndex, CollectionsKt.getLastIndex(activity.epgEntries)));
                }
                // epgList is read and checked again, so the focus request does not depend on the
                // branch above having run.
                View epgList = activity.epgList;
                if (epgList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("epgList");
                    throw null;
                }
                epgList.requestFocus();
                break;
            }
            case 5:
                this.activity.focusChannelList(0);
                break;
            case 6: {
                // IJK could not be used: fall back to Media3 and tell the user why.
                NativeLivePlayerActivity activity = this.activity;
                // The activity fields, the host's engine type and the persisted choice are all set
                // to MEDIA3 so they agree before the labels and HUD are refreshed.
                EngineType nextEngine = EngineType.MEDIA3;
                activity.engineMode = nextEngine;
                activity.engineName = "MEDIA3";
                LivePlaybackHost playbackHost = activity.playbackHost;
                if (playbackHost == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playbackHost");
                    throw null;
                }
                playbackHost.engineMode = nextEngine;
                NativeLivePlayerActivity.persistEngine(nextEngine);
                activity.updateOptionLabels();
                String loadError = IjkLoader.loadError;
                // A null load error gives a generic message. An error containing
                // "UnsatisfiedLinkError", in any case, reports missing native libraries. Any other
                // error points the user to PFast/Media3.
                String nativeError = loadError == null ? "indisponível neste momento" : StringsKt.contains((CharSequence) loadError, (CharSequence) "UnsatisfiedLinkError", true) ? "bibliotecas nativas ausentes ou incompletas." : "indisponível — use PFast/Media3.";
                activity.showError("IJK indisponível — ".concat(nativeError));
                activity.updateHudInfo();
                activity.loadFamilyPills();
                // showHud runs after updateHudInfo and loadFamilyPills, so the HUD opens with the
                // Media3 details already in place.
                activity.showHud(false);
                break;
            }
            // Re-reads the engine from the host before the HUD and family pills are refreshed, so
            // they show the engine actually in use.
            case 7:
                this.activity.syncEngineFromHost();
                this.activity.updateHudInfo();
                this.activity.loadFamilyPills();
                this.activity.showHud(false);
                break;
            case 8: {
                NativeLivePlayerActivity activity = this.activity;
                int focus = activity.categoryFocusIndex;
                // Selection and focus are applied only when categories exist. The index is clamped
                // to the last category, the same way as the EPG list.
                if (!((List) activity.categories).isEmpty()) {
                    // For example, categoryFocusIndex 12 with 10 categories selects index 9.
                    int pos = RangesKt.coerceAtMost(focus, CollectionsKt.getLastIndex((List) activity.categories));
                    ListView listView3 = activity.categoryList;
                    if (listView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                        throw null;
                    }
                    listView3.setSelection(pos);
                    View listView4 = activity.categoryList;
                    if (listView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                        throw null;
                    }
                    listView4.requestFocus();
                }
                // Unlike code 4, an empty category list leaves focus where it was.
                break;
            }
            case 9:
                this.activity.hideHud();
                break;
            case 10: {
                View view = this.activity.zapBanner;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("zapBanner");
                    throw null;
                }
                // 8 is View.GONE.
                view.setVisibility(8);
                break;
            }
            // Codes 11, 12 and 13 do the same thing; PlayerEventSink posts 11 after size, surface
            // or bandwidth changes, 12 after the first frame and 13 after buffering changes.
            case 11: {
                NativeLivePlayerActivity activity = this.activity;
                // Diagnostics are recomputed only while the diagnostics panel is visible.
                if (activity.diagVisible) {
                    activity.updateDiagnostics();
                }
                break;
            }
            case 12: {
                NativeLivePlayerActivity activity = this.activity;
                if (activity.diagVisible) {
                    activity.updateDiagnostics();
                }
                break;
            }
            case 13: {
                NativeLivePlayerActivity activity = this.activity;
                if (activity.diagVisible) {
                    activity.updateDiagnostics();
                }
                break;
            }
            // The HUD refresh: while the HUD shows, the guide lines and progress move on once a
            // second. hideHud removes it.
            case 15: {
                NativeLivePlayerActivity activity = this.activity;
                // Visibility is checked on every tick, so once the HUD is hidden the next tick
                // posts nothing and the loop ends.
                if (activity.hud.getVisibility() == View.VISIBLE) {
                    // With no guide entries the overlay update is skipped, but the tick still
                    // reschedules.
                    if (!activity.epgEntries.isEmpty()) {
                        activity.updateEpgOverlay();
                    }
                    // The same instance is posted again, which is what lets a removeCallbacks call
                    // for it stop the loop.
                    activity.handler.postDelayed(this, 1000L);
                }
                break;
            }
            // Hides the loading indicator and tells the user the stream ended and to press
            // Reconnect.
            default: {
                NativeLivePlayerActivity activity = this.activity;
                // The loading view is hidden first so the spinner does not keep turning under the
                // ended-stream message.
                View view2 = activity.loading;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                    throw null;
                }
                view2.setVisibility(8);
                activity.showError("Transmissão encerrada — pressione Reconectar");
                break;
            }
        }
    }
}
