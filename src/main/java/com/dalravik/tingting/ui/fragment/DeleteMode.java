package com.dalravik.tingting.ui.fragment;

/**
 * What a cancelled download takes with it: the one audio being downloaded, or every download of
 * its album.
 */
public enum DeleteMode {
	SINGLE, ALL
}
