/*
 * Receives server results for PaymentActivity and posts each to the UI thread, with kind telling
 * which request the callback belongs to. Kind 0 handles the QR code fetch, kind 1 a payment status
 * query, and any other kind the status check started by the confirm button. Each outcome is posted
 * as a UiResultTask or ActionRunnable identified by a number, except kind 1 failures, which are
 * only logged.
 */
package app.payment;

import android.graphics.Bitmap;
import android.util.Log;

import com.telvario.shop.PaymentActivity;

import org.json.JSONObject;

import runnables.ActionRunnable;

public final class PaymentStatusCallback implements ResultListener {

    public final PaymentActivity activity;
    public final int kind;

    @Override
    public final void onSuccess(Object data) {
        switch (kind) {

            case 0: {
                JSONObject result = (JSONObject) data;
                PaymentActivity self = activity;
                try {
                    JSONObject root = result.optJSONObject("data");
                    // The QR text may be under data or at the top level. For example,
                    // {"data":{"qr_code":"X"}} and {"qr_code":"X"} both give X, and a missing key
                    // gives an empty string.
                    JSONObject source = (root != null) ? root : result;
                    self.alipayQrUrl = source.optString("qr_code", "");
                    // The bitmap is encoded at 400 pixels inside this callback, and only the
                    // finished image is passed to UiResultTask 10. An empty QR string posts
                    // ActionRunnable 5 instead.
                    if (!self.alipayQrUrl.isEmpty()) {
                        Bitmap bmp = PaymentActivity.encodeQrBitmap(self.alipayQrUrl, 400);
                        self.runOnUiThread(new UiResultTask(this, 10, bmp));
                    } else {
                        self.runOnUiThread(new ActionRunnable(5, this));
                    }
                } catch (Exception e) {
                    // A parse or encode failure is logged and shown as a failed QR fetch.
                    Log.e("SHOP_PAY", "Parse QR data failed", e);
                    self.runOnUiThread(new UiResultTask(this, 11, e.getMessage()));
                }
                return;
            }

            case 1: {
                JSONObject result = (JSONObject) data;
                UiResultTask task = new UiResultTask(this, 12, result);
                activity.runOnUiThread(task);
                return;
            }

            default: {
                JSONObject result = (JSONObject) data;
                UiResultTask task = new UiResultTask(this, 13, result);
                activity.runOnUiThread(task);
                return;
            }

        }
    }

    @Override
    public final void onError(String message) {
        switch (kind) {

            case 0: {
                // A failed QR request uses task 11, the same number as a parse or encode failure.
                UiResultTask task = new UiResultTask(this, 11, message);
                activity.runOnUiThread(task);
                return;
            }

            case 1: {
                // Kind 1 failures are only logged; nothing is posted to the screen.
                Log.e("SHOP_PAY", "Query payment status error: " + message);
                return;
            }

            default: {
                // A failed status check from the confirm button is reported through ActionRunnable
                // 7.
                ActionRunnable action = new ActionRunnable(7, this);
                activity.runOnUiThread(action);
                return;
            }

        }
    }

    public PaymentStatusCallback(PaymentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
