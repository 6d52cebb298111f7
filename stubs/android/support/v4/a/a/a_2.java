/* Stand-in for the Android support library's FingerprintManagerCompat: hands on to the
   framework's android.hardware.fingerprint.FingerprintManager (absent below API 23 or without
   the service, then: no hardware, nothing enrolled, authenticate does nothing). */
package android.support.v4.a.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

@SuppressWarnings("deprecation")
public class a_2 {
    private final FingerprintManager manager;

    private a_2(Context context) {
        manager = Build.VERSION.SDK_INT >= 23
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** Whether fingerprint hardware is present. */
    public boolean b() {
        return manager != null && manager.isHardwareDetected();
    }

    /** Whether at least one fingerprint is enrolled. */
    public boolean a() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** Starts authentication; the framework's callbacks are passed on to callback. */
    public void a(FingerprintManager.CryptoObject crypto, int flags, android.support.v4.e.a_2 cancel,
                  final a_3 callback, Handler handler) {
        if (manager == null) return;
        manager.authenticate(crypto, cancel != null ? cancel.b() : null, flags,
                new FingerprintManager.AuthenticationCallback() {
                    @Override public void onAuthenticationError(int id, CharSequence s) { callback.onAuthenticationError(id, s); }
                    @Override public void onAuthenticationHelp(int id, CharSequence s) { callback.onAuthenticationHelp(id, s); }
                    @Override public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult r) { callback.onAuthenticationSucceeded(new b_2()); }
                    @Override public void onAuthenticationFailed() { callback.onAuthenticationFailed(); }
                }, handler);
    }

    /** The authentication callback; every method does nothing unless overridden. */
    public abstract static class a_3 {
        public void onAuthenticationError(int errMsgId, CharSequence errString) { }
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) { }
        public void onAuthenticationSucceeded(b_2 result) { }
        public void onAuthenticationFailed() { }
    }

    /** The result of a successful authentication. */
    public static final class b_2 {
        b_2() { }
    }
}
