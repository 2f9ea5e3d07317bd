package com.og.wsgo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.og.ogkit.OGSDKUtils;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game's activity with the server stand-in running; reads what reaches the scripts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void launch() throws Exception {
        ShadowLog.clear();
        // A new process starts without a login token; the sandbox keeps statics between tests.
        java.lang.reflect.Field token = OGSDKUtils.class.getDeclaredField("mToken");
        token.setAccessible(true);
        token.set(null, "");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Lets the main looper and the requests in flight finish. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (GameSDKApiNetManager.pendingRequests() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still pending");
    }

    /** Every JS text handed to the engine so far, after settling. */
    protected static List<String> js() {
        settle();
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            texts.add(item.msg);
        }
        return texts;
    }

    /** The last JS text that calls the given callback, or null. */
    protected static String js(String callback) {
        String found = null;
        for (String text : js()) {
            if (text.contains("." + callback + "(")) {
                found = text;
            }
        }
        return found;
    }

    /** The user JSON of the last onLoginCallback, decoded. */
    protected static String loginUser(int code) throws Exception {
        String call = js("onLoginCallback");
        assertTrue(call, call.startsWith("window.SDKManager.getInstance().onLoginCallback(" + code + ",'"));
        return java.net.URLDecoder.decode(call.split("'")[1], "UTF-8");
    }

    protected static String field(String json, String name) throws Exception {
        return new org.json.JSONObject(json).getString(name);
    }

    /** The last line logged under the tag, or "" when there is none. */
    protected static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
    }

    protected static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}
