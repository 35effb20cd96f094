package com.dalravik.tingting.update;

/** Where the older updater keeps a new version: downloaded under one name, installed from a copy. */
public class UpdateConfig {
	public static final String DOWNLOAD_FILE_NAME = "tingting_update.apk.tmp";
	public static final String INSTALL_FILE_NAME = "tingting_update.apk";
}
