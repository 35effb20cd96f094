package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A user the signed-in user exchanges letters with, and the last letter: message_type 1 is
 * audio; chatNum counts the unread ones; sendFlag -1 or -2 marks a letter that failed or is being
 * sent; userStatus is the user's AccountType ordinal.
 */
public class LetterChatUserInfo {
	@Expose
	public int userid;
	@Expose
	public String nickname;
	@Expose
	public String face_url;
	@Expose
	public String audio_text;
	@Expose
	public int send_time;
	@Expose
	public int message_type;
	@Expose
	public int chat_num;
	@Expose
	public int user_status;
	public int sendFlag;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace_url() {
		return face_url;
	}

	public void setFace_url(String face_url) {
		this.face_url = face_url;
	}

	public int getMessage_type() {
		return message_type;
	}

	public int getChatNum() {
		return chat_num;
	}

	public void setChatNum(int chatNum) {
		this.chat_num = chatNum;
	}

	public int getUserStatus() {
		return user_status;
	}

	public void setUserStatus(int userStatus) {
		this.user_status = userStatus;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}
}
