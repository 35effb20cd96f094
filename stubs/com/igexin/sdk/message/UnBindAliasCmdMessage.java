/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * client id, message or command result arrives by itself.
 */
package com.igexin.sdk.message;

/** The result of an unbind alias command: its serial number and result code. */
public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
