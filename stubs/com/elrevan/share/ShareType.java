// Stand-in for the ElrevanSDK's share content types.
package com.elrevan.share;

public enum ShareType {
    SHARE_TEXT, SHARE_IMGAGE, SHARE_WEBPAGE, SHARE_MUSIC, SHARE_VIDEO
}
