package com.dalravik.tingting.playback;

/**
 * What is being played: nothing, an album on demand, a single audio, a local file, a live
 * station, a private radio or a program of a private radio.
 */
public enum PlayType {
	PLAYTYPE_NONE,
	PLAYTYPE_DEMAND,
	PLAYTYPE_VOD,
	PLAYTYPE_LOCAL,
	PLAYTYPE_LIVE,
	PLAYTYPE_PRIVATE_FM,
	PLAYTYPE_PRIVATE_PROGRAM_FM
}
