// Stand-in for the ElrevanSDK's WeChat entry helper: the real WeChat open SDK's API for the
// WeChat app id of the SDK's settings.
package com.elrevan.wxutils;

import android.content.Context;

import com.elrevan.ElrevanSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ElreVanNewWXEntryUtils {
    public static IWXAPI getWXApi(Context context) {
        String appId = ElrevanSDK.getInitBean().getWx_app_id();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }
}
