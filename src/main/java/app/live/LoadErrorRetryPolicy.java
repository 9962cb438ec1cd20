package app.live;

import java.io.IOException;

public final class LoadErrorRetryPolicy extends c1.a_2 {
    public final int mode;

    public LoadErrorRetryPolicy(int i) {
        super(29);
        this.mode = i;
    }

    @Override
    public final long s(K0.g_2 errorInfo) {
        int responseCode;
        // HTTP 401, 403 and 404 responses are not retried
        switch (this.mode) {
            case 0:
                IOException iOException = (IOException) errorInfo.n;
                I2.h_2.d(iOException, "exception");
                // Only S.v_2 carries a response code, in field n. Every other IOException gets the
                // base policy's delay.
                if ((iOException instanceof S.v_2) && ((responseCode = ((S.v_2) iOException).n) == 401 || responseCode == 403 || responseCode == 404)) {
                    // Long.MIN_VALUE + 1, returned in place of a retry delay.
                    return -9223372036854775807L;
                }
                return super.s(errorInfo);
            default:
                IOException iOException2 = (IOException) errorInfo.n;
                I2.h_2.d(iOException2, "exception");
                if ((iOException2 instanceof S.v_2) && ((responseCode = ((S.v_2) iOException2).n) == 401 || responseCode == 403 || responseCode == 404)) {
                    return -9223372036854775807L;
                }
                return super.s(errorInfo);
        }
    }
}
