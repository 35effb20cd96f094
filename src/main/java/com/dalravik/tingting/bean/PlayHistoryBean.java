/*
 * Holds one play-history entry, which may be an album, a single VOD item or an FM station, with
 * plain getters and setters over its fields. The history item type can be set explicitly, either
 * as an enum or as an int code. If it is left unset, it is derived on demand from fm_id, album_id,
 * program_id and album_type. getEHItemType stores that derived value, so later calls return the
 * stored enum rather than recomputing it.
 */
package com.dalravik.tingting.bean;

public class PlayHistoryBean {
	private int album_id; // 专辑id
	private int album_type; // 专辑类型：1->节目 2->普通专辑 3->博客专辑
	private String album_name; // 专辑名称
	private int vod_id;
	private String vod_name;
	private String album_create_name; // 专辑来源
	private String album_url; // 图片地址
	private String album_play_time; // 播放时间
	
	private int fm_id;
	private String fm_frequency;
	private String fm_program_name;
	private int fm_program_play_num;
	
	private int program_id;
	
	/**
	 * Explicit item type. While it is null, getHistory_item_type infers the code from the id and
	 * type fields on every call.
	 */
	private EHItemType history_item_type;
	
	/**
	 * Numeric codes for history entries. Codes 1 to 3 match the album_type codes noted above, and
	 * the 1000+ codes cover non-album items.
	 */
	public enum EHItemType{
		HI_TYPE_PROGRAM_ALBUM(1),//节目专辑
		HI_TYPE_NORMAL_ALBUM(2),//普通专辑
		HI_TYPE_BOKE_ALBUM(3),//博客专辑
		HI_TYPE_NORMAL_VOD(1000),//单个vod节目
		HI_TYPE_NORMAL_FM(1001),//普通电台，流媒体
		HI_TYPE_PRIVATE_FM(1002),//私有电台
		HI_TYPE_PRIVATE_PROGRAM_FM(1003),//私有节目电台
		;
		private int value = 0;
		private EHItemType(int value){
			this.value = value;
		}
		public int getValue(){
			return this.value;
		}
	}
	
	public int getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public int getAlbum_type() {
		return album_type;
	}
	public void setAlbum_type(int album_type) {
		this.album_type = album_type;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public int getVod_id() {
		return vod_id;
	}
	public void setVod_id(int vod_id) {
		this.vod_id = vod_id;
	}
	public String getVod_name() {
		return vod_name;
	}
	public void setVod_name(String vod_name) {
		this.vod_name = vod_name;
	}

	public String getAlbum_create_name() {
		return album_create_name;
	}
	public void setAlbum_create_name(String album_create_name) {
		this.album_create_name = album_create_name;
	}
	public String getAlbum_url() {
		return album_url;
	}
	public void setAlbum_url(String album_url) {
		this.album_url = album_url;
	}
	public String getAlbum_play_time() {
		return album_play_time;
	}
	public void setAlbum_play_time(String album_play_time) {
		this.album_play_time = album_play_time;
	}
	public int getFm_id() {
		return fm_id;
	}
	public void setFm_id(int fm_id) {
		this.fm_id = fm_id;
	}
	public String getFm_frequency() {
		return fm_frequency;
	}
	public void setFm_frequency(String fm_frequency) {
		this.fm_frequency = fm_frequency;
	}
	public String getFm_program_name() {
		return fm_program_name;
	}
	public void setFm_program_name(String fm_program_name) {
		this.fm_program_name = fm_program_name;
	}
	public int getFm_program_play_num() {
		return fm_program_play_num;
	}
	public void setFm_program_play_num(int fm_program_play_num) {
		this.fm_program_play_num = fm_program_play_num;
	}
	public int getProgram_id() {
		return program_id;
	}
	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}
	/**
	 * Returns the explicit type's code when one is set. Otherwise the first matching rule wins, in
	 * this order: fm_id, then all ids zero, then album_type. Example: fm_id=0, album_id=5,
	 * album_type=3 gives 3; fm_id=7 gives 1001 whatever album_type holds.
	 */
	public int getHistory_item_type(){
		if(history_item_type != null){
			return history_item_type.getValue();
		}
		
		// A nonzero fm_id takes priority over every album field.
		if(fm_id != 0){
			return EHItemType.HI_TYPE_NORMAL_FM.getValue();
		}else if(album_id== 0 && program_id == 0 && fm_id == 0){
			return EHItemType.HI_TYPE_NORMAL_VOD.getValue();
		}else if(album_type == 1000){
			return EHItemType.HI_TYPE_PRIVATE_FM.getValue();
		}else if(album_type == 1){
			return EHItemType.HI_TYPE_PROGRAM_ALBUM.getValue();
		}else if(album_type == 2){
			return EHItemType.HI_TYPE_NORMAL_ALBUM.getValue();
		}else if(album_type == 3){
			return EHItemType.HI_TYPE_BOKE_ALBUM.getValue();
		}
		
		// Any other album_type, including 0, falls back to 2 (HI_TYPE_NORMAL_ALBUM).
		return EHItemType.HI_TYPE_NORMAL_ALBUM.getValue();
	}
	
	/**
	 * Derives the type through the int setter and stores it, so later field changes no longer
	 * alter the result. An int the switch does not know leaves the field null.
	 */
	public EHItemType getEHItemType(){
		if(history_item_type == null){
			setHistory_item_type(getHistory_item_type());
		}
		return history_item_type;
	}
	
	public void setHistory_item_type(EHItemType history_item_type) {
		this.history_item_type = history_item_type;
	}
	/**
	 * Maps an int code to its enum constant. An unknown code sets the field to null, which makes
	 * the getters fall back to derivation.
	 */
	public void setHistory_item_type(int item_type){
		EHItemType eitem_type = null;
		switch(item_type){
		case 1:{
			eitem_type = EHItemType.HI_TYPE_PROGRAM_ALBUM;
			break;
		}
		case 2:{
			eitem_type = EHItemType.HI_TYPE_NORMAL_ALBUM;
			break;
		}
		case 3:{
			eitem_type = EHItemType.HI_TYPE_BOKE_ALBUM;
			break;
		}
		case 1000:{
			eitem_type = EHItemType.HI_TYPE_NORMAL_VOD;
			break;
		}
		case 1001:{
			eitem_type = EHItemType.HI_TYPE_NORMAL_FM;
			break;
		}
		case 1002:{
			eitem_type = EHItemType.HI_TYPE_PRIVATE_FM;
			break;
		}
		case 1003:{
			eitem_type = EHItemType.HI_TYPE_PRIVATE_PROGRAM_FM;
			break;
		}
		default:{
			//DoNothing
		}
		}
		
		history_item_type = eitem_type;
	}
	@Override
	public String toString(){
		return ("albumname:"+album_name+"-album_id:"+album_id+"-fm_id:"+fm_id);
	}
}
