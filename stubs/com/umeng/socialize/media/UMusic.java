/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMedia {
    public UMusic(String musicUrl) {
    }

    public void setmTargetUrl(String targetUrl) {
    }
}
