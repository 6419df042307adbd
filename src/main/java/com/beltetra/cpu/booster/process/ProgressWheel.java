/*
 * A custom View that keeps one float, progress, and draws from it. The setters change the progress
 * or the bar's color and call invalidate, which makes onDraw paint the grey ring and then the
 * colored arc over it.
 */
package com.beltetra.cpu.booster.process;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc over it, drawn clockwise from the top: progress is the arc's length in
 * degrees out of 360.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels: at density 2 both strokes are 8 px wide.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0xFFDDDDDD);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xFF33B5E5);
    }

    public void resetProgress() {
        progress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centered on its path, so the oval is inset by half the stroke width. Without
        // this the outer half would be cut off at the view's edges. With an 8 px stroke the oval
        // runs from 4 to width minus 4.
        float inset = rimPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        // An angle of -90 is twelve o'clock and 0 is three o'clock. A progress of 90 draws a
        // quarter arc that ends at three o'clock.
        canvas.drawArc(oval, -90, progress, false, barPaint);
    }
}
