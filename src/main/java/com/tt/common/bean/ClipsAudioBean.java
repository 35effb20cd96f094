/*
 * Carries the details of one audio clip (names, anchor, URL, cover URL, duration, source id and a
 * type code) and can be passed between Android components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the hook the framework calls to rebuild single instances and arrays.
 */
package com.tt.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipsAudioBean implements Parcelable {
    private String audio_name;
    private String program_name;
    private String broadcast_name;
    private String anchor;
    private String audio_url;
    /**
     * Duration is written and read as a long; this code sets no unit for it.
     */
    private long audio_duration;
    //切片来源id
    private String audio_id;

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

    private String audio_cover_url;
    /**
     * These two fields sit after the accessors but are parceled last, after audio_id, so their
     * place in the file does not match their place in the stream.
     */
    private int audio_type;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor below: adding, removing or
     * reordering a field on one side without the other shifts every later read onto the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.audio_name);
        dest.writeString(this.program_name);
        dest.writeString(this.broadcast_name);
        dest.writeString(this.anchor);
        dest.writeString(this.audio_url);
        dest.writeLong(this.audio_duration);
        dest.writeString(this.audio_id);
        dest.writeString(this.audio_cover_url);
        dest.writeInt(this.audio_type);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; readString returns null for any string field
     * that was null when written.
     */
    protected ClipsAudioBean(Parcel in) {
        this.audio_name = in.readString();
        this.program_name = in.readString();
        this.broadcast_name = in.readString();
        this.anchor = in.readString();
        this.audio_url = in.readString();
        this.audio_duration = in.readLong();
        this.audio_id = in.readString();
        this.audio_cover_url = in.readString();
        this.audio_type = in.readInt();
    }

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
}
