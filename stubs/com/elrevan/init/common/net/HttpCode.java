// Stand-in for the ElrevanSDK's server addresses. The host is the setting "game.server.host"
// (a system property), by default this machine; the game's server stand-in listens on port 18080.
package com.elrevan.init.common.net;

public class HttpCode {
    public static final String wsRedHttp = "http://" + System.getProperty("game.server.host", "127.0.0.1");
    public static final String wsBaseHttp = wsRedHttp + ":18080/";

    public static final String isSendRed = "redpacket/isSendRed";
    public static final String getRedList = "redpacket/getRedList";
    public static final String getRedConfig = "redpacket/getRedConfig";
    public static final String putHeadIng = "user/putHeadImg";
    public static final String isPutIMg = "user/isPutImg";
}
