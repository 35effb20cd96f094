package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * new_message_num is read from the reply and is not counted from new_list.
 */
public class GetLetterUserResponse$LetterUsers {
	final GetLetterUserResponse owner;

	public GetLetterUserResponse$LetterUsers(GetLetterUserResponse owner) {
		this.owner = owner;
	}

	@Expose
	public int new_message_num;
	
	@Expose
	public ArrayList<GetLetterUserResponse$LetterUser> new_list;
}
