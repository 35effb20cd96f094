package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One page of a list read through AudioHttpAgent, with the list's total size.
 */
public class AlbumListData {
	@Expose
	private int total;
	@Expose
	private ArrayList<AlbumInfo1> albums = new ArrayList<AlbumInfo1>();

	public int getTotal() {
		return total;
	}

	public ArrayList<AlbumInfo1> getAlbums() {
		return albums;
	}
}
