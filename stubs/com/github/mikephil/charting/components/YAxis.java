// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis (left or right side): its limit lines and whether its labels and grid are drawn.
 */
public class YAxis {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawLabels = true;
    private boolean drawGridLines = true;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
