/*
 * Parcelable holder for a clipped audio's metadata, so it can travel through a Parcel.
 * writeToParcel and the Parcel constructor must handle the nine fields in the same order with the
 * same types, because a Parcel is read back by position. CREATOR is what the framework calls to
 * rebuild instances and arrays.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 截取的音频剪辑
 */
public class ClipsAudioBean implements Parcelable {
    private String anchor;//音频主播
    private String audio_cover_url;//音频专辑图片地址
    private long audio_duration;//音频时长
    private String audio_id;//音频ID
    private String audio_name;//音频名称
    private String audio_url;//音频的URL地址
    private String broadcast_name;//电台名称
    private String program_name;//节目名称（专辑）


    public ClipsAudioBean() {
    }

    public String getAnchor() {
        return anchor;
    }

    public String getAudio_cover_url() {
        return audio_cover_url;
    }

    public long getAudio_duration() {
        return audio_duration;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public String getAudio_name() {
        return audio_name;
    }

    /**
     * audio_type is declared near the end of the class; it is the only int field and goes into the
     * parcel last.
     */
    public int getAudio_type() {
        return audio_type;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getBroadcast_name() {
        return broadcast_name;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setAudio_cover_url(String audio_cover_url) {
        this.audio_cover_url = audio_cover_url;
    }

    public void setAudio_duration(long audio_duration) {
        this.audio_duration = audio_duration;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public void setAudio_type(int audio_type) {
        this.audio_type = audio_type;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setBroadcast_name(String broadcast_name) {
        this.broadcast_name = broadcast_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    /**
     * The field must be public, static and named CREATOR for the framework to find it.
     * createFromParcel hands off to the protected Parcel constructor, and newArray only allocates.
     */
    public static final Creator<ClipsAudioBean> CREATOR = new Creator<ClipsAudioBean>() {
        @Override
        public ClipsAudioBean createFromParcel(Parcel source) {
            return new ClipsAudioBean(source);
        }

        @Override
        public ClipsAudioBean[] newArray(int size) {
            return new ClipsAudioBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, program, broadcast, anchor, url, duration, id, cover, type. A new
        // field must be appended at the same position here and in the constructor.
        dest.writeString(audio_name);
        dest.writeString(program_name);
        dest.writeString(broadcast_name);
        dest.writeString(anchor);
        dest.writeString(audio_url);
        dest.writeLong(audio_duration);
        dest.writeString(audio_id);
        dest.writeString(audio_cover_url);
        dest.writeInt(audio_type);

    }

    /**
     * Reads in exactly the order writeToParcel wrote. Reading audio_duration before audio_url, for
     * example, would take string data as a long and shift every later value.
     */
    protected ClipsAudioBean(Parcel in) {
        audio_name = in.readString();
        program_name = in.readString();
        broadcast_name = in.readString();
        anchor = in.readString();
        audio_url = in.readString();
        audio_duration = in.readLong();
        audio_id = in.readString();
        audio_cover_url = in.readString();
        audio_type = in.readInt();
    }


    private int audio_type;//音频类型


}
