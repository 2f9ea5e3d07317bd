// Stand-in for the ElrevanSDK's screen-unit helper.
package com.elrevan.utils;

import android.content.Context;

public class WSDeviceUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
