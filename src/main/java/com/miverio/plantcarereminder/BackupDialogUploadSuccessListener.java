/*
 * Receives a successful upload result and passes it, cast to UploadTask.TaskSnapshot, to
 * ListActivity.onBackupUploadSuccess. It sends along shared counter arrays, the list of paths,
 * this upload's index and path, and the progress bar and image.
 */
package com.miverio.plantcarereminder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import java.util.List;

public final class BackupDialogUploadSuccessListener implements OnSuccessListener {
    public final ListActivity activity;
    /**
     * uploaded and bytes are passed by array reference. When several listeners are built with the
     * same arrays, a write made in one callback is visible to the others.
     */
    public final int[] uploaded;
    public final int[] bytes;
    public final TextView textView;
    public final int index;
    public final List paths;
    public final String path;
    public final ProgressBar progressBar;
    public final ImageView imageView;

    public BackupDialogUploadSuccessListener(ListActivity activity, int[] uploaded, int[] bytes, TextView textView, int index, List paths, String path, ProgressBar progressBar, ImageView imageView) {
        this.activity = activity;
        this.uploaded = uploaded;
        this.bytes = bytes;
        this.textView = textView;
        this.index = index;
        this.paths = paths;
        this.path = path;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the task yields anything other than a
        // TaskSnapshot.
        this.activity.onBackupUploadSuccess(this.uploaded, this.bytes, this.textView, this.index, this.paths, this.path, this.progressBar, this.imageView, (UploadTask.TaskSnapshot) obj);
    }
}
