// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Turns a bar value into its label text: the value with a fixed number of decimals, then a suffix.
 * This stand-in has no stacked bars, so drawWholeStack is only kept.
 */
public class StackedValueFormatter {
    private final boolean drawWholeStack;
    private final String suffix;
    private final DecimalFormat format;

    public StackedValueFormatter(boolean drawWholeStack, String suffix, int decimals) {
        this.drawWholeStack = drawWholeStack;
        this.suffix = suffix;
        // No grouping separators: 12345 gives "12345" here and "12,345" in the library.
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        this.format = new DecimalFormat(pattern.toString());
    }

    public boolean isDrawWholeStack() {
        return drawWholeStack;
    }

    /** With decimals 0 and suffix "", 7f becomes "7". */
    public String getFormattedValue(float value) {
        return format.format(value) + suffix;
    }
}
