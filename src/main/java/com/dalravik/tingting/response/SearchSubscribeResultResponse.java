/*
 * Holds a search reply as a data list of SubscribeResult entries that pair album, program and
 * entry ids with a title, image, play and vod counts, mtime and an is_subscribe value.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchSubscribeResultResponse extends BaseResponse {
    @Expose
    public ArrayList<SubscribeResult> data;

    public static class SubscribeResult {
        @Expose
        public int album_id;
        @Expose
        public int album_type;
        @Expose
        public int id;
        @Expose
        public String img;
        /**
         * is_subscribe is an int here, whereas AlbumList_Type and RecommendItem declare it
         * boolean, so this class needs a numeric JSON value to decode.
         */
        @Expose
        public int is_subscribe;
        @Expose
        public int mtime;
        @Expose
        public int play_times;
        @Expose
        public int program_id;
        @Expose
        public String title;
        @Expose
        public int vod_num;
        final SearchSubscribeResultResponse this$0;

        public SubscribeResult(final SearchSubscribeResultResponse this$0) {
            super();
            this.this$0 = this$0;
        }
    }
}
