/*
 * Handles the buttons of the PaymentActivity screen, with the kind given at construction choosing
 * the button. Kind 0 fills in and shows the full-screen QR overlay, and kind 1 asks the server
 * whether the order is paid. Kind 2 cancels, and any other kind opens the paid tab of the order
 * list. All work goes through the activity's fields and methods.
 */
package app.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvario.shop.OrderListActivity;
import com.telvario.shop.PaymentActivity;

public final class PaymentButtonClickListener implements View.OnClickListener {

    public final PaymentActivity activity;
    public final int kind;

    @Override
    public final void onClick(View v) {
        PaymentActivity self = activity;
        switch (kind) {

            case 0: {
                // Each view is null-checked on its own, so a layout missing one of them still
                // shows the rest. A null total is shown as 0.00.
                if (self.qrHintText != null) {
                    String amount = self.totalAmount != null ? self.totalAmount : "0.00";
                    self.qrHintText.setText("\u00a5" + amount);
                }
                if (self.fullScreenQrImage != null && self.alipayQrUrl != null && !self.alipayQrUrl.isEmpty()) {
                    // The QR image is encoded again at 600 pixels each time the overlay opens. A
                    // null bitmap leaves whatever image was there before.
                    Bitmap qrBmp = PaymentActivity.encodeQrBitmap(self.alipayQrUrl, 600);
                    if (qrBmp != null) {
                        self.fullScreenQrImage.setImageBitmap(qrBmp);
                    }
                }
                // 长按二维码可打开支付宝扫码
                if (self.fullScreenQrImage != null) {
                    PaymentLongClickListener longClickListener = new PaymentLongClickListener(self, 1);
                    self.fullScreenQrImage.setOnLongClickListener(longClickListener);
                }
                // 显示全屏 overlay
                if (self.qrOverlay != null) {
                    self.qrOverlay.setVisibility(View.VISIBLE);
                }
                return;
            }

            case 1: {
                // The button is disabled and relabelled before the request starts, so repeated
                // taps do not start more checks.
                self.openAlipayButton.setEnabled(false);
                self.openAlipayButton.setText("Verifying...");
                try {
                    ApiClient api = ApiClient.getInstance();
                    String orderNo = self.orderNo != null ? self.orderNo : "";
                    PaymentStatusCallback callback = new PaymentStatusCallback(self, 2);
                    // The result goes to PaymentStatusCallback kind 2, which posts UiResultTask 13
                    // on success and ActionRunnable 7 on failure.
                    api.fetchPaymentStatus(orderNo, callback);
                } catch (Exception e) {
                    Log.e("SHOP_PAY", "confirmPaid error: " + e.getMessage(), e);
                    PaymentUiRunnable runnable = new PaymentUiRunnable(self, 1);
                    self.runOnUiThread(runnable);
                }
                return;
            }

            case 2: {
                Toast.makeText(self, "Payment cancelled", Toast.LENGTH_SHORT).show();
                self.finish();
                return;
            }

            default: {
                Intent intent = new Intent(self, OrderListActivity.class);
                intent.putExtra("default_tab", "paid");
                // CLEAR_TOP with NEW_TASK clears any activities above an existing order list in
                // the task before it is shown.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                self.startActivity(intent);
                self.finish();
                self.finish();
                return;
            }

        }
    }

    public PaymentButtonClickListener(PaymentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
