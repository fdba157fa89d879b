/*
 * Switches the shared auth form between sign-in and account-creation modes by flipping
 * MainActivity.signUpMode and updating the views captured at construction. The old flag value
 * picks the branch. Coming from sign-in, it reveals the name input and label and relabels the
 * title, button and link for account creation. Coming from sign-up, it hides them and restores the
 * sign-in texts.
 */
package app.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvario.shop.MainActivity;

public final class ToggleAuthModeListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final TextView nameLabel;
    public final TextView submitButton;
    public final TextView titleView;
    public final TextView toggleLink;

    public ToggleAuthModeListener(MainActivity activity, EditText nameInput, TextView nameLabel, TextView submitButton, TextView titleView, TextView toggleLink) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.nameLabel = nameLabel;
        this.submitButton = submitButton;
        this.titleView = titleView;
        this.toggleLink = toggleLink;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // The flag is flipped before any view changes, so it already holds the new mode while the
        // views update.
        boolean wasSignUp = activity.signUpMode;
        activity.signUpMode = !wasSignUp;
        View nameInput = this.nameInput;
        View nameLabel = this.nameLabel;
        TextView submitButton = this.submitButton;
        TextView titleView = this.titleView;
        TextView toggleLink = this.toggleLink;
        if (!wasSignUp) {
            nameInput.setVisibility(View.VISIBLE);
            nameLabel.setVisibility(View.VISIBLE);
            submitButton.setText("Create Account");
            titleView.setText("Create Account");
            toggleLink.setText("Already have an account? Sign In");
            return;
        }
        // GONE rather than INVISIBLE, so the hidden name row takes no layout space.
        nameInput.setVisibility(View.GONE);
        nameLabel.setVisibility(View.GONE);
        submitButton.setText("Sign In");
        titleView.setText("Sign In");
        toggleLink.setText("No account? Create one");
    }
}
