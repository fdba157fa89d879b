/*
 * Carries a send-code reply back to MainActivity's UI thread, together with the button that was
 * disabled before the request.
 */
package net;

import android.widget.TextView;

import app.payment.ResultListener;
import app.payment.UiResultTask;
import app.payment.UiTaskRunnable;

import com.telvario.shop.MainActivity;

// Reply to "send code": the send button gets its text back either way.
public final class ApiCallback implements ResultListener {
    public final MainActivity activity;
    public final TextView sendButton;
    public final int kind;
    public final boolean retry;

    public ApiCallback(MainActivity activity, TextView sendButton, int kind, boolean retry) {
        this.activity = activity;
        this.sendButton = sendButton;
        this.kind = kind;
        this.retry = retry;
    }

    @Override
    public final void onSuccess(Object data) {
        // On success the button is handed to UiResultTask kind 5.
        activity.runOnUiThread(new UiResultTask(this, 5, sendButton));
    }

    @Override
    public final void onError(String msg) {
        // Errors, including a failure to build the request, reach UiTaskRunnable kind 1 with the
        // message and the button.
        activity.runOnUiThread(new UiTaskRunnable(this, msg, sendButton, 1));
    }
}
