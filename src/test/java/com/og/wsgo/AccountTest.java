/*
 * Drives the account calls of OGSDKUtils against the server that AppTest starts, and checks the
 * text each call hands to the scripts. The calls covered are login, auto login, register, SMS
 * code, phone binding, logout, the account dialog result and two configuration calls. Each test
 * makes an SDK call and then reads the last matching JS callback through the AppTest helpers,
 * which first let pending requests finish. AppTest empties the stored token before each test, so a
 * test that needs a token must log in first.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.og.ogkit.OGSDKUtils;

import org.junit.Test;

public class AccountTest extends AppTest {
    private static final String SDK = "window.SDKManager.getInstance().";

    @Test
    public void everyLoginWaySignsInWithItsMemberLevelAndKeepsTheToken() throws Exception {
        // Registers the account that the ID-and-password login below uses. js() then drains that
        // request so its callback cannot be mistaken for the first login's.
        OGSDKUtils.wsSaiRegist("player", "pw");
        js();
        Runnable[] logins = {OGSDKUtils::loginGuest, OGSDKUtils::loginQQ, OGSDKUtils::loginWeChat,
                () -> OGSDKUtils.loginByMobile("13800000000", "1234"), () -> OGSDKUtils.loginIDPass("player", "pw"),
                OGSDKUtils::loginChannel};
        // Expected member_level for each login, in the same order as logins; for example, index 1
        // (loginQQ) expects "6".
        String[] levels = {"3", "6", "4", "1", "2", "3"};
        for (int i = 0; i < logins.length; i++) {
            logins[i].run();
            // loginUser also asserts code 200 and URL-decodes the quoted user JSON.
            String user = loginUser(200);
            assertEquals(user, levels[i], field(user, "member_level"));
            assertEquals(32, field(user, "token").length());
            // URLDecoder maps '+' to a space, so a '+' in the sent text would also fail here.
            assertFalse(user, user.contains(" "));
        }

        // The last login left a token stored, so uploadPhoto passes its token check and sends no
        // -1. The picker is never answered, so no upload callback is expected at all.
        OGSDKUtils.uploadPhoto(true);
        assertNull("the kept token passes the empty-token check", js("onUploadPhotoCallback"));
    }

    @Test
    public void loginsThatTheSdkRefusesReachTheScriptsAsMinusFive() throws Exception {
        // An empty SMS code is refused: the scripts get code -5 and the literal text 'null'.
        OGSDKUtils.loginByMobile("13800000000", "");
        assertEquals(SDK + "onLoginCallback(-5,'null');", js("onLoginCallback"));
        OGSDKUtils.uploadPhoto(true);
        // The refused login leaves the token as AppTest emptied it, so the upload answers -1.
        assertTrue("a failed login keeps no token", js("onUploadPhotoCallback").contains("(-1,"));
        OGSDKUtils.wsSaiRegist("player", "pw");
        OGSDKUtils.loginIDPass("player", "wrong");
        assertEquals(SDK + "onLoginCallback(-5,'null');", js("onLoginCallback"));
    }

    @Test
    public void autoLoginSignsAKnownUserInAgain() throws Exception {
        OGSDKUtils.loginGuest();
        String first = loginUser(200);
        OGSDKUtils.autoLogin(field(first, "user_id"));
        String again = loginUser(200);
        assertEquals(field(first, "user_id"), field(again, "user_id"));
        // The user is the same but the token is fresh: the second sign-in issues a new one.
        assertNotEquals(field(first, "token"), field(again, "token"));

        // An id the server does not know is refused the same way as a bad login.
        OGSDKUtils.autoLogin("424242");
        assertEquals(SDK + "onLoginCallback(-5,'null');", js("onLoginCallback"));
    }

    @Test
    public void registerAnswersPlainJsonAndRefusesATakenName() throws Exception {
        OGSDKUtils.wsSaiRegist("newplayer", "pw");
        String call = js("onRegistCallback");
        // Register answers code 200 with the user JSON unencoded inside single quotes, unlike
        // login's URL-encoded text, with a numeric user_id and a 32-character word token.
        assertTrue(call, call.matches(".*onRegistCallback\\(200,'\\{\"user_id\":\"\\d+\",\"name\":\"newplayer\",.*\"token\":\"\\w{32}\"}'\\);"));
        OGSDKUtils.wsSaiRegist("newplayer", "other");
        // A second registration of a taken name gets -1 and 'null'.
        assertEquals(SDK + "onRegistCallback(-1,'null');", js("onRegistCallback"));
    }

    @Test
    public void smsCodeAnswersTheMessage() {
        OGSDKUtils.getIDCode("13800000000");
        // Identify callbacks carry the message text unencoded.
        assertEquals(SDK + "onIdentifyCallback(200,'验证码已发送');", js("onIdentifyCallback"));
        OGSDKUtils.getIDCode("");
        assertEquals(SDK + "onIdentifyCallback(-1,'手机号不能为空');", js("onIdentifyCallback"));
    }

    @Test
    public void bindPhoneNeedsASignedInToken() throws Exception {
        OGSDKUtils.loginGuest();
        String user = loginUser(200);
        OGSDKUtils.bindPhone("13900000000", "1234", field(user, "token"));
        assertEquals(SDK + "onBindPhone(200);", js("onBindPhone"));
        // Signing in again fetches the user record, which now holds the bound mobile.
        OGSDKUtils.autoLogin(field(user, "user_id"));
        assertEquals("13900000000", field(loginUser(200), "mobile"));

        // A token the server never issued is refused with -1.
        OGSDKUtils.bindPhone("13900000000", "1234", "not-a-token");
        assertEquals(SDK + "onBindPhone(-1);", js("onBindPhone"));
    }

    @Test
    public void logoutForgetsTheSession() throws Exception {
        OGSDKUtils.loginGuest();
        String token = field(loginUser(200), "token");
        OGSDKUtils.logout();
        assertEquals(SDK + "onLogoutCallback(200,'注销成功');", js("onLogoutCallback"));
        // The token from before the logout is refused, which is how the test sees that the session
        // is gone.
        OGSDKUtils.bindPhone("13900000000", "1234", token);
        assertEquals(SDK + "onBindPhone(-1);", js("onBindPhone"));
    }

    @Test
    public void accountDialogResultsReachTheScriptsAsLoginZero() {
        // Result codes 200, 100 and 300 all reach the scripts as login code 0, with the result
        // text escaped. For example, "it's 200" becomes 'it%27s200': the apostrophe is %27 and the
        // space is dropped.
        for (int resultCode : new int[] {200, 100, 300}) {
            OGSDKUtils.onAccountDialogResult(1, resultCode, new Intent().putExtra("result", "it's " + resultCode));
            assertEquals(SDK + "onLoginCallback(0,'it%27s" + resultCode + "');", js("onLoginCallback"));
        }
        // Any count of JS texts that stays the same shows that code 400 sends nothing.
        int before = js().size();
        OGSDKUtils.onAccountDialogResult(1, 400, new Intent().putExtra("result", "x"));
        assertEquals(before, js().size());
    }

    @Test
    public void serviceTelAndVersionReachTheSdk() {
        // The tel value shows up in the line the SDK logs under ElrevanSDK.
        OGSDKUtils.setServiceTel("400-800-1234");
        assertTrue(log("ElrevanSDK").contains("setConfigure tel=400-800-1234"));
        assertEquals("1.0.0", OGSDKUtils.getVersion());
    }
}
