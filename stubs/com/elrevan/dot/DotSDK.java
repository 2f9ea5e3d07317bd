// Stand-in for the ElrevanSDK's analytics: no analytics service here, so each call is logged
// under the tag "DotSDK".
package com.elrevan.dot;

import android.content.Context;
import android.util.Log;

public class DotSDK {
    private static DotSDK instance;
    private String userId = "";

    public static DotSDK getInstance(Context context) {
        if (instance == null) {
            instance = new DotSDK();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i("DotSDK", "setUserId " + userId);
    }

    public void doDot(String event, String value, boolean immediately) {
        Log.i("DotSDK", "doDot user=" + userId + " event=" + event + " value=" + value);
    }
}
