// Stand-in for the ElrevanSDK's share destinations: a WeChat chat or WeChat moments.
package com.elrevan.share;

public enum ShareDestination {
    SHARE_DEST_WEIXIN, SHARE_DEST_FRIEND_GROUP
}
