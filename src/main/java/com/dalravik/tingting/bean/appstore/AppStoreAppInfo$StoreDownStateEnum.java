package com.dalravik.tingting.bean.appstore;

/**
 * Reordering the constants changes their ordinal() values.
 */
public enum AppStoreAppInfo$StoreDownStateEnum {

	/**
	 * 未下载
	 */
	STORE_DOWN_DOWN,
	/**
	 * 下载中
	 */
	STORE_DOWN_DOWNING,
	/**
	 * 待安装
	 */
	STORE_DOWN_INSTALL,
	/**
	 * 安装完成
	 */
	STORE_DOWN_OPEN,
	/**
	 * 更新
	 */
	STORE_DOWN_UPDATE;


}
