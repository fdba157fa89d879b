package app.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.shop.MainActivity;

public final class SignInModeToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView codeHint;
    public final EditText codeInput;
    public final TextView codeLayout;
    public final TextView forgotLabel;
    public final TextView passwordHint;
    public final EditText passwordInput;
    public final LinearLayout passwordLayout;
    public final TextView submitButton;
    public final TextView toggleLink;
    public final TextView toggleTitle;

    public SignInModeToggleListener(MainActivity mainActivity, LinearLayout linearLayout, TextView textView, EditText editText, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, EditText editText2, TextView textView7) {
        this.activity = mainActivity;
        this.passwordLayout = linearLayout;
        this.passwordHint = textView;
        this.passwordInput = editText;
        this.forgotLabel = textView2;
        this.toggleLink = textView3;
        this.toggleTitle = textView4;
        this.submitButton = textView5;
        this.codeLayout = textView6;
        this.codeInput = editText2;
        this.codeHint = textView7;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        boolean wasCodeLogin = mainActivity.signInMode;
        mainActivity.signInMode = !wasCodeLogin;
        if (!wasCodeLogin) {
            // Now signing in with a verification code
            this.passwordLayout.setVisibility(View.GONE);
            this.passwordHint.setVisibility(View.VISIBLE);
            this.passwordInput.setVisibility(View.VISIBLE);
            this.forgotLabel.setVisibility(View.VISIBLE);
            this.toggleLink.setText("Use Password");
            this.toggleTitle.setText("Sign In with Code");
            this.submitButton.setText("Sign In");
            this.codeLayout.setVisibility(View.GONE);
            this.codeInput.setVisibility(View.GONE);
            this.codeHint.setVisibility(View.GONE);
            mainActivity.resetMode = false;
            return;
        }
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.passwordHint.setVisibility(View.GONE);
        this.passwordInput.setVisibility(View.GONE);
        this.forgotLabel.setVisibility(View.GONE);
        this.toggleLink.setText("Use Verification Code");
        this.toggleTitle.setText("Sign In");
        this.submitButton.setText("Sign In");
        this.codeLayout.setVisibility(View.VISIBLE);
    }
}
