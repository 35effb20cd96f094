package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * An audio or an album as the older lists hand it on: which it is (type), its ids, name and
 * address, and whether it belongs to a private radio.
 */
public class AudioContentBean implements Serializable {

	public static final int AUDIO_CONTENT_BEAN_AUDIO = 0;
	public static final int AUDIO_CONTENT_BEAN_ALBUM = 1;

	public int type;
	@Expose
	public int album_id;
	@Expose
	public int vod_id;
	@Expose
	public String vod_name;
	@Expose
	public String uri;
	public int is_private_radio;
}
