package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to download/userfm_info: the addresses to
 * download a private radio's audios from. obj_type says what obj_id is: userFm (the radio; all
 * of it, or vod_id of it with userFmVod), programme (a programme of it; all of it, or vod_id of it
 * with audioOfProgramme). source is the account's download source.
 */
public class DownloadUserFmRequest extends BaseRequest {
	@Expose
	public String obj_type;
	@Expose
	public int obj_id;
	@Expose
	public int vod_id;
	@Expose
	public int source;

	public DownloadUserFmRequest(String obj_type, int obj_id, int vod_id, int source) {
		this.obj_type = obj_type;
		this.obj_id = obj_id;
		this.vod_id = vod_id;
		this.source = source;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "download/userfm_info";
	}
}
