/*
 * Holds a list of SubscribeInfo2 entries that join album, program and station ids with a title,
 * cover, performer text and speaker status name. Each entry also has a list of AnchorInfo id and
 * name pairs, plus new_vod_num and timestamp integers.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeGetResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeInfo2> data;

	public SubscribeGetResponse() {
		super();

	}

	public static class AnchorInfo {
	    @Expose
	    public int id;
	    @Expose
	    public String name;
	    final SubscribeGetResponse this$0;

	    public AnchorInfo(final SubscribeGetResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}

	public static class SubscribeInfo2 {
	    @Expose
	    public int fm_id;
	    @Expose
	    public String title;
	    @Expose
	    public String cover_url;
	    @Expose
	    public String performer;
	    @Expose
	    public int is_end;
	    @Expose
	    public String fm_name;
	    @Expose
	    public String speaker_status_name;
	    /**
	     * Each element is an AnchorInfo object with an id and a name, unlike
	     * SearchRadioResponse.Playing, whose anchors_list holds bare integers.
	     */
	    @Expose
	    public ArrayList<AnchorInfo> speakers_name_list;
	    @Expose
	    public int album_id;
	    @Expose
	    public int program_id;
	    @Expose
	    public int album_type;
	    @Expose
	    public int new_vod_num;
	    /**
	     * Declared int, which holds values only up to 2147483647, so a larger JSON number fails to
	     * decode.
	     */
	    @Expose
	    public int timestamp;
	    final SubscribeGetResponse this$0;

	    public SubscribeInfo2(final SubscribeGetResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
