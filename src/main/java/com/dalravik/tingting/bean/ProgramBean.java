/*
 * Gson-backed description of a program, extending ViewTypeBean. It carries ids, station info,
 * cover URLs, anchors, broadcast schedule, counters and subscription state. Every field is
 * @Expose-annotated, so it survives Gson's expose-only filtering. Instances are built either
 * empty, for deserialization or setters, or through the full constructor, which fills only a
 * subset of the fields.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProgramBean extends ViewTypeBean{
	@Expose private int program_id;
	@Expose private int album_id;
	@Expose private int fm_id;
	@Expose private InstitutionFrequencyBean fm_info;
	@Expose private String intro;
	@Expose private String name;
	/**
	 * Package-private, unlike its siblings. Code in the same package can reach it directly as well
	 * as through its accessors.
	 */
	@Expose String recommendation;//节目推荐语
	@Expose private String covers_url;
	@Expose private String cover_base_url;
	@Expose private ArrayList<AnchorBean> anchors_info_list;
	@Expose private int broadcast_time_count;
	@Expose private String content_class_name;
	@Expose private int count_program_vod;
	@Expose private int fans_num;
	/**
	 * Its getter is named getIs_subscribe, not isIs_subscribe, so bean-style tools that look for
	 * the "is" prefix will not pair it.
	 */
	@Expose private boolean is_subscribe;
	@Expose private int msg_num;
	/**
	 * Nested schedule object, null when the payload omits it.
	 */
	@Expose private BroadcastBean broadcast_time;
	
	/**
	 * These four fields are set only through setters or deserialization. The long constructor
	 * leaves them null or 0.
	 */
	@Expose private ArrayList<String> tags_list;
	@Expose private int subscribe_times;//订阅数
	@Expose private int play_times;
	@Expose private int vod_num;
	
	
	public String getRecommendation() {
		return recommendation;
	}
	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}
	public ArrayList<String> getTags_list() {
		return tags_list;
	}
	public void setTags_list(ArrayList<String> tags_list) {
		this.tags_list = tags_list;
	}
	public int getSubscribe_times() {
		return subscribe_times;
	}
	public void setSubscribe_times(int subscribe_times) {
		this.subscribe_times = subscribe_times;
	}
	public int getPlay_times() {
		return play_times;
	}
	public void setPlay_times(int play_times) {
		this.play_times = play_times;
	}
	public int getVod_num() {
		return vod_num;
	}
	public void setVod_num(int vod_num) {
		this.vod_num = vod_num;
	}
	public int getProgram_id() {
		return program_id;
	}
	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}
	public int getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public int getFm_id() {
		return fm_id;
	}
	public void setFm_id(int fm_id) {
		this.fm_id = fm_id;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCovers_url() {
		return covers_url;
	}
	public void setCovers_url(String covers_url) {
		this.covers_url = covers_url;
	}
	public ArrayList<AnchorBean> getAnchors_info_list() {
		return anchors_info_list;
	}
	/**
	 * Stores the caller's list reference as is. Later changes to that list show through this bean.
	 */
	public void setAnchors_info_list(ArrayList<AnchorBean> anchor_info_list) {
		this.anchors_info_list = anchor_info_list;
	}
	public int getBroadcast_time_count() {
		return broadcast_time_count;
	}
	public void setBroadcast_time_count(int broadcast_time_count) {
		this.broadcast_time_count = broadcast_time_count;
	}
	public String getContent_class_name() {
		return content_class_name;
	}
	public void setContent_class_name(String content_class_name) {
		this.content_class_name = content_class_name;
	}
	public int getCount_program_vod() {
		return count_program_vod;
	}
	public void setCount_program_vod(int count_program_vod) {
		this.count_program_vod = count_program_vod;
	}
	public int getFans_num() {
		return fans_num;
	}
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}
	public boolean getIs_subscribe() {
		return is_subscribe;
	}
	public void setIs_subscribe(boolean is_subscribe) {
		this.is_subscribe = is_subscribe;
	}
	public int getMsg_num() {
		return msg_num;
	}
	public void setMsg_num(int msg_num) {
		this.msg_num = msg_num;
	}
	public BroadcastBean getBroadcast_time() {
		return broadcast_time;
	}
	public void setBroadcast_time(BroadcastBean broadcast_time) {
		this.broadcast_time = broadcast_time;
	}
	
	public String getCover_base_url() {
		return cover_base_url;
	}
	public void setCover_base_url(String cover_base_url) {
		this.cover_base_url = cover_base_url;
	}
	/**
	 * Fills the fifteen listed fields only. recommendation, cover_base_url, tags_list,
	 * subscribe_times, play_times and vod_num keep their defaults (null or 0).
	 */
	public ProgramBean(int program_id, int album_id, int fm_id,
			InstitutionFrequencyBean fm_info, String intro, String name,
			String covers_url, ArrayList<AnchorBean> anchor_info_list, int broadcast_time_count,
			String content_class_name, int count_program_vod, int fans_num,
			boolean is_subscribe, int msg_num, BroadcastBean broadcast_time) {
		super();
		this.program_id = program_id;
		this.album_id = album_id;
		this.fm_id = fm_id;
		this.fm_info = fm_info;
		this.intro = intro;
		this.name = name;
		this.covers_url = covers_url;
		this.anchors_info_list = anchor_info_list;
		this.broadcast_time_count = broadcast_time_count;
		this.content_class_name = content_class_name;
		this.count_program_vod = count_program_vod;
		this.fans_num = fans_num;
		this.is_subscribe = is_subscribe;
		this.msg_num = msg_num;
		this.broadcast_time = broadcast_time;
	}
	public InstitutionFrequencyBean getFm_info() {
		return fm_info;
	}
	public void setFm_info(InstitutionFrequencyBean fm_info) {
		this.fm_info = fm_info;
	}
	/**
	 * No-arg constructor, used to create an empty instance that setters or reflection then fill.
	 */
	public ProgramBean() {
		super();
	}
	/**
	 * Leaves out recommendation, cover_base_url, tags_list and the three counters added after vod
	 * data. Nested beans and lists print through their own toString.
	 */
	@Override
	public String toString() {
		return "ProgramBean [program_id=" + program_id + ", album_id="
				+ album_id + ", fm_id=" + fm_id + ", fm_info=" + fm_info
				+ ", intro=" + intro + ", name=" + name + ", covers_url="
				+ covers_url + ", anchor_info_list=" + anchors_info_list 
				+ ", broadcast_time_count=" + broadcast_time_count + ", content_class_name="
				+ content_class_name + ", count_program_vod="
				+ count_program_vod + ", fans_num=" + fans_num
				+ ", is_subscribe=" + is_subscribe + ", msg_num=" + msg_num
				+ ", broadcast_time=" + broadcast_time + "]";
	}	
	
	
}
