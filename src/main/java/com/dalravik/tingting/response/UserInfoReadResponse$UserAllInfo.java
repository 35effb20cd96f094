package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AlbumInfo1;
import com.dalravik.tingting.bean.ForwardContent;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.UserInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Gson builds each list with its declared type, so user_fm_list is a LinkedList and the others are
 * ArrayLists; any list whose key is absent stays null.
 */
public class UserInfoReadResponse$UserAllInfo
{
	public UserInfoReadResponse$UserAllInfo(UserInfoReadResponse userInfoReadResponse)
	{
		response = userInfoReadResponse;
	}
	
	/**
	 * Null when the reply carries no view_user_info object.
	 */
	@Expose
	public UserInfo view_user_info;
	
	@Expose
	public int user_fm_total;
	
	@Expose
	public LinkedList<MyPrivateRadioValue> user_fm_list;
	
	@Expose
	public int program_total;
	
	@Expose
	public ArrayList<UserInfoReadResponse$ProgramInfo> program_list;
	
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
