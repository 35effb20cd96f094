/*
 * Models an area reply nested three deep: data holds area_list groups, and each group holds a list
 * of NativeArea id and name pairs beside its c string.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class NativeAreaResponse extends BaseResponse {

	@Expose
	public NativeAreaData data;

	public class NativeArea {

		@Expose
		public int id;
		@Expose
		public String name;
		
	}

	public class NativeAreaData {

		@Expose
		public ArrayList<NativeAreaList> area_list;

	}

	public class NativeAreaList {

		@Expose
		public ArrayList<NativeArea> list;
		@Expose
		public String c;
	}
	
}
