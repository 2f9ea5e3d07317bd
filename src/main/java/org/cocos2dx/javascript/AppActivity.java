package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.alravia.ElreVanSdkUtil;
import com.alravia.ImagePicker;
import com.mk.common.MKActivity;
import com.mk.common.MKSystem;
import com.og.ogkit.OGSDKUtils;

/**
 * The game's activity: starts the SDK bridge, hands the battery level to MKSystem, and passes the
 * avatar flow's activity results and permission answers back to the picker.
 */
public class AppActivity extends MKActivity {

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MKSystem.onBatteryInfoReceiver(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OGSDKUtils.init(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ElreVanSdkUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer has come: a refusal now leads to the settings page instead of a new prompt.
        if (requestCode == 11011) {
            ImagePicker.openGallery(this, ImagePicker.TYPE_PHOTO, ImagePicker.token, ImagePicker.callBack, true);
        } else if (requestCode == 11013) {
            ImagePicker.openCamera(this, ImagePicker.TYPE_CAMERA, ImagePicker.token, ImagePicker.callBack, true);
        }
    }
}
