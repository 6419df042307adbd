package com.beltetra.cpu.booster.process;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.NativeAd;

/**
 * One row of the process lists: a running process, an installed app, a divider (label starting
 * with "my_divider") or an ad. Rows start enabled, that is checked; a divider has no toggle and is
 * never checked.
 */
public class ProcessItem {
    private String packageName;
    private String label;
    private double size;
    private Drawable icon;
    private boolean system;
    private int importance;
    private int priority;
    private int pid;
    private boolean boosted;
    private NativeAd ad;
    /**
     * Also serves as the checked state of the row's toggle.
     */
    private boolean enabled;

    /**
     * size is memory in MB for a process and the APK size in MB for an app. priority is the
     * thread priority of a process, or 777 (disabled) and 888 (protected) for an app. unused is
     * null everywhere.
     */
    public ProcessItem(String packageName, String label, double size, Drawable icon, boolean system,
                       int importance, int priority, int pid, boolean boosted, Object unused, NativeAd ad) {
        this.packageName = packageName;
        this.label = label;
        this.size = size;
        this.icon = icon;
        this.system = system;
        this.importance = importance;
        this.priority = priority;
        this.pid = pid;
        this.boosted = boosted;
        this.ad = ad;
        // A null label throws here. Divider rows start unchecked, and every other row starts
        // checked.
        this.enabled = !label.startsWith("my_divider");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public double getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return system;
    }

    public int getImportance() {
        return importance;
    }

    public int getPriority() {
        return priority;
    }

    public int getPid() {
        return pid;
    }

    public boolean isBoosted() {
        return boosted;
    }

    public NativeAd getAd() {
        return ad;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
