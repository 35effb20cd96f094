/*
 * Holds a user's profile, follower counts and account-binding flags, and also serves as the Room
 * entity for user_table, keyed by h_user_id. Room stores the programs string and does not store
 * the belong_program list. Nothing in this class converts between the two, and each has its own
 * getter and setter.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 用户信息
 */
@Entity(tableName = "user_table")
public class UserBean{

    @Ignore
    private List<String> belong_program;
    private int can_live;
    private String face_url;
    private int fans_num;
    private int follow_num;
    /**
     * Set to 0 until setGender is called, and 0 is neither of the listed codes.
     */
    private int gender;    //性别	1男	2女
    /**
     * Room needs a non-null String primary key, so the user id must be set before insert; the
     * table keeps one row per id.
     */
    @NonNull
    @PrimaryKey
    private String h_user_id;
    /**
     * The column name matches the field name, so this annotation leaves the stored name unchanged.
     */
    @ColumnInfo(name = "is_anchor")
    private int is_anchor;  //是否主播

    private int is_bind_qq;
    private int is_bind_wb;
    private int is_bind_wx;
    /**
     * Unlike the other is_ flags, which are ints, this one is a String, so checks on it must
     * compare string values.
     */
    private String is_disabled;
    private int is_follow;
    private String mobile;
    private String nickname;
    /**
     * The field name differs from the column name: Room writes this string to the belong_program
     * column, which is why the List field of that name is ignored.
     */
    @ColumnInfo(name = "belong_program")
    private String programs;

    /**
     * After Room loads a row, this stays null until setBelong_program is called, because the
     * ignored list is never read from the table.
     */
    public List<String> getBelong_program() {
        return belong_program;
    }

    public int getCan_live() {
        return can_live;
    }

    public String getFace_url() {
        return face_url;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public int getGender() {
        return gender;
    }

    public String getH_user_id() {
        return h_user_id;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getIs_bind_qq() {
        return is_bind_qq;
    }

    public int getIs_bind_wb() {
        return is_bind_wb;
    }

    public int getIs_bind_wx() {
        return is_bind_wx;
    }

    public String getIs_disabled() {
        return is_disabled;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrograms() {
        return programs;
    }

    public void setBelong_program(List<String> belong_program) {
        this.belong_program = belong_program;
    }

    public void setCan_live(int can_live) {
        this.can_live = can_live;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setH_user_id(String h_user_id) {
        this.h_user_id = h_user_id;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIs_bind_qq(int is_bind_qq) {
        this.is_bind_qq = is_bind_qq;
    }

    public void setIs_bind_wb(int is_bind_wb) {
        this.is_bind_wb = is_bind_wb;
    }

    public void setIs_bind_wx(int is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public void setIs_disabled(String is_disabled) {
        this.is_disabled = is_disabled;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrograms(String programs) {
        this.programs = programs;
    }
}
