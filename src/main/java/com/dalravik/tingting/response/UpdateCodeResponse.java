/*
 * Decodes a reply with one int succ under data. Gson leaves succ at 0 when the key is absent, so a
 * 0 cannot be told apart from a missing value.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpdateCodeResponse extends BaseResponse {

	@Expose
	public UpdateCodeResponseInfo data;

	public UpdateCodeResponse() {
		super();
	}

	public static class UpdateCodeResponseInfo {
	    @Expose
	    public int succ;
	    final UpdateCodeResponse this$0;

	    public UpdateCodeResponseInfo(final UpdateCodeResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
