package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * Gson fills these public fields directly. Flags such as is_new_user and message_acl are ints, not
 * booleans.
 */
public class UserInfo {
		@Expose 
		public int userid;//用户id
		@Expose 
		public String session_key;//session_key
		@Expose 
		public int vip_level;//会员等级
		@Expose 
		public int gender;//用户性别
		@Expose 
		public String nickname;//用户昵称
		@Expose 
		public String face_url;//用户头像
		@Expose 
		public String location;//用户地址
		@Expose 
		public String sign;//用户个性签名
		@Expose 
		public int is_new_user;//是否为新用户
		@Expose 
		public int message_acl;//用户私信权限
		@Expose 
		public int follow_total;//关注人数
		@Expose 
		public int fans_total;//粉丝数
		@Expose 
		public int anchor_id;//主播id
		@Expose 
		public String anchor_intro;//主播介绍
		@Expose 
		public AnchorFmInfo anchor_fm_info;//主播电台信息
		
		/**
		 * AnchorFmInfo is a non-static inner class, so each instance is tied to its enclosing
		 * UserInfo.
		 */
		public class AnchorFmInfo{
			@Expose 
			public int display;// 电台信息
			@Expose 
			public int fm_id;//电台id
			@Expose 
			public String name;// 电台名称
			@Expose 
			public String frequency;//电台频率
		}
}
