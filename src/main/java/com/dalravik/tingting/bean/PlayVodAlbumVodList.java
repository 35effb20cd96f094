package com.dalravik.tingting.bean;

import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * @Description: 播放主界面中的专辑中的歌曲列表对象
 *
 */

public class PlayVodAlbumVodList {

	/** vod_id:歌曲 */
	@Expose
	public int vod_id;

	/** vod_source：版权状态 */
	@Expose
	public String vod_source;

	/** play_hls:歌曲m3u8地址 */
	@Expose
	public String play_hls;

	/** play_url :歌曲播放地址*/
	@Expose
	public String play_url;

	/** 歌曲是否被喜欢*/
	@Expose
	public int is_favorite;

	/** 款式名称（如：女声）*/
	@Expose
	public String speaker_status_name;

	/** 歌曲名 */
	@Expose
	public String audio_name;

	/** 播放时长 */
	@Expose
	public int duration;

	/** 播放时长（格式化之后的）  */
	@Expose
	public String duration_fmt;

	/** 播放次数  */
	@Expose
	public int play_times;

	/** 专辑的封面base url  */
	@Expose
	public String cover_base_url;

	/** 表演者（演唱者/演讲者) */
	@Expose
	public String performer;

	/** 嘉宾信息列表  */
	@Expose
	public ArrayList<AnchorsList>anchors_info_list;

	/** 歌曲播放区域广告列表  */
	@Expose
	public ArrayList<AdvertPointInfo> ad_area;

	/** belong_album_id  */
	@Expose
	public int belong_album_id;

	/** 被踩的次数  */
	@Expose
	public int dislike;

}
