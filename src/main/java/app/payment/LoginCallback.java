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
    public final TextView statusView;

    public LoginCallback(MainActivity activity, String email, Dialog dialog, TextView statusView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.email = email;
        this.dialog = dialog;
        this.statusView = statusView;
    }

    @Override
    public final void onError(String errorMsg) {
        switch (mode) {
            case 0:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, statusView, 2));
                break;
            case 1:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, statusView, 3));
                break;
            default:
                activity.runOnUiThread(new UiTaskRunnable(this, errorMsg, statusView, 4));
                break;
        }
    }

    @Override
    public final void onSuccess(Object responseObj) {
        switch (mode) {
            case 0:
                JSONObject response = (JSONObject) responseObj;
                activity.runOnUiThread(new LoginResultTask(this, response, email, dialog, statusView, 0));
                break;
            case 1:
                JSONObject response2 = (JSONObject) responseObj;
                activity.runOnUiThread(new LoginResultTask(this, response2, email, dialog, statusView, 1));
                break;
            default:
                JSONObject response3 = (JSONObject) responseObj;
                activity.runOnUiThread(new LoginResultTask(this, response3, email, dialog, statusView, 2));
                break;
        }
    }
}
