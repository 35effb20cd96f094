/*
 * Holds a style creation reply: the tag_id and whether that tag is_new.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CreateStyleResponse extends BaseResponse {
	@Expose
	public CreateStyle data;

	public class CreateStyle {
		@Expose
		public int tag_id;
		@Expose
		public boolean is_new;
	}
}
