/*
 * Routes a click to one of several unrelated targets, chosen by the kind and the target object
 * passed to the constructor. Each branch casts the target to the type it expects. Kind 0 makes one
 * PayActivity shipping option the highlighted one, records its fee and label, then refreshes the
 * total. Kinds 1 and 2 drive MaterialCalendar and MaterialDatePicker controls, kind 3 forwards a
 * dialog button press, kind 4 closes an ActionSession, and any other kind collapses a Toolbar's
 * expanded menu item. A kind paired with the wrong target type fails with a ClassCastException
 * when clicked.
 */
package app.payment;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MaterialDatePicker;

import com.telvario.shop.PayActivity;
import com.telvario.shop.R;

import action.ActionSession;
import dialog.DialogController;
import menu.ExpandableMenuItem;
import widget.ExpandedViewPresenter;

public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and is fixed at construction, so one listener instance always
     * does the same job.
     */
    public final int kind;

    @Override
    public void onClick(View v) {
        switch (kind) {

            case 0: {
                PayActivity activity = (PayActivity) target;
                // All four options get the unselected look first, so after the clicked view is
                // styled below, only it keeps the selected look.
                activity.shipFreeView.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.shipFreeView.setTextColor(-7433550);
                activity.ship10View.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.ship10View.setTextColor(-7433550);
                activity.ship20View.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.ship20View.setTextColor(-7433550);
                activity.ship30View.setBackgroundResource(R.drawable.option_unselected_bg);
                activity.ship30View.setTextColor(-7433550);
                v.setBackgroundResource(R.drawable.option_selected_bg);
                ((TextView) v).setTextColor(Color.WHITE);
                // Fee and label are matched by view identity. A view that is none of the four
                // still gets the selected style but leaves the previous fee and label unchanged.
                if (v == activity.shipFreeView) {
                    activity.shippingFee = 0;
                    activity.shippingMethodName = "\u514d\u8fd0\u8d39";
                } else if (v == activity.ship10View) {
                    activity.shippingFee = 10;
                    activity.shippingMethodName = "\u5feb\u9012\u00a510";
                } else if (v == activity.ship20View) {
                    activity.shippingFee = 20;
                    activity.shippingMethodName = "\u5feb\u9012\u00a520";
                } else if (v == activity.ship30View) {
                    activity.shippingFee = 30;
                    activity.shippingMethodName = "\u5feb\u9012\u00a530";
                }
                // Runs after the fee and label are stored, so the refresh sees the new values.
                activity.updateTotalDisplay();
                break;
            }

            case 1: {
                MaterialCalendar calendar = (MaterialCalendar) target;
                int mode = calendar.calendarSelector;
                // Swaps selector mode 2 and mode 1; any other value is left as it is.
                if (mode == 2) {
                    calendar.setSelector(1);
                } else if (mode == 1) {
                    calendar.setSelector(2);
                }
                break;
            }

            case 2: {
                ((MaterialDatePicker) target).toggleInputMode();
                break;
            }

            case 3: {
                DialogController controller = (DialogController) target;
                Message message = null;
                // A button's message is sent only when that button is the clicked view and has a
                // message set. Message.obtain copies the stored message, so the original can be
                // sent again on a later click.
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
                // Posted to the controller's handler on every click, whether or not a button
                // message was sent above, with what set to 1 and the dialog as the object.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                break;
            }

            case 4: {
                ((ActionSession) target).close();
                break;
            }

            default: {
                // A missing presenter or a missing expanded item makes the click do nothing.
                ExpandedViewPresenter menu = ((Toolbar) target).expandedMenuPresenter;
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
