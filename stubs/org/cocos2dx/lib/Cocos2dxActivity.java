// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here): it records
// itself for Cocos2dxHelper and shows a plain Cocos2dxGLSurfaceView where the game would render.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    public static Context getContext() {
        return sContext;
    }
}
