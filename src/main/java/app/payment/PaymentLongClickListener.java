/*
 * Long-press handler for PaymentActivity that calls openAlipayScan for every kind. It returns
 * true, which consumes the press so no click follows it.
 */
package app.payment;

import android.view.View;

import com.telvario.shop.PaymentActivity;

public final class PaymentLongClickListener implements View.OnLongClickListener {

    public final PaymentActivity activity;
    public final int kind;

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {

            case 0: {
                activity.openAlipayScan();
                return true;
            }

            default: {
                activity.openAlipayScan();
                return true;
            }

        }
    }

    public PaymentLongClickListener(PaymentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
