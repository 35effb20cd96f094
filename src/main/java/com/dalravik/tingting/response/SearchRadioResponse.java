/*
 * Holds a radio search reply in which data lists RadioResult entries, each with play counts, an
 * image and an is_fav integer. Each entry also nests a Playing object with a program id and name,
 * raw st and et strings, and an anchors_list of integer ids.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchRadioResponse extends BaseResponse {
    @Expose
    public ArrayList<RadioResult> data;

    public static class Playing {
        @Expose
        public int program_id;
        @Expose
        public String program_name;
        @Expose
        public String st;
        @Expose
        public String et;
        @Expose
        public ArrayList<Integer> anchors_list;
        final SearchRadioResponse this$0;

        public Playing(final SearchRadioResponse this$0) {
            super();
            this.this$0 = this$0;
        }
    }

    public static class RadioResult {
        @Expose
        public int id;
        @Expose
        public String title;
        /**
         * Decoded from a nested JSON object. If the reply omits it, the field stays null, so
         * callers must check it before reading program_name.
         */
        @Expose
        public Playing playing;
        @Expose
        public int week_play_times;
        @Expose
        public int total_play_times;
        @Expose
        public int is_fav;
        @Expose
        public String img;
        final SearchRadioResponse this$0;

        public RadioResult(final SearchRadioResponse this$0) {
            super();
            this.this$0 = this$0;
        }
    }
}
