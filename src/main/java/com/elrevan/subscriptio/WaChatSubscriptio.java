/*
 * Runs a WeChat subscribe-message flow in two halves that are joined by static state.
 * startSubscriptio stores the user id, template id and callback, checks them, and sends a
 * SubscribeMessage request through the WeChat SDK. handleWeixinResp later receives the SDK's
 * response, fetches an access token on a worker thread and passes it back through a Handler.
 * createSub(BaseResp, String) then posts the confirmed subscription to the game server. Because
 * the callback lives in a static field, startSubscriptio must run before handleWeixinResp, and a
 * second start replaces the callback that a pending response will report to.
 */
package com.elrevan.subscriptio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.login.beans.WXAccessToken;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WXUtils;
import com.elrevan.wxutils.ElreVanNewWXEntryUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WaChatSubscriptio {
    /**
     * The request state is shared between the two halves of the flow. It is static, so only one
     * subscription is tracked at a time and each new start overwrites it.
     */
    static String mUserId;
    static String mTemplateID;
    static ElreVanCallBack myElreVanCallBack;
    public static final String Tag = "WaChatSubscriptio";

    static WaChatSubscriptio waChatSubscriptio;
    static IWXAPI mWXApi;
    /**
     * This is replaced on every getInstance call, so the most recent caller's context is the one
     * used for toasts, the SDK handle and the server request.
     */
    static Context mContext;
    public static final String WX_URL_GET_SUBSCRIPTIO = "https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token=%s";

    /**
     * Lazily creates the single instance without synchronization and always overwrites mContext,
     * even when the instance already exists.
     */
    public static WaChatSubscriptio getInstance(Context context) {
        mContext = context;
        if (null == waChatSubscriptio) {
            waChatSubscriptio = new WaChatSubscriptio();
        }
        return waChatSubscriptio;
    }

    //预判断
    public void startSubscriptio(String userId, String templateID, ElreVanCallBack elreVanCallBack) {
        // The callback is stored before the check so that the empty-parameter failure can be
        // reported through the same field.
        myElreVanCallBack = elreVanCallBack;
        mUserId = userId;
        mTemplateID = templateID;
        // A null or empty value for either id fails with code -1 before any WeChat call is made.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(templateID)) {
            ElreVanResult result = new ElreVanResult();
            result.msg = "参数不能为空";
            result.code = -1;
            myElreVanCallBack.onFinshed(result);
            return;
        }
        createSub();
    }


    //微信订阅返回
    public void handleWeixinResp(final BaseResp resp) {
        WSLog.i("elreVanSdk", "weiXinEntryResponse关注公众号");
        // Any errCode other than ERR_OK returns here without calling the callback, so the caller
        // gets no result for that response.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // This Handler binds to the Looper of the thread that calls handleWeixinResp, so the
            // token is processed back on that thread. That thread must have a Looper for this
            // constructor to succeed.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // A missing token arrives as a null obj and ends with code -1. Exceptions
                        // from createSub, such as from casting a resp that is not a
                        // SubscribeMessage.Resp, are only printed, and no result is reported.
                        if (msg.obj != null) {
                            createSub(resp, msg.obj.toString());
                        } else {
                            ElreVanResult result = new ElreVanResult();
                            result.code = -1;
                            result.msg = "token错误";
                            myElreVanCallBack.onFinshed(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });

            // The token is fetched on a new thread and handed to the Handler as the message object
            // instead of being used here.
            Thread thread = new Thread() {
                @Override
                public void run() {

                    WXAccessToken token = new WXUtils(mContext, ElrevanSDK.getInitBean().getWx_app_id(), ElrevanSDK.getInitBean().getWx_app_secret()).getToken();
                    Message message = new Message();
                    message.obj = token.getAccessToken();
                    handler.sendMessage(message);
                }
            };
            thread.start();

        }
    }


    private void createSub() {
        // Installation is checked first, so the user sees a toast and the caller gets code -7
        // instead of a request that goes nowhere.
        mWXApi = ElreVanNewWXEntryUtils.getWXApi(mContext);
        if (!mWXApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您未安装微信客户端，请安装后绑定", Toast.LENGTH_SHORT).show();
            ElreVanResult result = new ElreVanResult();
            result.code = -7;
            result.msg = "未安装微信";
            myElreVanCallBack.onFinshed(result);
            return;
        }

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // createSub(BaseResp, String) later reads scene, templateID and reserved from the response
        // and forwards them to the server.
        req.scene = 897;
        req.templateID = mTemplateID;
        try {
            // The user id is carried URL-encoded in reserved, so its encoded form is what reaches
            // the server as userId. Java always supports UTF-8, so the catch is not expected to
            // run.
            req.reserved = URLEncoder.encode(mUserId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This returns at once; the outcome arrives later through handleWeixinResp.
        mWXApi.sendReq(req);
    }


    /**
     * Runs on the Handler's thread with a fetched token. Only the action confirm posts to the
     * server, and any other action reports code -1 as cancelled. A null action throws on equals,
     * and the caller's catch swallows it.
     */
    public void createSub(BaseResp resp, String accessToken) {
        Map map = new HashMap();
        SubscribeMessage.Resp subscribeResp = (SubscribeMessage.Resp) resp;
        if (subscribeResp.action.equals("confirm")) {
            map.put("userId", subscribeResp.reserved);
            map.put("templateID", subscribeResp.templateID);
            map.put("openId", subscribeResp.openId);
            map.put("accessToken", accessToken);
            map.put("scene", subscribeResp.scene);
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            // Posts to createSubscribe with the app id, app key and channel from the SDK init
            // bean, together with the openId and access token from WeChat.
            GameSDKApiNetManager.getInstance().requestPost(mContext, true, "createSubscribe", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                    try {
                        ElreVanResult result = new ElreVanResult();
                        // A server-side rejection passes its own code and message through, so
                        // callers see 200 only when isOk is true.
                        if (baseResponse.isOk()) {
                            result.code = 200;
                            result.msg = "订阅成功";
                        } else {
                            result.code = baseResponse.getCode();
                            result.msg = baseResponse.getMessage();
                        }
                        myElreVanCallBack.onFinshed(result);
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
                    myElreVanCallBack.onFinshed(result);
                }
            });
        } else {
            ElreVanResult result = new ElreVanResult();
            result.code = -1;
            result.msg = "订阅取消";
            myElreVanCallBack.onFinshed(result);
        }

    }




    /**
     * Shows a titled alert whose single button only dismisses it.
     */
    private void showDialog(Context context, String msg) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        normalDialog.show();
    }

}
