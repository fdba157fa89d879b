/*
 * One click handler type that serves two screens, chosen by mode. In mode 0, text is a category id
 * on MainActivity: it becomes the selected category and products are reloaded with the current
 * trimmed search text. In any other mode, text is an order number that is copied to the clipboard,
 * followed by a short toast.
 */
package app.payment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.shop.MainActivity;
import com.telvario.shop.OrderDetailActivity;

public final class CopyClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;
    public final String text;

    public CopyClickListener(AppCompatActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The activity must match the mode; otherwise this cast throws ClassCastException.
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.selectedCategory = this.text;
                mainActivity.loadProducts(mainActivity.searchInput.getText().toString().trim());
                return;
            default:
                OrderDetailActivity orderDetailActivity = (OrderDetailActivity) this.activity;
                ((ClipboardManager) orderDetailActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("订单号", this.text));
                Toast.makeText(orderDetailActivity, "✅ 订单号已复制", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
