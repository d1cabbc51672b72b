// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis (left or right side): its limit lines and whether its labels and grid are drawn.
 */
public class YAxis extends AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
