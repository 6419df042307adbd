/*
 * Plain holder that pairs a drawable resource id with a title for one drawer row.
 */
package com.beltetra.cpu.booster;

public class ModeItem {
    public int iconRes;
    public String title;

    public ModeItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;

    }

}
