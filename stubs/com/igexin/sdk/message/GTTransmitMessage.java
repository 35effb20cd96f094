/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * client id, message or command result arrives by itself.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTMessage {
    private final byte[] payload;

    public GTTransmitMessage(String appid, String taskId, String messageId, String pkgName, String clientId, byte[] payload) {
        super(appid, taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
