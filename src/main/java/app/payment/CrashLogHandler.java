/*
 * Logs any uncaught exception, with its message and stack trace, under the TELVARIO tag and does
 * nothing else with it.
 */
package app.payment;

import android.util.Log;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("TELVARIO", "Uncaught exception: " + throwable.getMessage(), throwable);
    }
}
