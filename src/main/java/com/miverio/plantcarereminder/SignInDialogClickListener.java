/*
 * Keeps the sign-in dialog's views, from the email and password inputs to the Google button and
 * helper texts. On a click it forwards them with the clicked view to
 * ListActivity.onSignInDialogClick. Because it holds the views rather than copies of their text,
 * the activity sees what the user has typed at the moment of the click.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.SignInButton;

public final class SignInDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final Button signInButton;
    public final TextView titleText;
    public final EditText emailEdit;
    /**
     * passwordEdit and passwordRepeatEdit are adjacent EditText parameters, so swapping them in a
     * call compiles. The forwarding order in onClick must stay the same as the constructor order.
     */
    public final EditText passwordEdit;
    public final EditText passwordRepeatEdit;
    public final TextView messageText;
    public final Button switchButton;
    public final Button closeButton;
    public final ConstraintLayout layout;
    /**
     * googleButton is a Play services SignInButton, not an android.widget.Button like signInButton
     * and switchButton.
     */
    public final SignInButton googleButton;
    public final TextView forgotText;
    public final TextView emailText;
    public final TextView orText;

    public SignInDialogClickListener(ListActivity activity, Button signInButton, TextView titleText, EditText emailEdit, EditText passwordEdit, EditText passwordRepeatEdit, TextView messageText, Button switchButton, Button closeButton, ConstraintLayout layout, SignInButton googleButton, TextView forgotText, TextView emailText, TextView orText) {
        this.activity = activity;
        this.signInButton = signInButton;
        this.titleText = titleText;
        this.emailEdit = emailEdit;
        this.passwordEdit = passwordEdit;
        this.passwordRepeatEdit = passwordRepeatEdit;
        this.messageText = messageText;
        this.switchButton = switchButton;
        this.closeButton = closeButton;
        this.layout = layout;
        this.googleButton = googleButton;
        this.forgotText = forgotText;
        this.emailText = emailText;
        this.orText = orText;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSignInDialogClick(this.signInButton, this.titleText, this.emailEdit, this.passwordEdit, this.passwordRepeatEdit, this.messageText, this.switchButton, this.closeButton, this.layout, this.googleButton, this.forgotText, this.emailText, this.orText, view);
    }
}
