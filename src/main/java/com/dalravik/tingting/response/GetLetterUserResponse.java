package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Response wrapping the letter users and a new-message count.
 */
public class GetLetterUserResponse extends BaseResponse{
	@Expose
	public GetLetterUserResponse$LetterUsers data;
}
