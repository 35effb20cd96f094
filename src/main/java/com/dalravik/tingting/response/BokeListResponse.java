/*
 * Maps an album list reply: an album_num count alongside the AlbumInfo1 entries under data.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AlbumInfo1;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BokeListResponse extends BaseResponse{
	@Expose
	public AlbumListInfo data;
	
	public class AlbumListInfo {
		/**
		 * Read as its own field; nothing here ties it to the size of album_list.
		 */
		@Expose
		public int album_num;
		
		@Expose
		public ArrayList<AlbumInfo1> album_list;
	}
}
