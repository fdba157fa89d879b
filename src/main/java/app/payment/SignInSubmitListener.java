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

    public SignInSubmitListener(MainActivity mainActivity, EditText editText, EditText editText2, TextView textView, Dialog dialog2, EditText editText3, EditText editText4) {
        this.activity = mainActivity;
        this.emailInput = editText;
        this.codeInput = editText2;
        this.submitButton = textView;
        this.dialog = dialog2;
        this.passwordInput = editText3;
        this.nameInput = editText4;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        String obj = emailInput.getText().toString().trim();
        if (obj.isEmpty() || !obj.contains("@")) {
            Toast.makeText(mainActivity, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mainActivity.signInMode) {
            String obj2 = codeInput.getText().toString().trim();
            if (obj2.length() < 4) {
                Toast.makeText(mainActivity, "Please enter the verification code", Toast.LENGTH_SHORT).show();
                return;
            }
            submitButton.setEnabled(false);
            submitButton.setText("Verifying...");
            ApiClient apiClient = ApiClient.getInstance();
            LoginCallback loginCallback = new LoginCallback(mainActivity, obj, dialog, submitButton, 0);
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("email", obj);
                jSONObject.put("code", obj2);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://store.example/api/verify_code");
                requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), ApiClient.jsonMediaType));
                apiClient.enqueueObject(requestBuilder.build(), loginCallback);
            } catch (Exception e) {
                loginCallback.onError("参数错误: " + e.getMessage());
            }
        } else {
            String obj3 = passwordInput.getText().toString().trim();
            if (obj3.length() < 6) {
                Toast.makeText(mainActivity, "Password must be at least 6 characters", Toast.LENGTH_SHORT).show();
                return;
            }
            submitButton.setEnabled(false);
            submitButton.setText(mainActivity.resetMode ? "Creating..." : "Signing in...");
            if (mainActivity.resetMode) {
                String obj4 = nameInput.getText().toString().trim();
                ApiClient apiClient = ApiClient.getInstance();
                LoginCallback loginCallback = new LoginCallback(mainActivity, obj, dialog, submitButton, 1);
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("email", obj);
                    jSONObject.put("password", obj3);
                    if (obj4 != null && !obj4.isEmpty()) {
                        jSONObject.put("name", obj4);
                    }
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://store.example/api/user/register");
                    requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), ApiClient.jsonMediaType));
                    apiClient.enqueueObject(requestBuilder.build(), loginCallback);
                } catch (Exception e) {
                    loginCallback.onError("参数错误: " + e.getMessage());
                }
            } else {
                ApiClient apiClient = ApiClient.getInstance();
                LoginCallback loginCallback = new LoginCallback(mainActivity, obj, dialog, submitButton, 2);
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("email", obj);
                    jSONObject.put("password", obj3);
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://store.example/api/user/login");
                    requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), ApiClient.jsonMediaType));
                    apiClient.enqueueObject(requestBuilder.build(), loginCallback);
                } catch (Exception e) {
                    loginCallback.onError("参数错误: " + e.getMessage());
                }
            }
        }
    }
}
