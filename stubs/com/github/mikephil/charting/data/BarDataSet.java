// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.StackedValueFormatter;

import java.util.List;

/**
 * A labelled series of bars with its colour and the look of the value labels drawn above them.
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    /** Value label size in dp. */
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private StackedValueFormatter valueFormatter = new StackedValueFormatter(true, "", 0);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** @param size text size in dp */
    public void setValueTextSize(float size) {
        // Stored as given, where the library converts dp to pixels here and defaults to 17, not 9.
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueFormatter(StackedValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public StackedValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
