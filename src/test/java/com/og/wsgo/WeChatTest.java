/*
 * Checks the WeChat bridges of OGSDKUtils through the share line ElrevanSDK logs, the JS
 * callbacks, and the toasts and activities that Robolectric records. Sharing writes a 600x400 PNG
 * to external storage and expects each share type to map to a destination, a message type and a
 * bitmap size. Subscribing needs a template and reports -7 when no WeChat client is installed. It
 * then takes WeChat's confirm or cancel answer through a WXEntryActivity built from an intent.
 * Opening WeChat expects its launcher intent, and a toast once activity resolution is checked.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.og.ogkit.OGSDKUtils;
import com.og.wsgo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class WeChatTest extends AppTest {
    private static final String SUBSCRIBED = "window.SDKManager.getInstance().onGetWXSubscribeMsgCallback(";

    /**
     * The latest line logged under the ElrevanSDK tag, which holds the share description being
     * compared.
     */
    private static String lastShare() {
        return lastLog("ElrevanSDK");
    }

    @Test
    public void shareHandsTheSdkTheEntryOfEachType() throws Exception {
        File icon = new File(Environment.getExternalStorageDirectory(), "icon.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(icon);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Type 0 is a web page share to WeChat chat; its bitmap is expected scaled from the
        // 600x400 source down to 300x300.
        OGSDKUtils.weChatShare("标题", "内容", icon.getPath(), 1, "https://example.com/s", 0);
        assertEquals("share destination=SHARE_DEST_WEIXIN type=SHARE_WEBPAGE title=标题 content=内容 "
                + "url=https://example.com/s bitmap=300x300", lastShare());
        assertEquals("window.SDKManager.getInstance().onWeChatShareCallback(200);", js("onWeChatShareCallback"));

        // Indexed by share type 1 to 6, with index 0 unused. Type 1 is sent with destination
        // argument 2 and expects the friend group with a 640x1138 image. Type 5 shares a web page
        // at 300x300, and types 2, 3, 4 and 6 keep 600x400.
        String[] expected = {"", "SHARE_DEST_FRIEND_GROUP type=SHARE_IMGAGE", "SHARE_DEST_WEIXIN type=SHARE_TEXT",
                "SHARE_DEST_WEIXIN type=SHARE_MUSIC", "SHARE_DEST_WEIXIN type=SHARE_VIDEO", "SHARE_DEST_WEIXIN type=SHARE_WEBPAGE",
                "SHARE_DEST_WEIXIN type=SHARE_TEXT"};
        String[] sizes = {"", "640x1138", "600x400", "600x400", "600x400", "300x300", "600x400"};
        for (int type = 1; type <= 6; type++) {
            OGSDKUtils.weChatShare("t", "c", icon.getPath(), type == 1 ? 2 : 0, "u", type);
            assertTrue(lastShare(), lastShare().startsWith("share destination=" + expected[type] + " "));
            assertTrue(lastShare(), lastShare().endsWith("bitmap=" + sizes[type]));
        }
        // A missing image path still produces a share, reported as bitmap=none.
        OGSDKUtils.weChatShare("t", "c", icon.getPath() + ".missing", 0, "u", 0);
        assertTrue(lastShare(), lastShare().endsWith("bitmap=none"));
    }

    @Test
    public void subscribeNeedsAUserAndATemplate() {
        // An empty template id answers -1 at once.
        OGSDKUtils.sendWXSubscribeMsg("1", "", "u1", "", "");
        assertEquals(SUBSCRIBED + "-1,'null');", js("onGetWXSubscribeMsgCallback"));
    }

    /** WeChat's answer to the subscribe request, as WeChat hands it to the app's WXEntryActivity. */
    private static Intent answer(String action) {
        WXMediaMessage message = new WXMediaMessage();
        // The template id and the user u1 match those of the subscribe call in the test; only the
        // action differs between confirm and cancel.
        message.messageExt = "wx://subscribe?wx_internal_resptype=subscribemessage&ret=0&openid=open-id-1"
                + "&template_id=template-1&scene=897&reserved=u1&action=" + action;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        Bundle extras = new Bundle();
        req.toBundle(extras);
        // The content string, the package and version 1 feed both the content extra and the
        // checksum extra, so they must stay in step.
        String content = "weixin://sendreq?appid=wxwsgoappid";
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 s), until js() has grown past the size taken
     * before the answer; on timeout it returns the latest text, and the caller's assertion
     * decides.
     */
    private String awaitSubscribeAnswer(int before) throws InterruptedException {
        for (int i = 0; i < 500 && js().size() == before; i++) {
            Thread.sleep(10);
        }
        return js("onGetWXSubscribeMsgCallback");
    }

    @Test
    public void subscribeIsRecordedWhenWeChatConfirms() throws Exception {
        OGSDKUtils.sendWXSubscribeMsg("1", "template-1", "u1", "", "");
        // With no WeChat client the subscribe call answers -7 and toasts, yet the answer delivered
        // below is still handled.
        assertEquals(SUBSCRIBED + "-7,'null');", js("onGetWXSubscribeMsgCallback"));
        assertEquals("您未安装微信客户端，请安装后绑定", ShadowToast.getTextOfLatestToast());

        int before = js().size();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer("confirm")).setup().get();
        // WXEntryActivity finishes itself once it has taken the answer.
        assertTrue(entry.isFinishing());
        assertEquals(SUBSCRIBED + "200,'null');", awaitSubscribeAnswer(before));

        before = js().size();
        Robolectric.buildActivity(WXEntryActivity.class, answer("cancel")).setup();
        assertEquals(SUBSCRIBED + "-1,'null');", awaitSubscribeAnswer(before));
    }

    @Test
    public void openWeChatStartsItsLauncherOrSaysItIsMissing() {
        OGSDKUtils.jumpToThirdApp(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm/.ui.LauncherUI", started.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_MAIN, started.getAction());

        // After checkActivities(true), starting an activity that does not resolve fails, so the
        // second jump takes the missing-app path and toasts.
        shadowOf(activity.getApplication()).checkActivities(true);
        OGSDKUtils.jumpToThirdApp(1);
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
    }
}
