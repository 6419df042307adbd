/*
 * Rewrites lines of /system/build.prop through root shell scripts when the bigbattery mode is
 * applied. It reads the stock heap size and growth limit from the prefs file, stored as strings
 * under keys that are the getprop command text, and derives a new heap size from the stock size.
 * Any parse failure, including a missing key whose default text is not a number, ends in the outer
 * catch before any script is built.
 */
package com.beltetra.cpu.booster;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class HeapTuner {

    /**
     * Only bigspeed and bigbattery are checked; any other mode string does nothing after the two
     * prefs values are parsed.
     */
    @SuppressWarnings("unused")
    public static void applyBuildPropTweak(Context context, String mode) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        try {
            com.f.a.b.b command = null;
            // Both values must be stored as plain integer strings; Integer.parseInt throws on
            // anything else.
            int heapSizeStock = Integer.parseInt(prefs.getString("getprop dalvik.vm.heapsize", "exception"));
            int heapGrowthLimitStock = Integer.parseInt(prefs.getString("getprop dalvik.vm.heapgrowthlimit", "exception"));
            if (mode.equals("bigspeed")) {
                // Java gives % precedence over + and -, so this is heapSize + (int)(heapSize*0.2)
                // - ((int)(heapSize*0.2) % 4); for example heapSize 64 gives 12 + 64 - 0 = 76.
                int newHeapSize = (int) (heapSizeStock * 0.2) + heapSizeStock - (int) (heapSizeStock * 0.2) % 4;
                if (newHeapSize < heapGrowthLimitStock) {
                }
            } else if (mode.equals("bigbattery")) {
                // Same formula with ten percent: heapSize 64 gives 6 + 64 - 2 = 68.
                int newHeapSize = (int) (heapSizeStock * 0.1) + heapSizeStock - (int) (heapSizeStock * 0.1) % 4;

                if (com.f.a.a_2.b()) {
                    // Each script remounts /system read-write, edits build.prop, then remounts
                    // read-only. The order keeps /system read-only once the script ends. The
                    // scan interval script runs here, the heap size script below.
                    command = new com.f.a.b.b(0, new String[]{
                            // read write
                            "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
                            // write new scan interval
                            "sed -i -r 's/^.*(wifi.supplicant_scan_interval=).*$/wifi.supplicant_scan_interval=150/g' /system/build.prop",
                            // read only
                            "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system"});
                    com.f.a.a_2.b(true).a(command);
                }
                if (com.f.a.a_2.b()) {
                    // The sed line replaces the whole dalvik.vm.heapsize line with the computed
                    // value followed by m, for example dalvik.vm.heapsize=68m.
                    String[] script = {
                            // read write
                            "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
                            // write new heap size
                            "sed -i -r 's/^.*(dalvik.vm.heapsize=).*$/dalvik.vm.heapsize=" + newHeapSize + "m/g' /system/build.prop",
                            // read only
                            "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system"};
                    // Replacing command here means the call in the try below runs only the heap
                    // size script.
                    command = new com.f.a.b.b(0, script);
                }

                try {
                    // Failures of this second run are caught and printed here, while a failure of
                    // the scan interval run above reaches the outer catch and skips this one.
                    com.f.a.a_2.b(true).a(command);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } catch (com.f.a.a.a_2 e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {

        }
    }
}
