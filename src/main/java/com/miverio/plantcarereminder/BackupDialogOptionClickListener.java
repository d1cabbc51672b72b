/*
 * Forwards a click on a backup dialog option to ListActivity.onBackupDialogOptionClick, with a
 * flag array and three views captured when the listener is built.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BackupDialogOptionClickListener implements View.OnClickListener {
    public final ListActivity activity;
    /**
     * Only the array reference is final: the activity can change its entries, and every other
     * holder of the same array sees those changes.
     */
    public final boolean[] flags;
    public final TextView photosText;
    public final ImageView imageView;
    public final TextView photosDetailText;

    public BackupDialogOptionClickListener(ListActivity activity, boolean[] flags, TextView photosText, ImageView imageView, TextView photosDetailText) {
        this.activity = activity;
        this.flags = flags;
        this.photosText = photosText;
        this.imageView = imageView;
        this.photosDetailText = photosDetailText;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackupDialogOptionClick(this.flags, this.photosText, this.imageView, this.photosDetailText, view);
    }
}
