/*
 * Checks MKSystem's device and app helpers against Robolectric shadows. It covers package and
 * build info, network and telephony state, calls and SMS, memory and storage, charset conversion,
 * the progress dialog, vibration, the clipboard, launching other apps, an APK download, console
 * printing and shutdown. Each test sets the shadow state, calls the static helper, and checks its
 * return value or the intent, dialog, toast or service call it produced. Services that Robolectric
 * lacks are supplied here: a proxy SMS service for long texts and a loopback HTTP server for the
 * download.
 */
package com.og.wsgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IInterface;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.mk.common.MKSystem;
import com.mk.common.UpdateThreeApkManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MKSystemTest extends AppTest {

    @Test
    public void appAndDeviceInfo() {
        assertEquals("com.og.wsgo", MKSystem.getPackageName());
        assertEquals(Build.MODEL, MKSystem.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, MKSystem.getSystemVersion());
        assertEquals("wxwsgoappid", MKSystem.getMetaData("WX_APP_ID"));
        // A missing meta-data key reads as empty text, not null.
        assertEquals("", MKSystem.getMetaData("NO_SUCH_KEY"));
        assertTrue(MKSystem.getAppIcon("com.og.wsgo").getWidth() > 0);
        // An uninstalled package has no icon and gives null.
        assertNull(MKSystem.getAppIcon("com.not.installed"));
        PackageInfo vector = new PackageInfo();
        vector.packageName = "com.vector.icon";
        shadowOf(activity.getPackageManager()).installPackage(vector);
        // A ShapeDrawable is not a BitmapDrawable, so the icon must be drawn into a bitmap, which
        // takes the drawable's 48 by 48 intrinsic size.
        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(48);
        icon.setIntrinsicHeight(48);
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon("com.vector.icon", icon);
        assertEquals(48, MKSystem.getAppIcon("com.vector.icon").getWidth());
    }

    @Test
    public void networkState() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // Wifi is connected and active, while mobile is disconnected.
        assertTrue(MKSystem.isWifiAvailable());
        assertFalse(MKSystem.isMobileAvailable());
        assertTrue(MKSystem.isNetworkAvailable());
        assertEquals("wifi", MKSystem.onGetNetworkType());

        // Once mobile is available and active, the type reads mobile.
        shadowOf(mobile).setAvailableStatus(true);
        shadowOf(manager).setActiveNetworkInfo(mobile);
        assertTrue(MKSystem.isMobileAvailable());
        assertEquals("mobile", MKSystem.onGetNetworkType());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // A connected ethernet network counts as none, and no active network at all gives empty
        // text.
        assertEquals("none", MKSystem.onGetNetworkType());
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(MKSystem.isNetworkAvailable());
        assertEquals("", MKSystem.onGetNetworkType());
    }

    @Test
    public void telephony() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13800000000");
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setImei("860000000000001");
        shadowOf(telephony).setNetworkOperatorName("中国移动");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("13800000000", MKSystem.getPhoneNumber());
        assertEquals("460001234567890", MKSystem.getMobileIMSI());
        assertEquals("860000000000001", MKSystem.getMobileIMEI());
        // With the phone-state permission withdrawn, MKSystem turns the refused IMEI and IMSI
        // reads into empty text.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("a refused IMEI reads empty", "", MKSystem.getMobileIMEI());
        assertEquals("a refused IMSI reads empty", "", MKSystem.getMobileIMSI());
        shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("中国移动", MKSystem.getMobileOperatorName());
        // A READY SIM counts as usable; an ABSENT one does not.
        assertTrue(MKSystem.getSimCardState());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(MKSystem.getSimCardState());
    }

    /** The device's SMS service, which Robolectric lacks: it names subscription 1 as the one for SMS,
     * a GSM one without IMS. */
    @SuppressWarnings("unchecked")
    private static void smsService() throws Exception {
        // ISms is a hidden interface, so it is loaded by name.
        Class<? extends IInterface> sms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
        // Every int method answers 1, every boolean method false, asBinder a new Binder, and
        // everything else null.
        Object service = Proxy.newProxyInstance(sms.getClassLoader(), new Class<?>[] {sms},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false
                        : method.getName().equals("asBinder") ? new Binder() : null);
        // The service is registered under the name isms, where SmsManager looks it up.
        ShadowServiceManager.addBinderService("isms", sms, (IInterface) service);
    }

    @Test
    public void callAndLongSms() throws Exception {
        smsService();
        MKSystem.makePhoneCall("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // The text is 200 digits of 0 to 9 repeated, more than the 160 characters of one GSM text,
        // so sendSMS has to split it.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append(i % 10);
        }
        MKSystem.sendSMS("10086", text.toString());
        // The shadow keeps only the last part sent. That part is shorter than the whole text and
        // is its tail, so the text went out as several parts.
        String last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(last.length() < 200);
        assertTrue(text.toString().endsWith(last));
    }

    @Test
    public void memoryStorageAndText() throws Exception {
        assertTrue(MKSystem.getTotalMemory() > 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MKSystem.hasExternalStorage());
        // The arguments are path, total, free and available blocks. The capacity is available
        // blocks times block size, 10 * BLOCK_SIZE, not the 20 free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, MKSystem.getExternalStorageCapacity());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(MKSystem.hasExternalStorage());
        // Without mounted storage the capacity reads 0.
        assertEquals(0L, MKSystem.getExternalStorageCapacity());

        byte[] gbk = "中文".getBytes("GBK");
        // The two converters undo each other: the GBK bytes of a text come back as its UTF-8
        // bytes, and the reverse.
        assertArrayEquals("中文".getBytes("UTF-8"), MKSystem.convertGBKToUTF8(gbk));
        assertArrayEquals(gbk, MKSystem.convertUTF8ToGBK("中文".getBytes("UTF-8")));
        // MKSystem.escapeJson URL-encodes, unlike OGSDKUtils.escapeJson: the space becomes + and
        // the apostrophe %27.
        assertEquals("a+b%27c", MKSystem.escapeJson("a b'c"));
    }

    @Test
    public void progressDialogIsCancelableOnlyForZero() {
        // A second argument of 0 makes the dialog cancelable, and 1 below does not.
        MKSystem.startProgress("加载中", 0);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ProgressDialog && first.isShowing());
        assertTrue(shadowOf(first).isCancelable());
        // Starting a new progress dialog dismisses the one already showing.
        MKSystem.startProgress("加载中", 1);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertFalse(shadowOf(second).isCancelable());
        MKSystem.stopProgress();
        assertFalse(second.isShowing());
    }

    @Test
    public void vibrateRunsThePatternOnce() {
        MKSystem.vibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is 100, 400, 100, 400 ms, and repeat -1 means it plays once.
        assertArrayEquals(new long[] {100, 400, 100, 400}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void clipboardRoundTrip() {
        MKSystem.copyToClipBoard("房间 1234", "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房间 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        MKSystem.getFromClipBoard();
        // The clipboard text goes back to the scripts through MKSystemManager.onGetClipBoard,
        // URL-encoded: the space becomes + and the Chinese characters become %-escapes.
        assertEquals("window.MKSystemManager.onGetClipBoard('%E6%88%BF%E9%97%B4+1234');", js("onGetClipBoard"));
    }

    @Test
    public void otherApps() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(MKSystem.isInstall("com.other.game"));
        assertFalse(MKSystem.isInstall("com.not.installed"));

        MKSystem.startUpApp("com.other.game", "com.other.game.Main");
        // startUpApp starts the named class in the named package, shown in short form as
        // com.other.game/.Main.
        assertEquals("com.other.game/.Main", shadowOf(activity).getNextStartedActivity().getComponent().flattenToShortString());
        MKSystem.startUpGameApp("com.other.game", "com.other.game.Main", "name", "id", "time");
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.other.game/.Main", game.getComponent().flattenToShortString());
        // The game launch also sets FLAG_ACTIVITY_NEW_TASK.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MKSystem.openBrowser("https://example.com/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());
    }

    @Test
    public void apkDownloadIsSavedAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[5000];
        // An HTTP server on a free loopback port serves 5000 zero bytes as the APK.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        try {
            // The installer intent does not come back from the call itself, so the loop polls for
            // it up to 500 times at 10 ms, about 5 seconds.
            MKSystem.downThreeApk("http://localhost:" + server.getAddress().getPort() + "/files/game.apk");
            Intent install = null;
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(10);
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The installer gets a content Uri from this app's file provider for the file saved in
            // the external files dir.
            assertEquals("content://com.og.wsgo.fileprovider/external/game.apk", install.getDataString());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Progress reads 100 once the download has finished.
            assertEquals(100, UpdateThreeApkManager.getDownProcess());
            File saved = new File(activity.getExternalFilesDir(null), "game.apk");
            assertEquals(apk.length, Files.size(saved.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void printAndShutDown() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failure cannot leave
        // console output captured.
        System.setOut(new PrintStream(printed));
        try {
            MKSystem.printSystemInfoForJS("hello");
        } finally {
            System.setOut(console);
        }
        assertEquals("Test for JS print ============hello", printed.toString().trim());

        // shutDown kills this process, which the shadow records instead of ending the test run.
        MKSystem.shutDown();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
