/*
 * Keeps four text inputs, the input and result layouts, lux and level texts, an image and a
 * button. On each click it passes them, with the clicked view, to
 * ListActivity.onToolLightSensorClick.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SetToolLightSensorClickListener implements View.OnClickListener {
    public final ListActivity activity;
    /**
     * The four EditText fields share one type and are forwarded strictly in order 1 to 4. Their
     * constructor order must match the order the activity expects, since a mix-up compiles
     * silently.
     */
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final LinearLayout inputLayout;
    public final TextView luxText;
    public final TextView levelText;
    public final LinearLayout resultLayout;
    public final ImageView imageView;
    public final Button button;

    public SetToolLightSensorClickListener(ListActivity activity, EditText editText1, EditText editText2, EditText editText3, EditText editText4, LinearLayout inputLayout, TextView luxText, TextView levelText, LinearLayout resultLayout, ImageView imageView, Button button) {
        this.activity = activity;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.inputLayout = inputLayout;
        this.luxText = luxText;
        this.levelText = levelText;
        this.resultLayout = resultLayout;
        this.imageView = imageView;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // No input is read here. The listener holds the fields themselves, so any text the
        // activity reads is what they contain at click time, not at construction.
        this.activity.onToolLightSensorClick(this.editText1, this.editText2, this.editText3, this.editText4, this.inputLayout, this.luxText, this.levelText, this.resultLayout, this.imageView, this.button, view);
    }
}
