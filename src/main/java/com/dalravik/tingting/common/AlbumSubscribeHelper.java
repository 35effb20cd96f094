package com.dalravik.tingting.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.response.FollowResponse;

import com.tt.common.CommonEnvironment;
import com.umeng.analytics.MobclickAgent;

/**
 * The albums the user subscribes to, kept on the device. A change that is saved answers on the
 * caller's handler with the album id as arg1: 4102 subscribed, 4103 unsubscribed. Also the users
 * the signed-in user follows (on the device too, per signed-in user: 4097 followed, 4098
 * unfollowed, 4096 when it could not be saved), and the screens an album or audio is passed on
 * to: forwarding, comments, a private radio (the older screens, named by class so that this
 * helper stands apart from them). A follow answer carries the new state as a
 * FollowResponse.FollowResultInfo in obj; columns (a list a user presents, by its code) are
 * followed the same way, answered with 4099 and 4100.
 */
public class AlbumSubscribeHelper {

	public static final int MSG_SUBSCRIBED = 4102;
	public static final int MSG_UNSUBSCRIBED = 4103;

	private static final String PREFS = "tingting_subscriptions";

	/**
	 * Subscribes to the album, or unsubscribes when isSubscribe (it is subscribed now).
	 */
	public static void changeSubscribe(Context context, int albumId, boolean isSubscribe, Handler handler) {
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		String key = String.valueOf(albumId);
		if (isSubscribe) {
			editor.remove(key);
		} else {
			editor.putBoolean(key, true);
		}
		if (editor.commit() && handler != null) {
			handler.sendMessage(handler.obtainMessage(isSubscribe ? MSG_UNSUBSCRIBED : MSG_SUBSCRIBED, albumId, 0));
		}
	}

	/**
	 * Whether the audio (vodId) of the album, station or private radio (albumId) is downloaded:
	 * the older downloader records each finished download in the preferences "tingting_downloads"
	 * under "albumId_vodId".
	 */
	public static boolean isDownloaded(int albumId, int vodId) {
		return CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_downloads", Context.MODE_PRIVATE)
				.getBoolean(albumId + "_" + vodId, false);
	}

	public static final int MSG_FOLLOW_FAILED = 4096;
	public static final int MSG_FOLLOWED = 4097;
	public static final int MSG_UNFOLLOWED = 4098;

	private static final String FOLLOW_PREFS = "tingting_follows";

	/** Whether the signed-in user follows userId. */
	public static boolean isFollowing(Context context, int userId) {
		return context.getApplicationContext().getSharedPreferences(FOLLOW_PREFS, Context.MODE_PRIVATE)
				.getBoolean(AccountManager.getUserId() + "_" + userId, false);
	}

	public static final int MSG_COLUMN_FOLLOWED = 4099;
	public static final int MSG_COLUMN_UNFOLLOWED = 4100;

	public static void followUser(Context context, int userId, Handler handler) {
		changeFollow(context, String.valueOf(userId), userId, true, MSG_FOLLOWED, handler);
	}

	public static void unfollowUser(Context context, int userId, Handler handler) {
		changeFollow(context, String.valueOf(userId), userId, false, MSG_UNFOLLOWED, handler);
	}

	/** Follows the column columnCode of the user userId. */
	public static void subscribeColumn(Context context, String columnCode, int userId, Handler handler) {
		changeFollow(context, userId + ":" + columnCode, userId, true, MSG_COLUMN_FOLLOWED, handler);
	}

	public static void unsubscribeColumn(Context context, String columnCode, int userId, Handler handler) {
		changeFollow(context, userId + ":" + columnCode, userId, false, MSG_COLUMN_UNFOLLOWED, handler);
	}

	private static void changeFollow(Context context, String target, int userId, boolean follow, int doneWhat,
			Handler handler) {
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences(FOLLOW_PREFS, Context.MODE_PRIVATE).edit();
		String key = AccountManager.getUserId() + "_" + target;
		if (follow) {
			editor.putBoolean(key, true);
		} else {
			editor.remove(key);
		}
		boolean saved = editor.commit();
		FollowResponse.FollowResultInfo info = new FollowResponse.FollowResultInfo();
		info.is_follow = saved == follow ? 1 : 0;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(saved ? doneWhat : MSG_FOLLOW_FAILED, userId, 0, info));
		}
	}

	/** Opens the forwarding screen for what forward describes. */
	public static void forward(Activity activity, Forward forward) {
		Intent intent = new Intent().setClassName(activity, "com.dalravik.tingting.ui.download.ForwardActivity");
		intent.putExtra("forwardId", String.valueOf(forward.getForwardId()));
		intent.putExtra("forwardTitle", forward.getForwardTitle());
		intent.putExtra("forwardCoverUrl", forward.getForwardCoverUrl());
		intent.putExtra("forwardNickName", forward.getForwardNickName());
		intent.putExtra("forwardType", forward.getForwardType());
		intent.putExtra("forwardUrlType", forward.getForwardUrlType());
		intent.putExtra("forwardFMFrequency", forward.getForwardFMFrequency());
		activity.startActivity(intent);
	}

	/** Opens the signed-in user's private radios to add what forward describes to one of them. */
	public static void addToPrivateFm(Activity activity, Forward forward) {
		Intent intent = new Intent().setClassName(activity,
				"com.dalravik.tingting.ui.privateradio.PrivateRadioListActivity");
		intent.putExtra(IntentKeys.SOURCE_TYPE, 69907);
		intent.putExtra(IntentKeys.VOD_ID, String.valueOf(forward.getForwardId()));
		activity.startActivity(intent);
	}

	/** Opens the comments of the object of type (3 an album) and id, under title. */
	public static void openComment(Activity activity, String type, String title, String id) {
		Intent intent = new Intent().setClassName(activity, "com.dalravik.tingting.ui.my.TingtingCommentActivity");
		intent.putExtra("CommentType", type);
		intent.putExtra("CommentTitle", title);
		intent.putExtra("CommentId", id);
		activity.startActivity(intent);
	}

	/** Forgets that the audio vodId of albumId is downloaded (see isDownloaded). */
	public static void removeDownloadedAudio(int albumId, int vodId) {
		CommonEnvironment.AppContextHolder.getContext()
				.getSharedPreferences("tingting_downloads", Context.MODE_PRIVATE).edit()
				.remove(albumId + "_" + vodId).apply();
	}

	/** Counts the pick of user userId among those a forward goes to (the forward itself is sent later). */
	public static void handleSelect(Context context, int userId, Handler handler) {
		MobclickAgent.onEvent(context, "forward_select_follower");
	}
}
