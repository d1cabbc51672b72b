// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A horizontal line across the chart at a fixed y value.
 */
public class LimitLine {
    private final float limit;
    /**
     * Red by default; the library's default line colour is rgb(237, 91, 91).
     */
    private int lineColor = Color.RED;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }
}
