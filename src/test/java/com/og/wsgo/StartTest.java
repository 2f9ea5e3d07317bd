/*
 * Checks that the started activity has the SDK exit listener and the battery receiver joined. An
 * exit request yields onExitQuery(100), and a battery broadcast of level 57 is read back by
 * MKSystem as an int and as a float.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import com.mk.common.MKSystem;
import com.og.ogkit.OGSDKUtils;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startJoinsTheSdkListenersAndTheBatteryReceiver() {
        OGSDKUtils.exitgame();
        assertEquals("window.SDKManager.getInstance().onExitQuery(100);", js("onExitQuery"));

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        settle();
        assertEquals(57, MKSystem.onGetBatteryLevel());
        assertEquals(57f, MKSystem.getBatteryLevel(), 0f);
    }
}
