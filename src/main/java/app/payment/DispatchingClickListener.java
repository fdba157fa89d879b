package app.payment;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvario.shop.PayActivity;

import action.ActionSession;
import dialog.DialogController;
import menu.ExpandableMenuItem;
import widget.ExpandedViewPresenter;

/**
 * One listener class for several targets. kind picks the branch, and target must have the type
 * that branch casts to, or the click throws ClassCastException.
 */
public final class DispatchingClickListener implements View.OnClickListener {

    public final int kind;

    @Override
    public void onClick(View v) {
        switch (kind) {

            // kind 0 is the shipping choice. All four option views are reset before the clicked
            // one is highlighted, so only one stays marked.
            case 0: {
                PayActivity activity = (PayActivity) target;
                activity.shippingOptionView.setBackgroundResource(2131165310);
                activity.shippingOptionView.setTextColor(-7433550);
                activity.couponPickerView.setBackgroundResource(2131165310);
                activity.couponPickerView.setTextColor(-7433550);
                activity.couponHintView.setBackgroundResource(2131165310);
                activity.couponHintView.setTextColor(-7433550);
                activity.couponAmountView.setBackgroundResource(2131165310);
                activity.couponAmountView.setTextColor(-7433550);
                v.setBackgroundResource(2131165309);
                ((TextView) v).setTextColor(-1);
                // Views are compared by identity. A view that is none of the four keeps the
                // previous fee and name but is still highlighted.
                if (v == activity.shippingOptionView) {
                    activity.shippingFee = 0;
                    activity.shippingMethodName = "\u514d\u8fd0\u8d39";
                } else if (v == activity.couponPickerView) {
                    activity.shippingFee = 10;
                    activity.shippingMethodName = "\u5feb\u9012\u00a510";
                } else if (v == activity.couponHintView) {
                    activity.shippingFee = 20;
                    activity.shippingMethodName = "\u5feb\u9012\u00a520";
                } else if (v == activity.couponAmountView) {
                    activity.shippingFee = 30;
                    activity.shippingMethodName = "\u5feb\u9012\u00a530";
                }
                // Runs after the fee is set so the total includes the new shipping fee.
                activity.updateTotalDisplay();
                break;
            }

            // kind 1 toggles mode between 1 and 2. Any other mode is left as it is.
            case 1: {
                com.google.android.material.datepicker.k_2 calendar = (com.google.android.material.datepicker.k_2) target;
                int mode = calendar.V;
                if (mode == 2) {
                    calendar.E(1);
                } else if (mode == 1) {
                    calendar.E(2);
                }
                break;
            }

            case 2: {
                com.google.android.material.datepicker.m_2 datePicker = (com.google.android.material.datepicker.m_2) target;
                Button button = datePicker.v0;
                datePicker.E();
                break;
            }

            // kind 3 sends a copy of the clicked button's message, if it has one, so the stored
            // message can be sent again on later clicks. Message 1 with the dialog is then always
            // sent, even for a button with no message.
            case 3: {
                DialogController controller = (DialogController) target;
                Message message = null;
                if (v == controller.positiveButton && controller.positiveMessage != null) {
                    message = Message.obtain(controller.positiveMessage);
                } else if (v == controller.negativeButton && controller.negativeMessage != null) {
                    message = Message.obtain(controller.negativeMessage);
                } else if (v == controller.neutralButton && controller.neutralMessage != null) {
                    message = Message.obtain(controller.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                break;
            }

            case 4: {
                ((ActionSession) target).close();
                break;
            }

            // Collapses the toolbar's expanded action view. A null presenter or no expanded item
            // makes this do nothing.
            default: {
                ExpandedViewPresenter menu = ((Toolbar) target).L_3;
                ExpandableMenuItem item = (menu == null) ? null : menu.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }

        }
    }

    public DispatchingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final Object target;
}
