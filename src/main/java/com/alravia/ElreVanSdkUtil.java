/*
 * Routes an avatar pick request to the camera or the gallery, and passes activity results back to
 * ImagePicker. pickImage rejects an empty token with error -1, sends TYPE_CAMERA straight to the
 * camera and otherwise opens the gallery once storage write permission is held. The host activity
 * must forward its onActivityResult calls to onActivityResult here so that camera, gallery and
 * crop results reach ImagePicker.handleActivityResult.
 */
package com.alravia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.init.ResultNotifier;
import com.elrevan.utils.WSLog;

public class ElreVanSdkUtil {
	
	public static void pickImage(final Activity activity, final int requestCode, String token, final ElreVanCallBack callBack){
		WSLog.i("elreVanSdk", requestCode+"");
		if(TextUtils.isEmpty(token)){
			ResultNotifier.notifyError(callBack, -1, "token不能为空");
			return;
		}
		// Any request code other than TYPE_CAMERA takes the gallery path.
		if(requestCode == ImagePicker.TYPE_CAMERA){
			ImagePicker.openCamera(activity, ImagePicker.TYPE_CAMERA, token, callBack, false);
		} else {
			if (Build.VERSION.SDK_INT>=23) {
		        int checkPermission=ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
		        if (checkPermission==PackageManager.PERMISSION_GRANTED) {
					ImagePicker.openGallery(activity, ImagePicker.TYPE_PHOTO, token, callBack, false);
		        } else {
		        	// No gallery is opened on this path, so callback and token are kept in
		        	// ImagePicker's static fields for the flow that follows the permission dialog.
		        	ImagePicker.saveCallback(callBack, token);
					try {
						// 11011: 打开相册的权限请求码
			            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11011);
			            WSLog.i("elreVanSdk", "requestPermissions");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if(Build.VERSION.SDK_INT < 23){
				ImagePicker.openGallery(activity, ImagePicker.TYPE_PHOTO, token, callBack, false);
			}
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		// Other request codes are ignored, so the host can forward every result here.
		if(requestCode == ImagePicker.TYPE_CAMERA || requestCode == ImagePicker.TYPE_ZOOM || requestCode == ImagePicker.TYPE_PHOTO){
			ImagePicker.handleActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
