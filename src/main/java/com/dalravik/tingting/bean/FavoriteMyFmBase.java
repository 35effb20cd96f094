package com.dalravik.tingting.bean;

/**
 * A station as the radio lists show it, whether it comes from the favorites or from a station
 * list.
 */
public interface FavoriteMyFmBase {

	int getFmId();

	String getFmName();

	int getProgramId();

	String getProgramName();

	String getCoverUrl();

	int getPlayTimes();

	String getFrequency();

	boolean getIsFavorite();
}
