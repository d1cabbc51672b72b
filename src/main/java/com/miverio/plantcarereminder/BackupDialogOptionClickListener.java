package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Click relay for a backup-dialog option; the shared flags array records the selection across
 * options.
 */
public final class BackupDialogOptionClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final boolean[] flags;
    public final TextView textView1;
    public final ImageView imageView;
    public final TextView textView2;

    public BackupDialogOptionClickListener(ListActivity activity, boolean[] flags, TextView textView1, ImageView imageView, TextView textView2) {
        this.activity = activity;
        this.flags = flags;
        this.textView1 = textView1;
        this.imageView = imageView;
        this.textView2 = textView2;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackupDialogOptionClick(this.flags, this.textView1, this.imageView, this.textView2, view);
    }
}
