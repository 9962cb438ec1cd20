/*
 * Serves two unrelated callbacks, selected by kind. Kind 0 treats the owner as the
 * VideoPlayerPlugin and forwards a network-speed value as an "onNetSpeed" event for the live
 * session. Any other kind treats the owner as a codec MIME string and turns a CodecProfileLevel
 * into a label of the form profile name, "/L", then the raw level number.
 */
package app.live;

import android.media.MediaCodecInfo;

import callbacks.Callback;
import core.NoValue;
import strings.StringMatch;

public final class PlayerCallback implements Callback {
    public final int kind;
    public final Object owner;

    public PlayerCallback(int i, Object owner) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        String label;
        switch (this.kind) {
            case 0:
                VideoPlayerPlugin vp = (VideoPlayerPlugin) this.owner;
                Long speed = (Long) arg;
                // getClass() makes a null speed throw here, before any event is sent.
                speed.getClass();
                // The event carries the live session's current generation number alongside the
                // speed.
                vp.sendEvent("onNetSpeed", "live", speed, vp.liveSession.generation);
                return NoValue.INSTANCE;
            default:
                String mime = (String) this.owner;
                MediaCodecInfo.CodecProfileLevel profile = (MediaCodecInfo.CodecProfileLevel) arg;
                // A MIME string containing "hevc" selects the HEVC profile names; every other MIME
                // falls through to the AVC-style table below.
                if (StringMatch.contains(mime, "hevc", false)) {
                    // These values are the platform's HEVC profile constants. An unknown value
                    // becomes "p" plus the number; for example, profile 2 at level 256 gives
                    // "Main10/L256", and profile 32 gives "p32/L256".
                    switch (profile.profile) {
                        case 1:
                            label = "Main";
                            break;
                        case 2:
                            label = "Main10";
                            break;
                        case 4:
                            label = "MainStill";
                            break;
                        case 4096:
                            label = "Main10HDR10";
                            break;
                        case 8192:
                            label = "Main10HDR10Plus";
                            break;
                        default:
                            label = "p" + profile.profile;
                            break;
                    }
                } else {
                    // 1, 2, 8 and 16 are the platform's AVC Baseline, Main, High and High10
                    // constants. For example, profile 8 at level 512 gives "High/L512".
                    switch (profile.profile) {
                        case 1:
                            label = "Baseline";
                            break;
                        case 2:
                            label = "Main";
                            break;
                        case 8:
                            label = "High";
                            break;
                        case 16:
                            label = "High10";
                            break;
                        default:
                            label = "p" + profile.profile;
                            break;
                    }
                }
                return label + "/L" + profile.level;
        }
    }
}
