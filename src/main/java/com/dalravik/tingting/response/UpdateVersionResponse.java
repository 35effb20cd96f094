/*
 * Maps a reply nested two levels deep: data holds an UpdateResult, whose new_versions holds an
 * UpdateInfo with url, v, intro and force, all four kept as strings.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/*
 * 检查更新的返回值
 */
public class UpdateVersionResponse extends BaseResponse {
	@Expose
	public UpdateResult data;

	public static class UpdateInfo
	{
		@Expose
		public String url;

		@Expose
		public String v;

		@Expose
		public String intro;

		@Expose
		public String force;
	}

	public static class UpdateResult
	{
		public UpdateResult(UpdateVersionResponse updateVersionResponse) 
		{
			response = updateVersionResponse;
		}

		@Expose
		public UpdateInfo new_versions;

		final UpdateVersionResponse response;
	}
}
