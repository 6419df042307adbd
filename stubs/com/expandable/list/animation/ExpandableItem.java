/*
 * Stand-in for the expandable list rows library's item: a collapsed and an expanded height, its
 * state, b() the height for that state and a(holder) the holder of the row it is bound to.
 */
package com.expandable.list.animation;

public class ExpandableItem {
    private int collapsedHeight;
    private int expandedHeight;
    boolean expanded;
    private ExpandableHolder holder;

    public void setHeights(int collapsedHeight, int expandedHeight, boolean expanded) {
        this.collapsedHeight = collapsedHeight;
        this.expandedHeight = expandedHeight;
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int b() {
        return expanded ? expandedHeight : collapsedHeight;
    }

    public void a(ExpandableHolder holder) {
        this.holder = holder;
    }
}
