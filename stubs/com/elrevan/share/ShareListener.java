// Stand-in for the ElrevanSDK's share listener.
package com.elrevan.share;

import android.app.Activity;

public interface ShareListener {
    void onStartShare(Activity activity, ShareEntry entry);

    void onShareSuccess(ShareEntry entry);

    void onShareFail(int code, String msg, ShareEntry entry);
}
