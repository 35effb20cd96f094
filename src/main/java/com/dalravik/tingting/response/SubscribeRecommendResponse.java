/*
 * Models a paged recommendation reply in which data is an AlbumRecommend holding the list plus
 * limit, page, total_page and total_records. Each RecommendItem describes an album with a
 * subscribe count, position, content class and performer list typed as the SubscribeInfo bean.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import com.dalravik.tingting.bean.SubscribeInfo;

public class SubscribeRecommendResponse extends BaseResponse {

	@Expose
	public AlbumRecommend data;

	public SubscribeRecommendResponse() {
		super();
	}

	public static class AlbumRecommend {
	    @Expose
	    public ArrayList<RecommendItem> recmmend_list;
	    @Expose
	    public int limit;
	    @Expose
	    public int page;
	    @Expose
	    public int total_page;
	    @Expose
	    public int total_records;
	    final SubscribeRecommendResponse this$0;

	    public AlbumRecommend(final SubscribeRecommendResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}

	public static class RecommendItem {
	    @Expose
	    public String title;
	    @Expose
	    public int album_id;
	    @Expose
	    public int album_type;
	    @Expose
	    public int program_id;
	    @Expose
	    public String performer_type;
	    @Expose
	    public String host;
	    @Expose
	    public int subscribe_times;
	    @Expose
	    public int pos_index;
	    @Expose
	    public String content_type;
	    @Expose
	    public int content_class_id;
	    @Expose
	    public String content_class_name;
	    @Expose
	    public String covers_url;
	    @Expose
	    public boolean is_subscribe;
	    @Expose
	    public ArrayList<SubscribeInfo> performer;
	    final SubscribeRecommendResponse this$0;

	    public RecommendItem(final SubscribeRecommendResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
