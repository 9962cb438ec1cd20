/*
 * Network-byte counter that a media3 data source calls back from its transfer thread. Its fields
 * are plain longs with no locking. Only onTransferStart and onBytesTransferred do any work. The
 * rate is computed inside onBytesTransferred, so no value is produced while bytes are not flowing.
 * A new value is handed to the Handler inside a DeferredCall with mode 1, so delivery happens on
 * that Handler's thread.
 */
package app.live;

import android.os.Handler;
import android.os.SystemClock;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

/**
 * Mede a velocidade real de download do stream (bytes transferidos pela rede).
 *
 * Passivo: apenas acumula bytes transferidos e a cada ~2s calcula a taxa
 * (bytes * 1000 / ms). Reporta a taxa quando ela muda, via Handler.
 */
public final class ThroughputMeter implements TransferListener {

    private static final long SAMPLE_INTERVAL_MS = 2000L;

    public final kotlin.jvm.functions.Function1 listener;
    public final Handler handler;

    public long bytesTransferred;
    public long startTimeMs;
    public long lastSampleMs;
    public long bitrateBps = -1L;

    public ThroughputMeter(Handler mainHandler, kotlin.jvm.functions.Function1 listener) {
        this.handler = mainHandler;
        this.listener = listener;
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Only the first start sets the window origin. Later transfers keep accumulating into the
        // same window.
        if (startTimeMs == 0L) {
            startTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
        // Non-network reads, such as cache or file reads, and empty callbacks never count toward
        // the rate.
        if (!isNetwork || bytes <= 0) return;
        bytesTransferred += bytes;

        long now = SystemClock.elapsedRealtime();
        if (startTimeMs == 0L) startTimeMs = now;
        // lastSampleMs starts at 0, so the first network callback computes a sample at once.
        if (now - lastSampleMs < SAMPLE_INTERVAL_MS) return;

        // The floor of 1 ms avoids division by zero. Example: 250000 bytes over 2000 ms gives
        // 250000 * 1000 / 2000 = 125000.
        long elapsedMs = Math.max(1L, now - startTimeMs);
        long bps = (bytesTransferred * 1000L) / elapsedMs;

        // Each sample measures a fresh window: bytes are zeroed and the origin is moved to now.
        bytesTransferred = 0L;
        startTimeMs = now;
        lastSampleMs = now;

        // An unchanged value is not re-posted, so the listener only sees changes. bitrateBps
        // starts at -1, which means the first computed value is always posted.
        if (bps != bitrateBps) {
            bitrateBps = bps;
            handler.post(new DeferredCall(this, bps, 1));
        }
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {}
}
