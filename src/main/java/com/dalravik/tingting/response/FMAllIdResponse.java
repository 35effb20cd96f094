/*
 * Carries a flat list of integer ids under data, wrapped in FMAllIdInfo.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FMAllIdResponse extends BaseResponse {
	@Expose
	public FMAllIdInfo data;

	public class FMAllIdInfo {
		@Expose
		public ArrayList<Integer> ids;
	}
}
