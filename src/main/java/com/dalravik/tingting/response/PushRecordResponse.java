/*
 * Gson response model for a batch record call: data holds the failed task ids, the total count and
 * the success count.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * 记录打开推送的详情
 */
public class PushRecordResponse extends BaseResponse {
	@Expose
	public PushRecordInfo data;

	public class PushRecordInfo {
		/**
		 * 批量操作失败 task_id
		 */
		@Expose
		public String fail[];
		/**
		 * 总条数
		 */
		@Expose
		public int total;
		/**
		 * 批量操作成功总条数
		 */
		@Expose
		public int succ;
	}

}
