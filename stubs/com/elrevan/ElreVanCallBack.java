// Stand-in for the ElrevanSDK's result callback (the SDK is not here).
package com.elrevan;

public interface ElreVanCallBack {
    void onFinshed(ElreVanResult elreVanResult);
}
