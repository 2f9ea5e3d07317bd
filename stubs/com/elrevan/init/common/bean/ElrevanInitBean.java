// Stand-in for the ElrevanSDK's settings bean (see ElrevanSDK.getInitBean).
package com.elrevan.init.common.bean;

public class ElrevanInitBean {
    private final String app_id;
    private final String app_secret;
    private final String channelId;
    private final String wx_app_id;
    private final String wx_app_secret;
    private final boolean orientation;

    public ElrevanInitBean(String app_id, String app_secret, String channelId, String wx_app_id,
                           String wx_app_secret, boolean orientation) {
        this.app_id = app_id;
        this.app_secret = app_secret;
        this.channelId = channelId;
        this.wx_app_id = wx_app_id;
        this.wx_app_secret = wx_app_secret;
        this.orientation = orientation;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getWx_app_secret() {
        return wx_app_secret;
    }

    /** True when the game's activity is in portrait. */
    public boolean isOrientation() {
        return orientation;
    }
}
