package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One page of a list read through AudioHttpAgent, with the list's total size.
 */
public class AlbumAudioData {
	@Expose
	private int total;
	@Expose
	private ArrayList<AlbumAudioInfo> audios = new ArrayList<AlbumAudioInfo>();

	public int getTotal() {
		return total;
	}

	public ArrayList<AlbumAudioInfo> getAlbumAudios() {
		return audios;
	}
}
