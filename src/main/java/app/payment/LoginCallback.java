/*
 * Forwards the result of a login-type request to the UI thread, so dialogs and views are only
 * touched on the main thread. The mode fixed at construction picks the variant: onSuccess passes
 * it unchanged to LoginResultTask, while onError maps it to a UiTaskRunnable mode.
 */
package app.payment;

import android.app.Dialog;
import android.widget.TextView;

import com.telvario.shop.MainActivity;

import org.json.JSONObject;

public final class LoginCallback implements ResultListener {
    public final int mode;
    public final MainActivity activity;
    public final String email;
    public final Dialog dialog;
    public final TextView submitButton;

    public LoginCallback(MainActivity activity, String email, Dialog dialog, TextView submitButton, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.email = email;
        this.dialog = dialog;
        this.submitButton = submitButton;
    }

    @Override
    public final void onError(String errorMsg) {
        // Error modes are offset by two: mode 0 becomes 2, mode 1 becomes 3, and any other value
        // becomes 4.
        switch (mode) {
            case 0:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, submitButton, 2));
                break;
            case 1:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, submitButton, 3));
                break;
            default:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, submitButton, 4));
                break;
        }
    }

    @Override
    public final void onSuccess(Object responseObj) {
        switch (mode) {
            case 0:
                // The cast runs here, on the calling thread, so a success payload that is not a
                // JSONObject throws ClassCastException before anything is posted to the UI thread.
                activity.runOnUiThread(new LoginResultTask(this, (JSONObject) responseObj, email, dialog, submitButton, 0));
                break;
            case 1:
                activity.runOnUiThread(new LoginResultTask(this, (JSONObject) responseObj, email, dialog, submitButton, 1));
                break;
            default:
                activity.runOnUiThread(new LoginResultTask(this, (JSONObject) responseObj, email, dialog, submitButton, 2));
                break;
        }
    }
}
