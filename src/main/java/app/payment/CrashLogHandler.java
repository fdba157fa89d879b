package app.payment;

import android.util.Log;

import com.telvario.shop.SplashActivity;

/**
 * Only logs the uncaught throwable. It does not pass it on to any other handler.
 */
public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        int defaultZero = SplashActivity.DEFAULT_ZERO;
        Log.e("TELVARIO", "Uncaught exception: " + th.getMessage(), th);
    }
}
