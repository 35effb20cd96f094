/*
 * Holds one user's profile as a Room entity in user_table, keyed by h_user_id, and also serves as
 * the data holder that callers fill through its setters. Fields without @Ignore become columns,
 * and the five @Embedded objects are flattened into extra columns of the same row. Fields marked
 * @Ignore, including every List, live only in memory and come back at their Java defaults when a
 * row is read. Some data appears twice: an ignored list and a stored String under the list's
 * column name. No setter validates or converts anything.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Room maps this class to user_table; each embedded object's fields become columns of this table,
 * not rows of another one.
 */
@Entity(tableName = "user_table")
public class UserBean {
    /**
     * This is the only primary key. It starts non-null because Room needs a non-null key, and two
     * beans with the same id target the same row.
     */
    @PrimaryKey
    @NonNull
    private String h_user_id = "";
    private String nickname;
    private String face_url;
    private String is_disabled;
    private int gender;
    private int can_live;
    private String mobile;
    private int is_bind_wx;
    private int is_bind_wb;
    private int is_bind_qq;
    private int fans_num;
    private int follow_num;
    private int is_follow;
    @Embedded
    private StoryVip story_vip;
    @Embedded
    private LiteraryVip literary_vip;
    /**
     * UserBirthday renames its columns to birthday_disable and birthday_value, which keeps them
     * apart from UserLocation's columns even though both classes have fields named disable and
     * value.
     */
    @Embedded
    private UserBirthday birthday;
    @Ignore
    private int signature_duration;
    @Ignore
    private String voice_signature;
    private String intro;
    private int point;
    /**
     * The stored counterpart of this list is ttProp, under the column name prop. Nothing here
     * converts between the two, so setting one leaves the other unchanged.
     */
    @Ignore
    private List<String> prop;
    @Ignore
    private List<String> tags;
    private String chicken_soup;
    /**
     * Stored under the column name belong_program, which is also the name of the ignored list
     * field below. The two are set separately, and only this String survives a database round
     * trip.
     */
    @ColumnInfo(name = "belong_program")
    private String programs = "";
    @Embedded
    private UserLocation location;
    @Ignore
    private List<String> tabs;
    private int is_vip;
    @Ignore
    private String user_bg_img;
    private int tingtingid_type;
    @Embedded
    private UserVip vip;
    /**
     * Ignored list form of the program data; the persisted form is the programs String.
     */
    @Ignore
    private List<String> belong_program;
    @Ignore
    private String face_url_big;
    /**
     * The tt_ counters are stored as ordinary integer columns beside follow_num, fans_num and
     * is_follow. Neither set is derived from the other here.
     */
    @NonNull
    private int tt_follow_num;
    @NonNull
    private int tt_fans_num;
    @NonNull
    private int tt_is_follow;
    private int is_bind_apple;
    /**
     * Column tags holds this String while the List field tags is ignored, so after a read only
     * ttTag has content.
     */
    @ColumnInfo(name = "tags")
    private String ttTag;
    @ColumnInfo(name = "prop")
    private String ttProp;
    @ColumnInfo(name = "is_anchor")
    private int is_anchor;
    @NonNull  // 不允许为空
    private int identity;

    /**
     * Returns only the in-memory list; for a bean loaded from user_table this is null, and
     * getPrograms gives the stored value.
     */
    public List<String> getBelong_program() {
        return belong_program;
    }

    public UserBirthday getBirthday() {
        return birthday;
    }

    public int getCan_live() {
        return can_live;
    }

