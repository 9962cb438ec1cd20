/*
 * Runnable that delivers one long value when it runs, as BandwidthMeter does by posting it to a
 * Handler. Kind 0 passes the value to a LivePlayerController's event reporter as bandwidth. Any
 * other kind passes it to a ThroughputMeter's listener. Exceptions from the receiver are caught
 * and dropped, so they do not reach the thread running it.
 */
package app.live;


public final class DeferredCall implements Runnable {
    public final int kind;
    public final Object target;
    public final long value;

    public DeferredCall(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The target must match the kind; otherwise the cast throws ClassCastException,
                // before the try block is reached.
                LivePlayerController livePlayerController = (LivePlayerController) this.target;
                long j = this.value;
                try {
                    livePlayerController.eventReporter.onBandwidth(j);
                } catch (Exception unused) {
                }
                return;
            }
            default: {
                ThroughputMeter throughputMeter = (ThroughputMeter) this.target;
                long j2 = this.value;
                try {
                    throughputMeter.listener.invoke(j2);
                } catch (Exception unused2) {
                }
                return;
            }
        }
    }
}
