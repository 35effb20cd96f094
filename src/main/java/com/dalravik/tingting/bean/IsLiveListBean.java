/*
 * Flat record for a live-list entry, with the same eight fields as BroadcastBean.ShowingBean but
 * no toString. Everything is stored as given behind plain accessors.
 */
package com.dalravik.tingting.bean;

public class IsLiveListBean {

    private String name;
    /**
     * st and et are raw strings; nothing here parses or orders them, so any comparison is left to
     * callers.
     */
    private String st;
    private String et;
    private String description;
    /**
     * False when never set; the getter keeps the isIsnteraction spelling.
     */
    private boolean isnteraction;
    private String h_radio_id;
    private String h_program_id;
    private String cover;

    public String getName() {
        return name;
    }

    public String getSt() {
        return st;
    }

    public String getEt() {
        return et;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIsnteraction() {
        return isnteraction;
    }

    public String getH_radio_id() {
        return h_radio_id;
    }

    public String getH_program_id() {
        return h_program_id;
    }

    public String getCover() {
        return cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsnteraction(boolean isnteraction) {
        this.isnteraction = isnteraction;
    }

    public void setH_radio_id(String h_radio_id) {
        this.h_radio_id = h_radio_id;
    }

    public void setH_program_id(String h_program_id) {
        this.h_program_id = h_program_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
