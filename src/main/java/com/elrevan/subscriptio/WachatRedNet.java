/*
 * Wraps the game server's red-packet endpoints as static calls. Each call builds a form map, posts
 * it through GameSDKApiNetManager and turns the GameSDKBaseResponse into an ElreVanResult for the
 * caller's ElreVanCallBack. Most calls add appId, appKey and channelId from
 * ElrevanSDK.getInitBean(), but bindStatus sends only the user id and packet type. isSendRed,
 * getRedList and getRedConfig deliver their result from a finally block and route transport errors
 * through ResultNotifier with code -3. The remaining calls invoke the callback inline and map
 * transport errors to -1. A successful response is always reported as code 200, replacing whatever
 * code the server sent.
 */
package com.elrevan.subscriptio;

import android.app.Activity;
import android.content.Context;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.ResultNotifier;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WachatRedNet {
    //查询用户是否可发红包
    public static void isSendRed(final Activity activity, String user_id, boolean hideLoading, final ElreVanCallBack callBack) {
        // The outer try covers building the map and issuing the request. An exception there, such
        // as one from the init bean, is printed, and the callback is never called.
        try {
            // A typed String map is enough here because every value put into it is a string.
            Map<String, String> map = new HashMap<>();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            map.put("user_id", user_id);
            // The HttpCode.isSendRed constant selects the endpoint, and hideLoading is passed to
            // the network manager unchanged.
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.isSendRed, hideLoading, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        // If baseResponse is null, the else branch throws on getCode. The catch
                        // prints it, and finally still delivers a result with none of its fields
                        // set here.
                        if (baseResponse != null && baseResponse.isOk()) {
                            elreVanResult.code = 200;
                            elreVanResult.msg = baseResponse.getMessage();
                            // On success, the server's data and message are passed through as they
                            // are.
                            elreVanResult.data = baseResponse.getData();
                        } else {
                            elreVanResult.code = baseResponse.getCode();
                            elreVanResult.msg = baseResponse.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Calling back in finally means the callback runs on every onNext, even
                        // when reading the response fails.
                        callBack.onFinshed(elreVanResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Transport errors use -3 here, unlike the -1 used by sendRedPacket and the
                    // bind calls.
                    ResultNotifier.notifyError(callBack, -3, "通信错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户获取红包记录
    public static void getRedList(final Activity activity, String user_id, int record, boolean hideLoading, final ElreVanCallBack callBack) {
        try {
            // A raw map is used because record is stored as an Integer alongside the string
            // fields.
            Map map = new HashMap();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            map.put("user_id", user_id);
            map.put("record", record);
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.getRedList, hideLoading, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        if (baseResponse != null && baseResponse.isOk()) {
                            elreVanResult.code = 200;
                            elreVanResult.msg = baseResponse.getMessage();
                            // Data that is null or equal to the empty string is reported as null,
                            // so callers only need a null check before using it.
                            if (baseResponse.getData() != null && !"".equals(baseResponse.getData())) {
                                elreVanResult.data = baseResponse.getData();
                            } else {
                                elreVanResult.data = null;
                            }
                        } else {
                            elreVanResult.code = baseResponse.getCode();
                            elreVanResult.msg = baseResponse.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // As in isSendRed, a null baseResponse still reaches this callback,
                        // carrying the unfilled result.
                        callBack.onFinshed(elreVanResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ResultNotifier.notifyError(callBack, -3, "通信错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //红包配置获取
    public static void getRedConfig(final Activity activity, boolean hideLoading, ElreVanCallBack callBack) {
        try {
            // Only the three app identifiers are sent; this query takes no user field.
            Map<String, String> map = new HashMap<>();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());

            // The HttpCode.getRedConfig constant selects the endpoint. The response is handled the
            // same way as in isSendRed.
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.getRedConfig, hideLoading, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        if (baseResponse != null && baseResponse.isOk()) {
                            elreVanResult.code = 200;
                            elreVanResult.msg = baseResponse.getMessage();
                            elreVanResult.data = baseResponse.getData();
                        } else {
                            elreVanResult.code = baseResponse.getCode();
                            elreVanResult.msg = baseResponse.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // callBack is not declared final, but it is effectively final, which Java
                        // requires for its use in this anonymous listener.
                        callBack.onFinshed(elreVanResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ResultNotifier.notifyError(callBack, -3, "通信错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送红包
    public static void sendRedPacket(Activity activity, String user_id, String token, String nick_name, int cash, boolean hideLoading, final ElreVanCallBack callBack) {
        // This method has no outer try, so an exception while building the map or posting goes
        // back to the caller.
        Map map = new HashMap();
        map.put("user_id", user_id);
        map.put("cash", cash);
        map.put("token", token);
        // Only UnsupportedEncodingException is caught, and UTF-8 never raises it, so a name that
        // reaches the map has been URL-encoded.
        try {
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("nick_name", nick_name);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        // Posts to the literal path send/RedPack. The token argument is sent as an ordinary form
        // field next to user_id and cash.
        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "send/RedPack", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    if (baseResponse != null && baseResponse.isOk()) {
                        result.code = 200;
                        // Success reports a fixed completion message instead of the server's
                        // message.
                        result.msg = "完成";
                    } else {
                        // A null baseResponse throws here. The catch prints it and, unlike the
                        // finally-based calls, no result is delivered.
                        result.code = baseResponse.getCode();
                        result.msg = baseResponse.getMessage();
                    }
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ElreVanResult result = new ElreVanResult();
                result.code = -1;
                result.msg = "网络错误";
                callBack.onFinshed(result);
            }
        });
    }


    /**
     * Posts to HttpCode.wsRedHttp with the bindStatus path suffix, with the boolean argument fixed
     * to false and no app identifiers in the form.
     */
    public static void bindStatus(Context context, String user_id, int redpackettype, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", user_id);
        map.put("redpackettype", redpackettype);
        GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.wsRedHttp, ":18080/redpacket/bindStatus", false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    if (baseResponse != null && baseResponse.isOk()) {
                        result.code = 200;
                        result.msg = "完成";
                        // On success, the server's data is passed through so the caller can read
                        // the bind state from it.
                        result.data = baseResponse.getData();
                    } else {
                        result.code = baseResponse.getCode();
                        result.msg = baseResponse.getMessage();
                    }
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ElreVanResult result = new ElreVanResult();
                result.code = -1;
                result.msg = "网络错误";
                callBack.onFinshed(result);
            }
        });
    }


    /**
     * Posts to the redpacket/sendRedPacket path. It adds account, cash, packet type and passback
     * to the app identifiers.
     */
    public static void bindAccount(final Context context, String user_id, String account, String nick_name, int cash, int redpackettype, String passback, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", user_id);
        map.put("account", account);
        // The broad catch means any encoding failure leaves nick_name as it was passed, and the
        // request still goes ahead.
        try {
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("nick_name", nick_name);
        map.put("cash", cash);
        map.put("redpackettype", redpackettype);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        // passback is sent unchanged; this method neither checks nor transforms it.
        map.put("passback", passback);

        GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.wsRedHttp, ":18080/redpacket/sendRedPacket", false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    if (baseResponse != null && baseResponse.isOk()) {
                        result.code = 200;
                        // Success carries no data here, unlike bindStatus and bindAliName.
                        result.msg = "完成";
                    } else {
                        result.code = baseResponse.getCode();
                        result.msg = baseResponse.getMessage();
                    }
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ElreVanResult result = new ElreVanResult();
                // -1 with the network-error message, matching the other calls that invoke the
                // callback inline.
                result.code = -1;
                result.msg = "网络错误";
                callBack.onFinshed(result);
            }
        });
    }


    /**
     * Sends the same fields as bindAccount except passback, and posts them to the
     * redpacket/bindAccount path.
     */
    public static void bindAliName(final Context context, String user_id, String account, String nick_name, int cash, int redpackettype, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", user_id);
        map.put("account", account);
        try {
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("nick_name", nick_name);
        map.put("cash", cash);
        map.put("redpackettype", redpackettype);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.wsRedHttp, ":18080/redpacket/bindAccount", false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    if (baseResponse != null && baseResponse.isOk()) {
                        result.code = 200;
                        result.msg = "完成";
                        // On success, the server's data is returned to the caller.
                        result.data = baseResponse.getData();
                    } else {
                        result.code = baseResponse.getCode();
                        result.msg = baseResponse.getMessage();
                    }
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ElreVanResult result = new ElreVanResult();
                result.code = -1;
                result.msg = "网络错误";
                callBack.onFinshed(result);
            }
        });
    }

}
