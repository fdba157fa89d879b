/*
 * Passes the outcome of an address update to MainActivity's UI thread, keeping the typed address
 * and the edit dialog for the success step.
 */
package profile;

import android.app.Dialog;

import app.payment.ResultListener;
import app.payment.UiResultTask;
import app.payment.UiTaskRunnable;

import com.telvario.shop.MainActivity;

// Reply to the address update of the user center.
public final class AddressCallback implements ResultListener {
    public final MainActivity activity;
    public final String address;
    public final Dialog dialog;

    public AddressCallback(MainActivity activity, String address, Dialog dialog) {
        this.activity = activity;
        this.address = address;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(Object data) {
        // On success, UiTaskRunnable kind 0 gets the saved address and the dialog.
        activity.runOnUiThread(new UiTaskRunnable(this, address, dialog, 0));
    }

    @Override
    public final void onError(String msg) {
        // Errors carry only the message, to UiResultTask kind 2.
        activity.runOnUiThread(new UiResultTask(this, 2, msg));
    }
}
