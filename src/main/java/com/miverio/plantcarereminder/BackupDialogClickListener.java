package com.miverio.plantcarereminder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.storage.StorageReference;

/**
 * Relays a click in the backup dialog, carrying the storage reference and local Uri needed to
 * start work from the handler.
 */
public final class BackupDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final TextView textView1;
    public final ImageView imageView1;
    public final TextView textView2;
    public final ProgressBar progressBar;
    public final TextView textView3;
    public final TextView textView4;
    public final StorageReference reference;
    public final Uri uri;
    public final ImageView imageView2;
    /**
     * longValue and intValue are passed through unchanged and read nowhere in this class.
     */
    public final long longValue;
    public final int intValue;

    public BackupDialogClickListener(ListActivity activity, TextView textView1, ImageView imageView1, TextView textView2, ProgressBar progressBar, TextView textView3, TextView textView4, StorageReference reference, Uri uri, ImageView imageView2, long longValue, int intValue) {
        this.activity = activity;
        this.textView1 = textView1;
        this.imageView1 = imageView1;
        this.textView2 = textView2;
        this.progressBar = progressBar;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.reference = reference;
        this.uri = uri;
        this.imageView2 = imageView2;
        this.longValue = longValue;
        this.intValue = intValue;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match onBackupDialogClick, with the clicked view last.
        this.activity.onBackupDialogClick(this.textView1, this.imageView1, this.textView2, this.progressBar, this.textView3, this.textView4, this.reference, this.uri, this.imageView2, this.longValue, this.intValue, view);
    }
}
