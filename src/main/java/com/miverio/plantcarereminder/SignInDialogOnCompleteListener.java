/*
 * Runs when a task finishes, whether it succeeded or failed. It forwards the finished Task, with
 * the progress bar, an email, two message strings and the dialog views, to
 * ListActivity.onSignInTaskComplete. Unlike SignInDialogSuccessListener, which has the same
 * fields, it is also called on failure, so the task's outcome has to be checked on the receiving
 * side.
 */
package com.miverio.plantcarereminder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SignInDialogOnCompleteListener implements OnCompleteListener {
    public final ListActivity activity;
    public final ProgressBar progressBar;
    /**
     * email, doneMessage and failedMessage are strings fixed at construction. Text typed into
     * emailEdit afterwards is not reflected in email.
     */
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

    public SignInDialogOnCompleteListener(ListActivity activity, ProgressBar progressBar, String email, String doneMessage, String failedMessage, EditText emailEdit, Button signInButton, Button switchButton, TextView titleText, TextView messageText, TextView forgotText, EditText passwordEdit, EditText passwordRepeatEdit) {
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
    public final void onComplete(Task task) {
        // The raw Task is passed as it is. In the Play services Tasks API, getResult on a failed
        // task throws, so success must be tested before the result is read.
        this.activity.onSignInTaskComplete(this.progressBar, this.email, this.doneMessage, this.failedMessage, this.emailEdit, this.signInButton, this.switchButton, this.titleText, this.messageText, this.forgotText, this.passwordEdit, this.passwordRepeatEdit, task);
    }
}
