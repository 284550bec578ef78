/*
 * Draws a light grey ring and, over it, an orange-red arc that starts at the top and sweeps
 * clockwise in proportion to the percentage given to setProgress, which asks for a redraw.
 */
package com.allario.datausesmonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a percentage.
 */
public class CircleProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.rgb(0xE6, 0x4A, 0x19));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        // For a 200 by 300 view the stroke is 20 and the oval is 160 square, moved to (20, 70),
        // which centres the ring with its whole stroke inside the view.
        bounds.set(0, 0, size - 2 * stroke, size - 2 * stroke);
        bounds.offset((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
        canvas.drawOval(bounds, track);
        // The sweep starts at -90 degrees, the top of the ring; progress 50 sweeps 180 degrees,
        // and anything past 100 draws the full circle.
        canvas.drawArc(bounds, -90, 360 * Math.min(progress, 100f) / 100f, false, arc);
    }
}
