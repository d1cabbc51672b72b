/*
 * Passes the two game layouts and the side, level and plant texts, with the clicked view, to
 * ListActivity.onToolGameClick on every click.
 */
package com.miverio.plantcarereminder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ToolGameClickListener implements View.OnClickListener {
    public final ListActivity activity;
    public final LinearLayout game1Layout;
    public final LinearLayout game2Layout;
    public final TextView sideText;
    public final TextView levelText;
    public final TextView plantText;

    public ToolGameClickListener(ListActivity activity, LinearLayout game1Layout, LinearLayout game2Layout, TextView sideText, TextView levelText, TextView plantText) {
        this.activity = activity;
        this.game1Layout = game1Layout;
        this.game2Layout = game2Layout;
        this.sideText = sideText;
        this.levelText = levelText;
        this.plantText = plantText;
    }

    @Override
    public final void onClick(View view) {
        // The listener keeps no state beyond these final references, so one instance can serve
        // several views, told apart by the view argument.
        this.activity.onToolGameClick(this.game1Layout, this.game2Layout, this.sideText, this.levelText, this.plantText, view);
    }
}
