/*
 * Models a reply whose data holds only a list of integer ids, boxed as Integer.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class MyPrivateRadioVodIdResponse extends BaseResponse {
	@Expose
	public VodId data;

	public class VodId {

		@Expose
		public ArrayList<Integer> ids;
		
	}

}
