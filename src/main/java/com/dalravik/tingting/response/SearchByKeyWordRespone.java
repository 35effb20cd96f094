/*
 * Holds a keyword search reply decoded from JSON. The data list carries one SearchResult per hit,
 * and each hit mixes an id, type labels, a name, program and album ids, a cover URL and a VIP
 * level.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchByKeyWordRespone extends BaseResponse {

	@Expose
	public ArrayList<SearchResult> data;

	public static class SearchResult {
	    @Expose
	    public int id;
	    @Expose
	    public String type;
	    @Expose
	    public String typeName;
	    @Expose
	    public String name;
	    @Expose
	    public int program_id;
	    @Expose
	    public int album_type;
	    @Expose
	    public int album_id;
	    @Expose
	    public String face_url;
	    @Expose
	    public int vip_level;
	    final SearchByKeyWordRespone this$0;

	    public SearchResult(final SearchByKeyWordRespone this$0) {
	        super();
	        this.this$0 = this$0;
	    }

	    @Override
	    public String toString() {
	        // Builds one bracketed key=value line in field order and leaves out this$0. A null
	        // String prints as null, so id 3 with no name gives "SearchResult [id=3, type=...,
	        // name=null, ...]".
	        return new StringBuilder("SearchResult [id=").append(this.id).append(", type=").append(this.type).append(", typeName=").append(this.typeName).append(", name=").append(this.name).append(", program_id=").append(this.program_id).append(", album_type=").append(this.album_type).append(", album_id=").append(this.album_id).append(", face_url=").append(this.face_url).append(", vip_level=").append(this.vip_level).append("]").toString();
	    }
	}
}
