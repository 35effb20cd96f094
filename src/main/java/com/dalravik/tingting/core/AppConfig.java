package com.dalravik.tingting.core;

/**
 * Settings of the older version that its requests carry.
 */
public class AppConfig {

	/**
	 * Sub-channel id of this build, sent with the data-collection requests.
	 */
	public static int scid;
}
