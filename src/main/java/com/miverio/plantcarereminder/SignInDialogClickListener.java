package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.common.SignInButton;

/**
 * Holds the whole sign-in dialog's widgets so a single click handler can switch between its states
 * without looking views up again.
 */
public final class SignInDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final Button button1;
    public final TextView textView1;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final TextView textView2;
    public final Button button2;
    public final Button button3;
    public final ConstraintLayout layout;
    public final SignInButton signInButton;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;

    /**
     * Several parameters share a type (three EditTexts, five TextViews, three Buttons); callers
     * must pass them in this exact order because the compiler cannot catch a swap.
     */
    public SignInDialogClickListener(ListActivity activity, Button button1, TextView textView1, EditText editText1, EditText editText2, EditText editText3, TextView textView2, Button button2, Button button3, ConstraintLayout layout, SignInButton signInButton, TextView textView3, TextView textView4, TextView textView5) {
        this.activity = activity;
        this.button1 = button1;
        this.textView1 = textView1;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.textView2 = textView2;
        this.button2 = button2;
        this.button3 = button3;
        this.layout = layout;
        this.signInButton = signInButton;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must mirror onSignInDialogClick's signature exactly.
        this.activity.onSignInDialogClick(this.button1, this.textView1, this.editText1, this.editText2, this.editText3, this.textView2, this.button2, this.button3, this.layout, this.signInButton, this.textView3, this.textView4, this.textView5, view);
    }
}
