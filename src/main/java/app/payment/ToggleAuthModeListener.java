package app.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvario.shop.MainActivity;

public final class ToggleAuthModeListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText confirmField;
    public final TextView extraField;
    public final TextView primaryButton;
    public final TextView titleView;
    public final TextView toggleLink;

    public ToggleAuthModeListener(MainActivity activity, EditText confirmField, TextView extraField, TextView primaryButton, TextView titleView, TextView toggleLink) {
        this.activity = activity;
        this.confirmField = confirmField;
        this.extraField = extraField;
        this.primaryButton = primaryButton;
        this.titleView = titleView;
        this.toggleLink = toggleLink;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        boolean signUp = activity.resetMode;
        activity.resetMode = !signUp;
        View confirmField = this.confirmField;
        View extraField = this.extraField;
        TextView primaryButton = this.primaryButton;
        TextView titleView = this.titleView;
        TextView toggleLink = this.toggleLink;
        if (!signUp) {
            confirmField.setVisibility(View.VISIBLE);
            extraField.setVisibility(View.VISIBLE);
            primaryButton.setText("Create Account");
            titleView.setText("Create Account");
            toggleLink.setText("Already have an account? Sign In");
            return;
        }
        confirmField.setVisibility(View.GONE);
        extraField.setVisibility(View.GONE);
        primaryButton.setText("Sign In");
        titleView.setText("Sign In");
        toggleLink.setText("No account? Create one");
    }
}
