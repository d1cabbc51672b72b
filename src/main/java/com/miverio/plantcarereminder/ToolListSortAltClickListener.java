/*
 * Forwards a click on a list sort option to ListActivity.onToolListSortAltClick. It passes the
 * option's position and parallel arrays of option layouts, images, title texts, option texts,
 * check layouts and check texts, plus a button.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ToolListSortAltClickListener implements View.OnClickListener {
    public final ListActivity activity;
    /**
     * The arrays are held by reference, not copied, so entry changes made before a click are seen
     * at click time. position is fixed per instance and is not bounds-checked here.
     */
    public final int position;
    public final LinearLayout[] optionLayouts;
    public final ImageView[] images;
    public final TextView[] titleTexts;
    public final TextView[] optionTexts;
    public final LinearLayout[] checkLayouts;
    public final TextView[] checkTexts;
    public final Button button;

    public ToolListSortAltClickListener(ListActivity activity, int position, LinearLayout[] optionLayouts, ImageView[] images, TextView[] titleTexts, TextView[] optionTexts, LinearLayout[] checkLayouts, TextView[] checkTexts, Button button) {
        this.activity = activity;
        this.position = position;
        this.optionLayouts = optionLayouts;
        this.images = images;
        this.titleTexts = titleTexts;
        this.optionTexts = optionTexts;
        this.checkLayouts = checkLayouts;
        this.checkTexts = checkTexts;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onToolListSortAltClick(this.position, this.optionLayouts, this.images, this.titleTexts, this.optionTexts, this.checkLayouts, this.checkTexts, this.button, view);
    }
}
