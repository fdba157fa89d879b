/*
 * Appends one throwable's message to a caller-supplied prefix, which is changed in place, and logs
 * the text at error level with a second throwable's stack trace.
 */
package util;

import android.util.Log;

public final class ErrorLogger {
    // Logs "prefix + message" under the tag, with the throwable's stack trace.
    public static void log(Throwable error, StringBuilder prefix, String tag, Throwable throwable) {
        prefix.append(error.getMessage());
        Log.e(tag, prefix.toString(), throwable);
    }
}
