/*
 * Flat record for one hot program list item: name, apt, radio and program ids, cover, description
 * and an anchor list. All values are stored as given, behind plain getters and setters.
 */
package com.dalravik.tingting.bean;

import java.util.List;

public class HotProgramListBean {

    private String name;
    private String apt;
    /**
     * Both ids are strings, not numbers, so comparisons need equals rather than ==, and an unset
     * id stays null.
     */
    private String h_radio_id;
    private String h_program_id;
    private String cover;
    private String description;
    /**
     * This stays null until set rather than being an empty list, so callers must check it before
     * iterating.
     */
    private List<String> anchor;

    public String getName() {
        return name;
    }

    public String getApt() {
        return apt;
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

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApt(String apt) {
        this.apt = apt;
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

    public void setDescription(String description) {
        this.description = description;
    }
}
