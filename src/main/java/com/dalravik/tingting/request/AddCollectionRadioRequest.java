/*
 * Holds the fields of one request, each marked with Gson's @Expose, and gives its address by
 * appending a fixed path to AppUrls.baseUrl. Both constructors fill the same fields, and only the
 * second also sets rec_id.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to fm/collection_add.
 */
public class AddCollectionRadioRequest extends BaseRequest {
	@Expose
	public String name;
	@Expose
	public String url;
	@Expose
	public String intro;
	@Expose
	public int country_id;
	@Expose
	public int language_id;
	@Expose
	public int type_id;
	@Expose
	public String frequency;
	/**
	 * The first constructor leaves this at 0, since Java zero-initializes int fields.
	 */
	@Expose
	public int rec_id;

	public AddCollectionRadioRequest(String name, String url, String intro, int country_id, int language_id, int type_id, String frequency) {
		this.name = name;
		this.url = url;
		this.intro = intro;
		this.country_id = country_id;
		this.language_id = language_id;
		this.type_id = type_id;
		this.frequency = frequency;
	}

	public AddCollectionRadioRequest(int rec_id, String name, String url, String intro, int country_id, int language_id, int type_id, String frequency) {
		this.rec_id = rec_id;
		this.name = name;
		this.url = url;
		this.intro = intro;
		this.country_id = country_id;
		this.language_id = language_id;
		this.type_id = type_id;
		this.frequency = frequency;
	}

	@Override
	public String getUrl() {
		// This is plain concatenation, so baseUrl must already end with its own separator for the
		// path to join correctly.
		return AppUrls.baseUrl + "fm/collection_add";
	}
}
