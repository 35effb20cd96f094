package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/** Request of the older server interface, posted to letter/user_list: who the user has letters with. */
public class GetLetterUserRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "letter/user_list";
	}
}
