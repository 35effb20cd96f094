/*
 * Wraps a reply whose data holds one int succ. A succ value that is not numeric fails to decode
 * here, unlike SuccessResponse, whose succ is a String.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpDateProgramResponse extends BaseResponse {
	@Expose
	public UpDateProgramResult data;

	public UpDateProgramResponse() {
		super();
	}

	public static class UpDateProgramResult {
	    @Expose
	    public int succ;
	    final UpDateProgramResponse this$0;

	    public UpDateProgramResult(final UpDateProgramResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
