package com.dalravik.tingting.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import com.dalravik.tingting.play.AudioServiceController;

public class LineControlReceiver extends BroadcastReceiver {

	private Handler handler = new MediaButtonHandler(this, Looper.getMainLooper());
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only media-button broadcasts are handled; all others pass through untouched.
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

			/* get the key_event from header line. */

			KeyEvent keyevent = (KeyEvent) intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

			if (keyevent == null)
				return;

			/* get the key_action. */

			boolean up_key = keyevent.getAction() == KeyEvent.ACTION_UP;

			// Each press sends a down and an up event; acting on the up event alone gives one
			// message per press.
			if (!up_key) // if not up key then break, avoiding doubled events.
				return;
			
			int key_code = keyevent.getKeyCode();
			// Time the key was held, in milliseconds, measured from press to release.
			long event_time = keyevent.getEventTime() - keyevent.getDownTime();

			Message msg = Message.obtain();
			msg.what = 100; // marks this msg as coming from line-control.

			Bundle data = new Bundle();
			data.putInt("key_code", key_code);
			data.putLong("event_time", event_time);

			msg.setData(data);

			handler.sendMessage(msg);
			
			// Stops lower-priority receivers of this ordered broadcast from handling the same key.
			abortBroadcast();

		}

	}

	/**
	 * A key of the headset (message 100): play/pause (the hook or the play key), next or previous
	 * for the older player.
	 */
	static class MediaButtonHandler extends Handler {
		MediaButtonHandler(LineControlReceiver receiver, Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 100) {
				return;
			}
			AudioServiceController controller = AudioServiceController.getInstance();
			if (controller == null || !controller.hasMedia()) {
				return;
			}
			switch (msg.getData().getInt("key_code")) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (controller.isPlaying()) {
					controller.pause();
				} else {
					controller.play();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				controller.play();
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				controller.pause();
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				controller.next();
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				controller.previous();
				break;
			default:
				break;
			}
		}
	}
}
