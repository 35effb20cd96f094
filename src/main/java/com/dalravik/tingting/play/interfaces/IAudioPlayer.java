package com.dalravik.tingting.play.interfaces;

/**
 * A screen that follows the player through AudioServiceController. Each method is a kind of
 * event and does nothing unless the screen overrides it: the player screen follows position,
 * state and buffering closely, the other screens only whether something plays (update).
 */
public interface IAudioPlayer {

	/** Whether something plays may have changed. */
	default void update() {
	}

	/** The position of what plays moved. */
	default void updateProgress() {
	}

	/** Playback has started. */
	default void mediaPlayerPlaying() {
	}

	/** The position of what plays moved (the player screen's form of updateProgress). */
	default void updateUI() {
	}

	/** The player's state changed, one of the EventConstants values. */
	default void updateState(int state) {
	}

	/** A new item is being prepared. */
	default void startPrepare() {
	}

	/** The new item is ready to play. */
	default void prepared() {
	}

	/** So much (in percent) of the item is buffered. */
	default void bufferingUpdate(int percent) {
	}

	/** The item played to its end. */
	default void completion() {
	}
}
