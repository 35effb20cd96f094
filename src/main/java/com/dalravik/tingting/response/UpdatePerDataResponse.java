/*
 * Holds one int succ inside data. data stays null if the reply has no data object, so check data
 * for null before reading succ.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpdatePerDataResponse extends BaseResponse {

	@Expose
	public UpdatePerDataInfo data;

	public UpdatePerDataResponse() {
		super();
	}

	public static class UpdatePerDataInfo {
	    @Expose
	    public int succ;
	    final UpdatePerDataResponse this$0;

	    public UpdatePerDataInfo(final UpdatePerDataResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
