/*
 * Receives a request's outcome: an error message, or parsed JSON data.
 */
package app.payment;

public interface ResultListener {
    void onError(String msg);

    void onSuccess(Object data);
}
