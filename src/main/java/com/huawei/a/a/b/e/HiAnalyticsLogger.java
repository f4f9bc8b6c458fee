/*
 * Log helper with a level filter. isLoggable checks enabled and minLevel, but log and print don't
 * call it, so callers must check first.
 */
package com.huawei.a.a.b.e;

import android.util.Log;

public class HiAnalyticsLogger {
    public boolean enabled;
    public int minLevel;

    public HiAnalyticsLogger() {
        // Starts at INFO and disabled, so isLoggable returns false until enabled is set.
        this.minLevel = Log.INFO;
        this.enabled = false;
    }

    public void log(int level, String key, String value) {
        print(level, "HiAnalyticsSDK", key + "=> " + value);
    }

    public boolean isLoggable(int level) {
        return this.enabled && level >= this.minLevel;
    }

    // Levels follow android.util.Log priorities: 3 debug, 4 info, 5 warn, 6 error.
    public void print(int level, String tag, String message) {
        // Any other level, such as VERBOSE, falls through to Log.i.
        if (level != Log.DEBUG) {
            if (level != Log.INFO) {
                if (level == Log.WARN) {
                    Log.w(tag, message);
                    return;
                }
                if (level == Log.ERROR) {
                    Log.e(tag, message);
                    return;
                }
            }
            Log.i(tag, message);
            return;
        }
        Log.d(tag, message);
    }
}
