/*
 * Holds the label TextView of one list row so ItemAdapter can reuse it when a row is recycled.
 */
package com.beltetra.cpu.booster;

import android.widget.TextView;

import com.expandable.list.animation.ExpandableHolder;

public class ItemHolder extends ExpandableHolder {

    private TextView label;

    public ItemHolder(TextView label) {
        this.label = label;
    }

    public TextView getTextView() {
        return label;
    }

}
