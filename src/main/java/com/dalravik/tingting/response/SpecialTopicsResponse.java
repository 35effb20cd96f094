/*
 * Models a paged topic reply in which data wraps a SpecialDetail header, a list of
 * SpecialTopicsInfo entries and the total, page_num and page_limit counters. Each entry points
 * through info to a SpecilaTopicsInfoDetail that carries album and program ids, counts and a
 * show_times list reused from HomeItemInfo.ShowTime. Unlike the other response classes here, these
 * nested classes have no this$0 field and rely on the implicit no-argument constructor.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class SpecialTopicsResponse extends BaseResponse {
    @Expose
    public SpecialTopicsItemInfo data;

    public static class SpecialDetail {
        @Expose
        public String publish_admin_name;
        @Expose
        public int special_id;
        @Expose
        public String mtime;
        @Expose
        public String style_name;
        @Expose
        public int play_times;
        @Expose
        public String cover_base_url;
        @Expose
        public String intro;
        @Expose
        public String publish_time;
        @Expose
        public String title;
        @Expose
        public int style_id;
    }

    public static class SpecialTopicsInfo {
        @Expose
        public int content_id;
        @Expose
        public String recommendation;
        @Expose
        public int pub_id;
        @Expose
        public String title;
        @Expose
        public String type;
        @Expose
        public String mtime;
        @Expose
        public String ctime;
        @Expose
        public int special_id;
        /**
         * This nested object stays null when an entry's JSON has no info key, so check it before
         * reading any detail fields.
         */
        @Expose
        public SpecilaTopicsInfoDetail info;
    }

    public static class SpecialTopicsItemInfo {
        @Expose
        public SpecialDetail special_detail;
        @Expose
        public ArrayList<SpecialTopicsInfo> list;
        @Expose
        public int total;
        @Expose
        public int page_num;
        @Expose
        public int page_limit;
    }

    public static class SpecilaTopicsInfoDetail {
        @Expose
        public int id;
        @Expose
        public String album_title;
        @Expose
        public int vod_num;
        @Expose
        public String duration_fmt;
        @Expose
        public int is_end;
        @Expose
        public String cover_base_url;
        @Expose
        public int belong_album_id;
        @Expose
        public int belong_album_type;
        @Expose
        public int is_subscribe;
        @Expose
        public String belong_title;
        @Expose
        public int fm_id;
        @Expose
        public int belong_program_id;
        @Expose
        public int is_fav;
        @Expose
        public int play_times;
        @Expose
        public int album_type;
        @Expose
        public int is_showing;
        /**
         * The element type comes from HomeItemInfo, so changing ShowTime there also changes how
         * this list decodes.
         */
        @Expose
        public ArrayList<HomeItemInfo.ShowTime> show_times;
    }
}
