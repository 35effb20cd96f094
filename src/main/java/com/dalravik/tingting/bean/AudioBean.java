/*
 * Holds one audio item that Gson fills from @Expose fields and that answers the
 * SubscribeAudioDataBase accessors. It keeps two groups of data: a program group (program and fm
 * ids, source type, three bitrate addresses, formatted duration, cover and download address) and a
 * vod group (id, play address, name, numeric duration, mtime, favourite flag and play count). The
 * interface getters read the vod group, except getDuration, which prefers the program group's
 * formatted text when it is present. Of the overrides, only setFavo changes state.
 */
package com.dalravik.tingting.bean;

import com.dalravik.tingting.common.TimeUtils;
import com.google.gson.annotations.Expose;

public class AudioBean extends ViewTypeBean implements SubscribeAudioDataBase {
    /**
     * No constructor fills sequence and toString leaves it out; it changes only through Gson or
     * setSequence.
     */
    @Expose
    private int sequence;
    @Expose
    private int program_id;
    @Expose
    private int fm_id;
    @Expose
    private String source_type;
    @Expose
    private String audio_32_url;
    @Expose
    private String audio_64_url;
    @Expose
    private String audio_128_url;
    @Expose
    private String duration_fmt;
    @Expose
    private String covers_url;
    @Expose
    private String down_url;

    @Override
    public String getAudioName() {
        return audio_name;
    }

    /**
     * When duration_fmt is present the value is parsed from it through TimeUtils.parseDuration,
     * so callers get whatever that parse yields for the text; otherwise the duration field is used.
     */
    @Override
    public int getDuration() {
        // With the nine-argument constructor duration stays 0, so passing a null duration_fmt
        // there makes this return 0.
        return duration_fmt != null ? TimeUtils.parseDuration(duration_fmt) : duration;
    }

    @Override
    public int getMtime() {
        return mtime;
    }

    @Override
    public int getVodId() {
        return vod_id;
    }

    @Override
    public boolean getIsFavo() {
        return is_favo;
    }

    @Override
    public int getPlayTimes() {
        return play_times;
    }

    @Override
    public String getPlayUrl() {
        return play_url;
    }

    @Override
    public void setFavo(boolean favo) {
        // Flips only is_favo in this object; getIsFavo reads the same field afterwards.
        is_favo = favo;
    }

    /**
     * These public vod fields are read both directly and by the interface getters above, so
     * writing them directly changes what those getters return.
     */
    @Expose
    public int vod_id;
    @Expose
    public String play_url;
    @Expose
    public String audio_name;
    @Expose
    public int duration;
    @Expose
    public int mtime;
    @Expose
    public boolean is_favo;
    @Expose
    public int play_times;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getProgram_id() {
        return program_id;
    }

    public void setProgram_id(int program_id) {
        this.program_id = program_id;
    }

    public int getFm_id() {
        return fm_id;
    }

    public void setFm_id(int fm_id) {
        this.fm_id = fm_id;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getAudio_32_url() {
        return audio_32_url;
    }

    public void setAudio_32_url(String audio_32_url) {
        this.audio_32_url = audio_32_url;
    }

    public String getAudio_64_url() {
        return audio_64_url;
    }

    public void setAudio_64_url(String audio_64_url) {
        this.audio_64_url = audio_64_url;
    }

    public String getAudio_128_url() {
        return audio_128_url;
    }

    public void setAudio_128_url(String audio_128_url) {
        this.audio_128_url = audio_128_url;
    }

    public String getDuration_fmt() {
        return duration_fmt;
    }

    public void setDuration_fmt(String duration_fmt) {
        this.duration_fmt = duration_fmt;
    }

    public String getCovers_url() {
        return covers_url;
    }

    public void setCovers_url(String covers_url) {
        this.covers_url = covers_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public AudioBean() {
        super();
    }

    /** An audio of a program list as the batch-add screen keeps it: its id, name and address. */
    public AudioBean(int vod_id, String audio_name, String play_url) {
        // Leaves the program group null or 0, so getDuration falls back to the duration field,
        // which is 0 unless it is set later.
        super();
        this.vod_id = vod_id;
        this.audio_name = audio_name;
        this.play_url = play_url;
    }

    public AudioBean(int program_id, int fm_id, String source_type,
                     String audio_32_url, String audio_64_url, String audio_128_url,
                     String duration_fmt, String covers_url, String down_url) {
        // Leaves the vod group empty: getAudioName, getPlayUrl and getVodId return null, null and
        // 0 until those fields are set, while getDuration parses the given duration_fmt when it is
        // not null.
        super();
        this.program_id = program_id;
        this.fm_id = fm_id;
        this.source_type = source_type;
        this.audio_32_url = audio_32_url;
        this.audio_64_url = audio_64_url;
        this.audio_128_url = audio_128_url;
        this.duration_fmt = duration_fmt;
        this.covers_url = covers_url;
        this.down_url = down_url;
    }

    @Override
    public String toString() {
        // Lists only the program group; the vod group and sequence do not appear.
        return "AudioBean [program_id=" + program_id + ", fm_id=" + fm_id
                + ", source_type=" + source_type + ", audio_32_url="
                + audio_32_url + ", audio_64_url=" + audio_64_url
                + ", audio_128_url=" + audio_128_url + ", duration_fmt="
                + duration_fmt + ", covers_url=" + covers_url + ", down_url="
                + down_url + "]";
    }
}
