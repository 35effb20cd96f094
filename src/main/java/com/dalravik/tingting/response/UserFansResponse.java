/*
 * Maps one page of a fans list: data carries the page number, the page size limit, the overall
 * fans_total and that page's FansItemInfo entries, as Gson reads them.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.FansItemInfo;
import java.util.ArrayList;

/**
 * @Description: 查看用户主页的粉丝列表
 */
public class UserFansResponse extends BaseResponse{

	@Expose
	public FansInfo data;

	public static class FansInfo
	{
		public FansInfo(UserFansResponse userFansResponse) {
			response = userFansResponse;
		}

		@Expose
		public int page;

		@Expose
		public int limit;

		@Expose
		public int fans_total;

		@Expose
		public ArrayList<FansItemInfo> fans_user_list;

		final UserFansResponse response;
	}
}
