/*
 * Stand-in for MPAndroidChart, which no registry here serves: the members this app calls, drawing
 * plain bars scaled to the axis range. Style setters keep their values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint();
    private Description description = new Description();
    private BarData data;
    private boolean pinchZoom = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;
    private boolean touchEnabled = true;
    private int maxVisibleValueCount = 100;
    private int borderColor;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library's setData also recomputes axis ranges and offsets; this stub only stores the
     * data and redraws.
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    /**
     * The library animates the bars over the given duration; this stub only asks for one redraw,
     * so bars appear at full height at once.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Draws each entry as a bar of the data's bar width over the x range (the axis's, or the
     * entries' own) and the y range from the axis minimum (or 0) to the axis maximum (or the
     * highest value plus the axis's top space), then the left axis's limit lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the library draws its no-data text; this stub draws nothing.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX() - data.getBarWidth() / 2);
                maxX = Math.max(maxX, entry.getX() + data.getBarWidth() / 2);
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (xAxis.getAxisMinimum() != null) minX = xAxis.getAxisMinimum();
        if (xAxis.getAxisMaximum() != null) maxX = xAxis.getAxisMaximum();
        float minY = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : 0;
        maxY = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : maxY * (1 + axisLeft.getSpaceTop() / 100);
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        float scaleX = getWidth() / (maxX - minX);
        float scaleY = getHeight() / (maxY - minY);
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float left = (entry.getX() - data.getBarWidth() / 2 - minX) * scaleX;
                canvas.drawRect(left, getHeight() - (entry.getY() - minY) * scaleY,
                        left + data.getBarWidth() * scaleX, getHeight(), paint);
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = getHeight() - (line.getLimit() - minY) * scaleY;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
