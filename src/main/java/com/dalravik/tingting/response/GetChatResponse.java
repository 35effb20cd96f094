/*
 * Models a reply that wraps a list of LetterChatMessage entries under data.message_list.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.LetterChatMessage;
import java.util.ArrayList;

public class GetChatResponse extends BaseResponse {
	@Expose
	public ChatsInfos data;

	public static class ChatsInfos {
		@Expose
		public ArrayList<LetterChatMessage> message_list;
	}
}
