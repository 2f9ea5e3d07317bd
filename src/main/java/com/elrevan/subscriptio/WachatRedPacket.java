/*
 * Exposes the public entry points for WeChat subscription and red-packet features. Each one logs
 * its name and then delegates: subscription goes to WaChatSubscriptio, server queries go to
 * WachatRedNet, and sending opens a dialog chosen by orientation. Only sendRedPacket and
 * intentWechat act on the UI directly.
 */
package com.elrevan.subscriptio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSToastUtil;

public class WachatRedPacket {

    public static void createSubscribe(final Activity activity, String userID, String templateID, final ElreVanCallBack callBack) {
        try {
            WSLog.i("elreVanSdk", "createSubscribe--" + userID + "--" + templateID);
            // getInstance also records activity as the shared context. Any exception from starting
            // the flow is printed, and the callback is not called.
            WaChatSubscriptio.getInstance(activity).startSubscriptio(userID, templateID, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRedPacket(Activity activity, String userID, String token, String nick_name, int money, boolean hideloading, final ElreVanCallBack callBack) {
        // Delegates with an empty passBack. token and hideloading are forwarded in the same
        // positions.
        sendRedPacket(activity, userID, token, nick_name, money, hideloading, "", callBack);
    }

    public static void sendRedPacket(Activity activity, String userID, String token, String nick_name, int money, boolean hideloading, String passBack, final ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "sendRedPacket");
        // A null or empty userID only shows a long toast; the callback is not invoked in that
        // case.
        if (TextUtils.isEmpty(userID)) {
            WSToastUtil.showToastLong(activity, "请传入userId");
        } else {
            // When isOrientation() is true the portrait dialog is shown, otherwise
            // RedPacketDialog. Either dialog receives the user, name, amount, passBack and
            // callback.
            if (ElrevanSDK.getInitBean().isOrientation()) {
                new RedPacketPortraitDialog(activity, userID, nick_name, money, passBack, callBack).show();
            } else {
                new RedPacketDialog(activity, userID, nick_name, money, passBack, callBack).show();
            }
        }
    }


    public static void intentWechat(Activity activity) {
        WSLog.i("elreVanSdk", "intentWechat");
        try {
            // Opens WeChat's launcher activity by explicit component, and NEW_TASK starts it in
            // its own task. If the app is missing, startActivity throws ActivityNotFoundException,
            // which is caught below to show a toast.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * This and the two query methods below pass their arguments straight to the matching
     * WachatRedNet call after logging.
     */
    public static void isSendRedPacket(final Activity activity, String userId, boolean hideLoading, final ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "isSendRedPacket");
        WachatRedNet.isSendRed(activity, userId, hideLoading, callBack);
    }


    public static void getRedConfig(Activity activity, boolean hideLoading, final ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "getRedConfig");
        WachatRedNet.getRedConfig(activity, hideLoading, callBack);
    }



    public static void getRedPacketList(Activity activity, String userId, int record, boolean hideLoading, final ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "getRedPacketList");
        WachatRedNet.getRedList(activity, userId, record, hideLoading, callBack);
    }


}
