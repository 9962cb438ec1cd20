package app.live;

import android.util.Log;

import java.lang.ref.WeakReference;

public final class HighFpsVideoRenderer extends q0.k {
    public static volatile WeakReference currentInstance = null;
    public volatile boolean highFpsActive;
    public volatile float currentFps = 0.0f;

    public HighFpsVideoRenderer(q0.i_2 params) {
        super(params);
    }

    @Override
    public final boolean O0(long j, long j2, boolean z) {
        if (!this.highFpsActive) {
            return super.O0(j, j2, z);
        }
        // Values are microseconds. In high-fps mode a frame later than 50 ms is dropped unless z
        // is set.
        return j < -50000 && !z;
    }

    @Override
    public final boolean P0(long j, long j2) {
        if (!this.highFpsActive) {
            return super.P0(j, j2);
        }
        // Both conditions must hold: more than 50 ms late, and j2 above 50000.
        return j < -50000 && j2 > 50000;
    }

    @Override
    public final U.d_2 e0(D0.b_2 holder) throws U.k {
        N.q_2 format = (N.q_2) holder.n;
        if (format != null) {
            float f = format.y;
            // currentFps is updated on every format, even when the mode stays the same.
            this.currentFps = f;
            // Frame rates of 48 fps and above switch to the high frame rate thresholds
            boolean z = f > 0.0f && !Float.isNaN(f) && f >= 48.0f;
            if (z != this.highFpsActive) {
                this.highFpsActive = z;
                Object fps = (f <= 0.0f || Float.isNaN(f)) ? "-" : Float.valueOf(f);
                String str2 = format.n;
                // The threshold is only logged. The overrides above use -50000, and normal mode is
                // reported as -30000.
                long j = z ? -50000L : -30000L;
                y2.b_2[] pairArr = {new y2.b_2("enabled", Boolean.valueOf(z)), new y2.b_2("fps", fps), new y2.b_2("width", format.u), new y2.b_2("height", format.v), new y2.b_2("mime", str2 != null ? str2 : "-"), new y2.b_2("dropLateUs", Long.valueOf(j))};
                String joined = m2.e_2.c(z2.o_2.D(pairArr).entrySet(), " ", null, null, 30);
                // Logged only when the mode flips, so repeated formats at the same rate stay
                // quiet.
                Log.i("PFAST_VIDEO", joined.length() == 0 ? "HIGH_FPS_MODE" : "HIGH_FPS_MODE ".concat(joined));
            } else {
                this.highFpsActive = z;
            }
        }
        return super.e0(holder);
    }
}
