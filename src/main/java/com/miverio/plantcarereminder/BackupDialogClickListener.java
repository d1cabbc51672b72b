/*
 * Holds, in final fields, the views, storage reference, Uri and two counts that a backup dialog
 * click needs, and on each click hands them, plus the clicked view, to
 * ListActivity.onBackupDialogClick. The listener does no work of its own. Every value is fixed
 * when it is built, so a click forwards the state captured at construction, not anything set
 * later.
 */
package com.miverio.plantcarereminder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.storage.StorageReference;

public final class BackupDialogClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final TextView backupText;
    public final ImageView backupDoneImage;
    public final TextView backupInfoText;
    public final ProgressBar progressBar;
    public final TextView restoreText;
    public final TextView restoreInfoText;
    public final StorageReference reference;
    public final Uri uri;
    public final ImageView restoreDoneImage;
    /**
     * dbSize and photoCount are passed through unchanged and read nowhere in this class.
     */
    public final long dbSize;
    public final int photoCount;

    /**
     * Arguments are stored in the order they are later forwarded. Several neighbours share a type
     * (TextView, ImageView), so a swapped argument still compiles and only shows up as the wrong
     * view being updated.
     */
    public BackupDialogClickListener(ListActivity activity, TextView backupText, ImageView backupDoneImage, TextView backupInfoText, ProgressBar progressBar, TextView restoreText, TextView restoreInfoText, StorageReference reference, Uri uri, ImageView restoreDoneImage, long dbSize, int photoCount) {
        this.activity = activity;
        this.backupText = backupText;
        this.backupDoneImage = backupDoneImage;
        this.backupInfoText = backupInfoText;
        this.progressBar = progressBar;
        this.restoreText = restoreText;
        this.restoreInfoText = restoreInfoText;
        this.reference = reference;
        this.uri = uri;
        this.restoreDoneImage = restoreDoneImage;
        this.dbSize = dbSize;
        this.photoCount = photoCount;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the captured values. Null fields are not checked here
        // and reach the activity as they are.
        this.activity.onBackupDialogClick(this.backupText, this.backupDoneImage, this.backupInfoText, this.progressBar, this.restoreText, this.restoreInfoText, this.reference, this.uri, this.restoreDoneImage, this.dbSize, this.photoCount, view);
    }
}
