package com.miverio.plantcarereminder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Bridges a sign-in Task completion back to the activity. Every view and string the handler needs
 * is captured once at construction, so the callback carries no state of its own and reads only
 * these final fields.
 */
public final class SignInDialogOnCompleteListener implements OnCompleteListener {
    public final ListActivity activity;
    public final ProgressBar progressBar;
    public final String value1;
    public final String value2;
    public final String value3;
    public final EditText editText1;
    public final Button button1;
    public final Button button2;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final EditText editText2;
    public final EditText editText3;

    public SignInDialogOnCompleteListener(ListActivity activity, ProgressBar progressBar, String value1, String value2, String value3, EditText editText1, Button button1, Button button2, TextView textView1, TextView textView2, TextView textView3, EditText editText2, EditText editText3) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.editText1 = editText1;
        this.button1 = button1;
        this.button2 = button2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.editText2 = editText2;
        this.editText3 = editText3;
    }

    @Override
    public final void onComplete(Task task) {
        // Fires on success and failure alike; the handler must inspect the task itself. Argument
        // order must match onSignInTaskComplete exactly, since several parameters share a type and
        // a swap would still compile.
        this.activity.onSignInTaskComplete(this.progressBar, this.value1, this.value2, this.value3, this.editText1, this.button1, this.button2, this.textView1, this.textView2, this.textView3, this.editText2, this.editText3, task);
    }
}
