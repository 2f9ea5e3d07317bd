// Stand-in for the ElrevanSDK's WeChat access-token bean.
package com.elrevan.login.beans;

public class WXAccessToken {
    private final String access_token;

    public WXAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getAccessToken() {
        return access_token;
    }
}
