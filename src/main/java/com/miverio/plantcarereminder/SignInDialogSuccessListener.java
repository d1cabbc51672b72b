/*
 * Runs only when a task succeeds and forwards its result, cast to Void, to
 * ListActivity.onSignInSuccess. It passes the same progress bar, email, message strings and dialog
 * views as SignInDialogOnCompleteListener.
 */
package com.miverio.plantcarereminder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SignInDialogSuccessListener implements OnSuccessListener {
    public final ListActivity activity;
    public final ProgressBar progressBar;
    public final String email;
    public final String doneMessage;
    public final String failedMessage;
    public final EditText emailEdit;
    public final Button signInButton;
    public final Button switchButton;
    public final TextView titleText;
    public final TextView messageText;
    public final TextView forgotText;
    public final EditText passwordEdit;
    public final EditText passwordRepeatEdit;

    /**
     * The parameters match SignInDialogOnCompleteListener one for one, so the same argument list
     * can build either listener.
     */
    public SignInDialogSuccessListener(ListActivity activity, ProgressBar progressBar, String email, String doneMessage, String failedMessage, EditText emailEdit, Button signInButton, Button switchButton, TextView titleText, TextView messageText, TextView forgotText, EditText passwordEdit, EditText passwordRepeatEdit) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.email = email;
        this.doneMessage = doneMessage;
        this.failedMessage = failedMessage;
        this.emailEdit = emailEdit;
        this.signInButton = signInButton;
        this.switchButton = switchButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.forgotText = forgotText;
        this.passwordEdit = passwordEdit;
        this.passwordRepeatEdit = passwordRepeatEdit;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A cast to Void succeeds only for null, which is what a Task<Void> delivers. A task that
        // produces any other object throws ClassCastException here.
        this.activity.onSignInSuccess(this.progressBar, this.email, this.doneMessage, this.failedMessage, this.emailEdit, this.signInButton, this.switchButton, this.titleText, this.messageText, this.forgotText, this.passwordEdit, this.passwordRepeatEdit, (Void) obj);
    }
}
