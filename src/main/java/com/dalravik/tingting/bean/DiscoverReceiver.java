package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * Common part of the discover rows read from the server: the station id (fm_id) of a
 * radio row and the user id (userid) of a user row.
 */
public class DiscoverReceiver {

	@Expose
	public int fm_id;
	@Expose
	public int userid;
}
