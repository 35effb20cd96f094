/*
 * Holds a search reply for audio items as a data list of VodResult entries. Each entry has a
 * title, album title, play count, duration, image and two in_userfm integers, and only stores
 * fields.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchByVodWordResponse extends BaseResponse {
    @Expose
    public ArrayList<VodResult> data;

    public static class VodResult {
        @Expose
        public int id;
        @Expose
        public String title;
        @Expose
        public int play_times;
        @Expose
        public String album_title;
        @Expose
        public int in_userfm;
        @Expose
        public int duration;
        /**
         * mtime is a String here, while SearchSubscribeResultResponse and
         * SubscribeAlbumInfoResponse declare it int, so the values are not interchangeable without
         * parsing.
         */
        @Expose
        public String mtime;
        @Expose
        public String img;
        @Expose
        public int in_userfm_programme;
        final SearchByVodWordResponse this$0;

        public VodResult(final SearchByVodWordResponse this$0) {
            super();
            this.this$0 = this$0;
        }
    }
}
