/*
 * Receives the metadata of a storage object and forwards it, cast to StorageMetadata, to
 * ListActivity.onRestoreMetadataSuccess. It passes along the restore and backup views, a flag
 * array, the progress bar and the storage reference, all captured at construction.
 */
package com.miverio.plantcarereminder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

public final class RestoreDialogSuccessListener implements OnSuccessListener {
    public final ListActivity activity;
    public final TextView restoreInfoText;
    public final ImageView restoreDoneImage;
    public final TextView restoreText;
    /**
     * The flag array is shared by reference, so entries the activity changes stay changed for
     * every other holder of that array.
     */
    public final boolean[] flags;
    public final ProgressBar progressBar;
    public final StorageReference reference;
    public final ImageView backupDoneImage;
    public final TextView backupText;

    public RestoreDialogSuccessListener(ListActivity activity, TextView restoreInfoText, ImageView restoreDoneImage, TextView restoreText, boolean[] flags, ProgressBar progressBar, StorageReference reference, ImageView backupDoneImage, TextView backupText) {
        this.activity = activity;
        this.restoreInfoText = restoreInfoText;
        this.restoreDoneImage = restoreDoneImage;
        this.restoreText = restoreText;
        this.flags = flags;
        this.progressBar = progressBar;
        this.reference = reference;
        this.backupDoneImage = backupDoneImage;
        this.backupText = backupText;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the result is not StorageMetadata. This runs only
        // on success, so a failed metadata request never reaches the activity through this class.
        this.activity.onRestoreMetadataSuccess(this.restoreInfoText, this.restoreDoneImage, this.restoreText, this.flags, this.progressBar, this.reference, this.backupDoneImage, this.backupText, (StorageMetadata) obj);
    }
}
