package com.miverio.plantcarereminder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

/**
 * Receives storage metadata before a restore and passes it on with the dialog views.
 */
public final class RestoreDialogSuccessListener implements OnSuccessListener {
    public final ListActivity activity;
    public final TextView textView1;
    public final ImageView imageView1;
    public final TextView textView2;
    /**
     * flags is shared by reference with whoever created this listener.
     */
    public final boolean[] flags;
    public final ProgressBar progressBar;
    public final StorageReference reference;
    public final ImageView imageView2;
    public final TextView textView3;

    public RestoreDialogSuccessListener(ListActivity activity, TextView textView1, ImageView imageView1, TextView textView2, boolean[] flags, ProgressBar progressBar, StorageReference reference, ImageView imageView2, TextView textView3) {
        this.activity = activity;
        this.textView1 = textView1;
        this.imageView1 = imageView1;
        this.textView2 = textView2;
        this.flags = flags;
        this.progressBar = progressBar;
        this.reference = reference;
        this.imageView2 = imageView2;
        this.textView3 = textView3;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast assumes this listener is attached only to a metadata request; any other result
        // type throws ClassCastException.
        this.activity.onRestoreMetadataSuccess(this.textView1, this.imageView1, this.textView2, this.flags, this.progressBar, this.reference, this.imageView2, this.textView3, (StorageMetadata) obj);
    }
}
