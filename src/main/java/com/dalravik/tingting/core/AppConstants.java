package com.dalravik.tingting.core;

/**
 * Addresses and fixed values of the older server interface that the older screens use. The
 * addresses hang under AppUrls.baseUrl, so the setting that points the app at another server
 * points them there too.
 */
public class AppConstants {

	/** Upload of a voice note, picture or cover; the uploader adds the kind and target. */
	public static final String UPLOAD_URL = AppUrls.baseUrl + "upload/file";
	public static final String AUDIO_UPLOAD_URL = UPLOAD_URL;
	public static final String UPLOAD_TARGET = UPLOAD_URL;
	public static final String HEARTBEAT_API = AppUrls.baseUrl + "user/heartbeat";
	public static final String ADVERT_SPLASH = AppUrls.baseUrl + "advert/splash";
	public static final String ADD_RADIO_AREA = AppUrls.baseUrl + "fm/area_list";
	public static final String ADD_RADIO_RECOMMEND = AppUrls.baseUrl + "fm/recommend";
	public static final String ADD_RADIO_BY_AREA = AppUrls.baseUrl + "fm/by_area";
	public static final String ADD_RADIO_NET = AppUrls.baseUrl + "fm/network";
	public static final String COLLECTION_LIST = AppUrls.baseUrl + "favorite/list";
	public static final String COLLECTION_SERVICE = AppUrls.baseUrl + "favorite/vod_list";
	public static final String CANCEL_FAVORITE_TYPE = AppUrls.baseUrl + "favorite/cancel";
	public static final String FAVORITE_SYNC = AppUrls.baseUrl + "favorite/sync";
	public static final String FAVORITE_UPLOAD = AppUrls.baseUrl + "favorite/upload";
	public static final String DETAIL_RADIO_FREQUENCY = AppUrls.baseUrl + "fm/detail";

	/** Pages that a shared album, program or private radio links to; the id follows. */
	public static final String ALBUM_SHARE_URL = AppUrls.baseUrl + "share/album/";
	public static final String PROGRAM_SHARE_URL = AppUrls.baseUrl + "share/program/";
	public static final String PRIVATE_FM_SHARE_URL = AppUrls.baseUrl + "share/userfm/";
	public static final String SHARE_PRIVATE_FM_URL = PRIVATE_FM_SHARE_URL;

	/** Layouts of a home advert block, as the server names them. */
	public static final String STYLE_ONE_PIC = "1";
	public static final String STYLE_TWO_PICS = "2";
	public static final String STYLE_THREE_PICS = "3";
	public static final String STYLE_THREE_DISCS = "4";
	public static final String STYLE_WHEEL = "5";
	public static final String STYLE_DOWNLOAD = "6";
}