    public String getChicken_soup() {
        return chicken_soup;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getFace_url_big() {
        return face_url_big;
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

    @NotNull
    public String getH_user_id() {
        return h_user_id;
    }

    public int getIdentity() {
        return identity;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public int getIs_bind_apple() {
        return is_bind_apple;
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

    public int getIs_vip() {
        return is_vip;
    }

    public LiteraryVip getLiterary_vip() {
        return literary_vip;
    }

    public UserLocation getLocation() {
        return location;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Returns the value stored in the belong_program column. It starts non-null and stays so
     * unless a caller sets null.
     */
    public String getPrograms() {
        return programs;
    }

    public List<String> getProp() {
        return prop;
    }

    public int getSignature_duration() {
        return signature_duration;
    }

    public StoryVip getStory_vip() {
        return story_vip;
    }

    public List<String> getTabs() {
        return tabs;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getTingtingid_type() {
        return tingtingid_type;
    }

    public String getTtProp() {
        return ttProp;
    }

    public String getTtTag() {
        return ttTag;
    }

    public int getTt_fans_num() {
        return tt_fans_num;
    }

    public int getTt_follow_num() {
        return tt_follow_num;
    }

    public int getTt_is_follow() {
        return tt_is_follow;
    }

    public String getUser_bg_img() {
        return user_bg_img;
    }

    public UserVip getVip() {
        return vip;
    }

    public String getVoice_signature() {
        return voice_signature;
    }

    public void setBelong_program(List<String> belong_program) {
        this.belong_program = belong_program;
    }

    public void setBirthday(UserBirthday birthday) {
        this.birthday = birthday;
    }

    public void setCan_live(int can_live) {
        this.can_live = can_live;
    }

    public void setChicken_soup(String chicken_soup) {
        this.chicken_soup = chicken_soup;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public void setFace_url_big(String face_url_big) {
        this.face_url_big = face_url_big;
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

    /**
     * Changing the id of a bean that is already saved makes a later write target a different row;
     * it does not rename the old one.
     */
    public void setH_user_id(@NotNull String h_user_id) {
        this.h_user_id = h_user_id;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public void setIs_bind_apple(int is_bind_apple) {
        this.is_bind_apple = is_bind_apple;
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

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLiterary_vip(LiteraryVip literary_vip) {
        this.literary_vip = literary_vip;
    }

    public void setLocation(UserLocation location) {
        this.location = location;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPrograms(String programs) {
        this.programs = programs;
    }

    public void setProp(List<String> prop) {
        this.prop = prop;
    }

    public void setSignature_duration(int signature_duration) {
        this.signature_duration = signature_duration;
    }

    public void setStory_vip(StoryVip story_vip) {
        this.story_vip = story_vip;
    }

    public void setTabs(List<String> tabs) {
        this.tabs = tabs;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTingtingid_type(int tingtingid_type) {
        this.tingtingid_type = tingtingid_type;
    }

    public void setTtProp(String ttProp) {
        this.ttProp = ttProp;
    }

    public void setTtTag(String ttTag) {
        this.ttTag = ttTag;
    }

    public void setTt_fans_num(int tt_fans_num) {
        this.tt_fans_num = tt_fans_num;
    }

    public void setTt_follow_num(int tt_follow_num) {
        this.tt_follow_num = tt_follow_num;
    }

    public void setTt_is_follow(int tt_is_follow) {
        this.tt_is_follow = tt_is_follow;
    }

    public void setUser_bg_img(String user_bg_img) {
        this.user_bg_img = user_bg_img;
    }

    public void setVip(UserVip vip) {
        this.vip = vip;
    }

    public void setVoice_signature(String voice_signature) {
        this.voice_signature = voice_signature;
    }

    /**
     * Prints the id, contact, binding, counter and program fields; the embedded objects, tags,
     * props and tt_ counters are left out, so two beans that print alike can still differ.
     * belong_program prints through List.toString, or as null.
     */
    @NotNull
    @Override
    public String toString() {
        return "UserBean{" +
                "h_user_id='" + h_user_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", face_url='" + face_url + '\'' +
                ", is_disabled='" + is_disabled + '\'' +
                ", gender=" + gender +
                ", can_live=" + can_live +
                ", mobile='" + mobile + '\'' +
                ", is_bind_wx=" + is_bind_wx +
                ", is_bind_wb=" + is_bind_wb +
                ", is_bind_qq=" + is_bind_qq +
                ", fans_num=" + fans_num +
                ", follow_num=" + follow_num +
                ", is_follow=" + is_follow +
                ", point=" + point +
                ", is_anchor=" + is_anchor +
                ", programs='" + programs + '\'' +
                ", belong_program=" + belong_program +
                '}';
    }
}
