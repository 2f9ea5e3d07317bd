// Stand-in for the ElrevanSDK's error reporter: hands a code and a message to a callback.
package com.elrevan.init;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

public class ResultNotifier {
    public static void notifyError(ElreVanCallBack callBack, int code, String msg) {
        ElreVanResult result = new ElreVanResult();
        result.code = code;
        result.msg = msg;
        callBack.onFinshed(result);
    }

    public static void notifyEmptyToken(ElreVanCallBack callBack) {
        notifyError(callBack, -1, "token不能为空");
    }
}
