// Stand-in for the ElrevanSDK's log helper.
package com.elrevan.utils;

import android.util.Log;

public class WSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
