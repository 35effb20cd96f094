/*
 * Splits a user's favorites into five typed lists: audios, albums, private radios, comment
 * speeches and radio programmes. Each list is filled from its own JSON key under data.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionResponse extends BaseResponse {
	@Expose
	public CollectionDataResponse data;

	public class CollectionDataResponse {
		/**
		 * SerializedName sets the JSON key, so renaming these Java fields leaves the wire format
		 * unchanged. A key missing from the reply leaves its list null.
		 */
		@Expose
		@SerializedName("\u0031")
		public List<FavoriteAudioItem> audioList;

		@Expose
		@SerializedName("\u0032")
		public List<FavoriteAlbumItem> albumList;

		@Expose
		@SerializedName("\u0033")
		public List<FavoritePrivateRadioItem> radioList;

		@Expose
		@SerializedName("\u0034")
		public List<CommentSpeechInfo> commentList;

		@Expose
		@SerializedName("\u0036")
		public List<FavoritePrivateRadioProgramItem> programList;
	}
}
