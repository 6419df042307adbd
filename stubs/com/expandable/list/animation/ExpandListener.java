/*
 * Stand-in for the expandable list rows library: told after a row's state flips.
 */
package com.expandable.list.animation;

public interface ExpandListener {
    void onExpandToggled(int position);
}
