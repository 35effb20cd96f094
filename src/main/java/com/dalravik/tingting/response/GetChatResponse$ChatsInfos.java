package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.LetterChatMessage;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GetChatResponse$ChatsInfos {
	/**
	 * message_list is null when absent, not an empty list.
	 */
	@Expose
	public ArrayList<LetterChatMessage> message_list;
}
