/*
 * Kinds of list actions passed to OnOperationListener along with a row index.
 */
package org.videolan.vlc.interfaces;

public enum EnumPAOperation {
	OPERATION_NONE,
	OPERATION_CLEAR,
	OPERATION_LIST_PLAY,
	OPERATION_LIST_RELOAD,
	OPERATIOIN_LIST_SUBSCRIBE,
	OPERATIOIN_GUESS_SUBSCRIBE,
	OPERATION_GUESS_FAVORITE,
	OPERATION_FAVORITE, //收藏或取消收藏
	OPERATION_PLAY_LIVE //直播
}
