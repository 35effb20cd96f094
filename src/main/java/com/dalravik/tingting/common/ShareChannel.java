package com.dalravik.tingting.common;

/**
 * What an older screen shares: an album (or a program) or a private radio.
 */
public enum ShareChannel {
	ShareAlbum, SharePrivateFm
}
