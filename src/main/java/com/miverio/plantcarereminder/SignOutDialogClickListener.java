/*
 * Forwards a click in the sign-out dialog to ListActivity.onSignOutDialogClick. It passes a flag
 * array, a text field, a layout, an image, the signedOut array and the FirebaseUser captured when
 * the listener was built.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.auth.FirebaseUser;

public final class SignOutDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final boolean[] flags;
    public final EditText editText;
    public final ConstraintLayout layout;
    public final ImageView imageView;
    /**
     * signedOut is shared by reference, so it can carry results back out of the handler.
     */
    public final String[] signedOut;
    /**
     * user is the FirebaseUser object given at construction. If the signed-in user changes later,
     * this field still refers to the earlier object.
     */
    public final FirebaseUser user;

    public SignOutDialogClickListener(ListActivity activity, boolean[] flags, EditText editText, ConstraintLayout layout, ImageView imageView, String[] signedOut, FirebaseUser user) {
        this.activity = activity;
        this.flags = flags;
        this.editText = editText;
        this.layout = layout;
        this.imageView = imageView;
        this.signedOut = signedOut;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSignOutDialogClick(this.flags, this.editText, this.layout, this.imageView, this.signedOut, this.user, view);
    }
}
