/*
 * Holds one live room's state and carries it between Android components through Parcelable. The
 * state is status ints, several id strings, a notice title with two notice ints, stream and cover
 * addresses, the host's name and face image, and a chat room id. writeToParcel and the Parcel
 * constructor move all nineteen fields in one fixed order, and CREATOR is how the framework
 * reaches that constructor when unpacking. Getters return fields as stored, except getAudio_img,
 * which turns null into an empty string.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PlayerRoomLiveBean implements Parcelable {
    private int live_status;
    private String h_live_id;
    private String h_program_id;
    private String h_p_id;
    private String backrecord_url;
    /**
     * notice_title and url start as empty strings, so a bean from the no-arg constructor returns
     * "" for them instead of null. The Parcel constructor overwrites both, so a null that was
     * parceled comes back as null.
     */
    private String notice_title = "";
    private int notice_st;
    private int notice_en;
    private String url = "";
    private String cover;
    private int is_interact;
    private int server_time;
    private String program_name;
    private String nickname;
    private String face_url;
    private String h_user_id;
    private int sub_type;
    private String audio_img;
    private String chatroom_id;

    /**
     * Leaves every int field at 0 and every String null except notice_title and url; values are
     * then filled in through the setters.
     */
    public PlayerRoomLiveBean() {
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so this never returns null; for example,
     * audio_img null gives "".
     */
    public String getAudio_img() {
        return TextUtils.isEmpty(audio_img)?"":audio_img;
    }

    public String getBackrecord_url() {
        return backrecord_url;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public String getCover() {
        return cover;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getH_live_id() {
        return h_live_id;
    }

    public String getH_p_id() {
        return h_p_id;
    }

    public String getH_program_id() {
        return h_program_id;
    }

    public String getH_user_id() {
        return h_user_id;
    }

    public int getIs_interact() {
        return is_interact;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNotice_en() {
        return notice_en;
    }

    public int getNotice_st() {
        return notice_st;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getProgram_name() {
        return program_name;
    }

    public int getServer_time() {
        return server_time;
    }

    public int getSub_type() {
        return sub_type;
    }

    public String getUrl() {
        return url;
    }

    public void setAudio_img(String audio_img) {
        this.audio_img = audio_img;
    }

    public void setBackrecord_url(String backrecord_url) {
        this.backrecord_url = backrecord_url;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public void setH_live_id(String h_live_id) {
        this.h_live_id = h_live_id;
    }

    public void setH_p_id(String h_p_id) {
        this.h_p_id = h_p_id;
    }

    public void setH_program_id(String h_program_id) {
        this.h_program_id = h_program_id;
    }

    public void setH_user_id(String h_user_id) {
        this.h_user_id = h_user_id;
    }

    public void setIs_interact(int is_interact) {
        this.is_interact = is_interact;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotice_en(int notice_en) {
        this.notice_en = notice_en;
    }

    public void setNotice_st(int notice_st) {
        this.notice_st = notice_st;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special-content flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading is positional, so adding, removing or reordering a line here needs the identical
     * change in the Parcel constructor. Otherwise every later value lands in the wrong field:
     * swapping notice_st and notice_en would silently exchange them, and a mismatch between an int
     * slot and a string slot misreads the rest.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.live_status);
        dest.writeString(this.h_live_id);
        dest.writeString(this.h_program_id);
        dest.writeString(this.h_p_id);
        dest.writeString(this.backrecord_url);
        dest.writeString(this.notice_title);
        dest.writeInt(this.notice_st);
        dest.writeInt(this.notice_en);
        dest.writeString(this.url);
        dest.writeString(this.cover);
        dest.writeInt(this.is_interact);
        dest.writeInt(this.server_time);
        dest.writeString(this.program_name);
        dest.writeString(this.nickname);
        dest.writeString(this.face_url);
        dest.writeString(this.h_user_id);
        dest.writeInt(this.sub_type);
        dest.writeString(this.audio_img);
        dest.writeString(this.chatroom_id);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. This runs after the field initializers, so
     * the "" defaults for notice_title and url are replaced by whatever was parceled.
     */
    protected PlayerRoomLiveBean(Parcel in) {
        this.live_status = in.readInt();
        this.h_live_id = in.readString();
        this.h_program_id = in.readString();
        this.h_p_id = in.readString();
        this.backrecord_url = in.readString();
        this.notice_title = in.readString();
        this.notice_st = in.readInt();
        this.notice_en = in.readInt();
        this.url = in.readString();
        this.cover = in.readString();
        this.is_interact = in.readInt();
        this.server_time = in.readInt();
        this.program_name = in.readString();
        this.nickname = in.readString();
        this.face_url = in.readString();
        this.h_user_id = in.readString();
        this.sub_type = in.readInt();
        this.audio_img = in.readString();
        this.chatroom_id = in.readString();
    }

    /**
     * The framework looks this static field up by name when unparceling. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Creator<PlayerRoomLiveBean> CREATOR = new Creator<PlayerRoomLiveBean>() {
        @Override
        public PlayerRoomLiveBean createFromParcel(Parcel source) {
            return new PlayerRoomLiveBean(source);
        }

        @Override
        public PlayerRoomLiveBean[] newArray(int size) {
            return new PlayerRoomLiveBean[size];
        }
    };
}
