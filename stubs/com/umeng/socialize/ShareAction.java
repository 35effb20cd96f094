/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMedia;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMedia media) {
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        return this;
    }

    /** The platforms the share board offers; the user picks one there. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Reports to the callback that nothing was sent. */
    public void share() {
        if (callback != null) {
            callback.onError(platform, new UnsupportedOperationException("no share SDK in this build: nothing was sent"));
        }
    }

    /** Opens the share board: there is none here, so, as share(), reports that nothing was sent. */
    public void open() {
        share();
    }

    public void close() {
    }
}
