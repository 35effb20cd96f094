/*
 * Asks for one page of a programme's audios, optionally with an fm_id. The two constructors differ
 * only in fm_id, and getPage hands the stored page back to callers.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to program/audio_list.
 */
public class ProgramAudioListRequest extends BaseRequest {
	@Expose
	public int program_id;
	@Expose
	public int page;
	@Expose
	public int size;
	@Expose
	public int direction;
	@Expose
	public int fm_id;

	/**
	 * fm_id is not assigned here, so it keeps the int default 0.
	 */
	public ProgramAudioListRequest(int program_id, int page, int size, int direction) {
		this.program_id = program_id;
		this.page = page;
		this.size = size;
		this.direction = direction;
	}

	public ProgramAudioListRequest(int program_id, int fm_id, int page, int size, int direction) {
		this.program_id = program_id;
		this.fm_id = fm_id;
		this.page = page;
		this.size = size;
		this.direction = direction;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "program/audio_list";
	}

	public int getPage() {
		return page;
	}
}
