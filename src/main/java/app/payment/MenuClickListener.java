package app.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvario.shop.MainActivity;

import imaging.ImageLoader;
import imaging.ImageRequest;
import util.ErrorLogger;

public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Toast.makeText(activity, "Google sign-in coming soon", Toast.LENGTH_LONG).show();
                return;
            case 1:
                Toast.makeText(activity, "管理员入口", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                try {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(2131427382);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0A0E27")));
                        dialog.getWindow().setLayout(-1, -2);
                    }
                    ImageView qrIv = dialog.findViewById(2131231179);
                    Button downloadBtn = dialog.findViewById(2131230827);
                    if (qrIv != null) {
                        ImageRequest imageRequest = ImageLoader.get().load("http://203.0.113.10:3458/qr_download.png");
                        imageRequest.placeholderResId = 2131165356;
                        imageRequest.errorResId = 2131165356;
                        imageRequest.into(qrIv);
                    }
                    if (downloadBtn != null) {
                        downloadBtn.setOnClickListener(new DialogDismissListener(dialog, 1));
                    }
                    dialog.show();
                    return;
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Scan dialog error: "), "STORE", e);
                    Toast.makeText(activity, "Cannot open scanner", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 3:
                activity.loginView.setAlpha(1.0f);
                activity.accountView.setAlpha(0.6f);
                MainActivity mainActivity = activity;
                mainActivity.findViewById(2131230857).setVisibility(View.VISIBLE);
                activity.searchInput.setVisibility(View.VISIBLE);
                activity.categoryScroll.setVisibility(View.VISIBLE);
                return;
            default:
                activity.loginView.setAlpha(0.6f);
                activity.accountView.setAlpha(1.0f);
                activity.findViewById(2131230857).setVisibility(View.GONE);
                activity.searchInput.setVisibility(View.GONE);
                activity.categoryScroll.setVisibility(View.GONE);
                if (activity.loggedIn) {
                    activity.showUserCenterDialog();
                    return;
                } else {
                    activity.showLoginDialog();
                    return;
                }
        }
    }
}
