/*
 * Small UI-thread actions for PaymentActivity, chosen by kind: a toast while the QR code loads, an
 * error message after a failed confirm, and navigation to the paid order list.
 */
package app.payment;

import android.content.Intent;
import android.widget.Toast;

import com.telvario.shop.OrderListActivity;
import com.telvario.shop.PaymentActivity;

public final class PaymentUiRunnable implements Runnable {

    public final PaymentActivity activity;
    public final int kind;

    @Override
    public final void run() {
        PaymentActivity self = activity;
        switch (kind) {

            case 0: {
                Toast.makeText(self, "Fetching payment QR code...", Toast.LENGTH_SHORT).show();
                return;
            }

            case 1: {
                self.showPaymentMessage("\u26a0\ufe0f Error, please retry");
                return;
            }

            default: {
                // Skips navigation when the activity is already finishing or payStarted is false,
                // so a post that runs after the screen closes does not launch the order list.
                if (self.isFinishing() || !self.payStarted) return;
                Intent intent = new Intent(self, OrderListActivity.class);
                intent.putExtra("default_tab", "paid");
                // Same navigation as the order-list button: activities above an existing order
                // list in the task are cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                self.startActivity(intent);
                self.finish();
                return;
            }

        }
    }

    public PaymentUiRunnable(PaymentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
