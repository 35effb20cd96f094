package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GetCommentListResponse$CommentN {
	/**
	 * comment_num is kept as sent, independent of the list's size.
	 */
	@Expose
	public int comment_num;
	@Expose
	public ArrayList<GetCommentListResponse$CommentInfoN> list;
}
