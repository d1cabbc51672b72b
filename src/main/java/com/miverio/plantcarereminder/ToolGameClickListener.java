package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Click relay for the game tool; it captures two layouts and three text views for the handler to
 * update.
 */
public final class ToolGameClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final LinearLayout layout1;
    public final LinearLayout layout2;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;

    public ToolGameClickListener(ListActivity activity, LinearLayout layout1, LinearLayout layout2, TextView textView1, TextView textView2, TextView textView3) {
        this.activity = activity;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onToolGameClick(this.layout1, this.layout2, this.textView1, this.textView2, this.textView3, view);
    }
}
