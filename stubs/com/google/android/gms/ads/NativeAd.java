/*
 * Stand-in for the ad network's native ad shown as a list row: a() its title, b() its text, e()
 * its icon, a(Context) opens it. No code makes one; the process list only has a branch for it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAd {
    String a();

    String b();

    Bitmap e();

    void a(Context context);
}
