/*
 * Checks the smaller bridge calls of OGSDKUtils: clipboard, the timed UI log files, the ad and
 * analytics hand-offs, role reports, network type codes and the two escaping helpers. Where a call
 * ends in another SDK, the test reads the line that SDK logs under its tag; where it ends in a
 * file, the test reads the file back.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.og.ogkit.OGSDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BridgeTest extends AppTest {

    @Test
    public void copyFillsTheClipboardAndToasts() {
        OGSDKUtils.copyStrToClipboard("邀请码 ABC", "复制成功");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads og_log<index>.txt as OGLogger names it, or gives empty text when the file does not
     * exist.
     */
    private static String logFile(int index) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "og_log" + index + ".txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void uiLogLinesLandTimedInTheirFile() throws Exception {
        // Each type from 1 to 6 goes to its own file, followed by a space, a bracketed timestamp
        // with milliseconds and zone offset, and a newline.
        for (int type = 1; type <= 6; type++) {
            OGSDKUtils.writeUILog("line " + type, type);
            assertTrue(logFile(type), logFile(type).matches(
                    "(?s).*line " + type + " \\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}\\)\n$"));
        }
        // Type 9 lands in file 1 next to the line already there, which also shows that the earlier
        // line was appended, not overwritten.
        OGSDKUtils.writeUILog("other", 9);
        assertTrue(logFile(1), logFile(1).contains("line 1 ("));
        assertTrue(logFile(1), logFile(1).contains("other ("));
    }

    @Test
    public void adsAndAnalyticsReachTheirSdks() {
        OGSDKUtils.showAD("banner", "10001", "ext");
        assertTrue(log("ElrevanSDK").contains("ad position=banner user=10001 ext=ext"));
        assertFalse(OGSDKUtils.isADReady("banner"));

        OGSDKUtils.logSetUid("10001");
        OGSDKUtils.logEvent("level_up", "5");
        // The event line carries user=10001, the uid set just before it.
        assertEquals("setUserId 10001\ndoDot user=10001 event=level_up value=5\n", log("DotSDK"));
    }

    /**
     * Takes the last ElrevanSDK line and clears the log so the next report starts fresh. It parses
     * the text after the 15-character prefix "submitRoleData " as JSON and gives null when no
     * report was logged.
     */
    private static JSONObject reportedRole() throws Exception {
        String last = lastLog("ElrevanSDK");
        ShadowLog.clear();
        return last.startsWith("submitRoleData ") ? new JSONObject(last.substring(15)) : null;
    }

    @Test
    public void roleReportTakesTheJsonKeysAndItsDefaults() throws Exception {
        // The keys map as follows: role to gameName, uid to gameRoleId, level to gameLevel, dotype
        // to doType, and coin into balanceJson as balancenum. A number becomes a string where the
        // target is text; for example, uid 42 gives "42".
        OGSDKUtils.reportThirdSTAT("{\"role\":\"勇者\",\"uid\":42,\"level\":7,\"dotype\":2,\"coin\":500}");
        JSONObject role = reportedRole();
        assertEquals("勇者", role.getString("gameName"));
        assertEquals("42", role.getString("gameRoleId"));
        assertEquals(7, role.getInt("gameLevel"));
        assertEquals(2, role.getInt("doType"));
        assertEquals("500", new org.json.JSONArray(role.getString("balanceJson")).getJSONObject(0).getString("balancenum"));

        // With only uid given, the defaults are an empty name, level 1, doType 0 and a balance of
        // "0".
        OGSDKUtils.reportThirdSTAT("{\"uid\":\"43\"}");
        role = reportedRole();
        assertEquals("43", role.getString("gameRoleId"));
        assertEquals("", role.getString("gameName"));
        assertEquals(1, role.getInt("gameLevel"));
        assertEquals(0, role.getInt("doType"));
        assertTrue(role.getString("balanceJson").contains("\"balancenum\": \"0\""));

        // Null or unparsable input reports nothing.
        OGSDKUtils.reportThirdSTAT(null);
        assertNull(reportedRole());
        OGSDKUtils.reportThirdSTAT("{not json");
        assertNull(reportedRole());
    }

    /**
     * Makes a connected network of the given type the active one, with the given extra info; a
     * negative type leaves no active network.
     */
    private void network(int type, String extra) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            shadowOf(info).setExtraInfo(extra);
        }
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        network(ConnectivityManager.TYPE_WIFI, null);
        // The codes the test expects are wifi 1, mobile with extra 3gnet 2, mobile with CMNET 3,
        // ethernet 0 and no network -1.
        assertEquals(1, OGSDKUtils.getNetWorkType());
        network(ConnectivityManager.TYPE_MOBILE, "3gnet");
        assertEquals(2, OGSDKUtils.getNetWorkType());
        network(ConnectivityManager.TYPE_MOBILE, "CMNET");
        assertEquals(3, OGSDKUtils.getNetWorkType());
        network(ConnectivityManager.TYPE_ETHERNET, null);
        assertEquals(0, OGSDKUtils.getNetWorkType());
        network(-1, null);
        assertEquals(-1, OGSDKUtils.getNetWorkType());
    }

    @Test
    public void escapingKeepsTextInsideSingleQuotes() {
        // escapeJson backslash-escapes the quote, the backslash, newline and carriage return, so
        // the text fits inside a single-quoted JS string; null stays null.
        assertEquals("a\\'b\\\\c\\nd\\re", OGSDKUtils.escapeJson("a'b\\c\nd\re"));
        assertNull(OGSDKUtils.escapeJson(null));
        // escapeJsonEx URL-encodes instead and drops every space: "b c" comes out as bc, and the
        // apostrophe becomes %27.
        assertEquals("%7B%22a%22%3A%22bc%27%E4%BD%A0%22%7D", OGSDKUtils.escapeJsonEx("{\"a\": \"b c'你\"}"));
    }
}
