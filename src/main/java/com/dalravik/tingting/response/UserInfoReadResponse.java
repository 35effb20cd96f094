/*
 * Maps a user's profile reply into nested objects: data is a UserAllInfo holding the viewed
 * UserInfo, the user's fm entries, programs, albums, podcast albums and forwards, each list paired
 * with a total, plus follow and fan counts and three integer flags. ProgramInfo describes one
 * entry of program_list. Only fields marked @Expose carry values from the JSON.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.AlbumInfo1;
import com.dalravik.tingting.bean.ForwardContent;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.UserInfo;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @Description: 获取用户某些信息
 */
public class UserInfoReadResponse extends BaseResponse
{
	@Expose
	public UserAllInfo data;

	public static class ProgramInfo
	{
		public ProgramInfo(UserInfoReadResponse userInfoReadResponse) {
			response = userInfoReadResponse;
		}

		@Expose
		public int fm_id;

		@Expose
		public int album_id;

		@Expose
		public String cover_base_url;

		@Expose
		public String fm_name;

		@Expose
		public String kt_live_url;

		@Expose
		public String frequency;

		@Expose
		public String name;

		@Expose
		public int program_id;

		@Expose
		public int total_play_times;

		@Expose
		public int is_showing;

		@Expose
		public int album_type;// 专辑类型


		final UserInfoReadResponse response;
	}

	public static class UserAllInfo
	{
		public UserAllInfo(UserInfoReadResponse userInfoReadResponse)
		{
			response = userInfoReadResponse;
		}

		@Expose
		public UserInfo view_user_info;

		/**
		 * Each total comes from the server on its own; nothing here ties it to the size of the
		 * list beside it.
		 */
		@Expose
		public int user_fm_total;

		/**
		 * Declared as a LinkedList while the other lists are ArrayLists, so Gson builds a
		 * LinkedList for this one.
		 */
		@Expose
		public LinkedList<MyPrivateRadioValue> user_fm_list;

		@Expose
		public int program_total;

		@Expose
		public ArrayList<ProgramInfo> program_list;

		@Expose
		public int album_total;

		@Expose
		public ArrayList<AlbumInfo1> album_list;//专辑列表

		@Expose
		public int podcast_total;

		@Expose
		public ArrayList<AlbumInfo1> podcast_album_list;//播客专辑列表

		@Expose
		public int forward_total;

		@Expose
		public ArrayList<ForwardContent> forward_list;

		@Expose
		public int follow_total;

		@Expose
		public int fans_total;

		@Expose
		public int is_fans;

		@Expose
		public int is_follow;

		@Expose
		public int can_send_message;


		final UserInfoReadResponse response;
	}
}
