/*
 * Loads the IjkMediaPlayer native libraries once and caches the outcome in static volatile fields.
 * ensureLoaded does the load under the instance lock for the first caller, and later callers read
 * the cached result, so a failure is not retried while loaded stays set. unavailableReason turns
 * the recorded error into a short message for the user.
 */
package app.player2;

import kotlin.text.StringsKt;

import android.util.Log;

import app.live.EntryFormatter;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class IjkLoader {
    /**
     * null until the first load attempt, then TRUE or FALSE.
     */
    public static volatile Boolean loaded;
    /**
     * Error text of a failed load, or the exception's class name when it has no message; null
     * after success.
     */
    public static volatile String loadError;
    public static final IjkLoader INSTANCE = new IjkLoader();

    /**
     * Picks one of three fixed messages: no recorded error, an error mentioning
     * UnsatisfiedLinkError in any letter case, or any other error.
     */
    public static String unavailableReason() {
        String loadError = IjkLoader.loadError;
        if (loadError == null) {
            return "indispon\u00edvel neste momento";
        }
        if (StringsKt.contains(loadError, "UnsatisfiedLinkError", true)) {
            return "bibliotecas nativas ausentes ou incompletas.";
        }
        return "indispon\u00edvel \u2014 use PFast/Media3.";
    }

    /** Loads the native libraries once and remembers the result */
    public final boolean ensureLoaded() {
        Boolean loaded = IjkLoader.loaded;
        // Fast path without the lock once a result exists.
        if (loaded != null) {
            return loaded;
        }
        boolean booleanValue;
        synchronized (this) {
            // Checked again under the lock so two first callers cannot both load.
            Boolean current = IjkLoader.loaded;
            if (current == null) {
                boolean success;
                try {
                    IjkMediaPlayer.loadLibrariesOnce(null);
                    // The result is written before returning, so callers waiting on the lock read
                    // it instead of loading again.
                    IjkLoader.loaded = Boolean.TRUE;
                    IjkLoader.loadError = null;
                    success = true;
                } catch (Throwable e) {
                    // A failure is cached as well, so later calls return false without retrying.
                    IjkLoader.loaded = Boolean.FALSE;
                    String message = e.getMessage();
                    IjkLoader.loadError = message == null ? e.getClass().getSimpleName() : message;
                    Pair[] fields = new Pair[2];
                    String loadError = IjkLoader.loadError;
                    fields[0] = new Pair("msg", loadError);
                    String simpleName = e.getClass().getSimpleName();
                    fields[1] = new Pair("type", simpleName);
                    String text = CollectionsKt.joinToString(MapsKt.mapOf(fields).entrySet(), " ", "", "", -1, "...", new EntryFormatter(3));
                    Log.i("PFAST_VIDEO", text.length() != 0 ? "IJK_LOAD_FAIL ".concat(text) : "IJK_LOAD_FAIL");
                    success = false;
                }
                return success;
            }
            booleanValue = current;
        }
        return booleanValue;
    }
}
