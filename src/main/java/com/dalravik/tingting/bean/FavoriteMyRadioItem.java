/*
 * Holds one favourite radio station, read by Gson and shown through FavoriteMyFmBase, whose
 * getters map onto this class's JSON field names.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FavoriteMyRadioItem implements FavoriteMyFmBase, Serializable {
    @Expose
    private int fm_id;

    /**
     * Every field has a setter, so an item can also be built in code without JSON.
     */
    public void setFm_id(int fm_id) {
        this.fm_id = fm_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgram_id(int program_id) {
        this.program_id = program_id;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    @Expose
    private String name;
    @Expose
    private String frequency;
    @Expose
    private String program_name;
    @Expose
    private String cover_url;
    /**
     * total_play_times is the field behind getPlayTimes.
     */
    @Expose
    private int total_play_times;
    @Expose
    private int program_id;

    @Override
    public int getFmId() {
        return fm_id;
    }

    /**
     * Backed by the name field.
     */
    @Override
    public String getFmName() {
        return name;
    }

    @Override
    public int getProgramId() {
        return program_id;
    }

    @Override
    public String getProgramName() {
        return program_name;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public String getCoverUrl() {
        return cover_url;
    }

    @Override
    public int getPlayTimes() {
        return total_play_times;
    }

    /**
     * frequency is kept and returned as text, with no number parsing.
     */
    @Override
    public String getFrequency() {
        return frequency;
    }

    /**
     * Constant true: every item of this type counts as a favourite, whatever its data.
     */
    @Override
    public boolean getIsFavorite() {
        return true;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setTotal_play_times(int total_play_times) {
        this.total_play_times = total_play_times;
    }
}
