package com.dalravik.tingting.bean;

/**
 * The JSON object that QQ's login hands back (IUiListener.onComplete): the token and the openid
 * that the app's third-party login sends to the server.
 */
public class QQJsonBean {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
