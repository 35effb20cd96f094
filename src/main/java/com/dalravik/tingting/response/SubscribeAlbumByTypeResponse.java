/*
 * Carries a data list of AlbumList_Type albums, each with a cover URL, title, boolean
 * is_subscribe, station id and name, end and subscribe counts, and ids. The only behaviour in the
 * nested class is a toString.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeAlbumByTypeResponse extends BaseResponse {

	@Expose
	public ArrayList<AlbumList_Type> data;

	public SubscribeAlbumByTypeResponse() {
	}

	public static class AlbumList_Type {
	    @Expose
	    public int album_id;
	    @Expose
	    public String cover_url;
	    /**
	     * Declared boolean, so JSON true or false decodes here, while a bare number such as 1
	     * fails to decode.
	     */
	    @Expose
	    public boolean is_subscribe;
	    @Expose
	    public String title;
	    @Expose
	    public int fm_id;
	    @Expose
	    public String fm_name;
	    @Expose
	    public int is_end;
	    @Expose
	    public int subscribe_times;
	    @Expose
	    public int program_id;
	    @Expose
	    public int album_type;
	    final SubscribeAlbumByTypeResponse this$0;

	    public AlbumList_Type(final SubscribeAlbumByTypeResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }

	    @Override
	    public String toString() {
	        // Prints album_id through program_id in declaration order and leaves album_type out.
	        // For example, album_id 7 with a null title gives text that starts "AlbumList_Type
	        // [album_id=7, cover_url=..., is_subscribe=..., title=null".
	        return new StringBuilder("AlbumList_Type [album_id=").append(this.album_id).append(", cover_url=").append(this.cover_url).append(", is_subscribe=").append(this.is_subscribe).append(", title=").append(this.title).append(", fm_id=").append(this.fm_id).append(", fm_name=").append(this.fm_name).append(", is_end=").append(this.is_end).append(", subscribe_times=").append(this.subscribe_times).append(", program_id=").append(this.program_id).append("]").toString();
	    }
	}
}
