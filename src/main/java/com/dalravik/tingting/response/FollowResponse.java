/*
 * Holds the follow state returned for a user as two int flags inside data.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class FollowResponse extends BaseResponse {
	@Expose
	public FollowResultInfo data;

	public static class FollowResultInfo implements Serializable {
		/**
		 * A fixed UID keeps Java-serialized copies readable after compatible changes to the class.
		 */
		private static final long serialVersionUID = -5730015094580252295L;

		@Expose
		public int is_follow;
		@Expose
		public int is_fans;
	}
}
