/*
 * Has the same fields and constructor as ToolListSortAltClickListener and differs only in
 * forwarding clicks to ListActivity.onToolListSortClick, so the two kinds of click reach separate
 * activity methods.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ToolListSortClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final int position;
    public final LinearLayout[] optionLayouts;
    public final ImageView[] images;
    public final TextView[] titleTexts;
    public final TextView[] optionTexts;
    public final LinearLayout[] checkLayouts;
    public final TextView[] checkTexts;
    public final Button button;

    /**
     * position and the arrays are stored exactly as given, with no length or bounds check. An
     * index outside any array fails only where the activity uses it.
     */
    public ToolListSortClickListener(ListActivity activity, int position, LinearLayout[] optionLayouts, ImageView[] images, TextView[] titleTexts, TextView[] optionTexts, LinearLayout[] checkLayouts, TextView[] checkTexts, Button button) {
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
        this.activity.onToolListSortClick(this.position, this.optionLayouts, this.images, this.titleTexts, this.optionTexts, this.checkLayouts, this.checkTexts, this.button, view);
    }
}
