/*
 * Stand-in for the ad service's listener; a() would report a loaded ad, which never comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }
}
