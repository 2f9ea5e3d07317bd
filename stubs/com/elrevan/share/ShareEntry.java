// Stand-in for the ElrevanSDK's share entry: what one share sends.
package com.elrevan.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareEntry {
    private final ShareType shareType;
    private Bitmap bitmap;
    private String title;
    private String content;
    private String shareWebUrl;

    public ShareEntry(Activity activity, ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }
}
