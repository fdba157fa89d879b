/*
 * Switches the login dialog between password sign-in and verification-code sign-in by flipping
 * MainActivity.codeLogin and showing or hiding the matching fields. That flag is the shared state
 * SignInSubmitListener reads to decide which request to send, so it must change together with the
 * views.
 */
package app.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvario.shop.MainActivity;

public final class SignInModeToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView nameLabel;
    public final EditText nameInput;
    public final TextView signUpToggle;
    public final TextView codeLabel;
    public final TextView sendCodeButton;
    public final EditText codeInput;
    public final LinearLayout passwordLayout;
    public final TextView submitButton;
    public final TextView toggleLink;
    public final TextView titleView;

    public SignInModeToggleListener(MainActivity activity, LinearLayout passwordLayout, TextView sendCodeButton, EditText codeInput, TextView codeLabel, TextView toggleLink, TextView titleView, TextView submitButton, TextView signUpToggle, EditText nameInput, TextView nameLabel) {
        this.activity = activity;
        this.passwordLayout = passwordLayout;
        this.sendCodeButton = sendCodeButton;
        this.codeInput = codeInput;
        this.codeLabel = codeLabel;
        this.toggleLink = toggleLink;
        this.titleView = titleView;
        this.submitButton = submitButton;
        this.signUpToggle = signUpToggle;
        this.nameInput = nameInput;
        this.nameLabel = nameLabel;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // The old value decides the branch; after the next line, codeLogin holds the opposite.
        boolean wasCodeLogin = mainActivity.codeLogin;
        mainActivity.codeLogin = !wasCodeLogin;
        if (!wasCodeLogin) {
            // Now signing in with a verification code
            this.passwordLayout.setVisibility(View.GONE);
            this.sendCodeButton.setVisibility(View.VISIBLE);
            this.codeInput.setVisibility(View.VISIBLE);
            this.codeLabel.setVisibility(View.VISIBLE);
            this.toggleLink.setText("Use Password");
            this.titleView.setText("Sign In with Code");
            this.submitButton.setText("Sign In");
            // Code sign-in offers no sign-up, so the sign-up link and name field are hidden and
            // signUpMode is cleared. That keeps a later submit from sending a registration.
            this.signUpToggle.setVisibility(View.GONE);
            this.nameInput.setVisibility(View.GONE);
            this.nameLabel.setVisibility(View.GONE);
            mainActivity.signUpMode = false;
            return;
        }
        // Back in password mode, the password field and sign-up link return, but the name field
        // and label stay hidden and signUpMode stays false.
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.sendCodeButton.setVisibility(View.GONE);
        this.codeInput.setVisibility(View.GONE);
        this.codeLabel.setVisibility(View.GONE);
        this.toggleLink.setText("Use Verification Code");
        this.titleView.setText("Sign In");
        this.submitButton.setText("Sign In");
        this.signUpToggle.setVisibility(View.VISIBLE);
    }
}
