/*
 * Stand-in for the expandable list rows library's row holder: keeps the row's wrapper view, whose
 * height follows its item.
 */
package com.expandable.list.animation;

import android.view.View;

public class ExpandableHolder {
    private View wrapper;

    public void a(View wrapper) {
        this.wrapper = wrapper;
    }

    public View a() {
        return wrapper;
    }
}
