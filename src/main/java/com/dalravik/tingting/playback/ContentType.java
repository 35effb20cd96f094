package com.dalravik.tingting.playback;

/**
 * What a row of the older lists opens: a single audio or an album.
 */
public enum ContentType {
	TYPE_VOD, TYPE_ALBUM
}
