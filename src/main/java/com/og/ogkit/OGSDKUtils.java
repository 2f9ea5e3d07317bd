/*
 * Connects the game script to the Elrevan SDK and to a few device services. The public static
 * entry points, most of them hopping to the UI thread of AppActivity.getInstance(), build request
 * beans and call the SDK. Results come back through per-call callbacks or through the listeners
 * that init registers. Private on*Callback helpers then escape the payload and evaluate a call on
 * window.SDKManager.getInstance() on the Cocos2d-x GL thread. The only shared mutable state is
 * mToken, which login and registration results fill and the camera or gallery upload reads. Image
 * loading, Base64 upload, logging, clipboard and network type helpers round it out.
 */
package com.og.ogkit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alravia.ElreVanSdkUtil;
import com.alravia.ImagePicker;
import com.og.base.log.OGLogger;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.dot.DotSDK;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.share.ShareType;
import com.elrevan.subscriptio.WachatRedPacket;
import com.elrevan.utils.WSLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Never instantiated in the shown code; every member is static, and mToken is the only field that
 * changes.
 */
public class OGSDKUtils {
    /**
     * Values passed as type into loginElrevan. Each one maps there to a member level string that
     * is not always the same number: QQ is 2 here but sends level "6", WeChat is 4 and sends "4",
     * and id/password is 6 but sends "2".
     */
    private static final int LOGIN_TYPE_CODE = 1;
    private static final int LOGIN_TYPE_QQ = 2;
    private static final int LOGIN_TYPE_GUEST = 3;
    private static final int LOGIN_TYPE_WEIXIN = 4;
    private static final int LOGIN_TYPE_AUTO = 5;
    private static final int LOGIN_TYPE_IDPASS = 6;
    /**
     * Values the caller passes as weChatShare's type. 0 and 5 are handled identically, giving a
     * web page share with a 300x300 image; a value outside 0 to 5 leaves the share as text.
     */
    private static final int SHARE_WEBPAGE = 0;
    private static final int SHARE_IMAGE = 1;
    private static final int SHARE_TEXT = 2;
    private static final int SHARE_MUSIC = 3;
    private static final int SHARE_VIDEO = 4;
    private static final int SHARE_WEBPAGE_PARTNER = 5;

    /**
     * Last token found in a login, auto-login or registration result. It is assigned only in those
     * result callbacks and read only by uploadPhoto(boolean); logout never clears it, so it keeps
     * the previous account's token until a new result carries one.
     */
    private static String mToken = "";

