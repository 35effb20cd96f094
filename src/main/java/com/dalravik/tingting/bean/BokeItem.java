/*
 * Serializable item with an id, a name, album and program ids, an album type and a list of tags,
 * filled by Gson through @Expose fields.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class BokeItem implements Serializable {

	private static final long serialVersionUID = 2413079959662073397L;

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public int album_id;
    @Expose
    public int program_id;
    @Expose
    public int album_type;
	@Expose
	public ArrayList<BokeItemTags> tags;

	/**
	 * Tags also implement Serializable, so the tags list can be written together with its item.
	 */
	public class BokeItemTags implements Serializable {
		private static final long serialVersionUID = -8329815183151635953L;
		@Expose
		public int id;
		@Expose
		public String name;
	}
}
