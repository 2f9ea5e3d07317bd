/*
 * Receives the WeChat SDK's callbacks. onCreate hands the launching intent to the shared API
 * object, with this activity as the handler for onReq and onResp, and then finishes at once
 * without showing anything. Only subscribe-message responses are acted on; every other response
 * and every request is dropped.
 */
package com.og.wsgo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elrevan.subscriptio.WaChatSubscriptio;
import com.elrevan.wxutils.ElreVanNewWXEntryUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat calls back: a subscribe-message answer goes to WaChatSubscriptio.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElreVanNewWXEntryUtils.getWXApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SubscribeMessage.Resp) {
            WaChatSubscriptio.getInstance(this).handleWeixinResp(resp);
        }
    }
}