    /**
     * Registers the SDK-wide listeners. Results of elreVanLoginShow, elreVanLogoutShow, elreVanExit and
     * elreVanPayShow reach JS only through these listeners, so this must run before any of those
     * calls. The SDK is created on AppActivity.getInstance(); the activity parameter is not read.
     */
    public static void init(Activity activity) {
        ElrevanSDK.onCreate(AppActivity.getInstance());
        // Receives the result of elreVanLoginShow, which loginChannel triggers. It handles the
        // result the same way as the per-call callbacks in loginElrevan and wsSaiRegist: token
        // capture, then onLoginCallback.
        ElrevanSDK.getInstance().addLoginListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                writeUILog("[sdk登录].返回=" + elreVanResult.toString() + "code=" + elreVanResult.code, 2);
                Log.d("[loginElrevan]", "result = " + elreVanResult.toString());
                // The result map is turned into a WSResultUser bean and serialized back to JSON,
                // so JS gets the bean's serialized form rather than the raw data map.
                String str = WSJsonParser.bean2Json(WSJsonParser.getBeanFromMap(elreVanResult.data, WSResultUser.class));
                // Token capture is best effort: if the string is not a JSON object or has no token
                // key, mToken keeps its old value and the JSON is still forwarded below.
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.has("token")) {
                        mToken = jsonObject.getString("token");
                    }
                } catch (Exception e) {

                }
                // onLoginCallback URL-encodes this JSON through escapeJsonEx, not escapeJson, so
                // the script receives percent-encoded text.
                onLoginCallback(elreVanResult.code, str);
            }
        });
        // Logout reports only the result code and msg; unlike login, the data map is not
        // forwarded.
        ElrevanSDK.getInstance().addLogoutListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                Log.d("[LogoutListener]", "code=" + elreVanResult.code);
                onLogoutCallback(elreVanResult.code, elreVanResult.msg);
            }
        });
        ElrevanSDK.getInstance().addExitListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                Log.d("[ExitListener]", "code=" + elreVanResult.code);
                // Only code 200 ends the app, by finishing the activity and then killing the
                // process. Only 100 reaches JS, through onExitQuery. Any other code is logged here
                // and dropped.
                if (elreVanResult.code == 200) {
                    AppActivity.getInstance().finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (elreVanResult.code == 100) {
                    onExitQuery(elreVanResult.code);
                }
            }
        });
        ElrevanSDK.getInstance().addPayListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                Log.d("[recharge].onFinshed", elreVanResult.msg);
                // This is the only path by which a purchase started in recharge reports back. JS
                // gets the code and the msg text, not the data map.
                onRechargeCallback(elreVanResult.code, elreVanResult.msg);
            }
        });
    }

    /**
     * URL-encodes the JSON after stripping every space. Percent-encoding turns quotes, backslashes
     * and line breaks into %XX, so the result fits inside the single-quoted JS literal. For
     * example, {"a":"b c"} becomes %7B%22a%22%3A%22bc%22%7D. The space inside the value is lost
     * too, not only spaces between tokens.
     */
    public static String escapeJsonEx(String json) {
        // json must be non-null, because replace is called on it directly.
        String noSpaces = json.replace(" ", "");
        String returnString = "";
        try {
            // UTF-8 is always supported, so the catch is not expected to run; if it did, an empty
            // string would be returned.
            returnString = URLEncoder.encode(noSpaces, "UTF-8");
        } catch (Exception ex) {

        }

        return returnString;
    }

    // 短信验证码的回调数据
    private static void onIdentifyCallback(final int ret, final String json) {
        // evalString runs script in the Cocos2d-x JS engine, so the call is queued onto the GL
        // thread. SDK results may arrive on other threads.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // The escaped text is placed between single quotes, which is why escapeJson
                // escapes ' and backslashes. A null json becomes the literal text null inside the
                // quotes, because escapeJson returns null and string concatenation prints it.
                String callback = "window.SDKManager.getInstance().onIdentifyCallback(" + ret + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 登录返回数据
    private static void onLoginCallback(final int ret, final String json) {
        Log.e("onLoginCallback", json);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Login and shop data are the only payloads sent through escapeJsonEx. Their
                // script handlers receive URL-encoded text, while every other callback here
                // receives backslash-escaped text.
                String data = escapeJsonEx(json);
                String callback = "window.SDKManager.getInstance().onLoginCallback(" + ret + ",'" + data + "');";
                Log.e("onLoginCallback", callback);
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 登出的回调接口
    private static void onLogoutCallback(final int ret, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onLogoutCallback(" + ret + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 注册账号的回调
    private static void onRegistCallback(final int ret, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onRegistCallback(" + ret + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 商城的数据
    private static void onGetShopDataCallback(final int ret, final String json) {
        // json must be non-null here, since Log.i and escapeJsonEx both need a string.
        Log.i("onGetShopDataCallback", json);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJsonEx(json);
                String callback = "window.SDKManager.getInstance().onGetShopDataCallback(" + ret + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 充值的回调
    private static void onRechargeCallback(final int ret, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The msg string from the pay listener is what arrives here, escaped for a
                // single-quoted literal.
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onRechargeCallback(" + ret + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //修改昵称的回调
    private static void onModifyNameCallback(final int ret, final String more, final String msg, final int msg2) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Both strings are escaped separately. The two ints are inlined as bare numeric
                // arguments, so the call reads (ret,'more', 'msg', msg2).
                String data = escapeJson(more);
                String data1 = escapeJson(msg);
                String callback = "window.SDKManager.getInstance().onModifyNameCallback(" + ret + ",'" + data + "', '" + data1 + "', " + msg2 + ");";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //服务器信息
    private static void onGetServerInfoCallback(final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onGetServerInfoCallback('" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //充值记录
    private static void onGetRechargeRecordCallback(final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onGetRechargeRecordCallback('" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //获取在线参数
    private static void onGetOnLineParamCallback(final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onGetOnLineParamCallback('" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //修改账号信息
    private static void onModifyUserInfoCallback(final String more, final String msg, final int msg2, final int msg3) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(more);
                String data1 = escapeJson(msg);
                // Argument order in the generated call is string, string, int, int.
                String callback = "window.SDKManager.getInstance().onModifyUserInfoCallback('" + data + "', '" + data1 + "', " + msg2 + " , " + msg3 + ");";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //获取账号信息
    private static void onGetUserInfoCallback(final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onGetUserInfoCallback('" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //获取昵称
    private static void onGetNicknamesCallback(final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                String callback = "window.SDKManager.getInstance().onGetNicknamesCallback('" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //分享
    private static void onWeChatShareCallback(final int json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only a number is sent: 200 on share success, or the SDK's failure code.
                String callback = "window.SDKManager.getInstance().onWeChatShareCallback(" + json + ");";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //绑定手机
    private static void onBindPhone(final int code) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The bind result code goes to JS on its own; the message and data of the result
                // are not passed on.
                String callback = "window.SDKManager.getInstance().onBindPhone(" + code + ");";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //上传照片
    private static void onUploadImg(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Used for the pickImage path in uploadPhoto(boolean); the Base64 upload in
                // putHeadImg reports through onUploadPhotoEXCallback instead.
                String callback = "window.SDKManager.getInstance().onUploadPhotoCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //上传照片
    private static void onUploadImgEX(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Carries the code and data string of the upload response from putHeadImg.
                String callback = "window.SDKManager.getInstance().onUploadPhotoEXCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    //红包
    private static void onGetHasBindWXCallback(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Reports the isSendRedPacket result started by getHasBindWX.
                String callback = "window.SDKManager.getInstance().onGetHasBindWXCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    private static void onGetWXSubscribeMsgCallback(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Reports the createSubscribe result started by sendWXSubscribeMsg.
                String callback = "window.SDKManager.getInstance().onGetWXSubscribeMsgCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    private static void onGetWXExchangeRecordCallback(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Reports the getRedPacketList result started by getWXExchangeRecord.
                String callback = "window.SDKManager.getInstance().onGetWXExchangeRecordCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    private static void onGetWXSendRedPackgeCallback(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Reports the sendRedPacket result started by sendWXRedPackge.
                String callback = "window.SDKManager.getInstance().onGetWXSendRedPackgeCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    private static void onGetWSSDKOnlineParmaCallback(final int code, final String json) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String data = escapeJson(json);
                // Reports the getRedConfig result started by getWSSDKOnlineParma.
                String callback = "window.SDKManager.getInstance().onGetWSSDKOnlineParmaCallback(" + code + ",'" + data + "');";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    private static void onExitQuery(final int code) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Called only from the exit listener, and only when its code is 100, so this sends
                // onExitQuery(100).
                String callback = "window.SDKManager.getInstance().onExitQuery(" + code + ");";
                Cocos2dxJavascriptJavaBridge.evalString(callback);
            }
        });
    }

    // 初始化在线参数
    public static void initOnLineParam(final String str, final String str2) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("OnLineParam", "initOnLineParam = " + str + " : " + str2);
            }
        });
    }

    // 获取在线参数
    public static void getOnLineParam(final String str) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // 游客登录
    public static void loginGuest() {
        // Guest login sends member level "3" with no name, mobile or password.
        loginElrevan(LOGIN_TYPE_GUEST, "", "");
    }

    /**
     * Unlike the other login entry points, this shows the SDK's own login UI. Its result arrives
     * through the login listener registered in init, not through a callback given here.
     */
    public static void loginChannel() {
        writeUILog("[sdk登录].渠道登陆", 2);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElrevanSDK.getInstance().elreVanLoginShow(AppActivity.getInstance());
            }
        });

    }

    // 自动登录
    public static void autoLogin(String userId) {
        // userId is passed to elreVanAutoLogin as its account argument. The code argument is
        // unused on this path.
        loginElrevan(LOGIN_TYPE_AUTO, userId, "");
    }

    // 手机号 验证码登录
    public static void loginByMobile(String user, String pass) {
        // user is the mobile number and pass is the SMS verification code, sent as member level
        // "1".
        loginElrevan(LOGIN_TYPE_CODE, user, pass);
    }

    // 用户名 密码登录
    public static void loginIDPass(String user, String pass) {
        // user is the account name and pass the password, sent as member level "2".
        loginElrevan(LOGIN_TYPE_IDPASS, user, pass);
    }

    // 微信登录
    public static void loginWeChat() {
        loginElrevan(LOGIN_TYPE_WEIXIN, "", "");
    }

    // QQ登录
    public static void loginQQ() {
        loginElrevan(LOGIN_TYPE_QQ, "", "");
    }

    // 登录接口
    private static void loginElrevan(final int type, final String num, final String code) {
        // Only the type and num are written to the log; the password or verification code is not.
        writeUILog("[sdk登录].type=" + type + "/num=" + num, 2);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("[loginElrevan]", "type = " + type + "/num=" + num);
                // A new request bean is built for every call, so nothing from a previous login
                // carries over.
                ElrevanLoginRequest elreVanUser = new ElrevanLoginRequest();
                // hasUser decides whether the plain elreVanLogin request is sent. Only the auto
                // branch clears it, because that branch takes its own path through elreVanAutoLogin.
                // A type outside 1 to 6 still sends elreVanLogin, with no member level set.
                boolean hasUser = true;
                // Example: loginByMobile("u1", "1234") arrives as type 1, sets level "1", mobile
                // u1 and validation code 1234, and leaves hasUser true, so elreVanLogin is sent
                // below.
                if (type == LOGIN_TYPE_CODE) {
                    elreVanUser.setMember_level("1");
                    elreVanUser.setMobile(num);
                    elreVanUser.setValidationCode(code);
                } else if (type == LOGIN_TYPE_IDPASS) {
                    elreVanUser.setMember_level("2");
                    elreVanUser.setName(num);
                    elreVanUser.setPassword(code);
                } else if (type == LOGIN_TYPE_GUEST) {
                    elreVanUser.setMember_level("3");
                } else if (type == LOGIN_TYPE_QQ) {
                    // QQ uses member level "6", not its own type number 2.
                    elreVanUser.setMember_level("6");
                } else if (type == LOGIN_TYPE_WEIXIN) {
                    elreVanUser.setMember_level("4");
                } else if (type == LOGIN_TYPE_AUTO) {
                    hasUser = false;
                    // The auto-login result goes through the same token capture and
                    // onLoginCallback as a normal login, so JS cannot tell the two apart by
                    // callback name.
                    ElrevanSDK.getInstance().elreVanAutoLogin(AppActivity.getInstance(), true, num, new ElreVanCallBack() {
                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            writeUILog("[sdk自动登录].返回=" + elreVanResult.toString() + "code=" + elreVanResult.code + "/type=" + type, 2);
                            Log.d("[loginElrevan]", "elreVanResult = " + elreVanResult.toString());
                            String str = WSJsonParser.bean2Json(WSJsonParser.getBeanFromMap(elreVanResult.data, WSResultUser.class));
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                if (jsonObject.has("token")) {
                                    mToken = jsonObject.getString("token");
                                }
                            } catch (Exception e) {

                            }
                            onLoginCallback(elreVanResult.code, str);
                        }
                    });
                }

                if (hasUser) {
                    // Reached for every type except auto. The result handling matches the login
                    // listener in init.
                    ElrevanSDK.getInstance().elreVanLogin(AppActivity.getInstance(), true, elreVanUser, new ElreVanCallBack() {
                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            writeUILog("[sdk登录].返回=" + elreVanResult.toString() + "code=" + elreVanResult.code, 2);
                            Log.d("[loginElrevan]", "elreVanResult = " + elreVanResult.toString());
                            String str = WSJsonParser.bean2Json(WSJsonParser.getBeanFromMap(elreVanResult.data, WSResultUser.class));
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                if (jsonObject.has("token")) {
                                    mToken = jsonObject.getString("token");
                                }
                            } catch (Exception e) {

                            }
                            onLoginCallback(elreVanResult.code, str);
                        }
                    });
                }

            }
        });
    }

    // 注册账号
    public static void wsSaiRegist(final String userId, final String pass) {
        // Registration sends member level "2", the same as id/password login. On success, its
        // token also lands in mToken.
        writeUILog("[注册账号]", 2);
        Log.d("[wsSaiRegist]", "name = " + userId);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElrevanLoginRequest elreVanUser = new ElrevanLoginRequest();
                elreVanUser.setName(userId);
                elreVanUser.setPassword(pass);
                elreVanUser.setMember_level("2");
                Log.d("[wsSaiRegist]", "name = " + userId);
                ElrevanSDK.getInstance().wsSaiRegist(AppActivity.getInstance(), true, elreVanUser, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult elreVanResult) {
                        writeUILog("[注册账号].ret=" + elreVanResult.toString() + "code=" + elreVanResult.code, 2);
                        Log.d("[注册账号].onFinshed", "elreVanResult = " + elreVanResult.toString());
                        String str = WSJsonParser.bean2Json(WSJsonParser.getBeanFromMap(elreVanResult.data, WSResultUser.class));
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.has("token")) {
                                mToken = jsonObject.getString("token");
                            }
                        } catch (Exception e) {

                        }
                        // Registration reports through onRegistCallback, not onLoginCallback, even
                        // though the payload is the same WSResultUser JSON.
                        onRegistCallback(elreVanResult.code, str);
                    }
                });
            }
        });
    }

    // 登出账号
    public static void logout() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome of the logout UI comes back through the logout listener from init.
                ElrevanSDK.getInstance().elreVanLogoutShow(AppActivity.getInstance());
            }
        });
    }

    //退出游戏
    public static void exitgame() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whether the app ends depends on the code the exit listener receives: 200 ends
                // it, and 100 is handed to the script.
                ElrevanSDK.getInstance().elreVanExit(AppActivity.getInstance());
            }
        });

    }

    // 获取短信验证码
    public static void getIDCode(final String phoneNum) {
        writeUILog("[获取短信验证码]" + phoneNum, 2);
        Log.d("[getIDCode]", "phoneNum = " + phoneNum);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElrevanLoginRequest elreVanUser = new ElrevanLoginRequest();
                elreVanUser.setMobile(phoneNum);
                Log.d("[getIDCode]", "phoneNum = " + phoneNum);
                // The request carries only the mobile number. The result's msg, not its data, is
                // forwarded to onIdentifyCallback.
                ElrevanSDK.getInstance().elreVanGetCode(AppActivity.getInstance(), true, elreVanUser, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult elreVanResult) {
                        writeUILog("[获取短信验证码].ret=" + elreVanResult.toString() + "code=" + elreVanResult.code, 2);
                        Log.d("[getIDCode].onFinshed", "elreVanResult = " + elreVanResult.toString());
                        onIdentifyCallback(elreVanResult.code, elreVanResult.msg);
                    }
                });
            }
        });
    }

    // 获取商城信息
    public static void getShopData(final String uid) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                writeUILog("[sdk获取商城数据] uid=" + uid, 2);
                Log.d("[shopList]", "[sdk获取商城数据] uid=" + uid);
                // The product list is requested for the given uid.
                ElrevanSDK.getInstance().elreVanGetProductList(AppActivity.getInstance(), uid, true, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult elreVanResult) {
                        writeUILog("[sdk获取商城数据].返回=" + elreVanResult.toString() + "code=" + elreVanResult.code, 2);
                        Log.d("[shopList]", "elreVanResult = " + elreVanResult.toString());
                        int retcode = elreVanResult.code;
                        try {
                            // If converting the data map to JSON throws, the catch swallows it and
                            // JS gets no shop callback at all.
                            onGetShopDataCallback(retcode, WSJsonParser.getJsonFromMap(elreVanResult.data));
                        } catch (Exception e) {
                            //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                        }

                    }
                });
            }
        });
    }

    /**
     * payType 支付类型
     * productId 支付商品ID
     * extendData 扩展字段
     * uid sdk登录后 用户ID
     */
    public static void recharge(final int payType, final String productId, final String extendData, final String uid) {
        Log.d("[recharge]", "payType = " + payType + "/productId=" + productId + "/extendData=" + extendData + "/uid=" + uid);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bean is filled on the UI thread just before the pay UI opens. extendData is
                // passed through as the passback field.
                WSPayBeanRequest elreVanPayBean = new WSPayBeanRequest();
                //商品
                elreVanPayBean.setProductId(productId);
                //设置支付类型
                elreVanPayBean.setPayMentType(payType);
                //sdk登录后返回的uid
                elreVanPayBean.setUserID(uid);
                //透传的扩展参数
                elreVanPayBean.setPassback(extendData);
                writeUILog("[recharge].payType = " + payType + "/productId=" + productId + "/extendData=" + extendData + "/uid=" + uid, 2);
                //支付结果由 init 中注册的支付监听返回
                ElrevanSDK.getInstance().elreVanPayShow(AppActivity.getInstance(), elreVanPayBean);

            }
        });
    }

    // 修改玩家账号
    public static void showAccountDialog(final int type) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void getRechargeRecord(int pageSize, final String uid) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pageSize is not passed to elreVanGetTracker. The callback forwards only the
                    // data JSON and drops the result code.
                    ElrevanSDK.getInstance().elreVanGetTracker(AppActivity.getInstance(), uid, true, new ElreVanCallBack() {
                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            onGetRechargeRecordCallback(WSJsonParser.getJsonFromMap(elreVanResult.data));
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    // 修改昵称
    public static void modifyName(final String nickname, final int serverType) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void onAccountDialogResult(final int requestCode, final int resultCode, Intent data)
    {
        // data must be non-null. The extra is read here, before queuing, on the caller's thread.
        final String result = data.getStringExtra("result");
        // This queues onto the GL view. onLoginCallback then queues again with runOnGLThread, so
        // the script call happens one hop later.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Result codes 200, 100 and 300 all send onLoginCallback with ret 0 and the same
                // result string. Any other resultCode sends nothing.
                if (resultCode == 200) {
                    onLoginCallback(0, result);
                } else if (resultCode == 100)
                {
                    onLoginCallback(0, result);
                } else if (resultCode == 300) {
                    onLoginCallback(0, result);
                }
            }
        });

    }

    public static void uploadPhoto(boolean isLocal) {
        writeUILog("[照片上传].本地=" + isLocal, 2);
        // This is the request code handed to pickImage: the camera's by default and 100992, which
        // opens the gallery, when isLocal is true. The upload uses mToken, which stays empty until
        // a login, auto login or registration result carried a token.
        int code = ImagePicker.TYPE_CAMERA;
        if (isLocal) {
            code = 100992;
        }
        // pickImage runs on the calling thread, not through runOnUiThread like the other SDK calls
        // here. Its result is mapped through WSResultUser like a login result and sent to
        // onUploadPhotoCallback.
        ElreVanSdkUtil.pickImage(AppActivity.getInstance(), code, mToken, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                writeUILog("[照片上传].结果=" + elreVanResult.code, 2);
                String str = WSJsonParser.bean2Json(WSJsonParser.getBeanFromMap(elreVanResult.data, WSResultUser.class));
                Log.e("elrevan [照片上传]", str);
                onUploadImg(elreVanResult.code, str);
            }
        });
    }

    public static void getServerInfo() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static String getVersion() {
        // The version string comes straight from the SDK, with no thread hop.
        return ElrevanSDK.getVersion();
    }

    //绑定手机号
    public static void bindPhone(final String phoneNum, final String validationCode, final String token) {
        writeUILog("[绑定手机]", 2);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ElrevanLoginRequest elreVanUser = new ElrevanLoginRequest();
                elreVanUser.setMobile(phoneNum);
                elreVanUser.setValidationCode(validationCode);
                // The token comes from the caller, not from mToken.
                elreVanUser.setToken(token);
                ElrevanSDK.getInstance().elreVanBindPhone(AppActivity.getInstance(), true, elreVanUser, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult elreVanResult) {
                        writeUILog("[绑定手机].结果=" + elreVanResult.toString(), 2);
                        // Only the result code is forwarded; the message and data are dropped.
                        onBindPhone(elreVanResult.code);
                    }
                });

            }
        });

    }

    // 随机昵称
    public static void randomNickName(final String str) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    // 修改用户信息
    public static void modifyUserInfo(final int serverType, final String nickName, final int age, final int sex) {
        Log.d("SDK", "serverType = " + serverType + " nickName = " + nickName + " age = " + age + " sex = " + sex);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    // 获取用户信息（昵称 性别 年龄）
    public static void getUserInfo(final int serverType) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    // 复制到剪贴板
    // showMessage 在复制成功后需要显示的提示语句
    public static void copyStrToClipboard(final String strCopy, final String showMessage) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because the toast below must be shown there.
                ClipboardManager cmb = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

                // The clip gets a null label, so the clipboard holds only the plain text.
                ClipData clipData = ClipData.newPlainText(null, strCopy);
                cmb.setPrimaryClip(clipData);
                if (cmb.hasPrimaryClip()) {
                    ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
                    item.getText();
                }
                // The toast shows showMessage after setPrimaryClip returns, with no check that the
                // copy succeeded.
                Toast.makeText(AppActivity.getInstance(), showMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }

    // 分享
    public static void weChatShare(final String title, final String content, final String url, final int sceneType, final String shareUrl, final int type) {
        writeUILog("[weChatShare]title=" + title + "/content=" + content + "/url=" + url + "/sceneType=" + sceneType + "/type=" + type, 2);
        WSLog.i("ElreVan", "[weChatShare]title=" + title + "/content=" + content + "/url=" + url + "/sceneType=" + sceneType + "/type=");
        WSLog.i("ElreVan", "[weChatShare]shareUrl=" + shareUrl);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Text is the default share type, so a type outside 0 to 5 is shared as text.
                ShareType weiXinType = ShareType.SHARE_TEXT;
                // url is a local image path or an assets/ path for the picture, read on the UI
                // thread. shareUrl, set below, is the link the share points to. A missing or
                // unreadable image gives null, and the share goes ahead without a bitmap.
                Bitmap icon = getBitmap(url);
                if (icon != null) {
                    // createScaledBitmap stretches to the exact size. Web page shares get 300x300
                    // and image shares get 640x1138. Text, music and video keep the decoded size.
                    if (type == SHARE_WEBPAGE || type == SHARE_WEBPAGE_PARTNER) {
                        icon = Bitmap.createScaledBitmap(icon, 300, 300, true); //调整分享的图片尺寸
                    } else if (type == SHARE_IMAGE) {
                        icon = Bitmap.createScaledBitmap(icon, 640, 1138, true); //调整分享的图片尺寸
                    }
                }

                // Example: type 5 with url assets/share.png loads share.png from the APK assets,
                // scales it to 300x300, and shares it as SHARE_WEBPAGE.
                if (type == SHARE_WEBPAGE || type == SHARE_WEBPAGE_PARTNER) {
                    weiXinType = ShareType.SHARE_WEBPAGE;
                } else if (type == SHARE_IMAGE) {
                    weiXinType = ShareType.SHARE_IMGAGE;
                } else if (type == SHARE_TEXT) {
                    weiXinType = ShareType.SHARE_TEXT;
                } else if (type == SHARE_MUSIC) {
                    weiXinType = ShareType.SHARE_MUSIC;
                } else if (type == SHARE_VIDEO) {
                    weiXinType = ShareType.SHARE_VIDEO;
                }
                ShareEntry se = new ShareEntry(AppActivity.getInstance(), weiXinType);
                if (icon != null) {
                    se.setBitmap(icon);//设置图片
                }

                se.setContent(content);//设置內容
                se.setTitle(title);
                se.setShareWebUrl(shareUrl);
                // Only sceneType 2 picks the friend group destination; any other value shares to a
                // WeChat contact.
                ShareDestination dest = ShareDestination.SHARE_DEST_WEIXIN; //默认朋友
                if (sceneType == 2) {
                    dest = ShareDestination.SHARE_DEST_FRIEND_GROUP; //朋友圈
                }
                WSLog.i("ElreVan", "entry title=" + se.getTitle() + "/content=" + se.getContent());
                ElrevanSDK.getInstance().elreVanShare(AppActivity.getInstance(), dest, se, new ShareListener() {
                    @Override
                    public void onStartShare(Activity activity, ShareEntry entry) {
                        writeUILog("[weChatShare].onStartShare", 2);
                    }

                    @Override
                    public void onShareSuccess(ShareEntry entry) {
                        writeUILog("[weChatShare].onShareSuccess", 2);
                        // Success always reports 200 to the script, whatever the SDK's own code
                        // might be.
                        onWeChatShareCallback(200);
                    }

                    @Override
                    public void onShareFail(int code, String msg, ShareEntry entry) {
                        writeUILog("[weChatShare].onShareFail." + code, 2);
                        // Failure reports the SDK's code as is. The msg text is only used in this
                        // log line's tag, not sent to JS.
                        onWeChatShareCallback(code);
                    }
                });
            }
        });
    }

    //设置客服电话
    public static void setServiceTel(String phoneNum) {
        writeUILog("[setServiceTel].phoneNum=" + phoneNum, 2);
        // Runs on the caller's thread, with no UI thread hop.
        ElrevanSDK.getInstance().setConfigure(AppActivity.getInstance(), phoneNum);
    }

    //log
    public static void writeUILog(String msg, int type) {
        Date date = new Date();
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between the threads that log here. The pattern carries
        // milliseconds and the zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        String curTime = format.format(date);
        // Logcat gets the raw message, before the timestamp and newline are appended for the file
        // log.
        Log.d("[wsgo]", "msg = " + msg);
        msg = msg + " (" + curTime + ")\n";
        // type selects one of six OGLogger outputs. Every call in this file passes 2, and any
        // value outside 1 to 6 falls back to writeLog1.
        switch (type) {
            case 1:
                OGLogger.writeLog1(msg, false);
                break;
            case 2:
                OGLogger.writeLog2(msg, false);
                break;
            case 3:
                OGLogger.writeLog3(msg, false);
                break;
            case 4:
                OGLogger.writeLog4(msg, false);
                break;
            case 5:
                OGLogger.writeLog5(msg, false);
                break;
            case 6:
                OGLogger.writeLog6(msg, false);
                break;
            default:
                OGLogger.writeLog1(msg, false);
                break;
        }
    }

    public static void getWSSDKOnlineParma() {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The red packet config is requested with no uid. The result's code and data
                    // JSON go to onGetWSSDKOnlineParmaCallback.
                    WachatRedPacket.getRedConfig(AppActivity.getInstance(), true, new ElreVanCallBack() {
                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            String str = WSJsonParser.getJsonFromMap(elreVanResult.data);
                            writeUILog("[getRedConfig].code=" + elreVanResult.code + " json=" + str, 2);
                            onGetWSSDKOnlineParmaCallback(elreVanResult.code, str);
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void jumpToThirdApp(int type) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WachatRedPacket.intentWechat(AppActivity.getInstance());
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void getHasBindWX(final String uid) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks the SDK about red packet status for uid. The code and data JSON go to
                    // onGetHasBindWXCallback.
                    WachatRedPacket.isSendRedPacket(AppActivity.getInstance(), uid, true, new ElreVanCallBack() {

                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            String str = WSJsonParser.getJsonFromMap(elreVanResult.data);
                            writeUILog("[isSendRedPacket].code=" + elreVanResult.code + " json=" + str, 2);
                            onGetHasBindWXCallback(elreVanResult.code, str);
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void getWXExchangeRecord(final String uid, final int type) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // uid and type are passed straight to getRedPacketList.
                    WachatRedPacket.getRedPacketList(AppActivity.getInstance(), uid, type, true, new ElreVanCallBack() {

                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            String str = WSJsonParser.getJsonFromMap(elreVanResult.data);
                            writeUILog("[getRedPacketList].code=" + elreVanResult.code + " json=" + str, 2);
                            onGetWXExchangeRecordCallback(elreVanResult.code, str);
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void sendWXSubscribeMsg(final String type, final String templateId, final String uid, final String str2, final String str3) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only uid and templateId reach createSubscribe.
                    WachatRedPacket.createSubscribe(AppActivity.getInstance(), uid, templateId, new ElreVanCallBack() {

                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            String str = WSJsonParser.getJsonFromMap(elreVanResult.data);
                            writeUILog("[createSubscribe].code=" + elreVanResult.code + " json=" + str, 2);
                            onGetWXSubscribeMsgCallback(elreVanResult.code, str);
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void sendWXRedPackge(final String str, final String str1, final String uid, final int money, final String nickName, final String token, final String outTradeno) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The arguments reordered for sendRedPacket are uid, token, nickName, money
                    // and outTradeno. The str declared in the callback is the result JSON, not
                    // this method's first parameter.
                    WachatRedPacket.sendRedPacket(AppActivity.getInstance(), uid, token, nickName, money, true, outTradeno, new ElreVanCallBack() {

                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {
                            String str = WSJsonParser.getJsonFromMap(elreVanResult.data);
                            writeUILog("[sendRedPacket].code=" + elreVanResult.code + " json=" + str, 2);
                            onGetWXSendRedPackgeCallback(elreVanResult.code, str);
                        }
                    });
                } catch (Exception e) {
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static void showAD(final String pos, final String uid, final String ext) {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("[showAD]", "pos = " + pos + "/uid=" + uid + "/ext=" + ext);
                try {
                    // The ad is requested on the UI thread. A synchronous exception is logged to
                    // logcat and to the file log, and JS is not told.
                    ElrevanSDK.getInstance().elreVanAdShow(AppActivity.getInstance(), pos, uid, ext, new ElreVanCallBack() {
                        @Override
                        public void onFinshed(ElreVanResult elreVanResult) {

                        }
                    });
                } catch (Exception e) {
                    Log.d("[showAD]", "[showAD]err=" + e.toString());
                    writeUILog("[showAD]err=" + e.toString(), 2);
                    //调用SDK接口出现异常时的处理方式(内部异常或者未安装对应接口的SDK)
                }
            }
        });
    }

    public static boolean isADReady(String pos) {
        Log.d("[isADReady]", "pos = " + pos);
        Log.d("[isADReady]", "isADReady = " + ElrevanSDK.getInstance().adIsReady(AppActivity.getInstance(), pos));
        // adIsReady is called twice, once for the log line and once for the return. The returned
        // value is from the second call.
        return ElrevanSDK.getInstance().adIsReady(AppActivity.getInstance(), pos);
    }

    public static void logSetUid(String uid) {
        Log.d("[logSetUid]", "uid = " + uid);
        // Sets the user id on the DotSDK instance tied to the activity, which logEvent then
        // reports under.
        DotSDK.getInstance(AppActivity.getInstance()).setUserId(uid);
    }

    public static void logEvent(String event, String value) {
        // Each call records one event with its value; the false flag is passed unchanged to doDot.
        DotSDK.getInstance(AppActivity.getInstance()).doDot(event, value, false);
    }

    public static void reportThirdSTAT(String json) {
        // A null json sends nothing. A parse failure, or any exception in the building below, is
        // swallowed, so no role data is submitted.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String role = "";
                if (jsonObject.has("role")) {
                    role = jsonObject.getString("role");
                }

                String pid = "";
                if (jsonObject.has("pid")) {
                    pid = jsonObject.getString("pid");
                }

                String uid = "";
                if (jsonObject.has("uid")) {
                    // uid is read with getLong, so it must be numeric or a numeric string. Any
                    // other value throws, and the whole report is dropped. For example, uid 1001
                    // becomes the role id "1001".
                    uid = String.valueOf(jsonObject.getLong("uid"));
                }

                // Defaults when a key is absent: level 1, dotype 0, coin 0, role "".
                int level = 1;
                if (jsonObject.has("level")) {
                    level = jsonObject.getInt("level");
                }

                int doType = 0;
                if (jsonObject.has("dotype")) {
                    doType = jsonObject.getInt("dotype");
                }

                //金币
                long coin = 0;
                if (jsonObject.has("coin")) {
                    coin = jsonObject.getLong("coin");
                }

                ThirdInitBean thirdResultBean = new ThirdInitBean();
                thirdResultBean.setGameName(role);
                thirdResultBean.setGameLevel(level);
                thirdResultBean.setGameRoleId(uid);//角色ID
                thirdResultBean.setExtendParams("无");
                thirdResultBean.setOrderType("无");
                // Area id, area name and the other placeholder fields are fixed for every report;
                // only name, level, role id, dotype and coin come from the input.
                thirdResultBean.setAreaId("123456");//区服ID
                thirdResultBean.setAreaName("第一大区");
                thirdResultBean.setRoleCreatTime("无");
                thirdResultBean.setGameMoneyName("无");
                thirdResultBean.setRoleVip("0");
                thirdResultBean.setRoleUserparty("无");
                thirdResultBean.setRoleBalance(0);
                // This second setRoleCreatTime overwrites the earlier one, so the creation time
                // sent is the current time in milliseconds.
                thirdResultBean.setRoleCreatTime(String.valueOf(System.currentTimeMillis()));
                thirdResultBean.setSex(1);
                thirdResultBean.setDoType(doType);

                thirdResultBean.setProfessionId("0");
                thirdResultBean.setProfession("无");
                thirdResultBean.setPower("0");
                thirdResultBean.setFriendList("无");
                thirdResultBean.setPartyroleid("0");
                thirdResultBean.setPartyrolename("无");

                // The balance JSON is built by hand as a one-element array. coin is a long, so it
                // is digits only and is written inside quotes. Example: coin 300 gives
                // "balancenum": "300".
                StringBuffer sb = new StringBuffer();
                sb.append("[{\n");
                sb.append("\t\"balanceid\": \"1\",\n");
                sb.append("\t\"balancename\": \"金币\",\n");
                sb.append("\t\"balancenum\": \"" + coin + "\"\n");
                sb.append("}]");

                thirdResultBean.setBalanceJson(sb.toString());

                // This is submitted on the caller's thread, with no UI thread hop.
                ElrevanSDK.getInstance().submitRoleData(AppActivity.getInstance(), thirdResultBean);
            } catch (Exception e) {
            }

        }

    }

    private static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream is;
            // A path starting with assets/ is read from the APK assets with those seven characters
            // removed. For example, assets/img/a.png opens img/a.png. Any other path is treated as
            // a file on disk.
            if (url.startsWith("assets/")) {
                is = AppActivity.getInstance().getResources().getAssets().open(url.substring(7));
            } else {
                // A file that does not exist gives no stream, so the method returns null without
                // throwing.
                File file = new File(url);
                if (file.exists()) {
                    is = new BufferedInputStream(new FileInputStream(file));
                } else {
                    is = null;
                }
            }

            // decodeStream returns null for data it cannot decode, so null also means an
            // unreadable image.
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (Exception e) {
            // Any exception, including a null url reaching startsWith, is printed and null is
            // returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    //上传照片
    public static void uploadPhoto(String url, final String token) {

        Bitmap bitmap = getBitmap(url);
        // A missing or undecodable file gives no bitmap: nothing is sent, as for an empty token.
        if (bitmap == null) {
            return;
        }
        // Scaling stretches to exactly 640x650, whatever the original aspect ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, 640, 650, true); //调整上传的图片尺寸
        // The scaled image is encoded as JPEG at quality 100 and then Base64.
        String data = bitmapToBase64(bitmap);
        // The caller's token is used here. An empty token means putHeadImg sends nothing, and JS
        // gets no callback.
        putHeadImg(AppActivity.getInstance(), token, data);
    }

    //Bitmap 转 base64Code
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap returns null without touching a stream.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps the most detail at the largest size. Any alpha channel
                // is not kept in JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // after close still returns every byte. The repeat flush and close in finally have
                // no effect either.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with a newline every 76 characters, so the
                // uploaded data string contains line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 上传头像(base64)
     */
    public static void putHeadImg(final Activity activity, String token, String data) {

        try {
            // TextUtils.isEmpty treats null and "" alike. With no token, the request is skipped
            // and no callback reaches JS.
            if (!TextUtils.isEmpty(token)) {
                // Request fields: data is the Base64 JPEG, ext is "jpg", the token, type 2, and
                // the isElrevanJson flag set to true.
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", data);
                hashMap.put("ext", "jpg");
                hashMap.put("token", token);
                hashMap.put("type", 2);
                hashMap.put("isElrevanJson", true);
                // The POST goes to the filter/api/upload path on HttpCode.wsBaseHttp. The response
                // is typed as GameSDKBaseResponse holding a String, and activity is passed to the
                // network layer.
                GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "filter/api/upload", false, String.class, hashMap, new SubscriberListener<GameSDKBaseResponse<String>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<String> response) {
                        try {
                            // The response code and data string go to onUploadPhotoEXCallback. An
                            // exception here, such as a null data string, is printed and JS gets
                            // nothing.
                            onUploadImgEX(response.getCode(), response.getData());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error only reaches the base listener; no callback is sent to
                        // JS.
                        super.onError(e);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1 为wifi, 2/3 为移动网络(3 为 cmnet), 0 为其他, -1 为无网络
    public static int getNetWorkType() {
        Log.d("[elreVan]", "getNetWorkType");
        // Stays -1 only when there is no active network.
        int netType = -1; // 未知网络
        Context context = Cocos2dxActivity.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only mobile and Wi-Fi are told apart. Ethernet, Bluetooth or any other active type gives
        // 0.
        if (networkInfo != null) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                // The extra info is compared after lower-casing, so CMNET and cmnet both give 3.
                // Any other mobile network, or null extra info, gives 2.
                if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else {
                netType = 0;
            }
        }
        return netType;
    }

    // 转义为可放入 JS 单引号字符串的内容
    public static String escapeJson(String json) {
        // null is passed back as null, and the callers then print it as the text null inside the
        // quotes.
        if (json == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s; with the order reversed it would
        // become it\\'s and end the JS string early.
        return json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
