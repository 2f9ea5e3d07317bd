// Stand-in for the outside ElrevanSDK (login, pay, share, ads: not rebuilt here). Accounts,
// sessions and orders live in memory for one launch of the game's activity. There is no login,
// exit, pay or ad screen: sign-in follows the request's member level, billing answers unpaid
// unless a test's own call to answerPaid says otherwise, and no ad is ever ready.
package com.elrevan;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elrevan.init.common.bean.ElrevanInitBean;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.ResultCode;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ElrevanSDK {
    public static final String TAG = "ElrevanSDK";
    private static ElrevanSDK instance;

    private final Activity activity;
    private final Bundle settings;
    private ElreVanCallBack loginListener;
    private ElreVanCallBack logoutListener;
    private ElreVanCallBack exitListener;
    private ElreVanCallBack payListener;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private String currentToken;
    private boolean paid = false;
    private int nextUserId = 10001;

    private ElrevanSDK(Activity activity) {
        this.activity = activity;
        Bundle metaData = null;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no settings", e);
        }
        settings = metaData == null ? new Bundle() : metaData;
    }

    public static void onCreate(Activity activity) {
        instance = new ElrevanSDK(activity);
        MyResource.init(activity);
    }

    public static ElrevanSDK getInstance() {
        return instance;
    }

    public static ElrevanInitBean getInitBean() {
        Bundle s = instance.settings;
        boolean portrait = instance.activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        return new ElrevanInitBean(s.getString("ELREVAN_APP_ID"), s.getString("ELREVAN_APP_SECRET"),
                s.getString("ELREVAN_CHANNEL_ID"), s.getString("WX_APP_ID"), s.getString("WX_APP_SECRET"), portrait);
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public void addLoginListener(ElreVanCallBack listener) {
        loginListener = listener;
    }

    public void addLogoutListener(ElreVanCallBack listener) {
        logoutListener = listener;
    }

    public void addExitListener(ElreVanCallBack listener) {
        exitListener = listener;
    }

    public void addPayListener(ElreVanCallBack listener) {
        payListener = listener;
    }

    private static ElreVanResult result(int code, String msg, Map<String, Object> data) {
        ElreVanResult result = new ElreVanResult();
        result.code = code;
        result.msg = msg;
        result.data = data;
        return result;
    }

    private static ElreVanResult result(ResultCode code) {
        return result(code.getCode(), code.getMsg(), null);
    }

    private Map<String, Object> newUser(String name, String mobile, String level) {
        String userId = String.valueOf(nextUserId++);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("name", TextUtils.isEmpty(name) ? "游客" + userId : name);
        user.put("mobile", mobile == null ? "" : mobile);
        user.put("member_level", level);
        users.put(userId, user);
        return user;
    }

    private ElreVanResult signIn(Map<String, Object> user) {
        currentToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(currentToken, (String) user.get("user_id"));
        user.put("token", currentToken);
        return result(200, "登录成功", new LinkedHashMap<>(user));
    }

    private Map<String, Object> findUser(String key, String value) {
        for (Map<String, Object> user : users.values()) {
            if (value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    public void elreVanLogin(Activity act, boolean hideLoading, ElrevanLoginRequest request, ElreVanCallBack callBack) {
        String level = request.getMember_level();
        Map<String, Object> user = null;
        if ("1".equals(level) && !TextUtils.isEmpty(request.getMobile()) && !TextUtils.isEmpty(request.getValidationCode())) {
            user = findUser("mobile", request.getMobile());
            if (user == null) {
                user = newUser(request.getMobile(), request.getMobile(), level);
            }
        } else if ("2".equals(level) && !TextUtils.isEmpty(request.getName())) {
            String password = passwords.get(request.getName());
            if (password != null && password.equals(request.getPassword())) {
                user = findUser("name", request.getName());
            }
        } else if ("3".equals(level) || "4".equals(level) || "6".equals(level)) {
            user = newUser(null, null, level);
        }
        callBack.onFinshed(user == null ? result(ResultCode.LoginFail) : signIn(user));
    }

    public void elreVanLoginShow(Activity act) {
        loginListener.onFinshed(signIn(newUser(null, null, "3")));
    }

    public void elreVanAutoLogin(Activity act, boolean hideLoading, String userId, ElreVanCallBack callBack) {
        Map<String, Object> user = userId == null ? null : users.get(userId);
        callBack.onFinshed(user == null ? result(ResultCode.LoginFail) : signIn(user));
    }

    public void wsSaiRegist(Activity act, boolean hideLoading, ElrevanLoginRequest request, ElreVanCallBack callBack) {
        String name = request.getName();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(request.getPassword()) || passwords.containsKey(name)) {
            callBack.onFinshed(result(-1, "注册失败", null));
            return;
        }
        passwords.put(name, request.getPassword());
        ElreVanResult result = signIn(newUser(name, null, "2"));
        result.msg = "注册成功";
        callBack.onFinshed(result);
    }

    public void elreVanGetCode(Activity act, boolean hideLoading, ElrevanLoginRequest request, ElreVanCallBack callBack) {
        if (TextUtils.isEmpty(request.getMobile())) {
            callBack.onFinshed(result(-1, "手机号不能为空", null));
        } else {
            callBack.onFinshed(result(200, "验证码已发送", null));
        }
    }

    public void elreVanBindPhone(Activity act, boolean hideLoading, ElrevanLoginRequest request, ElreVanCallBack callBack) {
        String userId = request.getToken() == null ? null : sessions.get(request.getToken());
        if (userId == null || TextUtils.isEmpty(request.getMobile()) || TextUtils.isEmpty(request.getValidationCode())) {
            callBack.onFinshed(result(-1, "绑定失败", null));
            return;
        }
        users.get(userId).put("mobile", request.getMobile());
        callBack.onFinshed(result(200, "绑定成功", null));
    }

    public void elreVanLogoutShow(Activity act) {
        if (currentToken != null) {
            sessions.remove(currentToken);
            currentToken = null;
        }
        logoutListener.onFinshed(result(200, "注销成功", null));
    }

    public void elreVanExit(Activity act) {
        exitListener.onFinshed(result(ResultCode.ExitSuccess100));
    }

    /** For a test's own call only: makes billing answer paid. Nothing in the game calls it. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void elreVanPayShow(Activity act, WSPayBeanRequest request) {
        if (!paid) {
            payListener.onFinshed(result(ResultCode.PayFail));
            return;
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", String.valueOf(orders.size() + 1));
        order.put("user_id", request.getUserID());
        order.put("product_id", request.getProductId());
        order.put("pay_type", request.getPayMentType());
        order.put("passback", request.getPassback());
        orders.add(order);
        payListener.onFinshed(result(200, "支付成功", order));
    }

    public void elreVanGetTracker(Activity act, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("user_id") != null && order.get("user_id").equals(userId)) {
                list.add(order);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        callBack.onFinshed(result(200, "成功", data));
    }

    @SuppressWarnings("unchecked")
    public void elreVanGetProductList(Activity act, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        InputStreamReader reader = new InputStreamReader(ElrevanSDK.class.getResourceAsStream("products.json"),
                StandardCharsets.UTF_8);
        Map<String, Object> data = WSJsonParser.GSON.fromJson(reader, LinkedHashMap.class);
        callBack.onFinshed(result(200, "成功", data));
    }

    public void elreVanShare(Activity act, ShareDestination destination, ShareEntry entry, ShareListener listener) {
        listener.onStartShare(act, entry);
        Bitmap bitmap = entry.getBitmap();
        Log.i(TAG, "share destination=" + destination + " type=" + entry.getShareType() + " title=" + entry.getTitle()
                + " content=" + entry.getContent() + " url=" + entry.getShareWebUrl()
                + " bitmap=" + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight()));
        listener.onShareSuccess(entry);
    }

    public boolean adIsReady(Activity act, String position) {
        return false;
    }

    public void elreVanAdShow(Activity act, String position, String userId, String ext, ElreVanCallBack callBack) {
        Log.i(TAG, "ad position=" + position + " user=" + userId + " ext=" + ext);
        callBack.onFinshed(result(ResultCode.AdGetFail));
    }

    public void setConfigure(Activity act, String tel) {
        Log.i(TAG, "setConfigure tel=" + tel);
    }

    public void submitRoleData(Activity act, ThirdInitBean bean) {
        Log.i(TAG, "submitRoleData " + WSJsonParser.bean2Json(bean));
    }
}
