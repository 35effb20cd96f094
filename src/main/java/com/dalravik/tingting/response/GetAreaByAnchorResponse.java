/*
 * Models a reply whose data key is a JSON array of areas, each with a name, id and num, not an
 * object.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.io.Serializable;

public class GetAreaByAnchorResponse extends BaseResponse {
	@Expose
	public ArrayList<AnchorArea> data;

	public static class AnchorArea implements Serializable {
		/**
		 * A fixed UID keeps serialized AnchorArea copies compatible across compatible edits.
		 */
		private static final long serialVersionUID = 5267041733006838433L;
		@Expose
		public String name;
		@Expose
		public int id;
		@Expose
		public int num;
	}
}
