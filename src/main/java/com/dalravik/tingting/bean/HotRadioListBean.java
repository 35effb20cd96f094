/*
 * Flat record for one hot radio list item: fm, name, program_name, an interaction flag, radio and
 * program ids, cover and an anchor list. All are stored as given behind plain getters and setters.
 */
package com.dalravik.tingting.bean;

import java.util.List;

public class HotRadioListBean {

    private String fm;
    private String name;
    private String program_name;
    /**
     * The field and its JSON key keep the spelling isnteraction, and the boolean getter is named
     * isIsnteraction after it. The value is false unless set.
     */
    private boolean isnteraction;
    private String h_radio_id;
    private String h_program_id;
    private String cover;
    /**
     * This stays null until set rather than being an empty list, so callers must check it before
     * iterating.
     */
    private List<String> anchor;

    public String getFm() {
        return fm;
    }

    public String getName() {
        return name;
    }

    public String getProgram_name() {
        return program_name;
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

    public List<String> getAnchor() {
        return anchor;
    }

    public String getCover() {
        return cover;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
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

    public void setAnchor(List<String> anchor) {
        this.anchor = anchor;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
