/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMedia {
    public UMWeb(String url) {
    }
}
