/*
 * Reads a temperature off the main thread, hands it back on the main thread through a shared
 * TaskManager, and caches it in preferences. read scans /sys/class/thermal in listing order,
 * scales each zone's temp file to degrees and takes the first value between 0 and 150. If none
 * fits, it falls back to the last sticky battery broadcast.
 */
package com.talvivia.android.solocleaner.cpu.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talvivia.android.solocleaner.SoloCleanApplication;
import com.talvivia.android.solocleaner.common.utils.PrefsManager;
import com.talvivia.android.solocleaner.common.utils.TaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the device temperature in degrees Celsius: the first thermal zone that gives a plausible
 * value, else the battery's.
 */
public final class CpuTempMonitor {
    /**
     * Static, so all callers share one pool and one generation counter.
     */
    private static final TaskManager TASKS = new TaskManager();

    public interface TempListener {
        void onTemperature(double temperature);
    }

    /**
     * Reads off the main thread, then on the main thread stores the value with its time
     * (KEY_CPU_CURRENT_TEMP, KEY_CPU_CURRENT_TEMP_TIME) and answers. Nothing is answered when no
     * temperature above zero can be read.
     */
    public static void readTemperature(final TempListener listener) {
        final Context context = SoloCleanApplication.getAppContext();
        TASKS.execute(() -> {
            final double temperature = read(context);
            // A zero or negative reading posts nothing, so the listener is not called and the
            // cached value keeps its old time.
            if (temperature <= 0) {
                return;
            }
            TASKS.post(() -> {
                // Stored truncated to whole degrees, so 45.8 is saved as 45 while the listener
                // still gets 45.8.
                PrefsManager.getInstance().putInt("KEY_CPU_CURRENT_TEMP", (int) temperature);
                PrefsManager.getInstance().putLong("KEY_CPU_CURRENT_TEMP_TIME", System.currentTimeMillis());
                listener.onTemperature(temperature);
            });
        });
    }

    private static double read(Context context) {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                    double value = Double.parseDouble(reader.readLine().trim());
                    // Most kernels give millidegrees.
                    value = value > 1000 ? value / 1000 : value;
                    if (value > 0 && value < 150) {
                        return value;
                    }
                } catch (Exception ignored) {
                    // Not a zone with a readable temperature: try the next one.
                }
            }
        }
        // A null receiver returns the sticky battery intent without registering anything, so there
        // is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree, so 312 gives 31.2. A missing intent or extra gives
        // 0, which readTemperature ignores.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }
}
