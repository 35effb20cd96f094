package com.dalravik.tingting.bean;

/**
 * Row of a list that mixes several kinds of rows; viewtype tells the adapter which kind
 * this one is. It is set by the code that builds the list, not read from the server.
 */
public class ViewTypeBean {

	private int viewtype;

	public int getViewtype() {
		return viewtype;
	}

	public void setViewtype(int viewtype) {
		this.viewtype = viewtype;
	}
}
