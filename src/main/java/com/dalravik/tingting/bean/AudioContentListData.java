package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One page of a program's audios read through AudioHttpAgent, with the program's audio count.
 */
public class AudioContentListData {
	@Expose
	private int total;
	@Expose
	public ArrayList<AudioContentBean> audios = new ArrayList<AudioContentBean>();

	public int getTotal() {
		return total;
	}
}
