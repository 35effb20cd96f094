package com.dalravik.tingting.bean;

/**
 * An album as the older version's album lists show it; each album type reads these from its
 * own fields, and a row of the lists that mix albums with other rows (viewtype). (bean.AlbumInfo
 * is the current app's album, a different class.)
 */
public abstract class AlbumInfoBase extends ViewTypeBean {

	public abstract int getAlbumId();

	public abstract String getAlbumName();

	public abstract String getAlbumUrl();

	public abstract int getIsEnd();

	public abstract long getUpdateTime();

	public abstract int getPlayTimes();

	public abstract int getVodNum();
}
