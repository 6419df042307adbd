/*
 * Stand-in for the ad service's listener; onAdLoaded() would report a loaded ad, which never comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
