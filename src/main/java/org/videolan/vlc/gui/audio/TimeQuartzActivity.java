/*
 * Lets the user turn a sleep timer on or off and shows the time left until it fires. The start
 * time and duration are stored in PlayerManager, so restoreState reloads them and decides whether
 * a countdown is still running. onResume then shows or hides the countdown and the list. Starting
 * a countdown sets startTime and durationSeconds, clears sleepEnabled and calls startTimer.
 * startTimer stores the values, schedules a wake-up alarm broadcast for the end time and runs a
 * repeating task each second, while SleepHandler applies the refresh and cancel messages.
 */
package org.videolan.vlc.gui.audio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.core.TTApplication;
import com.dalravik.tingting.player.PlayerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.vlc.TimeUtils;

public class TimeQuartzActivity extends Activity {
	/**
	 * Labels loaded from a string array resource in onCreate.
	 */
	String[] times;
	/**剩余多少时间（作为提示显示）*/
	TextView sleepTime;
	int selectedIndex = 0;
	/**是否开启了定时停止*/
	boolean sleepEnabled = false;
	long startTime;
	/**
	 * Durations in seconds, for 10, 20, 30, 60 and 90 minutes; selectedIndex indexes into this
	 * array.
	 */
	int durationSeconds, durations[] = new int[]{
			60*10,   
			60*20,   
			60*30,   
			60*60,   
			60*90,   
	};

	/**
	 * Shared by every countdown task this activity starts and cancelled in onDestroy, after which
	 * no further task can be scheduled on it.
	 */
	private final Timer timer = new Timer();
	private TimerTask timerTask;
	
	ImageView sleepIcon;
	ListView listView;
	SleepAdapter adapter;
	
	private ImageView titleBack;

	/**
	 * Created during field initialization, so the handler binds to the looper of the thread
	 * constructing the activity.
	 */
	Handler handler = new SleepHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_sleep);

		times = getResources().getStringArray(R.array.times);
		sleepTime = (TextView) findViewById(R.id.time_sleep_time);	
		sleepIcon = (ImageView)findViewById(R.id.time_sleep_icon);
		this.titleBack = (ImageView) this.findViewById(R.id.timer_title_back);

		this.adapter = new SleepAdapter(this,this);
		this.listView = (ListView)this.findViewById(R.id.time_sleep_listview);
		listView.setAdapter(this.adapter);
		// Runs before onResume, which reads the sleepEnabled value set here.
		restoreState();
		
		sleepIcon.setOnClickListener(new IconClickListener(this));		
		titleBack.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sleepEnabled) {
			sleepTime.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			sleepIcon.setImageResource(R.drawable.open);
			// Refreshes the text at once. Because sleepEnabled is true here, startTimer only
			// restarts the per-second task and leaves the stored values and the alarm as they are.
			updateCountdown();
			startTimer();
		} else {
			sleepTime.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			sleepIcon.setImageResource(R.drawable.private_radio_close);
		}
		
		MobclickAgent.onPageStart("TimeQuartzActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	public void restoreState() {
			startTime = PlayerManager.getSleepStartTime();
		    durationSeconds = PlayerManager.getSleepDuration();
		// A stored duration of zero means no timer is set.
		if (durationSeconds != 0) {
			// Maps the stored duration back to its choice, e.g. 1800 seconds gives index 2; a
			// duration matching no entry leaves selectedIndex unchanged.
			for (int i = 0; i < durations.length; i++) {
				if (durationSeconds == durations[i])
					selectedIndex = i;
			}
		}

		if ((startTime == 0 || durationSeconds == 0)) {
			sleepEnabled = false;
			resetSleepSettings();
		} else {
			// E.g. a start of 1,000,000 ms with 600 seconds stops at 1,600,000 ms; a stop time
			// already past clears the stored values and the alarm.
			final long stopAt = startTime + durationSeconds * 1000;
			if (stopAt < System.currentTimeMillis()) {
				sleepEnabled = false;
				resetSleepSettings();
				cancelAlarm(this);
			} else {
				sleepEnabled = true;
			}
		}
	}

	final void updateCountdown() {
		final long stopTime = startTime + durationSeconds * 1000;
		final long millisLeft = stopTime - System.currentTimeMillis();
		// At or below zero the countdown is over, so the stored values are cleared and the
		// controls return to the off state.
		if (millisLeft > 0) {
			this.sleepTime.setText(TimeUtils.formatMillis(millisLeft));
		} else {
			resetSleepSettings();
			sleepTime.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			sleepIcon.setImageResource(R.drawable.private_radio_close);
			sleepEnabled = false;
		}
	}

	final void resetSleepSettings() {
			PlayerManager.setSleepStartTime(0L);
			PlayerManager.setSleepDuration(0);
		// Only the refresh task is stopped here; the alarm is not touched.
		if (timerTask != null)
			timerTask.cancel();
	}
	
	public static void scheduleAlarm(Context context, Calendar alarmTime) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("org.videolan.vlc.SleepIntent");

		// With the same action and request code 0, each call yields a matching PendingIntent, so a
		// later am.cancel removes the alarm set earlier.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				TTApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// A null time cancels instead of scheduling, which is how cancelAlarm works.
		if (alarmTime != null)
			am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
					pendingIntent);
		else
			am.cancel(pendingIntent);
	}

	public static void cancelAlarm(Context context) {
		scheduleAlarm(context, null);
	}

	final void startTimer() {
		
		// A false sleepEnabled marks a newly started countdown: only then are the values stored
		// and the alarm set for start plus duration.
		if (!sleepEnabled) {
			PlayerManager.setSleepStartTime(startTime);
			PlayerManager.setSleepDuration(durationSeconds);

			final Calendar alarmTime = Calendar.getInstance();
			alarmTime.setTimeInMillis(startTime + durationSeconds * 1000);
			scheduleAlarm(this, alarmTime);
		}

		// Cancelling the earlier task keeps one refresh task at most running on the shared timer.
		if (timerTask != null)
			timerTask.cancel();

		timerTask = new CountdownTask(this);

		// First run immediately, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// No refreshes while paused; onResume starts a new task if the timer is still on.
		if (timerTask != null)
			timerTask.cancel();
		
		MobclickAgent.onPageEnd("TimeQuartzActivity"); //统计页面
	    MobclickAgent.onPause(this);          //统计时长
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/** 根据用户选择的时间来启动定时关闭 */
	final void startSleepTimer() {
		startTime = System.currentTimeMillis();
		durationSeconds = durations[selectedIndex];
		// Clearing the flag makes startTimer store the new values and schedule the alarm.
		sleepEnabled = false;

		startTimer();
	}

	/** 处理取消定时和倒计时刷新的消息 */
	static class SleepHandler extends Handler
	{
		TimeQuartzActivity opt;
		
		public SleepHandler(TimeQuartzActivity activity)
		{
			this.opt = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (opt == null || msg == null) {
				return;
			}
				
			// The stored values and the alarm are cleared only if a countdown was running, but the
			// controls are reset to off in every case.
			if (msg.what == Constant.MSG_WHAT_CANCELSLEEP) {
				if (opt.sleepEnabled) {
					opt.resetSleepSettings();
					opt.cancelAlarm(opt);
				}
				opt.sleepTime.setVisibility(View.GONE);
				opt.listView.setVisibility(View.GONE);
				opt.sleepIcon.setImageResource(R.drawable.private_radio_close);
				opt.sleepEnabled = false;
			} else if (msg.what == Constant.MSG_WHAT_COUNDDOWNCALLBACK) {
				opt.updateCountdown();
			}
		};
	}
}
