// Stand-in for the ElrevanSDK's WeChat token client. WeChat's token server can't be had here, so
// this plain stand-in answers a fresh made-up access token for the app id.
package com.elrevan.utils;

import android.content.Context;

import com.elrevan.login.beans.WXAccessToken;

import java.util.UUID;

public class WXUtils {
    private final String appId;

    public WXUtils(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public WXAccessToken getToken() {
        return new WXAccessToken(appId + "-" + UUID.randomUUID());
    }
}
