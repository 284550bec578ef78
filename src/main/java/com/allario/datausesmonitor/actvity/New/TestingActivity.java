/*
 * Draws a grouped bar chart from fixed sample values with MPAndroidChart. Two series, A in red and
 * B in blue, give one pair of bars for each of six months, Jan to Jun. The steps follow a set
 * order: the entries and data sets are built, the bar width is set, groupBars places the pairs,
 * and the legend and axes are then styled.
 */
package com.allario.datausesmonitor.actvity.New;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.allario.datausesmonitor.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class TestingActivity extends AppCompatActivity {

    BarChart chart;
    /**
     * With two data sets these three spacings make each group exactly one x unit wide, which lines
     * the groups up with the granularity-1 labels.
     */
    float barWidth = 0.3f;
    float barSpace = 0.05f;
    float groupSpace = 0.3f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        chart = (BarChart) findViewById(R.id.barChart);

        chart.setDescription(null);
        // Zooming is off, so the six groups stay in a fixed view.
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        List<String> labelNames = new ArrayList<>();
        labelNames.add("Jan");
        labelNames.add("Feb");
        labelNames.add("Mar");
        labelNames.add("Apr");
        labelNames.add("May");
        labelNames.add("Jun");


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        // groupBars later rewrites every entry's x value, so these x values only fix the pairing
        // order. For example, the Jan pair lands at x 0.325 (A) and 0.675 (B), centred on 0.5.
        yVals1.add(new BarEntry(1, 1));
        yVals2.add(new BarEntry(1, 2));
        yVals1.add(new BarEntry(2, 3));
        yVals2.add(new BarEntry(2, 4));
        yVals1.add(new BarEntry(3, 5));
        yVals2.add(new BarEntry(3, 6));
        yVals1.add(new BarEntry(4, 7));
        yVals2.add(new BarEntry(4, 8));
        yVals1.add(new BarEntry(5, 9));
        yVals2.add(new BarEntry(5, 10));
        yVals1.add(new BarEntry(6, 11));
        yVals2.add(new BarEntry(6, 12));


        BarDataSet set1 = new BarDataSet(yVals1, "A");
        set1.setColor(Color.RED);
        BarDataSet set2 = new BarDataSet(yVals2, "B");
        set2.setColor(Color.BLUE);

        // The order of the data sets decides which bar of each pair is on the left: A first, then
        // B.
        BarData data = new BarData(set1, set2);
        // LargeValueFormatter shortens large bar values with magnitude suffixes.
        data.setValueFormatter(new LargeValueFormatter());
        chart.setData(data);

        // The width must be set before groupBars, which reads it to place the bars.
        chart.getBarData().setBarWidth(barWidth);

        // restrict the x-axis range
        chart.getXAxis().setAxisMinimum(0);
        // This maximum is later replaced by labelNames.size(), so the axis runs from 0 to 6.
        chart.getXAxis().setAxisMaximum(5f);
        // groupBars moves group i to x = 0 + i * groupWidth, where groupWidth = (barWidth +
        // barSpace) * 2 + groupSpace: 0.3, 0.05 and 0.3 give (0.35 * 2) + 0.3 = 1.0,
        // one group per x unit.
        chart.groupBars(0, groupSpace, barSpace);

        // Tapping a bar does not highlight it.
        chart.getData().setHighlightEnabled(false);

        chart.invalidate();

        Legend l = chart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend is drawn inside the plot area at the top right, 20 units down from the edge.
        l.setDrawInside(true);
        l.setYOffset(20f);
        l.setXOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        //X-axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Centred labels sit between whole-number positions, which puts them under the group
        // centres at 0.5, 1.5 and so on.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        // Six labels give a maximum of 6, so six one-unit groups fill the range 0 to 6.
        xAxis.setAxisMaximum(labelNames.size());

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labelNames));

        // Only the left axis shows values.
        chart.getAxisRight().setEnabled(false);

        //Y-axis
        final YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        // Leaves 35 percent of the range as headroom above the tallest bar.
        leftAxis.setSpaceTop(35f);
        // Bars rise from zero rather than from the smallest value.
        leftAxis.setAxisMinimum(0f);


    }
}
