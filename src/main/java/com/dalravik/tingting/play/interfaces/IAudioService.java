package com.dalravik.tingting.play.interfaces;

import com.dalravik.tingting.play.AudioService;

/**
 * The player service as AudioServiceController drives it: a list of media it plays in order,
 * and the callbacks it reports to.
 */
public interface IAudioService extends IAudioPlayerControl {

	void addAudioCallback(IAudioPlayerCallback callback) throws android.os.RemoteException;

	void removeAudioCallback(IAudioPlayerCallback callback) throws android.os.RemoteException;

	/** Gives the service behind a binder of AudioService. */
	class Stub {
		public static IAudioService asInterface(android.os.IBinder binder) {
			return binder instanceof AudioService.LocalBinder ? ((AudioService.LocalBinder) binder).getService() : null;
		}
	}
}
