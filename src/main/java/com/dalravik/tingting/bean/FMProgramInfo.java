/*
 * Holds program data for one FM station: its id plus the current and next programs, each with st
 * and et kept as strings, ids and a subscribe flag.
 */
package com.dalravik.tingting.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class FMProgramInfo {
    @Expose
    public int fm_id;
    @Expose
    public FMProgramDetailInfo current_program_info;
    @Expose
    public FMProgramDetailInfo next_program_info;

    public static class FMProgramDetailInfo {
        @Expose
        public String st;
        @Expose
        public String et;
        @Expose
        public int program_id;
        @Expose
        public String program_name;
        @Expose
        public int album_id;
        @Expose
        public int fm_id;
        @Expose
        public int is_subscribe;
        @Expose
        public int album_type;

        /**
         * True only when program_name is neither null nor empty; no other field is checked.
         */
        public boolean isValide() {
            return !TextUtils.isEmpty(program_name);
        }
    }
}
