package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Click relay for a sort option in the tool list; position identifies which option this instance
 * stands for.
 */
public final class ToolListSortClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final int position;
    /**
     * The view arrays are shared across the listeners of one list, so a handler can update the
     * sibling entries too.
     */
    public final LinearLayout[] layouts1;
    public final ImageView[] images;
    public final TextView[] textViews1;
    public final TextView[] textViews2;
    public final LinearLayout[] layouts2;
    public final TextView[] textViews3;
    public final Button button;

    public ToolListSortClickListener(ListActivity activity, int position, LinearLayout[] layouts1, ImageView[] images, TextView[] textViews1, TextView[] textViews2, LinearLayout[] layouts2, TextView[] textViews3, Button button) {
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
        this.activity.onToolListSortClick(this.position, this.layouts1, this.images, this.textViews1, this.textViews2, this.layouts2, this.textViews3, this.button, view);
    }
}
