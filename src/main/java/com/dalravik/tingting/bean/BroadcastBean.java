/*
 * Gson-mapped data holders for broadcast home data. BroadcastBean carries three lists, of
 * HotProgramBean, HotRadioBean and nested ShowingBean items, plus seven weekday lists of
 * StartAndEndTime. Nothing here parses or validates anything, and each list stays null until a
 * setter or a deserializer fills it, so readers must check for null before iterating. ShowingBean
 * is a flat record whose st and et values are kept as raw strings.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * desc   : 广播Bean.
 */

public class BroadcastBean {

    private List<HotProgramBean> hot_program;
    private List<HotRadioBean> hot_radio;
    private List<ShowingBean> showing;

    /**
     * A program's broadcast times (ProgramBean.broadcast_time), one list of ranges per weekday,
     * as the older detail screens read them. Null for a day the program is not on.
     */
    @Expose
    public List<StartAndEndTime> monBean;
    /**
     * The JSON key for this field is literally "TuesBean", with a capital T, unlike the other six
     * days. A payload must use that exact spelling for the list to be filled.
     */
    @Expose
    public List<StartAndEndTime> TuesBean;
    @Expose
    public List<StartAndEndTime> wedBean;
    @Expose
    public List<StartAndEndTime> thurBean;
    @Expose
    public List<StartAndEndTime> friBean;
    @Expose
    public List<StartAndEndTime> satBean;
    @Expose
    public List<StartAndEndTime> sunBean;

    public List<HotProgramBean> getHot_program() {
        return hot_program;
    }

    public List<HotRadioBean> getHot_radio() {
        return hot_radio;
    }

    public List<ShowingBean> getShowing() {
        return showing;
    }

    public void setHot_program(List<HotProgramBean> hot_program) {
        this.hot_program = hot_program;
    }

    public void setHot_radio(List<HotRadioBean> hot_radio) {
        this.hot_radio = hot_radio;
    }

    public void setShowing(List<ShowingBean> showing) {
        this.showing = showing;
    }

    /**
     * The class is static, so it needs no enclosing BroadcastBean instance to be created. Each
     * entry of the showing list is one of these.
     */
    public static class ShowingBean {

        private String name;
        private String st;
        private String et;
        private String description;
        /**
         * The field, its JSON key and the getter isIsnteraction all keep this spelling. The flag
         * reads false when the key is absent.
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

        /**
         * Prints the seven string fields, cover first, and null fields appear as 'null'. The
         * boolean flag is not included.
         */
        @NotNull
        @Override
        public String toString() {
            return "ShowingBean{" +
                    "cover='" + cover + '\'' +
                    ", name='" + name + '\'' +
                    ", description='" + description + '\'' +
                    ", st='" + st + '\'' +
                    ", et='" + et + '\'' +
                    ", h_radio_id='" + h_radio_id + '\'' +
                    ", h_program_id='" + h_program_id + '\'' +
                    '}';
        }
    }
}
