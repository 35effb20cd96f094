package com.dalravik.tingting.playback;

import android.content.Context;
import android.content.Intent;

import com.dalravik.tingting.player.PlayerManager;

/**
 * Opens the older player screen (FmPlayer, PLAYER_SCREEN) on what is to be played. The play type goes as its
 * code (1 album on demand, 2 live station, 3 private radio, 4 local download, 5 private radio
 * program, 6 single audio); the ids go as "albumId", "vodId", "fmId", "programId" and the start
 * position as "index". Opening it without a type shows what plays now.
 */
public class PlayerLauncher {

	/** The older player screen, named (it is not in the build: its players and widgets are missing). */
	public static final String PLAYER_SCREEN = "com.dalravik.tingting.ui.play.FmPlayer";

	public static final String EXTRA_PLAY_TYPE = "playType";
	public static final String EXTRA_ALBUM_ID = "albumId";
	public static final String EXTRA_VOD_ID = "vodId";
	public static final String EXTRA_FM_ID = "fmId";
	public static final String EXTRA_PROGRAM_ID = "programId";
	public static final String EXTRA_INDEX = "index";
	/** The source an older screen plays from (a list's own code), handed on to the player. */
	public static final String EXTRA_SOURCE = "playSource";

	/** The album on demand, from its audio programid, at index of its list. */
	public static void startDemand(Context context, int albumId, int programId, int index, int source) {
		Intent intent = intent(context, 1);
		intent.putExtra(EXTRA_ALBUM_ID, albumId);
		intent.putExtra(EXTRA_VOD_ID, programId);
		intent.putExtra(EXTRA_INDEX, index);
		intent.putExtra(EXTRA_SOURCE, source);
		context.startActivity(intent);
	}

	public static void startDemand(Context context, int albumId, int programId) {
		startDemand(context, albumId, programId, 0, 0);
	}

	/** The single audio vodId (of albumId, when known). */
	public static void startVod(Context context, int albumId, int vodId) {
		Intent intent = intent(context, 6);
		intent.putExtra(EXTRA_ALBUM_ID, albumId);
		intent.putExtra(EXTRA_VOD_ID, vodId);
		context.startActivity(intent);
	}

	/** The live station fmId. */
	public static void startLive(Context context, int fmId) {
		Intent intent = intent(context, 2);
		intent.putExtra(EXTRA_FM_ID, fmId);
		context.startActivity(intent);
	}

	public static void startPrivateFm(Context context, int fmId, int source) {
		Intent intent = intent(context, 3);
		intent.putExtra(EXTRA_FM_ID, fmId);
		intent.putExtra(EXTRA_SOURCE, source);
		context.startActivity(intent);
	}

	public static void startPrivateProgramFm(Context context, int fmId, int programId, int source) {
		Intent intent = intent(context, 5);
		intent.putExtra(EXTRA_FM_ID, fmId);
		intent.putExtra(EXTRA_PROGRAM_ID, programId);
		intent.putExtra(EXTRA_SOURCE, source);
		context.startActivity(intent);
	}

	/** The downloads of album (or station, or private radio) fmId kept on the device. */
	public static void startLocal(Context context, int fmId, int source) {
		Intent intent = intent(context, 4);
		intent.putExtra(EXTRA_ALBUM_ID, fmId);
		intent.putExtra(EXTRA_SOURCE, source);
		context.startActivity(intent);
	}

	/** The player on what plays now; nothing when nothing has been played. */
	public static void launch(Context context) {
		launch(context, false);
	}

	/** As launch(context); with paused the player does not start playing again by itself. */
	public static void launch(Context context, boolean paused) {
		if (PlayerManager.getPlayType() == PlayType.PLAYTYPE_NONE) {
			return;
		}
		Intent intent = new Intent().setClassName(context, PLAYER_SCREEN);
		intent.putExtra("resumePlay", !paused);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static Intent intent(Context context, int playTypeCode) {
		Intent intent = new Intent().setClassName(context, PLAYER_SCREEN);
		intent.putExtra(EXTRA_PLAY_TYPE, playTypeCode);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
