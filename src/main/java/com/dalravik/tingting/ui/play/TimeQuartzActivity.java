/*
 * Sleep-timer screen: the user picks one of five fixed durations, a countdown shows the time left,
 * and an alarm broadcast is scheduled for the end. Start time and duration are stored in
 * AppConfig. restoreTimer, called in onCreate, reloads a timer that is still running and clears an
 * expired one. onResume then shows the countdown and restarts a per-second CountdownTimerTask on
 * the shared Timer, and onPause cancels that task. updateCountdown works out the time left from
 * the stored start and duration, and resets the screen once it reaches zero.
 */
package com.dalravik.tingting.ui.play;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.config.AppConfig;
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时停止具体实现的界面
 * 
 */
public class TimeQuartzActivity extends Activity {
    ListView listView;

    /** 剩余时间 */
    TextView remainingText;

    /**
     * Index into durationOptions; restoreTimer sets it to match a stored duration.
     */
    int selectedIndex = 0;

    /** 定时开始时间 */
    long startTime;

    int durationSeconds; // 定时时长，秒为单位

    /** 定时器是否开启 */
    boolean timerActive = false;

    /**
     * Durations in seconds: 10, 20, 30, 60 and 90 minutes.
     */
    int[] durationOptions = { 10 * 60, 20 * 60, 30 * 60, 60 * 60, 90 * 60 };

    String[] durationLabels;

    /** 开启或停止定时器 */
    ImageView toggleImage;

    private ImageView confirmButton;

    DurationListAdapter adapter;

    /**
     * One Timer serves the whole activity; once onDestroy cancels it, no further tasks can be
     * scheduled on it.
     */
    private final Timer timer = new Timer();

    private TimerTask countdownTask;

    Handler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timing_stop);
        durationLabels = getResources().getStringArray(
                R.array.timingStopSelecterListValue);
        remainingText = (TextView) findViewById(R.id.timing_stop_remaining);
        toggleImage = (ImageView) findViewById(R.id.timing_stop_toggle_image);
        confirmButton = (ImageView) findViewById(R.id.timing_stop_continue);
        adapter = new DurationListAdapter(this, this);
        listView = (ListView) findViewById(R.id.timing_stop_listview);
        listView.setAdapter(adapter);
        restoreTimer();

        toggleImage.setOnClickListener(new ToggleTimerClickListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timerActive) {
            remainingText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            toggleImage.setImageResource(R.drawable.timing_stop_stop_timer);
            updateCountdown();
            startCountdown();
        } else {
            remainingText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            toggleImage
                    .setImageResource(R.drawable.timing_stop_open_timing_plan);
        }

        MobclickAgent.onPageStart("TimeQuartzActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Example: a stored start plus 1800 s ends 30 minutes after the start. If that moment has
     * already passed, the stored values are cleared and the alarm is cancelled; otherwise the
     * timer is marked active.
     */
    public void restoreTimer() {
        startTime = AppConfig.getSleepStartTime();
        durationSeconds = AppConfig.getSleepDuration();

        if (durationSeconds != 0) {
            // A stored duration that matches none of the options leaves selectedIndex unchanged.
            for (int i = 0; i < durationOptions.length; ++i) {
                if (durationSeconds == durationOptions[i]) {
                    selectedIndex = i;
                }
            }
        }

        if (startTime != 0 && durationSeconds != 0) {
            if (startTime + durationSeconds * 1000 < System
                    .currentTimeMillis()) {// 校验定时
                timerActive = false;
                clearTimer();
                cancelAlarm(this);
            } else {
                timerActive = true;
            }
        } else {
            timerActive = false;
            clearTimer();
        }
    }

    final void updateCountdown() {
        // Remaining ms is start + duration × 1000 − now. For example, a 600 s timer started 4
        // minutes ago leaves 120000 ms.
        long remaining = startTime + durationSeconds * 1000
                - System.currentTimeMillis();
        if (remaining > 0) {
            remainingText.setText(TimeUtil.formatCountdown(remaining));
        } else {
            clearTimer();
            remainingText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            toggleImage
                    .setImageResource(R.drawable.timing_stop_open_timing_plan);
            timerActive = false;
        }

    }

    /**
     * Zeroing the stored values makes restoreTimer treat the timer as off next time. This does not
     * cancel the alarm; cancelAlarm does that.
     */
    final void clearTimer() {
        AppConfig.setSleepStartTime(0L);
        AppConfig.setSleepDuration(0);
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    /**
     * The PendingIntent is built the same way on every call (same action, request code 0, app
     * context), so a cancel matches the alarm that was set. A null alarmTime cancels the alarm
     * instead of setting it.
     */
    public static void scheduleAlarm(Context context, Calendar alarmTime) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        final String action = "com.tingtingfm.radio.SleepIntent";
        final Intent intent = new Intent(action);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                CommonEnvironment.AppContextHolder.getAppContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmTime != null) {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    pendingIntent);
        } else {
            alarmMgr.cancel(pendingIntent);
        }
    }

    public static void cancelAlarm(Context context) {
        scheduleAlarm(context, null);
    }

    /**
     * When timerActive is false, the timer is new, so it is stored and its end alarm is scheduled.
     * When onResume calls this for an active timer, only the tick task is restarted.
     */
    final void startCountdown() {
        if (timerActive == false) {
            AppConfig.setSleepStartTime(startTime);
            AppConfig.setSleepDuration(durationSeconds);

            final Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(startTime + durationSeconds * 1000);

            scheduleAlarm(this, alarmTime);
        }

        // The old task is cancelled first so two tasks never tick at once.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new CountdownTimerTask(this);
        // The first tick runs at once, then every 1000 ms.
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the tick task stops here; the stored timer and alarm stay, so the countdown resumes
        // in onResume.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        MobclickAgent.onPageEnd("TimeQuartzActivity"); //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Starts a new timer from now with the selected duration. Setting timerActive to false forces
     * startCountdown to store it and replace any existing alarm.
     */
    final void startSelectedTimer() {
        startTime = System.currentTimeMillis();
        durationSeconds = durationOptions[selectedIndex];
        timerActive = false;
        startCountdown();
    }

}
