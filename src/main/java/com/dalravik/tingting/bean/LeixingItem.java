package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the discover page (类型) with its tags. A tag either narrows the category's album
 * list or, with an album_type, opens a program (1) or an album (2, 3) itself.
 */
public class LeixingItem implements Serializable {
	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public ArrayList<LeixingIemTags> tags = new ArrayList<LeixingIemTags>();

	/** A new, empty tag of this category. */
	public LeixingIemTags getLeixingIemTags() {
		return new LeixingIemTags();
	}

	public static class LeixingIemTags implements Serializable {
		@Expose
		public int id;
		@Expose
		public String name;
		@Expose
		public int album_type;
		@Expose
		public int album_id;
		@Expose
		public int program_id;
	}
}
