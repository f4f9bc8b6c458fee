package com.huawei.a.a.b.e;

import android.util.Log;

public class b_2 {
    public boolean a;
    public int b;

    public b_2() {
        this.b = 4;
        this.a = false;
    }

    public void a(int level, String key, String value) {
        b(level, "HiAnalyticsSDK", key + "=> " + value);
    }

    public boolean a(int level) {
        return this.a && level >= this.b;
    }

    // Levels follow android.util.Log priorities: 3 debug, 4 info, 5 warn, 6 error.
    public void b(int level, String tag, String message) {
        if (level != 3) {
            if (level != 4) {
                if (level == 5) {
                    Log.w(tag, message);
                    return;
                }
                if (level == 6) {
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
