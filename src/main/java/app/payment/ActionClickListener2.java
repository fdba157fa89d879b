package app.payment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;

import org.json.JSONObject;

import net.ApiCallback;
import okhttp3.Request;
import okhttp3.RequestBody;
import profile.AddressCallback;
import util.ErrorLogger;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final KeyEvent.Callback view;
    public final Object data;

    public ActionClickListener2(MainActivity mainActivity, KeyEvent.Callback callback, Object obj, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.view = callback;
        this.data = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = activity;
                String obj = ((EditText) this.view).getText().toString().trim();
                if (!obj.isEmpty() && obj.contains("@")) {
                    TextView textView = (TextView) this.data;
                    textView.setEnabled(false);
                    textView.setText("Sending...");
                    ApiClient apiClient = ApiClient.getInstance();
                    ApiCallback apiCallback = new ApiCallback(mainActivity, textView, 3, false);
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("email", obj);
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://store.example/api/send_code");
                        requestBuilder.method("POST", RequestBody.create(jSONObject.toString(), ApiClient.jsonMediaType));
                        apiClient.enqueueObject(requestBuilder.build(), apiCallback);
                    } catch (Exception e) {
                        apiCallback.onError("参数错误: " + e.getMessage());
                    }
                    return;
                }
                Toast.makeText(mainActivity, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Dialog dialog = (Dialog) this.data;
                MainActivity mainActivity2 = activity;
                String obj2 = ((EditText) this.view).getText().toString().trim();
                if (obj2.isEmpty()) {
                    Toast.makeText(mainActivity2, "请输入收货地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                String string = mainActivity2.prefs.getString("user_id", "");
                try {
                    ApiClient.getInstance().updateUser(string, mainActivity2.prefs.getString("name", ""), mainActivity2.prefs.getString("phone", ""), obj2, new AddressCallback(mainActivity2, obj2, dialog));
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("saveAddress error: "), "STORE", e);
                    return;
                }
            default:
                String str = (String) this.data;
                MainActivity mainActivity3 = activity;
                ((Dialog) this.view).dismiss();
                try {
                    Dialog dialog2 = new Dialog(mainActivity3);
                    dialog2.requestWindowFeature(1);
                    dialog2.setContentView(2131427380);
                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog2.getWindow().setLayout(-1, -2);
                    dialog2.setCancelable(true);
                    EditText addressInput = dialog2.findViewById(2131230940);
                    TextView saveButton = dialog2.findViewById(2131230841);
                    TextView cancelButton = dialog2.findViewById(2131230825);
                    addressInput.setText(str);
                    addressInput.setSelection(str.length());
                    saveButton.setOnClickListener(new ActionClickListener2(mainActivity3, addressInput, dialog2, 1));
                    cancelButton.setOnClickListener(new DialogDismissListener(dialog2, 0));
                    dialog2.show();
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2, new StringBuilder("showEditAddressDialog error: "), "STORE", e2);
                    return;
                }
        }
    }
}
