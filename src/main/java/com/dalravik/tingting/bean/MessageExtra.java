/*
 * Extra data attached to a message: grade and identity numbers, group and program ids, a reply
 * string, a nested topic, a uni_id and thumbnail data. All fields are stored as given except
 * uni_id, whose getter turns null or empty into an empty string so callers can use it without a
 * null check.
 */
package com.dalravik.tingting.bean;

import android.text.TextUtils;

public class MessageExtra {
    /**
     * The int fields read 0 when never set, so zero cannot be told apart from a missing value.
     */
    private int grade;
    private String grade_name;
    private String group_id;
    private String h_program_id;
    private int identityType;
    private int new_grade;
    private String reply;
    private int roomType;
    private int sex;

    /**
     * This is null when no topic is set, so callers must check it before reading it.
     */
    private MessageTopicExtra topic;//话题
    private String uni_id;

    /**
     * These are ints here, unlike the string dimensions in ImageMessageBase, so moving values
     * between the two classes needs a conversion.
     */
    private int thumbnail_width , thumbnail_height ;

    private String mThumUri;


    public int getGrade() {
        return grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getH_program_id() {
        return h_program_id;
    }

    public int getIdentityType() {
        return identityType;
    }

    public int getNew_grade() {
        return new_grade;
    }

    public String getReply() {
        return reply;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getSex() {
        return sex;
    }

    public int getThumbnail_height() {
        return thumbnail_height;
    }

    public int getThumbnail_width() {
        return thumbnail_width;
    }

    public MessageTopicExtra getTopic() {
        return topic;
    }

    public String getmThumUri() {
        return mThumUri;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setH_program_id(String h_program_id) {
        this.h_program_id = h_program_id;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public void setNew_grade(int new_grade) {
        this.new_grade = new_grade;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setThumbnail_height(int thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public void setThumbnail_width(int thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }


    public void setTopic(MessageTopicExtra topic) {
        this.topic = topic;
    }

    public void setmThumUri(String mThumUri) {
        this.mThumUri = mThumUri;
    }


    public void setUni_id(String uni_id) {
        this.uni_id = uni_id;
    }

    /**
     * TextUtils.isEmpty is true both for null and for length zero, so both cases give "". For
     * example, null yields "" and "42a" yields "42a". The field itself is not changed, so reading
     * it directly can still give null.
     */
    public String getUni_id() {
        if(TextUtils.isEmpty(uni_id)){
            return "";
        }else{
            return uni_id;
        }
    }
}
