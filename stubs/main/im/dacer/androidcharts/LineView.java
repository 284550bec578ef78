/*
 * Stand-in for AndroidCharts' LineView, which no registry here serves: it keeps the bottom labels,
 * colours and value lists it is given and draws each list as a line.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<ArrayList<Float>> dataList = new ArrayList<>();
    private int[] colorArray = new int[0];
    private boolean drawDotLine;
    private int showPopup;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4f);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
    }

    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
    }

    public void setFloatDataList(ArrayList<ArrayList<Float>> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    /**
     * Spreads the points of each list evenly across the width, scaled to the highest value of all.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float max = 0;
        for (ArrayList<Float> line : dataList) {
            for (Float value : line) {
                max = Math.max(max, value);
            }
        }
        if (max <= 0) {
            return;
        }
        for (int l = 0; l < dataList.size(); l++) {
            ArrayList<Float> line = dataList.get(l);
            paint.setColor(colorArray.length > 0 ? colorArray[l % colorArray.length] : 0xFF000000);
            float step = getWidth() / (float) Math.max(line.size() - 1, 1);
            for (int i = 1; i < line.size(); i++) {
                canvas.drawLine((i - 1) * step, getHeight() * (1 - line.get(i - 1) / max),
                        i * step, getHeight() * (1 - line.get(i) / max), paint);
            }
        }
    }
}
