/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize.media;

/** A WeChat mini-program card. */
public class UMMin extends BaseMedia {
    public UMMin(String webpageUrl) {
    }

    public void setPath(String path) {
    }

    public void setUserName(String userName) {
    }
}
