/*
 * Read and favorite-flag contract for an audio row in subscription lists. Both the album and the
 * program list beans return their items through it.
 */
package com.dalravik.tingting.bean;

public interface SubscribeAudioDataBase {
	public int getMtime();
	public int getPlayTimes();
	public String getAudioName();
	public String getPlayUrl();
	public int getVodId();
	public int getDuration();
	public void setFavo(boolean isFavo);
	public boolean getIsFavo();
}
