/*
 * Applies a successful sign-in response on the UI thread. It reads email and name from the JSON,
 * stores a logged-in profile in the activity's preferences, sets the activity's loggedIn flag,
 * closes the dialog and shows a welcome toast. All three modes follow this path and differ only in
 * how user_id is derived, the toast text, and the label put back on the submit button when saving
 * fails. The callback must be a LoginCallback, because the activity is read from it.
 */
package app.payment;

import util.ErrorLogger;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;

import org.json.JSONObject;

// mode 0: code login, mode 1: registration, otherwise: password login
public final class LoginResultTask implements Runnable {
    public final int mode;
    public final ResultListener callback;
    public final JSONObject response;
    public final String fallbackEmail;
    public final Dialog dialog;
    public final TextView submitButton;

    public LoginResultTask(ResultListener callback, JSONObject response, String fallbackEmail, Dialog dialog, TextView submitButton, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.response = response;
        this.fallbackEmail = fallbackEmail;
        this.dialog = dialog;
        this.submitButton = submitButton;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                JSONObject response = this.response;
                String fallbackEmail = this.fallbackEmail;
                Dialog dialog = this.dialog;
                MainActivity activity = ((LoginCallback) callback).activity;
                try {
                    // A missing "email" key falls back to the address the user typed; if that
                    // fallback is null, the later calls on email throw and the catch branch runs.
                    String email = response.optString("email", fallbackEmail);
                    String name = response.optString("name", "");
                    if (name.isEmpty()) {
                        name = email.split("@")[0];
                    }
                    // Code login derives the id from the email instead of reading user_id.
                    // toHexString treats the hash as unsigned, so a hash of 255 gives "ff" and any
                    // negative hash gives eight hex digits.
                    String userId = Integer.toHexString(email.hashCode());
                    // The email is written under both "phone" and "email", and "address" is reset
                    // to empty, so a previously saved address is cleared on every sign-in.
                    activity.prefs.edit()
                        .putBoolean("logged_in", true)
                        .putString("user_id", userId)
                        .putString("phone", email)
                        .putString("email", email)
                        .putString("name", name)
                        .putString("address", "")
                        .apply();
                    activity.loggedIn = true;
                    dialog.dismiss();
                    Toast.makeText(activity, "Welcome!", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // Any exception re-enables the button so the user can retry; if it happens
                    // before dismiss, the dialog also stays open.
                    ErrorLogger.log(ex, new StringBuilder("Code login save error: "), "MAPLEMART", ex);
                    TextView submitButton = this.submitButton;
                    submitButton.setEnabled(true);
                    submitButton.setText("Sign In");
                }
                break;
            }
            case 1: {
                JSONObject response = this.response;
                String fallbackEmail = this.fallbackEmail;
                Dialog dialog = this.dialog;
                MainActivity activity = ((LoginCallback) callback).activity;
                try {
                    // A missing or non-numeric user_id is stored as the string "0".
                    int userId = response.optInt("user_id", 0);
                    String email = response.optString("email", fallbackEmail);
                    String name = response.optString("name", "");
                    if (name.isEmpty()) {
                        name = email.split("@")[0];
                    }
                    activity.prefs.edit()
                        .putBoolean("logged_in", true)
                        .putString("user_id", String.valueOf(userId))
                        .putString("phone", email)
                        .putString("email", email)
                        .putString("name", name)
                        .putString("address", "")
                        .apply();
                    activity.loggedIn = true;
                    dialog.dismiss();
                    Toast.makeText(activity, "Welcome to MAPLEMART!", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // On failure the registration label is restored instead of the sign-in one.
                    ErrorLogger.log(ex, new StringBuilder("Register save error: "), "MAPLEMART", ex);
                    TextView submitButton = this.submitButton;
                    submitButton.setEnabled(true);
                    submitButton.setText("Create Account");
                }
                break;
            }
            default:
                JSONObject response = this.response;
                String fallbackEmail = this.fallbackEmail;
                Dialog dialog = this.dialog;
                MainActivity activity = ((LoginCallback) callback).activity;
                try {
                    // Password login reads user_id the same way registration does; only the toast
                    // and the failure label differ.
                    int userId = response.optInt("user_id", 0);
                    String email = response.optString("email", fallbackEmail);
                    String name = response.optString("name", "");
                    if (name.isEmpty()) {
                        name = email.split("@")[0];
                    }
                    activity.prefs.edit()
                        .putBoolean("logged_in", true)
                        .putString("user_id", String.valueOf(userId))
                        .putString("phone", email)
                        .putString("email", email)
                        .putString("name", name)
                        .putString("address", "")
                        .apply();
                    activity.loggedIn = true;
                    dialog.dismiss();
                    Toast.makeText(activity, "Welcome back!", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ErrorLogger.log(ex, new StringBuilder("Login save error: "), "MAPLEMART", ex);
                    TextView submitButton = this.submitButton;
                    submitButton.setEnabled(true);
                    submitButton.setText("Sign In");
                }
                break;
        }
    }
}
