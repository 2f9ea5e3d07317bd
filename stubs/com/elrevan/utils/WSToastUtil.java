// Stand-in for the ElrevanSDK's toast helper.
package com.elrevan.utils;

import android.content.Context;
import android.widget.Toast;

public class WSToastUtil {
    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
