package com.dalravik.tingting.player;

import java.util.HashMap;

/**
 * States of the older version's channels (category id to switched on), loaded from the device
 * store when the older start screen runs; the download marks of private-radio rows are shown once
 * they are known.
 */
public class ChannelConfigMap {
	public static final HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
}
