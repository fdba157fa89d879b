/*
 * Packs a result listener and a message into a Runnable, so the listener's onError call can be
 * posted and later run on whichever thread executes it.
 */
package app.payment;

public final class MessageDispatcher implements Runnable {
    public final int action;
    public final ResultListener handler;
    public final String message;

    public MessageDispatcher(ResultListener handler, String message, int action) {
        this.action = action;
        this.handler = handler;
        this.message = message;
    }

    /**
     * Every action code, 0 or any other value, ends in the same onError call with the stored
     * message.
     */
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.handler.onError(this.message);
                break;
            default:
                this.handler.onError(this.message);
                break;
        }
    }
}
