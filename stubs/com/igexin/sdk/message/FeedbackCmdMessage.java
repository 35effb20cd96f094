/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * client id, message or command result arrives by itself.
 */
package com.igexin.sdk.message;

/** The result of a feedback command. */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String appid;
    private final String taskId;
    private final String actionId;
    private final String result;
    private final long timeStamp;
    private final String clientId;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, long timeStamp, String clientId) {
        super(10006);
        this.appid = appid;
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
