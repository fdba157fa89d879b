package app.payment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.shop.MainActivity;
import com.telvario.shop.OrderDetailActivity;

public final class CopyClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatActivity activity;
    public final String text;

    public CopyClickListener(AppCompatActivity appCompatActivity, String str, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
        this.text = str;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.category = this.text;
                mainActivity.loadProducts(mainActivity.searchInput.getText().toString().trim());
                return;
            default:
                OrderDetailActivity orderDetailActivity = (OrderDetailActivity) this.activity;
                ((ClipboardManager) orderDetailActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("订单号", this.text));
                Toast.makeText(orderDetailActivity, "✅ 订单号已复制", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
