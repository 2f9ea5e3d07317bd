/*
 * Static device helpers built around the Cocos2d-x host activity. They read package, version,
 * meta-data, network, telephony, memory and storage facts, fire intents for browsing, calls, SMS
 * and other apps, and show a progress dialog, toasts and vibration. Most lookups get the activity
 * from Cocos2dxHelper.getActivity(), while some use AppActivity.getInstance(), so both must be set
 * before these methods are used. Dialog and clipboard work is posted to the UI thread. A clipboard
 * read answers later, by evaluating a script on the GL thread that passes the URL-encoded text to
 * window.MKSystemManager.onGetClipBoard. The battery level is pushed in from outside and only
 * cached here.
 */
package com.mk.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.og.ogkit.OGSDKUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MKSystem {

    private static float battery;

    private static ProgressDialog s_progressDialog = null;

    /**
     * Cached level written by onBatteryInfoReceiver and read by onGetBatteryLevel and
     * getBatteryLevel; it stays 0 until the first push.
     */
    private static int batteryLevel = 0;

    public static void onBatteryInfoReceiver(int batteryLevel) {
        MKSystem.batteryLevel = batteryLevel;
    }

    public static int onGetBatteryLevel() {
        return MKSystem.batteryLevel;
    }


    public static String getPackageName() {
        return Cocos2dxHelper.getPackageName();
    }


    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }


    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * The package lookup can throw; in that case the method returns the "1.0.0" default instead of
     * failing.
     */
    public static String getAppVersion() {
        String version = "1.0.0";
        try {
            PackageManager manager = Cocos2dxHelper.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static void shutDown() {
        // Ends the process at once, so no activity lifecycle callbacks such as onPause or
        // onDestroy run afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Looks the key up first in the application's meta-data, then in the current activity's. Any
     * failure yields "", including a key missing from both places, because the null value's
     * toString throws inside the try.
     */
    public static String getMetaData(String string) {
        Log.d("getMetaData", "string = :" + string);
        try {
            Activity activity = AppActivity.getInstance();
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if ((appInfo != null) &&
                    (appInfo.metaData != null) &&
                    (appInfo.metaData.get(string) != null)) {
                return appInfo.metaData.get(string).toString();
            }
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            return activityInfo.metaData.get(string).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static void openBrowser(String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException
        // straight to the caller.
        Uri uri = Uri.parse(url);
        Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * Returns null only when the package is not installed; any other exception reaches the caller.
     */
    public static Bitmap getAppIcon(String packageName) {
        try {
            PackageManager pm = Cocos2dxHelper.getActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            Drawable drawable = appInfo.loadIcon(pm);
            // An adaptive or vector icon is no BitmapDrawable: it is drawn into a bitmap of its size.
            if (!(drawable instanceof BitmapDrawable)) {
                // ARGB_8888 keeps the icon's alpha channel, so transparent corners stay
                // transparent.
                Bitmap drawn = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
                drawable.draw(new Canvas(drawn));
                return drawn;
            }
            return ((BitmapDrawable) drawable).getBitmap();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * isAvailable says a Wi-Fi connection is possible, not that Wi-Fi is the active network;
     * isNetworkAvailable checks the active network instead.
     */
    public static boolean isWifiAvailable() {

        boolean available = false;

        ConnectivityManager connMgr = (ConnectivityManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


        if (info != null && info.isAvailable()) {
            available = true;
        }

        return available;
    }

    /**
     * Same check as isWifiAvailable, applied to the cellular network type.
     */
    public static boolean isMobileAvailable() {

        boolean available = false;

        ConnectivityManager connMgr = (ConnectivityManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        if (info != null && info.isAvailable()) {
            available = true;
        }

        return available;
    }

    public static boolean isNetworkAvailable() {
        boolean ret = false;

        ConnectivityManager mgr = (ConnectivityManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which maps to false.
        NetworkInfo network = mgr.getActiveNetworkInfo();

        if (network != null && network.isAvailable()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Exceptions, such as a denied permission, leave the "" default; the telephony call itself may
     * also return null or "" when the SIM does not store a number.
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber() {
        String number = "";

        TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            number = telMgr.getLine1Number();
        } catch (Exception e) {
        }

        return number;
    }

    @SuppressLint("MissingPermission")
    public static String getMobileIMSI() {
        TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Devices without a telephony service get "" here, just as in getMobileIMEI and
        // getMobileOperatorName.
        if (telMgr == null) {
            return "";
        }
        // Without the privileged permission (API 29 and later) the call is refused.
        try {
            return telMgr.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static String getMobileIMEI() {
        final TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr == null) {
            return "";
        }
        // getImei came with API 26; getDeviceId gives the same number before it. Without the
        // privileged permission (API 29 and later) the call is refused.
        try {
            return Build.VERSION.SDK_INT >= 26 ? telMgr.getImei() : telMgr.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }


    /**
     * Name of the network the phone is registered on; it returns "" both with no telephony service
     * and with no registration.
     */
    public static String getMobileOperatorName() {
        TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr == null) {
            return "";
        }

        return telMgr.getNetworkOperatorName();
    }


    /**
     * True only in SIM_STATE_READY, so an absent, PIN-locked or unknown SIM, or a device with no
     * telephony service, gives false.
     */
    public static boolean getSimCardState() {
        TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (telMgr == null) {
            return false;
        } else {
            return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    /**
     * Maps the active network to "wifi", "mobile" or "none", where "none" is used for Ethernet.
     * Any other type, and having no active network, gives "".
     */
    public static String onGetNetworkType() {
        String networkType = "";
        ConnectivityManager connMgr = (ConnectivityManager) Cocos2dxHelper.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo info = connMgr.getActiveNetworkInfo();


        if (info != null) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telMgr = (TelephonyManager) Cocos2dxHelper.getActivity()
                        .getSystemService(Context.TELEPHONY_SERVICE);

                // The switch has only a default branch, so every cellular subtype reports
                // "mobile".
                switch (telMgr.getNetworkType()) {
                    default:
                        networkType = "mobile";
                        break;
                }

            } else if (netType == ConnectivityManager.TYPE_ETHERNET) {
                networkType = "none";
            }
        }

        return networkType;

    }


    /**
     * ACTION_CALL dials straight away instead of opening the dialer. Without call permission
     * startActivity throws SecurityException, which is caught and printed here.
     */
    public static void makePhoneCall(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            Cocos2dxHelper.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * divideMessage splits text longer than one SMS into parts; for example, 200 plain characters
     * become two. Each part is sent as a separate message, with no sent or delivery callback.
     */
    public static void sendSMS(String dest, String content) {
        SmsManager smsMgr = SmsManager.getDefault();
        ArrayList<String> list = smsMgr.divideMessage(content);

        for (String text : list) {
            smsMgr.sendTextMessage(dest, null, text, null, null);
        }
    }


    /**
     * Returns total RAM in MB, taken from the first line of /proc/meminfo.
     */
    public static int getTotalMemory() {


        String meminfoPath = "/proc/meminfo";

        String firstLine = null;


        BufferedReader reader = null;

        try {


            reader = new BufferedReader(new FileReader(meminfoPath), 8);

            firstLine = reader.readLine();

        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            if (reader != null) {

                try {

                    reader.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }


        // For "MemTotal:  3891200 kB", the text between ':' and the first 'k' trims to 3891200,
        // which divided by 1024 gives 3800. If the file could not be read, firstLine is still null
        // and a NullPointerException reaches the caller.
        return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim()) / 1024;
    }


    /**
     * True only for MEDIA_MOUNTED, which means readable and writable; a read-only mount counts as
     * absent.
     */
    public static boolean hasExternalStorage() {


        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }


    /**
     * Returns the bytes on primary external storage that are free to apps, computed as block size
     * times available blocks, or 0 when storage is not mounted. For example, 4096-byte blocks with
     * 1,000,000 free give 4,096,000,000.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)

    public static long getExternalStorageCapacity() {

        final long size;

        String path;

        File directory;

        long blockSize, blockNum;

        StatFs statFs;

        path = Environment.getExternalStorageDirectory().getPath();

        if (hasExternalStorage()) {

            directory = new File(path);

            statFs = new StatFs(directory.getPath());

            // The long getters arrived in API 18; older releases only have the int versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

                blockSize = statFs.getBlockSizeLong();

                blockNum = statFs.getAvailableBlocksLong();

            } else {

                blockSize = statFs.getBlockSize();

                blockNum = statFs.getAvailableBlocks();

            }

            // Both operands are held as long, so the product cannot overflow int even when the int
            // getters filled them.
            size = blockSize * blockNum;

        } else {

            size = 0;

        }

        return size;

    }


    public static byte[] convertGBKToUTF8(byte[] gbkBytes) {
        byte[] b = null;

        try {
            // Decoding replaces bytes that are not valid GBK with replacement characters rather
            // than throwing. Only an exception such as null input leaves b null.
            b = (new String(gbkBytes, "GBK")).getBytes("UTF-8");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return b;
    }


    public static byte[] convertUTF8ToGBK(byte[] utf8Bytes) {
        byte[] b = null;
        try {
            // Characters that GBK cannot encode become '?' instead of causing a failure; null
            // input leaves b null.
            b = (new String(utf8Bytes, "UTF-8")).getBytes("GBK");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return b;
    }


    /**
     * Replaces any open dialog with a new indeterminate one showing strLoading. A bInteraction of
     * 0 lets the back key cancel it, and any other value blocks cancelling.
     */
    public static void startProgress(final String strLoading, final int bInteraction) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The dialog is touched only on the UI thread, so the dismiss-then-replace
                // sequence cannot interleave with stopProgress.
                if (s_progressDialog != null) {
                    s_progressDialog.dismiss();
                }

                s_progressDialog = ProgressDialog.show(Cocos2dxHelper.getActivity(), "",
                        strLoading, true);

                if (s_progressDialog != null) {
                    s_progressDialog.setCancelable(bInteraction == 0);
                }
            }
        });
    }


    /**
     * Posted to the UI thread like startProgress; when both are posted from the same non-UI
     * thread, they run in call order, so a stop right after a start still closes that dialog.
     */
    public static void stopProgress() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (s_progressDialog != null) {
                    s_progressDialog.dismiss();
                    s_progressDialog = null;
                }
            }
        });

    }


    /**
     * Plays the pattern once for 1 s in total: 100 ms off, 400 ms on, 100 ms off, 400 ms on.
     */
    public static void vibrate() {

        Vibrator vibrator = (Vibrator) Cocos2dxHelper.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400};   // OFF/ON/OFF/ON...

        vibrator.vibrate(pattern, -1);        // -1：不重复，若为0，则一直循环

    }


    /**
     * Returns the same cached value as onGetBatteryLevel, widened to float.
     */
    public static float getBatteryLevel() {
        return batteryLevel;
    }

    public static void printSystemInfoForJS(String strInfo) {
        System.out.println("Test for JS print ============" + strInfo);
    }


    /**
     * The text is not returned. Each path, including the catch, hands it to onGetClipBoard, and a
     * missing clip or a failed read gives "".
     */
    public static void getFromClipBoard() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strRet = "";
                int log_level = 2;
                OGSDKUtils.writeUILog("[getFromClipBoard]", log_level);
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Build.VERSION.SDK is the API level as a string; ClipData-based clipboard
                    // access starts at 11.
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                        // 获取剪贴板的剪贴数据集
                        OGSDKUtils.writeUILog("[getFromClipBoard]clipboardManager.hasPrimaryClip()=" + clipboardManager.hasPrimaryClip(), log_level);
                        if (clipboardManager.hasPrimaryClip()) {
                            OGSDKUtils.writeUILog("[getFromClipBoard][1]", log_level);
                            // Only the first item is read. A non-text clip gives a null getText(),
                            // so toString throws and the catch reports "".
                            strRet = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                        }
                    } else {
                        if (clipboardManager.hasText()) {
                            OGSDKUtils.writeUILog("[getFromClipBoard][a]", log_level);
                            strRet = clipboardManager.getText().toString();
                        }
                    }
                    OGSDKUtils.writeUILog("[getFromClipBoard]ret=" + strRet, log_level);
                    onGetClipBoard(strRet);
                } catch (Exception e) {
                    OGSDKUtils.writeUILog("[getFromClipBoard]err." + e.toString(), log_level);
                    onGetClipBoard(strRet);
                }
            }
        });

    }


    /**
     * Writes plain text to the clipboard and shows showMessage as a short toast. Any exception,
     * including one from the toast, is silently dropped.
     */
    public static void copyToClipBoard(final String strCopy, final String showMessage) {


        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) AppActivity.getInstance()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                        ClipData clip = ClipData.newPlainText(null, strCopy);
                        clipboardManager.setPrimaryClip(clip);
                        if (clipboardManager.hasPrimaryClip()) {
                            clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        }
                        Toast.makeText(Cocos2dxHelper.getActivity(), showMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        clipboardManager.setText(strCopy);
                        if (clipboardManager.hasText()) {
                            clipboardManager.getText();
                        }
                        Toast.makeText(Cocos2dxHelper.getActivity(), showMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * URL-encodes the text, so "a b'c" becomes "a+b%27c". The output has no quote or backslash and
     * cannot close the single-quoted literal built in onGetClipBoard. A failure gives "".
     */
    public static String escapeJson(String info) {
        String retInfo = "";
        try {
            retInfo = URLEncoder.encode(info, "UTF-8");
        } catch (Exception e) {
        }
        return retInfo;
    }


    /**
     * The encoded text is baked into a script and evaluated on the GL thread, where the Cocos2d-x
     * script engine runs.
     */
    private static void onGetClipBoard(String msg) {
        final String escapeMsg = escapeJson(msg);
        Log.i("onGetClipBoard", msg);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String script = "window.MKSystemManager.onGetClipBoard('" + escapeMsg + "');";
                Log.e("onGetClipBoard", script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }


    /**
     * Compares against every package name that getInstalledPackages lists, and logs each one.
     * Android 11 and later package-visibility rules limit that list.
     */
    public static boolean isInstall(String packageName) {
        PackageManager pManager = AppActivity.getInstance().getPackageManager();
        List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String tempName = pinfo.get(i).packageName;
                Log.d("[isInstall]", "packageName = " + tempName);
                pName.add(tempName);
            }
        }
        boolean bContains = pName.contains(packageName);
        Log.d("[isInstall]", "bContains = " + bContains);
        return bContains;
    }


    /**
     * Launches an explicit activity of another package in a new task. A missing component, or one
     * that is not exported, throws to the caller.
     */
    public static void startUpApp(String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, activityName));
        AppActivity.getInstance().startActivity(intent);
    }


    /**
     * Same explicit launch as startUpApp, but failures are caught and printed, and the attached
     * extras bundle is empty.
     */
    public static void startUpGameApp(String packageName, String activityName, String userName, String equipID, String time) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, activityName);
            Bundle b = new Bundle();
            intent.putExtras(b);
            intent.setComponent(cn);
            AppActivity.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh UpdateThreeApkManager on the UI thread. The download runs on that manager's
     * own thread, and progress is polled through UpdateThreeApkManager.getDownProcess.
     */
    public static void downThreeApk(final String apk) {
        System.out.println("**************" + apk);
        Log.d("[downThreeApk]", "apk = " + apk);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateThreeApkManager updateMan = new UpdateThreeApkManager(AppActivity.getInstance());
                updateMan.downloadAPK(apk);
            }
        });
    }

    private static ContextWrapper getApplicationContext() {
        return null;
    }


}
