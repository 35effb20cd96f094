/*
 * Wraps a reply carrying a single int succ inside data. It has the same shape as
 * UpDateProgramResponse and UpdateCodeResponse, but each of them uses its own nested class.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpTopProgramResponse extends BaseResponse {

	@Expose
	public UpTopProgram data;

	public UpTopProgramResponse() {
		super();
	}

	public static class UpTopProgram {
	    @Expose
	    public int succ;
	    final UpTopProgramResponse this$0;

	    public UpTopProgram(final UpTopProgramResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
