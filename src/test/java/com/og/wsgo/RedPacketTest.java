/*
 * Drives the red-packet withdrawal flow through OGSDKUtils on top of the shared AppTest harness.
 * open() requests a withdrawal and keeps the latest shown dialog in the dialog field, and click,
 * shown and text all read that field, so open() must come first in each test. Each step clicks a
 * view id and lets queued work finish through settle(). It then checks toasts, view text, the
 * clipboard and the JS callback texts. Landscape runs (the land qualifier) and portrait runs
 * expect different dialog classes and different view ids for the same Alipay and WeChat steps. A
 * second open() within a test shows what the first withdrawal left bound for the same uid.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.subscriptio.RedPacketDialog;
import com.elrevan.subscriptio.RedPacketPortraitDialog;
import com.elrevan.subscriptio.WachatRedNet;
import com.og.ogkit.OGSDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RedPacketTest extends AppTest {
    /**
     * Prefix of the JS text for the withdrawal result; tests append the code and payload, e.g.
     * 200,'null' after a withdrawal and -1,'null' when the dialog is closed without one.
     */
    private static final String SENT = "window.SDKManager.getInstance().onGetWXSendRedPackgeCallback(";

    /**
     * A fresh user id per test instance, taken from System.nanoTime(), so binds and withdrawal
     * records made by one test are not the starting state of another; it is also what the WeChat
     * id copy button must put on the clipboard.
     */
    private final String uid = "u" + System.nanoTime();
    /**
     * Set only by open(), so the view helpers below throw a NullPointerException if a test calls
     * them first.
     */
    private Dialog dialog;

    /**
     * Requests a withdrawal of 100 for uid with the first two arguments empty and takes
     * ShadowDialog's latest dialog; the assertion fails the test when the request showed nothing,
     * as it does for an empty user id.
     */
    private Dialog open() {
        OGSDKUtils.sendWXRedPackge("", "", uid, 100, "玩家", "token-1", "passback-1");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Settling after the click lets listeners that post to the looper or wait on requests finish
     * before the next assertion reads toasts, views or JS.
     */
    private void click(int id) {
        dialog.findViewById(id).performClick();
        settle();
    }

    /**
     * isShown is true only if the view and every ancestor are visible and the view is attached, so
     * a page hidden by its container counts as not shown.
     */
    private boolean shown(int id) {
        return dialog.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first item of the primary clip, which throws if nothing was ever copied; the
     * copy-button steps are what put an item there.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Binds uid to a WeChat account and captures the callback result in a one-slot array, because
     * a lambda cannot assign a local; settle() must run before bound[0] is read, or it may still
     * be null.
     */
    private void bindWeChat() {
        final ElreVanResult[] bound = new ElreVanResult[1];
        WachatRedNet.bindAliName(activity, uid, "wx-openid", "微信昵称", 0, 1, result -> bound[0] = result);
        settle();
        assertEquals(200, bound[0].code);
    }

    @Test
    public void settingsBindStateAndWithdrawalRecordsComeFromTheServer() throws Exception {
        // The online parameters come back as code 200 and a JSON text quoted in single quotes.
        OGSDKUtils.getWSSDKOnlineParma();
        assertEquals("window.SDKManager.getInstance().onGetWSSDKOnlineParmaCallback(200,"
                + "'{\"open\":true,\"min_cash\":30,\"cash_list\":[30,50,100]}');", js("onGetWSSDKOnlineParmaCallback"));

        OGSDKUtils.getHasBindWX(uid);
        assertTrue(js("onGetHasBindWXCallback").contains("(200,'{\"user_id\":\"" + uid + "\",\"bind\":false}')"));
        bindWeChat();
        OGSDKUtils.getHasBindWX(uid);
        assertTrue(js("onGetHasBindWXCallback").contains("\"bind\":true}"));

        OGSDKUtils.getWXExchangeRecord(uid, 1);
        assertTrue(js("onGetWXExchangeRecordCallback").contains("(200,'{\"list\":[]}')"));
        // The result callback is ignored here; the record query that follows is what checks that
        // this withdrawal was stored.
        WachatRedNet.bindAccount(activity, uid, "ali@example.com", "玩家", 100, 2, "passback-9", result -> { });
        OGSDKUtils.getWXExchangeRecord(uid, 1);
        String call = js("onGetWXExchangeRecordCallback");
        // The payload lies between the first and last single quote of the JS text, e.g.
        // (200,'{"list":[...]}'); entry 0 must be the withdrawal just made, with cash 100, type 2
        // and passback-9.
        JSONObject withdrawal = new JSONObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')))
                .getJSONArray("list").getJSONObject(0);
        assertEquals(100, withdrawal.getInt("cash"));
        assertEquals(2, withdrawal.getInt("redpackettype"));
        assertEquals("ali@example.com", withdrawal.getString("account"));
        assertEquals("passback-9", withdrawal.getString("passback"));
    }

    @Test
    public void anEmptyUserIdOpensNoDialog() {
        // An empty user id is rejected before any dialog: only a toast is expected, and
        // ShadowDialog has no latest dialog.
        OGSDKUtils.sendWXRedPackge("", "", "", 100, "玩家", "token-1", "passback-1");
        assertEquals("请传入userId", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeAlipayWithdrawalBindsTheAccount() {
        // Under the land qualifier the init bean's orientation flag is false, and open() yields
        // the landscape RedPacketDialog.
        assertFalse(ElrevanSDK.getInitBean().isOrientation());
        assertSame(RedPacketDialog.class, open().getClass());
        click(R.id.recPacket_ali);
        assertTrue(shown(R.id.bottom_ali));
        // Clicking bind with the account field empty only toasts; the confirmation text appears
        // once an account has been typed.
        click(R.id.redPAcketAliBindBtn);
        assertEquals("请输入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.redPAcketAliBindEdt)).setText("ali@example.com");
        click(R.id.redPAcketAliBindBtn);
        assertEquals("您确认提现到账号：ali@example.com吗？", text(R.id.recPacketTipText21));
        // Confirming withdraws, closes the dialog and sends the success callback, all checked
        // after one settle.
        click(R.id.recPacketTip2BtnOk);
        assertEquals("您已成功兑换红包，红包已发放到您的支付宝账号中", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(SENT + "200,'null');", js("onGetWXSendRedPackgeCallback"));

        // Reopening with the same uid shows the bound-account tip instead of the Alipay form,
        // naming the account typed earlier.
        open();
        click(R.id.recPacket_ali);
        assertTrue(shown(R.id.bottom_tip));
        assertEquals("您已绑定支付宝账号：ali@example.com", text(R.id.recPacketTipText1));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWeChatStepsThenABoundAccountWithdraws() {
        open();
        click(R.id.recPacket_wx);
        assertTrue(shown(R.id.bottom_wx));
        // The two copy buttons put the account name and then the user id on the clipboard.
        click(R.id.wxNameCopy);
        assertEquals("示例公众号", clipboard());
        click(R.id.wxIdCopy);
        assertEquals(uid, clipboard());
        // Close on the WeChat page goes back to the first page (bottom_1) rather than dismissing;
        // at the top level, as at the end of this test, close dismisses the dialog and the
        // callback carries -1.
        click(R.id.redPacketColse);
        assertTrue(shown(R.id.bottom_1));

        // Binding while the dialog stays open means the next WeChat click shows the bound
        // nickname, and the withdraw button there needs no further input.
        bindWeChat();
        click(R.id.recPacket_wx);
        assertEquals("您已绑定微信账号：微信昵称", text(R.id.recPacketTipText1));
        click(R.id.recPacketTipBtnTX);
        assertEquals("您已成功兑换红包，红包已发放到您的微信账号中", ShadowToast.getTextOfLatestToast());
        assertEquals(SENT + "200,'null');", js("onGetWXSendRedPackgeCallback"));

        open();
        click(R.id.redPacketColse);
        assertFalse(dialog.isShowing());
        assertEquals(SENT + "-1,'null');", js("onGetWXSendRedPackgeCallback"));
    }

    @Test
    public void portraitAlipayWithdrawalBindsTheAccount() {
        // Without the land qualifier the orientation flag is true, and the portrait dialog class
        // is used with its own view ids.
        assertTrue(ElrevanSDK.getInitBean().isOrientation());
        assertSame(RedPacketPortraitDialog.class, open().getClass());
        click(R.id.redPacketAli);
        assertTrue(shown(R.id.redPacketAliLL));
        click(R.id.redPacketAliBtn);
        assertEquals("请输入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.redPacketAliEdt)).setText("ali@example.com");
        click(R.id.redPacketAliBtn);
        assertEquals("ali@example.com", text(R.id.redPacketTipText2));
        click(R.id.recPacketTipBtnOk);
        assertEquals("您已成功兑换红包，红包已发放到您的支付宝账号中", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(SENT + "200,'null');", js("onGetWXSendRedPackgeCallback"));

        open();
        click(R.id.redPacketAli);
        // In portrait the bound-account label and the account sit in two text views, and the OK
        // button text becomes the withdraw label.
        assertEquals("您已绑定支付宝账号：", text(R.id.redPacketTipText1));
        assertEquals("ali@example.com", text(R.id.redPacketTipText2));
        assertEquals("确认提现", text(R.id.recPacketTipBtnOk));
    }

    @Test
    public void portraitWeChatStepsThenABoundAccountWithdraws() {
        open();
        click(R.id.redPacketWX);
        assertTrue(shown(R.id.redPacketWx));
        click(R.id.wxNameCopy);
        assertEquals("示例公众号", clipboard());
        click(R.id.wxIdCopy);
        assertEquals(uid, clipboard());
        click(R.id.redPacketColse);
        // Close on the WeChat page returns to the page that offers the WeChat choice.
        assertTrue(shown(R.id.redPacketWX));

        bindWeChat();
        click(R.id.redPacketWX);
        // With WeChat bound, the WeChat choice shows the nickname; closing that tip and choosing
        // Alipay still withdraws to the typed account.
        assertEquals("微信昵称", text(R.id.redPacketTipText2));
        click(R.id.redPacketTipColse);
        assertFalse(shown(R.id.redPacketTipLL));
        click(R.id.redPacketAli);
        ((EditText) dialog.findViewById(R.id.redPacketAliEdt)).setText("ali@example.com");
        click(R.id.redPacketAliBtn);
        click(R.id.recPacketTipBtnOk);
        assertEquals("您已成功兑换红包，红包已发放到您的支付宝账号中", ShadowToast.getTextOfLatestToast());

        open();
        click(R.id.redPacketAli);
        // Once both are bound, the Alipay tip keeps the typed Alipay account, and switching to the
        // WeChat tip then withdraws to WeChat.
        assertEquals("the typed account, not the WeChat one", "ali@example.com", text(R.id.redPacketTipText2));
        click(R.id.redPacketTipColse);
        click(R.id.redPacketWX);
        click(R.id.recPacketTipBtnOk);
        assertEquals("您已成功兑换红包，红包已发放到您的微信账号中", ShadowToast.getTextOfLatestToast());
        assertEquals(SENT + "200,'null');", js("onGetWXSendRedPackgeCallback"));

        open();
        // Closing at the top level with nothing withdrawn reports -1.
        click(R.id.redPacketColse);
        assertFalse(dialog.isShowing());
        assertEquals(SENT + "-1,'null');", js("onGetWXSendRedPackgeCallback"));
    }
}
