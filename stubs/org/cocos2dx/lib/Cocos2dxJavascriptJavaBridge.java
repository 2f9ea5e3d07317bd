// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script text that the
// Java side hands to the game's scripts is logged under the tag "JS".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
