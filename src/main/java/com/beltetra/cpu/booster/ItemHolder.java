package com.beltetra.cpu.booster;

import android.widget.TextView;

/**
 * Caches the label view so a recycled row needs no new lookup.
 */
public class ItemHolder extends com.d.a.a.d {

    private TextView label;

    public ItemHolder(TextView label) {
        this.label = label;
    }

    public TextView getTextView() {
        return label;
    }

}
