// Stand-in for MPAndroidChart: written from how this app calls it, not the real library.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar chart view. Each entry's x picks a bar slot and its y the bar height; the value scale runs
 * from 0 (or the lowest value) to the highest bar or limit line. Value labels sit on top of the
 * bars, limit lines of the left axis cross the chart, and the legend names each data set below it.
 */
public class BarChart extends View {
    private static final float LEGEND_TEXT_SIZE_DP = 11f;
    private static final float AXIS_TEXT_SIZE_DP = 10f;
    private static final float DESCRIPTION_TEXT_SIZE_DP = 8f;
    private static final float MARGIN_DP = 4f;
    private static final float DEFAULT_HEIGHT_DP = 150f;
    private static final int GRID_STEPS = 4;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private BarData data;
    private boolean touchEnabled = true;
    /** Share of each bar's height currently shown, 0..1, moved by animateY. */
    private float phaseY = 1f;
    private ValueAnimator animator;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1f));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Only stores the flag, since this stub has no touch handling at all. Taps, drags and pinches
     * do nothing whether it is on or off, unlike MPAndroidChart, which responds to gestures while
     * touch is enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Grows the bars from zero to full height over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        phaseY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Takes the given size; a wrap_content or unbounded height becomes 150dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank, whereas MPAndroidChart draws its no-data text in that
        // case.
        if (data == null) {
            return;
        }

        // Value and slot ranges over all data sets and limit lines.
        float yMin = 0f;
        float yMax = 0f;
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float maxValueTextSize = 0f;
        for (BarDataSet set : data.getDataSets()) {
            maxValueTextSize = Math.max(maxValueTextSize, dp(set.getValueTextSize()));
            for (BarEntry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            yMin = Math.min(yMin, line.getLimit());
            yMax = Math.max(yMax, line.getLimit());
        }
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }

        // Chart area: the view minus padding, legend, axis labels and room for value labels.
        float margin = dp(MARGIN_DP);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(dp(LEGEND_TEXT_SIZE_DP));
        float legendHeight = textPaint.getFontSpacing() + 2 * margin;
        if (legend.isEnabled()) {
            drawLegend(canvas, left + margin, bottom - margin - textPaint.descent());
            bottom -= legendHeight;
        }

        textPaint.setTextSize(dp(AXIS_TEXT_SIZE_DP));
        textPaint.setColor(Color.DKGRAY);
        float axisTextHeight = textPaint.getFontSpacing();
        // Each y axis gets only two labels, the lowest and the highest value. MPAndroidChart
        // instead spreads several labels along the axis.
        String yMinText = formatAxis(yMin);
        String yMaxText = formatAxis(yMax);
        float yLabelWidth = Math.max(textPaint.measureText(yMinText), textPaint.measureText(yMaxText)) + margin;
        if (axisLeft.isDrawLabelsEnabled()) {
            left += yLabelWidth;
        }
        if (axisRight.isDrawLabelsEnabled()) {
            right -= yLabelWidth;
        }
        boolean xLabelsBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isDrawLabelsEnabled()) {
            if (xLabelsBottom) {
                bottom -= axisTextHeight;
            } else {
                top += axisTextHeight;
            }
        }
        top += maxValueTextSize + margin;
        if (yMin < 0f) {
            bottom -= maxValueTextSize + margin;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        // The scale runs exactly from yMin to yMax with no extra room above the tallest bar,
        // unlike MPAndroidChart's default axis spacing. For example, a 100px chart area with
        // values 0..50 gives 2px per unit, so a 50 bar fills the whole height.
        float yScale = (bottom - top) / (yMax - yMin);
        float zeroY = bottom + yMin * yScale;
        boolean hasEntries = xMin <= xMax;
        float slotWidth = hasEntries ? (right - left) / (xMax - xMin + 1f) : 0f;

        // Grid lines.
        linePaint.setColor(Color.LTGRAY);
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= GRID_STEPS; i++) {
                float y = bottom - (bottom - top) * i / GRID_STEPS;
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        if (xAxis.isDrawGridLinesEnabled() && hasEntries) {
            for (float x = xMin; x <= xMax; x++) {
                float cx = left + (x - xMin + 0.5f) * slotWidth;
                canvas.drawLine(cx, top, cx, bottom, linePaint);
            }
        }

        // Axis labels.
        if (axisLeft.isDrawLabelsEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(yMaxText, left - margin, top + axisTextHeight / 2, textPaint);
            canvas.drawText(yMinText, left - margin, bottom, textPaint);
        }
        if (axisRight.isDrawLabelsEnabled()) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(yMaxText, right + margin, top + axisTextHeight / 2, textPaint);
            canvas.drawText(yMinText, right + margin, bottom, textPaint);
        }
        if (xAxis.isDrawLabelsEnabled() && hasEntries) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xLabelsBottom ? bottom + axisTextHeight - textPaint.descent()
                    : top - maxValueTextSize - margin - textPaint.descent();
            for (float x = xMin; x <= xMax; x++) {
                canvas.drawText(formatAxis(x), left + (x - xMin + 0.5f) * slotWidth, baseline, textPaint);
            }
        }

        // Bars and their value labels.
        if (hasEntries) {
            float halfBar = data.getBarWidth() * slotWidth / 2f;
            for (BarDataSet set : data.getDataSets()) {
                barPaint.setColor(set.getColor());
                valuePaint.setColor(set.getValueTextColor());
                valuePaint.setTextSize(dp(set.getValueTextSize()));
                for (BarEntry e : set.getEntries()) {
                    float cx = left + (e.getX() - xMin + 0.5f) * slotWidth;
                    float barEnd = zeroY - e.getY() * phaseY * yScale;
                    rect.set(cx - halfBar, Math.min(zeroY, barEnd), cx + halfBar, Math.max(zeroY, barEnd));
                    canvas.drawRect(rect, barPaint);
                    String text = set.getValueFormatter().getFormattedValue(e.getY());
                    float baseline = e.getY() >= 0f ? barEnd - margin
                            : barEnd + margin + valuePaint.getTextSize();
                    canvas.drawText(text, cx, baseline, valuePaint);
                }
            }
        }

        // Limit lines of the left axis.
        for (LimitLine line : axisLeft.getLimitLines()) {
            // Only the left axis's limit lines are drawn, as plain lines without any label text.
            // MPAndroidChart also draws the right axis's limit lines.
            float y = zeroY - line.getLimit() * yScale;
            linePaint.setColor(line.getLineColor());
            canvas.drawLine(left, y, right, y, linePaint);
        }

        if (description.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(dp(DESCRIPTION_TEXT_SIZE_DP));
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), right - margin, bottom - margin, textPaint);
        }
    }

    /** Draws one colour square and label per data set, left to right, on the given baseline. */
    private void drawLegend(Canvas canvas, float x, float baseline) {
        float formSize = textPaint.getTextSize() * 0.8f;
        float gap = dp(MARGIN_DP);
        textPaint.setColor(legend.getTextColor());
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - formSize, x + formSize, baseline, barPaint);
            x += formSize + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + 3 * gap;
        }
    }

    private static String formatAxis(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
