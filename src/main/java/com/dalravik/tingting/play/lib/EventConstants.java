/*
 * Defines twelve int event codes as public static constants, numbered one after another from
 * 0x3000 to 0x300B, so that callers can compare received values against them by name.
 */
package com.dalravik.tingting.play.lib;

public class EventConstants {
	public static final int MediaUpdateState = 0x3000;
	public static final int MediaBufferingStart = 0x3001;
	public static final int MediaBufferingEnd = 0x3002;
	public static final int MediaNetConnectErr = 0x3003;
	public static final int MediaNetHttpErr = 0x3004;
	public static final int MediaNetDownloadErr = 0x3005;
	public static final int MediaNetOtherErr = 0x3006;
	public static final int MediaFileErr = 0x3007;
	public static final int MediaIoErr = 0x3008;
	public static final int MediaMemErr = 0x3009;
	public static final int MediaOtherErr = 0x300A;
	public static final int MediaUcan4GPlay = 0x300B;
}
