/*
 * Plain holder tying a user id and a user key to a file path and an int record state. There is no
 * logic: the strings are null and recordState is 0 until set.
 */
package com.dalravik.tingting.bean;

public class UserRecordBean {
    private String userId;
    private String curUserKey;
    private String filePath;
    private int recordState;

    public String getCurUserKey() {
        return curUserKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getRecordState() {
        return recordState;
    }

    public String getUserId() {
        return userId;
    }

    public void setCurUserKey(String curUserKey) {
        this.curUserKey = curUserKey;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
