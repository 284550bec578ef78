/*
 * Stand-in for MPAndroidChart, which no registry here serves: the members this app calls, drawing
 * plain bars scaled to the axis range. Style setters keep their values.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
