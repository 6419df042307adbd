/*
 * Stand-in for the bar graph library's view: draws each bar, its height by its value out of 100,
 * with its value text above it and its name below; b() animates every value to its goal.
 */
package com.echo.holographlibrary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class BarGraph extends View {

    private ArrayList<Bar> bars = new ArrayList<>();
    private long duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        invalidate();
    }

    public ArrayList<Bar> getBars() {
        return bars;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void b() {
        final float[] start = new float[bars.size()];
        for (int i = 0; i < start.length; i++) {
            start[i] = bars.get(i).value;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < start.length; i++) {
                    Bar bar = bars.get(i);
                    bar.value = start[i] + (bar.goalValue - start[i]) * fraction;
                    bar.valueText = bar.prefix + Math.round(bar.value) + bar.suffix;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float textSize = getHeight() / 8f;
        float slot = getWidth() / (float) bars.size();
        float top = textSize * 1.5f;
        float bottom = getHeight() - textSize * 1.5f;
        paint.setTextSize(textSize);
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float center = slot * i + slot / 2;
            // Heights here are out of a fixed 100 and capped at it, whereas the library's BarGraph
            // scales each bar against the largest value among its bars.
            float barTop = bottom - (bottom - top) * Math.min(bar.value, 100f) / 100f;
            paint.setColor(bar.color);
            canvas.drawRect(center - slot / 4, barTop, center + slot / 4, bottom, paint);
            paint.setColor(bar.labelColor);
            canvas.drawText(bar.valueText, center, barTop - textSize / 3, paint);
            canvas.drawText(bar.name, center, getHeight() - textSize / 3, paint);
        }
    }
}
