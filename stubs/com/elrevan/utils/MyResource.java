// Stand-in for the ElrevanSDK's resource lookup: ids found by name in the app's own package.
// ElrevanSDK.onCreate readies it with the game's activity.
package com.elrevan.utils;

import android.content.Context;

public class MyResource {
    private static Context context;

    public static void init(Context context) {
        MyResource.context = context.getApplicationContext();
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewID(String name) {
        return getId(name, "id");
    }

    public static int getStyleID(String name) {
        return getId(name, "style");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }
}
