/*
 * Carries out three user-center actions chosen by mode, and view and data have a different type in
 * each mode. Mode 0 sends the typed email to the send-code endpoint and disables the send button
 * until ApiCallback answers. Mode 1 saves the typed shipping address through ApiClient.updateUser
 * and AddressCallback. Any other mode closes the current dialog and opens an address editor whose
 * save button gets a new mode 1 listener. If the fields don't match the mode, the casts throw
 * ClassCastException.
 */
package app.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;
import com.telvario.shop.R;

import org.json.JSONObject;

import net.ApiCallback;
import okhttp3.Request;
import okhttp3.RequestBody;
import profile.AddressCallback;
import util.ErrorLogger;

public final class InputActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final KeyEvent.Callback view;
    public final Object data;

    public InputActionClickListener(MainActivity activity, KeyEvent.Callback view, Object data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                String email = ((EditText) this.view).getText().toString().trim();
                // This is only a loose check: any non-empty text with an "@" passes, so "a@" is
                // sent while "ab" gets the toast.
                if (!email.isEmpty() && email.contains("@")) {
                    TextView sendButton = (TextView) this.data;
                    // The button is disabled first so repeat taps can't send twice; ApiCallback
                    // holds the same button for the reply.
                    sendButton.setEnabled(false);
                    sendButton.setText("Sending...");
                    ApiClient apiClient = ApiClient.getInstance();
                    ApiCallback apiCallback = new ApiCallback(activity, sendButton, 3, false);
                    try {
                        JSONObject body = new JSONObject();
                        body.put("email", email);
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://store.example/api/send_code");
                        requestBuilder.method("POST", RequestBody.create(body.toString(), ApiClient.jsonMediaType));
                        apiClient.enqueueObject(requestBuilder.build(), apiCallback);
                    } catch (Exception e) {
                        // A failure while building the JSON body goes through the same error path
                        // as a failed request, so the button is handed back there too.
                        apiCallback.onError("参数错误: " + e.getMessage());
                    }
                    return;
                }
                Toast.makeText(activity, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Dialog dialog = (Dialog) this.data;
                String address = ((EditText) this.view).getText().toString().trim();
                if (address.isEmpty()) {
                    Toast.makeText(activity, "请输入收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Missing preferences become empty strings, so the update still sends the stored
                // name and phone, or blank ones, along with the new address.
                String userId = activity.prefs.getString("user_id", "");
                try {
                    // The address and dialog go into AddressCallback, which hands both to the
                    // UI-thread task on success.
                    ApiClient.getInstance().updateUser(userId, activity.prefs.getString("name", ""), activity.prefs.getString("phone", ""), address, new AddressCallback(activity, address, dialog));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("saveAddress error: "), "STORE", e);
                    return;
                }
            default:
                // In this mode, data is the address to prefill and view is the dialog being
                // replaced.
                String currentAddress = (String) this.data;
                ((Dialog) this.view).dismiss();
                try {
                    Dialog editDialog = new Dialog(activity);
                    editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    editDialog.setContentView(R.layout.popup_edit_address);
                    editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    editDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    editDialog.setCancelable(true);
                    EditText addressInput = editDialog.findViewById(R.id.et_address);
                    TextView saveButton = editDialog.findViewById(R.id.btn_save_address);
                    TextView cancelButton = editDialog.findViewById(R.id.btn_cancel_address);
                    addressInput.setText(currentAddress);
                    // This puts the cursor at the end of the prefilled address, for example after
                    // the 12th character of a 12-character address.
                    addressInput.setSelection(currentAddress.length());
                    // Save reuses this class in mode 1 with the editor dialog as data, so the
                    // empty check and the update above apply to the edited text.
                    saveButton.setOnClickListener(new InputActionClickListener(activity, addressInput, editDialog, 1));
                    cancelButton.setOnClickListener(new DialogDismissListener(editDialog, 0));
                    editDialog.show();
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("showEditAddressDialog error: "), "STORE", e);
                    return;
                }
        }
    }
}
