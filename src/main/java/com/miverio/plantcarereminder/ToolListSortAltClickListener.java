package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Same captured state as ToolListSortClickListener but routed to onToolListSortAltClick; keep the
 * two constructors in step when either changes.
 */
public final class ToolListSortAltClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final int position;
    public final LinearLayout[] layouts1;
    public final ImageView[] images;
    public final TextView[] textViews1;
    public final TextView[] textViews2;
    public final LinearLayout[] layouts2;
    public final TextView[] textViews3;
    public final Button button;

    public ToolListSortAltClickListener(ListActivity activity, int position, LinearLayout[] layouts1, ImageView[] images, TextView[] textViews1, TextView[] textViews2, LinearLayout[] layouts2, TextView[] textViews3, Button button) {
        this.activity = activity;
        this.position = position;
        this.layouts1 = layouts1;
        this.images = images;
        this.textViews1 = textViews1;
        this.textViews2 = textViews2;
        this.layouts2 = layouts2;
        this.textViews3 = textViews3;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, after the captured fields, so the handler can tell
        // which widget fired.
        this.activity.onToolListSortAltClick(this.position, this.layouts1, this.images, this.textViews1, this.textViews2, this.layouts2, this.textViews3, this.button, view);
    }
}
