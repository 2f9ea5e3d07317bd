// Stand-in for the ElrevanSDK's request listener.
package com.elrevan.init.common.net.subscribers;

import android.util.Log;

public abstract class SubscriberListener<T> {
    public abstract void onNext(T t);

    public void onError(Throwable e) {
        Log.e("SubscriberListener", "request failed: " + e);
    }
}
