package com.dalravik.tingting.playback;

/**
 * What is being played: nothing, an album on demand, a single audio or a local file.
 */
public enum PlayType {
	PLAYTYPE_NONE,
	PLAYTYPE_DEMAND,
	PLAYTYPE_VOD,
	PLAYTYPE_LOCAL
}
