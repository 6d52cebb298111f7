/* Stand-in for the Android support library's CancellationSignal: wraps the framework's
   android.os.CancellationSignal; a() cancels, b() hands the framework signal to the
   fingerprint stand-in (android.support.v4.a.a.a_2). */
package android.support.v4.e;

import android.os.CancellationSignal;

public class a_2 {
    private final CancellationSignal signal = new CancellationSignal();

    /** Cancels the operation this signal was handed to (no-op when already cancelled). */
    public void a() {
        signal.cancel();
    }

    /** The framework signal behind this one. */
    public CancellationSignal b() {
        return signal;
    }
}
