/*
 * Validates the login dialog's input and sends one of three JSON POST requests through the shared
 * ApiClient: code verification, registration or password login, chosen by MainActivity.codeLogin
 * and signUpMode. Each request gets a LoginCallback holding the email, dialog and submit button,
 * with mode 0, 1 or 2 matching the request type. The submit button is disabled and relabelled
 * before sending, and every path after that reaches either enqueueObject or loginCallback.onError.
 */
package app.payment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class SignInSubmitListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText emailInput;
    public final EditText codeInput;
    public final TextView submitButton;
    public final Dialog dialog;
    public final EditText passwordInput;
    public final EditText nameInput;

    public SignInSubmitListener(MainActivity activity, EditText emailInput, EditText codeInput, TextView submitButton, Dialog dialog, EditText passwordInput, EditText nameInput) {
        this.activity = activity;
        this.emailInput = emailInput;
        this.codeInput = codeInput;
        this.submitButton = submitButton;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        String email = emailInput.getText().toString().trim();
        // This only checks for a non-empty string containing @; for example, "a@" passes, and
        // anything stricter is left to the server.
        if (email.isEmpty() || !email.contains("@")) {
            Toast.makeText(mainActivity, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mainActivity.codeLogin) {
            String code = codeInput.getText().toString().trim();
            // Codes shorter than 4 characters are rejected locally; longer codes are sent as
            // typed.
            if (code.length() < 4) {
                Toast.makeText(mainActivity, "Please enter the verification code", Toast.LENGTH_SHORT).show();
                return;
            }
            // The button is disabled to block a double submission. Validation failures above
            // return before this point, so the button stays usable.
            submitButton.setEnabled(false);
            submitButton.setText("Verifying...");
            ApiClient apiClient = ApiClient.getInstance();
            // The callback is created before the try so that a failure while building the body or
            // request can still report through it.
            LoginCallback loginCallback = new LoginCallback(mainActivity, email, dialog, submitButton, 0);
            try {
                JSONObject body = new JSONObject();
                body.put("email", email);
                body.put("code", code);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://store.example/api/verify_code");
                // The body is the JSON text, sent with ApiClient's JSON media type.
                requestBuilder.method("POST", RequestBody.create(body.toString(), ApiClient.jsonMediaType));
                apiClient.enqueueObject(requestBuilder.build(), loginCallback);
            } catch (Exception e) {
                // Failures before sending go to the callback's onError, so they are handled on the
                // same path as a failed request.
                loginCallback.onError("参数错误: " + e.getMessage());
            }
        } else {
            String password = passwordInput.getText().toString().trim();
            // The password must be at least 6 characters after trimming, so leading and trailing
            // spaces don't count.
            if (password.length() < 6) {
                Toast.makeText(mainActivity, "Password must be at least 6 characters", Toast.LENGTH_SHORT).show();
                return;
            }
            submitButton.setEnabled(false);
            // The label shows registration or login, matching the request sent below.
            submitButton.setText(mainActivity.signUpMode ? "Creating..." : "Signing in...");
            if (mainActivity.signUpMode) {
                String name = nameInput.getText().toString().trim();
                ApiClient apiClient = ApiClient.getInstance();
                LoginCallback loginCallback = new LoginCallback(mainActivity, email, dialog, submitButton, 1);
                try {
                    JSONObject body = new JSONObject();
                    body.put("email", email);
                    body.put("password", password);
                    // name can't be null here because it comes from toString(). An empty name is
                    // simply left out of the body.
                    if (name != null && !name.isEmpty()) {
                        body.put("name", name);
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://store.example/api/user/register");
                    requestBuilder.method("POST", RequestBody.create(body.toString(), ApiClient.jsonMediaType));
                    apiClient.enqueueObject(requestBuilder.build(), loginCallback);
                } catch (Exception e) {
                    loginCallback.onError("参数错误: " + e.getMessage());
                }
            } else {
                ApiClient apiClient = ApiClient.getInstance();
                // Mode 2 tells the callback this was a password login.
                LoginCallback loginCallback = new LoginCallback(mainActivity, email, dialog, submitButton, 2);
                try {
                    JSONObject body = new JSONObject();
                    body.put("email", email);
                    body.put("password", password);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://store.example/api/user/login");
                    requestBuilder.method("POST", RequestBody.create(body.toString(), ApiClient.jsonMediaType));
                    apiClient.enqueueObject(requestBuilder.build(), loginCallback);
                } catch (Exception e) {
                    loginCallback.onError("参数错误: " + e.getMessage());
                }
            }
        }
    }
}
