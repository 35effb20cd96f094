package com.dalravik.tingting.play.interfaces;

/**
 * What the player service tells AudioServiceController as it plays.
 */
public interface IAudioPlayerCallback {

	/** The position moved. */
	void updateUI();

	/** The state changed, one of the EventConstants values. */
	void updateState(int state);

	void startPrepare();

	void prepared();

	void bufferingUpdate(int percent);

	void completion();
}
