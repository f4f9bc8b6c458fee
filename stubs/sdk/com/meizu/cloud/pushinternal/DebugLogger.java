// Stand-in for Meizu push's DebugLogger (logging through android.util.Log).
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
