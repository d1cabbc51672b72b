/*
 * Forwards a click on a complex-care tool option to ListActivity.onToolComplexCareClick, with its
 * index, the shared flag array, an image array, a layout and a button.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class SetToolComplexCareClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final boolean[] flags;
    /**
     * index is fixed per instance, so every view that shares one listener reports the same index.
     */
    public final int index;
    public final ImageView[] images;
    public final LinearLayout layout;
    public final Button button;

    public SetToolComplexCareClickListener(ListActivity activity, boolean[] flags, int index, ImageView[] images, LinearLayout layout, Button button) {
        this.activity = activity;
        this.flags = flags;
        this.index = index;
        this.images = images;
        this.layout = layout;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onToolComplexCareClick(this.flags, this.index, this.images, this.layout, this.button, view);
    }
}
