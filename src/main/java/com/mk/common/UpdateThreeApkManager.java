/*
 * Downloads an APK from a URL into the app's external files folder on a background thread, then
 * opens the system installer on the saved file. Download progress in percent lives in a static
 * field that the download thread writes and getDownProcess reads, so it reflects whichever
 * download ran last. The file is named after the URL's last path segment, and an existing file of
 * that name is overwritten.
 */
package com.mk.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateThreeApkManager {
	private static int g_luaFunc = -1;
	/**
	 * Percent from 0 to 100, reset to 0 when a download starts and updated after every read.
	 */
	private static int curValue = 0;
	/* The app's own folder on external storage, which other apps cannot write to (Android 10
	 * and later), and which the installer can still read on devices before Android 7. */
	private final String savePath;

	/* 是否取消更新 */
	private boolean cancelFlag = false;

	private Context mContext;

	public UpdateThreeApkManager(Context ctx) {
		this.mContext = ctx;
		this.savePath = ctx.getExternalFilesDir(null) + "/";
	}

	public static void setLuaFun(int func) {
		g_luaFunc = func;
	}

	public static int getDownProcess() {
		System.out.println("getDownProcess==" + curValue);
		return curValue;
	}

	public void downloadAPK(final String apkUrl) {
		curValue = 0;
		Log.d("[downloadAPK]", "apkUrl = " + apkUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int slashIndex = apkUrl.lastIndexOf("/");
					String apkName = apkUrl.substring(slashIndex + 1);
					String apkPath = savePath + apkName;
					File file = new File(savePath);
					if (!file.exists())
						file.mkdir();
					File apkFile = new File(apkPath);
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					curValue = 0;
					do {
						int numread = is.read(buf);
						count += numread;
						// For example, 51200 of 102400 bytes gives 50; a value of 99 is raised to
						// 100.
						float temp = (float) count / length;
						curValue = (int) (temp * 100);
						if (curValue == 99)
							curValue = 100;
						// read returns -1 at end of stream. The installer is launched from here,
						// while the streams are still open.
						if (numread <= 0) {
							installAPK(apkFile);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelFlag);
					fos.close();
					is.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void installAPK(File apk) {
		Log.d("[installAPK]", "apk = " + apk);
		if (!apk.exists())
			return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Log.i("mContent", mContext.toString());
				String authority = "com.og.wsgo.fileprovider";
				Uri contentUri = FileProvider.getUriForFile(mContext,authority, apk);
				Log.i("contentUri", contentUri.toString());
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive");
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			Log.d("installAPK", "error is " + e.toString());
			e.printStackTrace();
		}
	}
}
