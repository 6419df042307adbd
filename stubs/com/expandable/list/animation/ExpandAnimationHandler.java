/*
 * Stand-in for the expandable list rows library's handler: toggle(row, position) flips the item's
 * state, animates the row to the item's height for it, tells the listener and refreshes the
 * adapter once the row has its height.
 */
package com.expandable.list.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class ExpandAnimationHandler {
    private final boolean animate;
    private final int duration;
    private final List<? extends ExpandableItem> items;
    private final BaseAdapter adapter;
    private final ExpandListener listener;

    public ExpandAnimationHandler(boolean animate, int duration, List<? extends ExpandableItem> items,
                                  ListView list, BaseAdapter adapter, ExpandListener listener) {
        this.animate = animate;
        this.duration = duration;
        this.items = items;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void toggle(final View row, int position) {
        ExpandableItem item = items.get(position);
        item.expanded = !item.expanded;
        ValueAnimator animator = ValueAnimator.ofInt(row.getHeight(), item.b());
        animator.setDuration(animate ? duration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                row.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adapter.notifyDataSetChanged();
            }
        });
        listener.onExpandToggled(position);
        animator.start();
    }
}
