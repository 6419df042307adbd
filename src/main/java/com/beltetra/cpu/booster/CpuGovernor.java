/*
 * Reads and switches the CPU frequency governor of cpu0 by writing shell commands to a su process.
 * Each set method first reads the available governors list, then writes to scaling_governor the
 * first name from its own preference chain that appears in that list. If none matches it falls
 * back to restoreDefaultGovernor, which writes the name stored under defaultGovernor in the prefs
 * file, or ondemand when none is stored. Every read and write goes through runAsRoot, which
 * returns whatever the shell printed.
 */
package com.beltetra.cpu.booster;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuGovernor {

    public static String readCurrentGovernor() {
        String command = "cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
        return runAsRoot(command);
    }


    /**
     * Writes the command and then exit to the su shell's stdin, waits for the process to end, then
     * reads stdout, joining the lines with no line breaks between them. If the wait is interrupted
     * the result starts with failed; on IOException it returns whatever was gathered so far, which
     * may be empty.
     */
    private static String runAsRoot(String command) {

        String output = "";

        try {

            Process p = Runtime.getRuntime().exec("su");
            DataOutputStream dos = new DataOutputStream(p.getOutputStream());
            dos.writeBytes(command);
            // Without exit the shell would keep reading stdin, and waitFor below would not return.
            dos.writeBytes("exit\n");
            dos.flush();
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                output = "failed";
            }
            BufferedReader osRes = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = osRes.readLine()) != "" && line != null; ) {
                output = output + line;
            }
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static void setPowerSaveGovernor(Context context) {

        String availableGovernors = readAvailableGovernors();

        // Checks are substring matches on the raw shell output, and the order of the chain sets
        // the preference, so conservative wins whenever it is listed.
        if (availableGovernors.contains("conservative")) {
            String command = "echo \"conservative\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("wheatley")) {

            String command = "echo \"wheatley\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("ondemandx")) {

            String command = "echo \"ondemandx\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("smoothass")) {


            String command = "echo \"smoothass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("lagfree")) {


            String command = "echo \"lagfree\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("scary")) {


            String command = "echo \"scary\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("smartassV2")) {


            String command = "echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else {
            // Reached when none of the seven names appears, including when the read returned
            // nothing.
            restoreDefaultGovernor(context);
        }
    }

    /**
     * Returns the raw shell output of the available governors file, which each set method searches
     * before choosing.
     */
    public static String readAvailableGovernors() {
        String command = "cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors\n";
        return runAsRoot(command);
    }


    /**
     * Only one candidate here: performance if it is listed, otherwise the stored default.
     */
    public static void setPerformanceGovernor(Context context) {
        String availableGovernors = readAvailableGovernors();
        if (availableGovernors.contains("performance")) {
            String command = "echo \"performance\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else {
            restoreDefaultGovernor(context);
        }
    }

    public static void setBalancedGovernor(Context context) {

        String availableGovernors = readAvailableGovernors();

        // smartassV2 and interactivex are tested before smartass and interactive because their
        // names contain the shorter ones, so the longer names keep their place in the preference
        // order.
        if (availableGovernors.contains("smartassV2")) {


            String command = "echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("interactivex")) {


            String command = "echo \"interactivex\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("smartass")) {


            String command = "echo \"smartass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("interactive")) {


            String command = "echo \"interactive\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("intellidemand")) {


            String command = "echo \"intellidemand\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("savagedzen")) {


            String command = "echo \"savagedzen\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("hotplug")) {


            String command = "echo \"hotplug\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else if (availableGovernors.contains("pegasusq")) {


            String command = "echo \"pegasusq\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runAsRoot(command);
        } else {
            restoreDefaultGovernor(context);
        }
    }

    /**
     * Reads defaultGovernor from the private prefs file twice, once for the command and once for
     * the log line; with no stored value both use ondemand. The stored name is placed between
     * quotes in the echo command exactly as stored.
     */
    public static void restoreDefaultGovernor(Context context) {
        String command = "echo \"" + context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("defaultGovernor", "ondemand") + "\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";

        runAsRoot(command);

        Log.e("EVENT", "stock:" + context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("defaultGovernor", "ondemand") + "\n");

    }

}
