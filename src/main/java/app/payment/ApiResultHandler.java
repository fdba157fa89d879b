package app.payment;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.telvario.shop.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorLogger;

public final class ApiResultHandler implements ResultListener {
    public final int mode;
    public final MainActivity activity;

    public ApiResultHandler(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (mode) {
            case 0:
                boolean optBoolean = ((JSONObject) obj).optBoolean("shipping_enabled", false);
                Log.d("STORE", "Shipping config: enabled=" + optBoolean);
                this.activity.getSharedPreferences("telvario_prefs", Context.MODE_PRIVATE).edit().putBoolean("shipping_enabled", optBoolean).apply();
                return;
            case 1:
                JSONArray jSONArray = (JSONArray) obj;
                activity.runOnUiThread(new UiResultTask(this, 3, jSONArray));
                return;
            case 2:
                JSONArray jSONArray2 = (JSONArray) obj;
                MainActivity mainActivity = this.activity;
                try {
                    mainActivity.container.removeAllViews();
                    for (int i = 0; i < jSONArray2.length(); i++) {
                        JSONObject jSONObject = jSONArray2.getJSONObject(i);
                        Button categoryButton = MainActivity.makeButton(mainActivity, jSONObject.optString("name"), jSONObject.optString("id"));
                        mainActivity.container.addView(categoryButton);
                    }
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Category render error: "), "STORE", e);
                    return;
                }
            default:
                JSONArray jSONArray3 = (JSONArray) obj;
                MainActivity mainActivity2 = this.activity;
                try {
                    mainActivity2.items.clear();
                    for (int i2 = 0; i2 < jSONArray3.length(); i2++) {
                        mainActivity2.items.add(jSONArray3.getJSONObject(i2));
                    }
                    mainActivity2.adapter.notifyDataSetChanged();
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2, new StringBuilder("Product parse error: "), "STORE", e2);
                    return;
                }
        }
    }

    @Override
    public final void onError(String str) {
        switch (mode) {
            case 0:
                Log.d("STORE", "Failed to load shipping config: " + str);
                return;
            case 1:
                Log.e("STORE", "loadCoupons error: " + str);
                return;
            case 2:
                Log.e("STORE", "Load categories error: " + str);
                return;
            default:
                Log.e("STORE", "Load products error: " + str);
                this.activity.runOnUiThread(new UiResultTask(this, 4, str));
                return;
        }
    }
}
