/*
 * Runs on the main thread to report a body-reading or JSON-parsing failure to a ResultListener as
 * a prefixed message built from the exception's text; kinds 0 and 1 behave alike.
 */
package app.payment;

public final class ParseErrorTask implements Runnable {
    public final int kind;
    public final ResultListener listener;
    public final Exception error;

    public ParseErrorTask(ResultListener listener, Exception error, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            String message = "数据解析错误: " + error.getMessage();
            listener.onError(message);
            return;
        }
        String message = "数据解析错误: " + error.getMessage();
        listener.onError(message);
    }
}
