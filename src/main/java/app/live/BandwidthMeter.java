/*
 * Estimates network download speed for the live player from media3 transfer callbacks. Bytes from
 * network reads build up in a window. At most every 500 ms the window becomes a bytes-per-second
 * figure and is then reset. A figure that differs from the last one is posted as a DeferredCall of
 * kind 0 to the controller's main handler, which hands it to the event reporter on that handler's
 * thread.
 */
package app.live;

import android.os.SystemClock;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import kotlin.jvm.internal.Intrinsics;

public final class BandwidthMeter implements TransferListener {
    public final LivePlayerController player;
    public long bytesTransferred;
    public long lastSampleMs;
    /**
     * Stays -1 until the first sample; computed rates are never negative, so the first sample
     * always differs and is reported.
     */
    public long bitrate = -1;
    public long transferStartMs;

    public BandwidthMeter(LivePlayerController livePlayerController) {
        this.player = livePlayerController;
    }

    @Override
    public final void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        // Only the first start opens the window; later starts leave it where it is, so overlapping
        // transfers share one window.
        if (this.transferStartMs == 0) {
            this.transferStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
    }

    @Override
    public final void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int i) {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        // Non-network reads and zero-length reads are left out of the rate.
        if (isNetwork && i > 0) {
            this.bytesTransferred += i;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (this.transferStartMs == 0) {
                this.transferStartMs = elapsedRealtime;
            }
            // Sample the byte rate at most every 500 ms and report it only when it changes.
            if (elapsedRealtime - this.lastSampleMs >= 500) {
                // Window length, clamped to 1 ms so the division cannot be by zero. Because
                // lastSampleMs starts at 0, the first network read usually samples at once over a
                // very short window.
                long j = elapsedRealtime - this.transferStartMs;
                if (j < 1) {
                    j = 1;
                }
                // Bytes per second: for example, 600,000 bytes over 500 ms gives 600,000 * 1000 /
                // 500 = 1,200,000.
                long j2 = (this.bytesTransferred * 1000) / j;
                // Resetting the count, the window start and the sample time makes the next sample
                // cover only bytes read after this point.
                this.bytesTransferred = 0L;
                this.transferStartMs = elapsedRealtime;
                this.lastSampleMs = elapsedRealtime;
                if (j2 != this.bitrate) {
                    this.bitrate = j2;
                    LivePlayerController livePlayerController = this.player;
                    livePlayerController.mainHandler.post(new DeferredCall(livePlayerController, j2, 0));
                }
            }
        }
    }

    @Override
    public final void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
    }
}
