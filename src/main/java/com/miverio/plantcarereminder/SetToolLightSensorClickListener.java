package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Relays a click in the light-sensor tool, passing its four input fields and the layouts it shows
 * or hides.
 */
public final class SetToolLightSensorClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final LinearLayout layout1;
    public final TextView textView1;
    public final TextView textView2;
    public final LinearLayout layout2;
    public final ImageView imageView;
    public final Button button;

    /**
     * Four EditTexts in a row are distinguished only by position; keep the order identical to
     * onToolLightSensorClick.
     */
    public SetToolLightSensorClickListener(ListActivity activity, EditText editText1, EditText editText2, EditText editText3, EditText editText4, LinearLayout layout1, TextView textView1, TextView textView2, LinearLayout layout2, ImageView imageView, Button button) {
        this.activity = activity;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.layout1 = layout1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.layout2 = layout2;
        this.imageView = imageView;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // All state is read from final fields, so one instance can serve repeated clicks.
        this.activity.onToolLightSensorClick(this.editText1, this.editText2, this.editText3, this.editText4, this.layout1, this.textView1, this.textView2, this.layout2, this.imageView, this.button, view);
    }
}
