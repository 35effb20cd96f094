/*
 * load or playIndex picks an item, and startCurrent builds a fresh MediaPlayer for it and prepares
 * it asynchronously. onPrepared applies any pending seek and starts playback if playWhenPrepared
 * still holds, after which ProgressTask reports the position once a second on the main thread.
 * onCompletion moves to the next item, and onError drops the player so a later play rebuilds it.
 * The fields index, prepared, playWhenPrepared and seekTime carry state between those steps. Each
 * notification goes to a copy of the callback list, so a callback may unregister while being told.
 */
package com.dalravik.tingting.play;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalravik.tingting.play.interfaces.IAudioPlayerCallback;
import com.dalravik.tingting.play.interfaces.IAudioService;
import com.dalravik.tingting.play.lib.EventConstants;
import com.dalravik.tingting.play.lib.Media;
import com.tt.common.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' player: it plays a list of media (station streams, audios, downloads) one
 * after the other with the platform's MediaPlayer, and reports what happens to the callbacks
 * AudioServiceController registers. It runs in the app's process; AudioServiceController binds it.
 */
public class AudioService extends Service implements IAudioService, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "AudioService";
	/** How often the position is reported while playing, in ms. */
	private static final long PROGRESS_INTERVAL = 1000;

	/**
	 * Hands clients this very instance, so they call its methods directly rather than through
	 * messages.
	 */
	private final IBinder binder = new LocalBinder(this);
	private final List<IAudioPlayerCallback> callbacks = new ArrayList<IAudioPlayerCallback>();
	private final List<Media> medias = new ArrayList<Media>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progressTask = new ProgressTask(this);
	private MediaPlayer player;
	/**
	 * -1 means nothing is loaded; hasMedia, hasNext and the getters treat that as empty.
	 */
	private int index = -1;
	/**
	 * True only between onPrepared and the next release; every call that needs a prepared player
	 * checks it, and the getters return 0 without it.
	 */
	private boolean prepared;
	/**
	 * Cleared by pause, stop or setIsPlay(false), so a preparation that finishes later does not
	 * start sound on its own.
	 */
	private boolean playWhenPrepared = true;
	/**
	 * A seek asked for before preparation ends; onPrepared applies it once and clears it.
	 */
	private long seekTime;

	/** The binder through which the service is reached in this process. */
	public static class LocalBinder extends Binder {
		private final AudioService service;

		LocalBinder(AudioService service) {
			this.service = service;
		}

		public AudioService getService() {
			return service;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progressTask);
		releasePlayer();
		super.onDestroy();
	}

	@Override
	public void addAudioCallback(IAudioPlayerCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void removeAudioCallback(IAudioPlayerCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public boolean hasMedia() {
		return index >= 0 && index < medias.size();
	}

	@Override
	public void load(List<Media> audioList, int startposition) {
		// The items are copied into the service's own list; a start position out of range loads
		// the list but starts nothing.
		medias.clear();
		if (audioList != null) {
			medias.addAll(audioList);
		}
		playIndex(startposition);
	}

	@Override
	public void playIndex(int position) {
		if (position < 0 || position >= medias.size()) {
			return;
		}
		index = position;
		startCurrent();
	}

	private void startCurrent() {
		// Each item gets a new MediaPlayer; the old one is released first so only one plays.
		releasePlayer();
		prepared = false;
		for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(callbacks)) {
			callback.startPrepare();
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		try {
			player.setDataSource(medias.get(index).getPlayUrl());
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A data source that cannot be set is reported as a file error, and the player stays
			// unprepared.
			Logger.errorWithThrowable(TAG, e, medias.get(index).getPlayUrl());
			notifyState(EventConstants.MediaFileErr);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// With setSeekTime(30000) before load, the item starts 30 s in; clearing the value keeps
		// the next item from starting there too.
		prepared = true;
		if (seekTime > 0) {
			mp.seekTo((int) seekTime);
			seekTime = 0;
		}
		for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(callbacks)) {
			callback.prepared();
		}
		if (playWhenPrepared) {
			play();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reports stop first; at the last item only a state update follows, otherwise the next
		// item is prepared.
		handler.removeCallbacks(progressTask);
		for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(callbacks)) {
			callback.completion();
		}
		if (hasNext()) {
			next();
		} else {
			notifyState(EventConstants.MediaUpdateState);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error(TAG, "error", what, extra);
		// Releasing leaves player null, which makes play() rebuild it; returning true tells
		// MediaPlayer the error was handled, so onCompletion does not follow.
		releasePlayer();
		notifyState(EventConstants.MediaNetOtherErr);
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(callbacks)) {
			callback.bufferingUpdate(percent);
		}
	}

	private void notifyState(int state) {
		for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(callbacks)) {
			callback.updateState(state);
		}
	}

	/** Reports the position every PROGRESS_INTERVAL while playing. */
	static class ProgressTask implements Runnable {
		private final AudioService service;

		ProgressTask(AudioService service) {
			this.service = service;
		}

		@Override
		public void run() {
			for (IAudioPlayerCallback callback : new ArrayList<IAudioPlayerCallback>(service.callbacks)) {
				callback.updateUI();
			}
			// Reposts itself only while playing; pause, stop and completion also remove it, and
			// play reposts it.
			if (service.isPlaying()) {
				service.handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	}

	@Override
	public void reset() {
		handler.removeCallbacks(progressTask);
		releasePlayer();
		medias.clear();
		index = -1;
		notifyState(EventConstants.MediaUpdateState);
	}

	@Override
	public void stop() {
		playWhenPrepared = false;
		handler.removeCallbacks(progressTask);
		// A prepared player is paused and rewound to 0, so the next play starts from the
		// beginning; an unprepared one only loses its automatic start.
		if (player != null && prepared) {
			player.pause();
			player.seekTo(0);
		}
		notifyState(EventConstants.MediaUpdateState);
	}

	@Override
	public void play() {
		playWhenPrepared = true;
		// There are three cases. A prepared, paused player starts, and one chain of reports begins
		// (the removal avoids a second). A player dropped after an error is rebuilt and plays once
		// prepared. A player still preparing just keeps the flag for onPrepared.
		if (player != null && prepared && !player.isPlaying()) {
			player.start();
			notifyState(EventConstants.MediaUpdateState);
			handler.removeCallbacks(progressTask);
			handler.post(progressTask);
		} else if (player == null && hasMedia()) {
			startCurrent();
		}
	}

	@Override
	public void pause() {
		playWhenPrepared = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		handler.removeCallbacks(progressTask);
		notifyState(EventConstants.MediaUpdateState);
	}

	@Override
	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public void next() {
		if (hasNext()) {
			playIndex(index + 1);
		}
	}

	@Override
	public void previous() {
		if (hasPrevious()) {
			playIndex(index - 1);
		}
	}

	@Override
	public void removeLocation(String path) {
		for (int i = 0; i < medias.size(); i++) {
			// Only the first item with this address is removed.
			if (medias.get(i).getPlayUrl() != null && medias.get(i).getPlayUrl().equals(path)) {
				remove(i);
				return;
			}
		}
	}

	@Override
	public void remove(int position) {
		if (position < 0 || position >= medias.size()) {
			return;
		}
		medias.remove(position);
		// Take five items with index 3 playing. remove(1) shifts index to 2, which is the same
		// item. remove(3) starts the item that moved into place 3. With index 4 playing, remove(4)
		// leaves no item at 4, so everything is reset.
		if (position < index) {
			index--;
		} else if (position == index) {
			if (index < medias.size()) {
				startCurrent();
			} else {
				reset();
			}
		}
	}

	@Override
	public List<String> getMediaLocations() {
		List<String> locations = new ArrayList<String>();
		for (Media media : medias) {
			locations.add(media.getPlayUrl());
		}
		return locations;
	}

	@Override
	public String getCurrentMediaUrl() {
		return hasMedia() ? medias.get(index).getPlayUrl() : null;
	}

	@Override
	public int getCurrentMediaIndex() {
		return index;
	}

	@Override
	public int getMediaType() {
		return hasMedia() ? medias.get(index).getMediaType() : 0;
	}

	@Override
	public int getNextMediaType() {
		return hasNext() ? medias.get(index + 1).getMediaType() : 0;
	}

	@Override
	public boolean hasPrevious() {
		return index > 0 && index - 1 < medias.size();
	}

	@Override
	public boolean hasNext() {
		return index >= 0 && index + 1 < medias.size();
	}

	@Override
	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long position) {
		// Before preparation ends, the position is kept and applied by onPrepared.
		if (player != null && prepared) {
			player.seekTo((int) position);
		} else {
			seekTime = position;
		}
	}

	@Override
	public String getTitle() {
		return hasMedia() ? medias.get(index).getName() : null;
	}

	@Override
	public String getSubTitle() {
		return hasMedia() ? medias.get(index).getAlbumName() : null;
	}

	@Override
	public String getTitlePrev() {
		return hasPrevious() ? medias.get(index - 1).getName() : null;
	}

	@Override
	public String getTitleNext() {
		return hasNext() ? medias.get(index + 1).getName() : null;
	}

	@Override
	public String getPictureUrl() {
		return hasMedia() ? medias.get(index).getPictureUrl() : null;
	}

	/** Whether what is loaded next starts playing by itself. */
	@Override
	public void setIsPlay(boolean isPlay) {
		playWhenPrepared = isPlay;
	}

	/** Where (in ms) what is loaded next starts. */
	@Override
	public void setSeekTime(long seekTime) {
		this.seekTime = seekTime;
	}
}
