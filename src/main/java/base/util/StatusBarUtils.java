/*
 * Converts sp text sizes to pixels using the display's scaled density, which also follows the
 * user's font-size setting.
 */
package base.util;

import android.content.Context;

public class StatusBarUtils {

    /**
     * A text size in sp as px for this display, rounded; e.g. 15 at scaled density 3 gives 45.
     */
    public static int toPixels(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
