/*
 * One row of the mode text list: a styled label plus an icon resource, which starts as the down
 * arrow drawable and is swapped by the caller when the row expands or collapses.
 */
package com.beltetra.cpu.booster;

import android.text.SpannableString;

import com.expandable.list.animation.ExpandableItem;

public class ListItem extends ExpandableItem {

    private SpannableString label;
    private int iconRes;

    public ListItem(SpannableString label) {
        this.label = label;
        this.iconRes = R.drawable.down;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;

    }

    public int getIconRes() {
        return iconRes;
    }


    public SpannableString getLabel() {
        return label;
    }

}
