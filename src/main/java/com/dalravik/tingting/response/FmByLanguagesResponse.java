package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data stays null when the reply has no "data" key.
 */
public class FmByLanguagesResponse extends BaseResponse {
	@Expose
	public FmByLanguagesResponse$LanguagesFmOption data;
}
