/*
 * Gson-exposed record of one album audio: id, play address, name, duration, mtime, favourite flag
 * and play count.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

public class AlbumAudioInfo extends ViewTypeBean {
	@Expose
	public int vod_id;
	@Expose
	public String play_url;
	@Expose
	public String audio_name;
	@Expose
	public int duration;
	@Expose
	public int mtime;
	@Expose
	public boolean is_favo;
	@Expose
    public int play_times;
}
