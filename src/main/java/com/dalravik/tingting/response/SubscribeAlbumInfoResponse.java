/*
 * Decodes an album's audio list into SubscribeAudiosInfo entries and exposes each one through
 * SubscribeAudioDataBase. Code that takes that interface can then read the name, duration, mtime,
 * id, play count and URL without knowing this class. Every getter returns its field unchanged, and
 * setFavo is the only setter, which lets callers change the favourite flag after decoding.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import com.dalravik.tingting.bean.SubscribeAudioDataBase;

public class SubscribeAlbumInfoResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeAudiosInfo> data;

	public SubscribeAlbumInfoResponse() {
		super();
	}

	public static class SubscribeAudiosInfo implements SubscribeAudioDataBase {
	    @Expose
	    public int vod_id;
	    @Expose
	    public String audio_name;
	    @Expose
	    public int duration;
	    @Expose
	    public int play_times;
	    @Expose
	    public String play_url;
	    /**
	     * Declared boolean to match getIsFavo and setFavo. A value changed through setFavo lives
	     * only in this object, and this class sends it nowhere.
	     */
	    @Expose
	    public boolean is_favo;
	    @Expose
	    public int mtime;
	    final SubscribeAlbumInfoResponse this$0;

	    public SubscribeAudiosInfo(final SubscribeAlbumInfoResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }

	    @Override
	    public String toString() {
	        // The text opens with the AlbumList_Type label and puts mtime first, so mtime 100 and
	        // vod_id 5 give "AlbumList_Type [mtime=100, vod_id=5, audio_name=...".
	        return new StringBuilder("AlbumList_Type [mtime=").append(this.mtime).append(", vod_id=").append(this.vod_id).append(", audio_name=").append(this.audio_name).append(", duration=").append(this.duration).append(", play_times=").append(this.play_times).append(", play_url=").append(this.play_url).append(", is_favo=").append(this.is_favo).append("]").toString();
	    }

	    @Override
	    public String getAudioName() {
	        return this.audio_name;
	    }

	    @Override
	    public int getDuration() {
	        return this.duration;
	    }

	    @Override
	    public int getMtime() {
	        return this.mtime;
	    }

	    @Override
	    public int getVodId() {
	        return this.vod_id;
	    }

	    @Override
	    public boolean getIsFavo() {
	        return this.is_favo;
	    }

	    @Override
	    public int getPlayTimes() {
	        return this.play_times;
	    }

	    @Override
	    public String getPlayUrl() {
	        return this.play_url;
	    }

	    /**
	     * Overwrites is_favo, so any later getIsFavo call on this object returns the new value.
	     */
	    @Override
	    public void setFavo(final boolean is_favo) {
	        this.is_favo = is_favo;
	    }
	}
}
