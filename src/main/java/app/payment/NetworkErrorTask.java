/*
 * Runs on the main thread to report an OkHttp IOException to a ResultListener as an error message
 * made of a fixed prefix plus the exception text.
 */
package app.payment;

import java.io.IOException;

public final class NetworkErrorTask implements Runnable {
    public final int kind;
    public final ResultListener listener;
    public final IOException error;

    public NetworkErrorTask(ResultListener listener, IOException error, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        // kind mirrors the ResponseCallback that created the task; both values produce the same
        // message.
        if (kind != 0) {
            String message = "网络错误: " + error.getMessage();
            listener.onError(message);
            return;
        }
        String message = "网络错误: " + error.getMessage();
        listener.onError(message);
    }
}
