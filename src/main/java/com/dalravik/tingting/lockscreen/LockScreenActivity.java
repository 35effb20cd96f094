/*
 * Shows a lock-screen page over the keyguard with the date, a clock, the now-playing album, title
 * and cover, a blurred copy of the cover as background, and previous, play/pause and next buttons.
 * The buttons send broadcasts with the three action strings, and the play/pause icon follows the
 * player through paused, which onResume and update set from player.isPlaying(). The activity
 * passes itself as IAudioPlayer to player.a in onResume and to player.b in onPause. LockScreenView
 * gets the handler, so a completed swipe posts message 1 to LockScreenHandler; the Back key is
 * swallowed.
 */
package com.dalravik.tingting.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.a.PlayerManager;
import com.dalravik.tingting.f.BitmapUtil;
import com.dalravik.tingting.k.TimeUtils;

import java.util.Timer;

import org.videolan.vlc.h;
import org.videolan.vlc.interfaces.IAudioPlayer;

public class LockScreenActivity extends Activity  
implements OnClickListener,
IAudioPlayer{

	private static String logTag = "QINZDLOCK";

	private LockScreenView maskView;
	private RelativeLayout rootLayout;
	private ImageView blurredBg;

	private TextView dateText; //日期
	TextView timeText; //时间
	private TextView titleText1;//第一个标题
	private TextView titleText2;//第二个标题

	private ImageView playPauseButton;
	private ImageView previousButton;
	private ImageView nextButton;
	private ImageView coverImage;
	private ImageView animationImage;

	private Timer clockTimer;
	private h player;

	/**
	 * The buttons broadcast these strings unchanged, so receivers must register these exact
	 * actions.
	 */
	public final String backwardAction = "com.dalravik.tingting.vlc.remote.Backward";
	public final String playPauseAction = "com.dalravik.tingting.vlc.remote.PlayPause";
	public final String forwardAction = "com.dalravik.tingting.vlc.remote.Forward";
	/**
	 * Passed to the swipe view, which sends message 1 on it when a swipe passes half its width.
	 */
	Handler handler = new LockScreenHandler(this);
	/**
	 * True while playback is stopped; decides which way a play/pause tap flips.
	 */
	private boolean paused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Together with FLAG_SHOW_WHEN_LOCKED this lets the activity appear over the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		//此句的作用就是允许有Keyguard显示的状况下直接显示我们自定义的Activity
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lockscreen_main);

		initViews();
	}

	private void initViews() {
		maskView = (LockScreenView) findViewById(R.id.lockscreenmaskview);
		rootLayout = (RelativeLayout) findViewById(R.id.lockscreen_relativeLayout);
		// The mask view shifts this layout's margins while the finger drags.
		maskView.setRelativeLayout(rootLayout);
		maskView.setHandler(handler);
		dateText = (TextView) findViewById(R.id.lockscreen_date);
		timeText = (TextView) findViewById(R.id.lockscreen_time);
		titleText2 = (TextView) findViewById(R.id.lockscreen_title2);
		titleText1 = (TextView) findViewById(R.id.lockscreen_title1);
		blurredBg = (ImageView) findViewById(R.id.play_bg);
		coverImage = (ImageView) findViewById(R.id.lockscreen_url);

		previousButton = (ImageView) findViewById(R.id.lockscreen_previous);
		playPauseButton = (ImageView) findViewById(R.id.lockscreen__pause);
		nextButton = (ImageView) findViewById(R.id.lockscreen_next);
		animationImage = (ImageView) findViewById(R.id.play_animation);
		// The play_animation background must be an AnimationDrawable or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) animationImage.getBackground();
		animationDrawable.start();

		previousButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		updateDateText();
		startClock();

		// Read before updateNowPlaying, which takes cover, album and title from it.
		player = h.a();
		updateNowPlaying();
	}

	private void updateNowPlaying() {
		setCoverBitmap(player.getCover());
		titleText1.setText(player.getAlbum());
		titleText2.setText(player.getTitle());
		titleText2.setHorizontallyScrolling(true);
	} 

	/**
	 * 设置封面，有两个封面就是封面本身与模糊的背景  封面
	 * @param coverBitmap 封面图片
	 */ 
	private void setCoverBitmap(Bitmap coverBitmap)
	{
		// Without a cover the default drawable is decoded, so the blur still has a source.
		if (coverBitmap == null){//如果没有相应的声音封面
			coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_album_bg);
			coverImage.setImageResource(R.drawable.play_album_bg);
		}
		else{
			coverImage.setImageBitmap(coverBitmap);
		}

		// Square thumbnail sized from the width alone: an 800×600 cover gives 100×100, so covers
		// that are not square are stretched to fit it.
		Bitmap coverBitmapThumb = Bitmap.createBitmap(
				(int) (coverBitmap.getWidth()  / 8f),
				(int) (coverBitmap.getWidth()  / 8f),
				Config.ARGB_8888);

		Canvas canvas = new Canvas(coverBitmapThumb);
		Paint paint = new Paint();
		// Filtering smooths the downscale before the blur.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		//将大的图片绘制成小的缩略图
		canvas.drawBitmap(coverBitmap,
				new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight()),
				new Rect(0, 0, coverBitmapThumb.getWidth(), coverBitmapThumb.getHeight()), paint);

		//对小的缩略图进行模糊处理
		Bitmap blurredBitmapThumb = BitmapUtil.blur(coverBitmapThumb, (int) 5f, true);

		// Use the blurred bitmap as background
		blurredBg.setImageBitmap(blurredBitmapThumb);
	}

	private void startClock() {
		// Non-daemon timer that runs ClockTask at once and then every 1000 ms until onDestroy
		// cancels it.
		clockTimer = new Timer(false);
		ClockTask clockTask = new ClockTask(this);
		clockTimer.schedule(clockTask, 0, 1000);
	}

	private void updateDateText() {
		// The first three parts fill the lockscreen_date format; only initViews calls this.
		String[] dateTime = TimeUtils.getDateParts(this);
		dateText.setText(
				getString(R.string.lockscreen_date, 
						dateTime[0], dateTime[1], dateTime[2]));
	}

	/**
	 * 页面显示的时候的控制 （如果在播放则显示暂停，刷新全部，刷新按钮控制）
	 */
	@Override
	protected void onResume() {
		// Re-syncs paused, the icon, titles and buttons each time the page returns, since playback
		// may have changed while it was hidden.
		super.onResume();
		if(player!=null){
			player.a((IAudioPlayer) this);
			paused = !player.isPlaying();
			if (player.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.lock_pause);
			} else {
				playPauseButton.setImageResource(R.drawable.lock_play);
			}
			updateNowPlaying();
			updateButtonStates();
		}
	}

	private void updateButtonStates() {
		// Each button is enabled only when the player reports a track in that direction.
		if (player.hasNext()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
		if (player.hasPrevious()) {
			previousButton.setEnabled(true);
		} else {
			previousButton.setEnabled(false);
		}
	}

	@Override
	protected void onPause() {
		// Paired with the player.a call in onResume.
		player.b((IAudioPlayer) this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer's non-daemon thread, which would otherwise keep running
		// ClockTask.
		clockTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the page cannot be left with that key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lockscreen_previous:
			sendBroadcast(new Intent(backwardAction));		
			break;

		case R.id.lockscreen__pause:
			Intent notificationIntent = new Intent(playPauseAction);
			// The icon flips before the broadcast is sent. paused is synced from the player in
			// onResume and update, so the first tap matches the real playback state.
			if(paused){
				playPauseButton.setImageResource(R.drawable.lock_pause);
				paused = false;
				PlayerManager.setPaused(false);
			}else{
				playPauseButton.setImageResource(R.drawable.lock_play);
				paused = true;
				PlayerManager.setPaused(true);
			}
			// Sent after the local flip, so the icon and PlayerManager change before the player
			// reacts.
			sendBroadcast(notificationIntent);
			break;

		case R.id.lockscreen_next:
			sendBroadcast(new Intent(forwardAction));		
			break;

		default:
			break;
		}
	}

	@Override
	public void update() {
		if(player!=null){
			paused = !player.isPlaying();
			if (player.isPlaying()) {
				playPauseButton.setImageResource(R.drawable.lock_pause);
			} else {
				playPauseButton.setImageResource(R.drawable.lock_play);
			}
			updateNowPlaying();
			updateButtonStates();
		}
	}
	@Override
	public void updateProgress() {
	}

	@Override
	public void mediaPlayerPlaying() {
	}
}
