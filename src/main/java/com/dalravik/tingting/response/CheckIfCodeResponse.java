/*
 * Holds a code check reply, whose outcome is the integer succ inside data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CheckIfCodeResponse extends BaseResponse {
	@Expose
	public IsRightCodeResponseInfo data;

	public class IsRightCodeResponseInfo {
		@Expose
		public int succ;
	}
}
