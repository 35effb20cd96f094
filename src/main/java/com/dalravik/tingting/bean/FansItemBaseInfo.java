package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A user of a fans or follow list: follow_ta is 1 when the signed-in user follows this one,
 * fans_ta 1 when this one follows back; type is the column code of a column's entry ("user" or
 * empty for a user).
 */
public class FansItemBaseInfo {
	@Expose
	public int userid;
	@Expose
	public String nickname;
	@Expose
	public String face_url;
	@Expose
	public int fans_total;
	@Expose
	public int follow_ta;
	@Expose
	public int fans_ta;
	@Expose
	public String type;

	public int getUserId() {
		return userid;
	}

	public String getTitle() {
		return nickname;
	}

	public String getFace_url() {
		return face_url;
	}

	public int getFans_total() {
		return fans_total;
	}

	public void setFans_total(int fans_total) {
		this.fans_total = fans_total;
	}

	public void setFollow_ta(int follow_ta) {
		this.follow_ta = follow_ta;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	/** 0 each follows the other, 1 followed, 2 not followed. */
	public int getFollowStatus() {
		if (follow_ta != 1) {
			return 2;
		}
		return fans_ta == 1 ? 0 : 1;
	}
}
