package com.miverio.plantcarereminder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import java.util.List;

/**
 * Relays a finished upload to the activity, keeping the arrays, list and views that were captured
 * when the upload was started.
 */
public final class BackupDialogUploadSuccessListener implements OnSuccessListener {
    public final ListActivity activity;
    /**
     * Arrays are shared by reference, so changes the handler makes are seen by every other
     * listener holding the same arrays.
     */
    public final int[] values1;
    public final int[] values2;
    public final TextView textView;
    public final int index;
    public final List list;
    public final String path;
    public final ProgressBar progressBar;
    public final ImageView imageView;

    public BackupDialogUploadSuccessListener(ListActivity activity, int[] values1, int[] values2, TextView textView, int index, List list, String path, ProgressBar progressBar, ImageView imageView) {
        this.activity = activity;
        this.values1 = values1;
        this.values2 = values2;
        this.textView = textView;
        this.index = index;
        this.list = list;
        this.path = path;
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast assumes this listener is only attached to an UploadTask; any other task type
        // throws ClassCastException here.
        this.activity.onBackupUploadSuccess(this.values1, this.values2, this.textView, this.index, this.list, this.path, this.progressBar, this.imageView, (UploadTask.TaskSnapshot) obj);
    }
}
