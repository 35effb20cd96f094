/*
 * Plays one live stream in a landscape activity through an AliVcMediaPlayer drawn on a
 * SurfaceView, while a ChatRoomController drives the room UI, stream state and statistics ids.
 * Player callbacks arrive through weak-reference listener wrappers that forward to private
 * handlers here. Playback flows from onResume or a LiveModeEvent into wifi4GPlay, then playing_A,
 * then startPlay or replay, and finally start, which calls prepareAndPlay on mUrl; mobile data
 * without permission shows a dialog instead. The flags isPlaying, isPause, isShowPage,
 * isAudioLoseFocus, isClosePage and isRun are shared by these paths. onCreate builds the views,
 * player and network watchdog; onDestroy undoes them.
 */
package com.dalravik.tingting.vodplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.dalravik.tingting.R;
import com.dalravik.tingting.app.config.AppConfig;
import com.dalravik.tingting.app.config.TokenHelper;
import com.tt.common.log.Logger;
import com.tt.base.utils.statusbar.StatusBarUtil;
import com.dalravik.tingting.bean.LiveModeEvent;
import com.dalravik.tingting.bean.MessageEvent;
import com.dalravik.tingting.bean.PayEvent;
import com.tt.common.bean.UserBean;
import com.dalravik.tingting.chatroom.ChatRoomController;
import com.tt.common.user.UserSession;
import com.tt.player.service.MusicService;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.base.utils.DensityUtils;
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils;
import com.tt.common.net.manager.NetworkManager2;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.ui.activity.LiveAdvanceActivity;
import com.tt.base.ui.activity.ActivityStack;
import com.dalravik.tingting.vodplayer.basic.BaseAppCompatActivity;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCrosswiseActivity extends BaseAppCompatActivity implements LiveRoomUtils.LiveRoomCallback {
    static final String TAG = "LiveCrosswiseActivity";
    /**
     * Current rotation, replaced by the rotation radio group and then pushed to the player.
     */
    MediaPlayer.VideoRotate roate = MediaPlayer.VideoRotate.ROTATE_0;
    MediaPlayer.VideoMirrorMode mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    boolean mMute = false;
    private SeekBar brightnessBar;
    SeekBar volumeBar;
    CheckBox muteOnBtn;
    private TextView videoWidthTxt;
    private TextView videoHeightTxt;
    /**
     * Time prefix for each line added to logStrs; the pattern keeps hours to hundredths of a
     * second.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    private List<String> logStrs = new ArrayList<>();
    private Handler handler = new Handler();
    private com.aliyun.vodplayerview.utils.NetWatchdog netWatchdog;
    private boolean isCompleted = false;
    private String mUrl = null;
    private boolean loadingRun = false;
    private boolean isPlaying = false;
    /**
     * True between onResume and onPause; audioLoseFocus and on4GToWifi read it to tell whether the
     * page is in front.
     */
    private boolean isShowPage = false;
    private int liveState;
    boolean isRunWifi = false;
    /**
     * Set by LiveModeEvent 2; once true, the play button no longer restarts playback and a switch
     * to Wi-Fi is not forwarded.
     */
    private boolean isClosePage = false;
    boolean isPlaying1 = false;
    /**
     * When true, the non-rebuild branch of replay stops and restarts the player; stop, pause,
     * startPlay and both network switch callbacks set it.
     */
    boolean isPause = false;
    RadioButton scaleModeFit;
    RadioButton scaleModeFill;
    private RadioGroup scaleModeGroup;
    private RadioButton rotate0;
    private RadioButton rotate90;
    private RadioButton rotate180;
    private RadioButton rotate270;
    private RadioGroup rotateGroup;
    private RadioButton mirrorN;
    private RadioButton mirrorH;
    private RadioButton mirrorV;
    private RadioGroup mirrorGroup;
    AliVcMediaPlayer mPlayer;
    private Button playBtn;
    private Button stopBtn;
    private RelativeLayout rootView;
    private LinearLayout surfaceviewLayout;
    private RelativeLayout linearLayoutCross;
    private LiveRoomUtils liveRoomUtils;
    /**
     * Marks a focus loss that came while the page was shown, so onPause can pause then.
     */
    private boolean isAudioLoseFocus=false;
    SurfaceView mSurfaceView;
    ChatRoomController chatRoomActivity;
    /**
     * Set true by LiveModeEvent 3 and false by LiveModeEvent 4.
     */
    private boolean isBackPlay;
    /**
     * Clears the deferred focus-loss mark, so a later onPause leaves the player running.
     */
    @Override
    protected void audioGetFocu() {
        isAudioLoseFocus =false;
    }

    /**
     * With the page hidden the player pauses at once; with it shown the pause waits until onPause,
     * which checks isAudioLoseFocus.
     */
    @Override
    protected void audioLoseFocus() {

        if (!isShowPage){
            pause();
        }else {
            isAudioLoseFocus =true;
        }
        Logger.debug("audioLoseFocus","pause isAudioLoseFocus:"+isAudioLoseFocus);
    }

    /**
     * Forwards player errors to the activity while it is still reachable, then asks the controller
     * for a new stream, at most one request at a time through isRun.
     */
    private class WeakErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakErrorListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onError(int errorCode, String errorExtra) {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onError(errorCode, errorExtra);
            }
            chatRoomActivity.onPlayerError();
            // Off Wi-Fi a new stream is requested only with a stored token or a logged-in user; on
            // Wi-Fi only the isRun check applies.
            if (!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
                if ((TokenHelper.Prefs.hasToken(AppConfig.instance.getSessionKey()) || AppConfig.instance.isLoggedIn()) && !isRun) {
                    getStream();
                }
            } else {
                if (!isRun) {
                    getStream();
                }
            }
        }
    }

    /**
     * Marks a stream request as running and sets stream type 2 on the controller. If the stream is
     * not ready yet, isRun clears after 8000 ms so a later error can ask again; if it is ready,
     * isRun stays set and later errors request nothing.
     */
    final void getStream() {
        isRun = true;
        chatRoomActivity.setStreamType(2);
        if (!chatRoomActivity.isStreamReady()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRun = false;
                }
            }, 8000L);
        }
    }

    private class WeakFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakFrameInfoListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
            Logger.debug("liveMode_la","onFrameInfoListener");
        }
    }

    private class WeakCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakCompletedListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onCompleted() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private class WeakPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakPreparedListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onPrepared() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private class WeakSeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakSeekCompleteListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
            Logger.debug("liveMode_la","onSeekCompleted:");
        }
    }

    private class WeakStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakStoppedListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        @Override
        public void onStopped() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    /**
     * Watches network type changes and forwards them to the activity, setting isPause first so the
     * next replay restarts the player rather than leaving it alone.
     */
    private class WeakNetWatchListener implements com.aliyun.vodplayerview.utils.NetWatchdog.NetChangeListener {
        private WeakReference<LiveCrosswiseActivity> activityRef;

        public WeakNetWatchListener(LiveCrosswiseActivity activity) {
            activityRef = new WeakReference<LiveCrosswiseActivity>(activity);
        }

        // Network switched from Wi-Fi to mobile data
        @Override
        public void onWifiTo4G() {
            LiveCrosswiseActivity activity = activityRef.get();
            isPause = true;
            if (activity != null) {
                activity.onWifiTo4G();
            }
        }

        // Network disconnected
        @Override
        public void onNetDisconnected() {
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }

        // Network switched from mobile data to Wi-Fi
        @Override
        public void on4GToWifi() {
            // Any open mobile-data dialog is closed as soon as Wi-Fi returns.
            if (wifi4GDialog != null) {
                wifi4GDialog.dismiss();
            }
            isPause = true;
            LiveCrosswiseActivity activity = activityRef.get();
            if (activity != null && !isClosePage) {
                activity.on4GToWifi();
            }
        }
    }

    /**
     * Does nothing without a player or with a null or empty URL; otherwise prepares and plays mUrl
     * in one call.
     */
    final void start() {
        if (mPlayer != null) {
            if (!TextUtils.isEmpty(mUrl)) {

                mPlayer.prepareAndPlay(mUrl);
            }
        }
    }

    /**
     * The play-end statistic is recorded even when no player exists. isPause is set so a later
     * replay restarts the stream.
     */
    final void stop() {
        recordPlayEnd();
        if (mPlayer != null) {
            isPause = true;
            mPlayer.stop();
        }
    }

    /**
     * Like stop, but keeps the player prepared; also used by the 800 ms timer posted in onCreate
     * and by LiveModeEvent 3.
     */
    private void pause() {
        recordPlayEnd();
        if (mPlayer != null) {
            isPause = true;
            mPlayer.pause();
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    private void savePlayerState() {
    }

    private void onError(int errorCode, String errorExtra) {
        funRun();
    }

    private void onNetDisconnected() {
        funRun();
    }

    /**
     * Resumes only when the page is shown, isRunWifi is set and the player is not already playing.
     * An empty message sends playing_A down its replay or startPlay choice as usual.
     */
    private void on4GToWifi() {
        hideDailog();
        Logger.debug("runPlay_th","on4GToWifi");
        if (isShowPage&&isRunWifi && !mPlayer.isPlaying()){
            playing_A("");
        }
        funRun();
    }

    private void funRun(){
        Logger.debug("","");
    }

    /**
     * Acts only while the controller reports live state 1 and the current network is not Wi-Fi.
     * Without permission it stops any running playback and shows the dialog once, and cancelling
     * the dialog finishes the activity; with permission it replays.
     */
    private void onWifiTo4G() {
        Logger.debug("runPlay_th","onWifiTo4G");
        if (chatRoomActivity.getLiveState()==1&&!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
            Logger.debug("runPlay_th","on4GToWifi");
            if (!isHavePermission()){
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stop();
                }
                // A non-null wifi4GDialog means the dialog already exists, so it is not shown a
                // second time.
                if (wifi4GDialog==null){
                    showWifi4GDialog(new VodPlayerUtils.BackCodeListener() {
                        @Override
                        public void onCancel(int lastCode) {
                            finish();
                        }

                        @Override
                        public void onOKClick() {
                        }
                    });
                }
            }else{
                replay();
            }
            funRun();
        }
    }

    private void onCompleted() {
        Logger.info(TAG, "onCompleted--- ");
        isCompleted = true;
    }

    /**
     * Logs the prepared time and writes the decoded video width and height into the two text
     * views.
     */
    void onPrepared() {
        funRun();
        logStrs.add(format.format(new Date()) + getString(R.string.log_prepare_success));
        showVideoSizeInfo();
    }

    void onSeekCompleted() {
        logStrs.add(format.format(new Date()) + getString(R.string.log_seek_completed));
    }

    /**
     * Builds log lines from the player's debug timings. create_player is the base time, and every
     * later stage is added to it. Example: create_player "1000.7" truncates to 1000 and open-url
     * "250" gives Date(1250). Without create_player the base stays 0. It then reports the first
     * frame to the controller and starts the live-time statistic.
     */
    private void onFrameInfoListener() {
        long createPts = 0;
        Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
        if (debugInfo.get("create_player") != null) {
            // The debug values are strings; they are parsed as doubles and truncated to long
            // milliseconds.
            long createSec = (long) Double.parseDouble(debugInfo.get("create_player"));
            createPts = createSec;
            logStrs.add(format.format(new Date(createSec)) + getString(R.string.log_player_create_success));
        }
        if (debugInfo.get("open-url") != null) {
            long openSec = (long) Double.parseDouble(debugInfo.get("open-url"));
            logStrs.add(format.format(new Date(createPts + openSec)) + getString(R.string.log_open_url_success));
        }
        if (debugInfo.get("find-stream") != null) {
            long findSec = (long) Double.parseDouble(debugInfo.get("find-stream"));
            logStrs.add(format.format(new Date(createPts + findSec)) + getString(R.string.log_request_stream_success));
        }
        if (debugInfo.get("open-stream") != null) {
            long openSec = (long) Double.parseDouble(debugInfo.get("open-stream"));
            logStrs.add(format.format(new Date(createPts + openSec)) + getString(R.string.log_start_open_stream));
        }
        chatRoomActivity.onFirstFrame();
        chatRoomActivity.updateStats();
        logStrs.add(format.format(new Date()) + getString(R.string.log_first_frame_played));
        // Begins the live-time record that stop and pause end through recordPlayEnd.
        recordPlayBegin();
    }

    void onStopped() {

        logStrs.add(format.format(new Date()) + getString(R.string.log_play_stopped));
    }

    private void showVideoSizeInfo() {
        videoWidthTxt.setText(getString(R.string.video_width) + mPlayer.getVideoWidth() + " , ");
        videoHeightTxt.setText(getString(R.string.video_height) + mPlayer.getVideoHeight() + "   ");
    }

    /**
     * Back never finishes the activity from here: an open panel is hidden, otherwise the panel is
     * shown and the controller's exit is called.
     */
    @Override
    public void onBackPressed() {
        if(chatRoomActivity.isPanelOpen){
            chatRoomActivity.hidePanel();
        }else{
            chatRoomActivity.showPanel();
            chatRoomActivity.exit();
        }
    }

    private void setMaxBufferDuration() {
        //设置允许的最大时长
        if (mPlayer != null) {
            // Caps the player's buffer at 8000; startPlay calls this before each play.
            mPlayer.setMaxBufferDuration(8000);
        }

    }

    /**
     * Replaces any earlier surface in surfaceviewLayout with a new one sized to screen width by
     * the configured surface height. Callers must add the holder callback and create a player for
     * the returned view, as onCreate and replay do.
     */
    public SurfaceView getSufaceView(){
        // Removing the old views first keeps exactly one SurfaceView in the layout after a
        // rebuild.
        surfaceviewLayout.removeAllViews();
        SurfaceView surfaceView =new SurfaceView(this);
        surfaceviewLayout.addView(surfaceView);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)surfaceView.getLayoutParams();
        layoutParams.width=  ScreenUtils.getScreenWidth();
        layoutParams.height=  AppConfig.instance.getSurfaceHeight();
         surfaceView.setLayoutParams(layoutParams);
        return surfaceView;
    }

    /**
     * Reads live_state (default 0) and the stream URL from the launching intent; the URL may be
     * null, which start then skips.
     */
    private void setPlaySource(){
        liveState=getIntent().getIntExtra("live_state",0);
        mUrl = getIntent().getStringExtra("url_key");
    }

    /**
     * Creates a player bound to the current mSurfaceView with a timeout of 12000 and attaches
     * every listener. replay calls it again after destroyPlayer, so each rebuild gets a fresh set
     * of listeners.
     */
    private void initVodPlayer(){
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setTimeout(12000);
        mPlayer.setPreparedListener(new WeakPreparedListener(LiveCrosswiseActivity.this));
        mPlayer.setFrameInfoListener(new WeakFrameInfoListener(LiveCrosswiseActivity.this));
        mPlayer.setErrorListener(new WeakErrorListener(LiveCrosswiseActivity.this));
        mPlayer.setCompletedListener(new WeakCompletedListener(LiveCrosswiseActivity.this));
        mPlayer.setSeekCompleteListener(new WeakSeekCompleteListener(LiveCrosswiseActivity.this));
        mPlayer.setStoppedListener(new WeakStoppedListener(LiveCrosswiseActivity.this));
        // Info code 1 starts the controller's loading state, 2 ends it, 3 refreshes stats; any
        // other code is passed on as a resolution change.
        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int infoCode, int errorCode) {
                if (infoCode == 1) {
                    chatRoomActivity.blockLoading();
                } else if (infoCode == 2) {
                    chatRoomActivity.blockLoadingEnd();
                } else if (infoCode == 3) {
                    chatRoomActivity.updateStats();
                } else {
                    if (chatRoomActivity != null) {
                        chatRoomActivity.resolutionChange();
                    }
                }
            }
        });
        mPlayer.enableNativeLog();
    }

    /**
     * Guards getStream so overlapping player errors start only one stream request.
     */
    boolean isRun = false;

    /**
     * Stops and releases the player and nulls the field; a second call finds null and does
     * nothing.
     */
    private void destroyPlayer(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * Order matters here: the surface and its callback exist before the player is built, and the
     * player exists before the URL is read and the timers start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while the base class's onCreate
        // runs.
        isUseAudioFocus=true;
        super.onCreate(savedInstanceState);
        AppConfig.instance.setInLive(true);
        // Sends MusicService the disable-notification extra as true; onDestroy sends false unless
        // live room settings keep playing.
        Intent openIntent = new Intent(this,MusicService.class);
        openIntent.setAction("com.dalravik.tingting.command.ACTIONS");
        openIntent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", true);
        startService(openIntent);
        StatusBarUtil.setStatusBarColorCompat(this,getResources().getColor(R.color.color_000000));
        ActivityStack.getInstance().addActivity(this);
        chatRoomActivity=new ChatRoomController(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 加载布局
        setContentView(R.layout.activity_live_crosswise);
        EventBus.getDefault().register(this);
        linearLayoutCross=findViewById(R.id.linearLayout_cross);
        surfaceviewLayout=findViewById(R.id.surfaceviewLayout);
        mSurfaceView=getSufaceView();
        playBtn=findViewById(R.id.play);
        stopBtn=findViewById(R.id.stop);
        rootView = (RelativeLayout) findViewById(R.id.activity_live_mode_main);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mLayoutView = inflater.inflate(R.layout.activity_liveshow_2, rootView, false);
        rootView.addView(mLayoutView);
        // Called only after activity_liveshow_2 has been inflated into rootView.
        chatRoomActivity.init();

        findViewById(R.id.pause).setVisibility(View.GONE);
        findViewById(R.id.replay).setVisibility(View.GONE);
        findViewById(R.id.snapshot).setVisibility(View.GONE);
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        findViewById(R.id.auto_play_layout).setVisibility(View.GONE);
        findViewById(R.id.change_quality_layout).setVisibility(View.GONE);
        findViewById(R.id.speed_layout).setVisibility(View.GONE);
        muteOnBtn = (CheckBox) findViewById(R.id.muteOn);
        // The mute box stores mMute and applies it at once; startPlay applies it again to a new
        // player only when it is on.
        muteOnBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.muteOnLabel).setVisibility(View.VISIBLE);
                    mMute = true;
                } else {
                    findViewById(R.id.muteOnLabel).setVisibility(View.GONE);
                    mMute = false;
                }
                if (mPlayer != null) {
                    mPlayer.setMuteMode(mMute);
                }
            }
        });

        scaleModeGroup = (RadioGroup) findViewById(R.id.scalingMode);
        scaleModeFit = (RadioButton) findViewById(R.id.fit);
        scaleModeFill = (RadioButton) findViewById(R.id.fill);
        scaleModeFit.setChecked(true);
        // Any choice other than fill falls back to scale-to-fit.
        scaleModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MediaPlayer.VideoScalingMode scalemode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
                if (checkedId == R.id.fill) {
                    scalemode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FILL;
                }
                mPlayer.setVideoScalingMode(scalemode);
            }
        });

        rotateGroup = (RadioGroup) findViewById(R.id.rotationgroup);
        rotate0 = (RadioButton) findViewById(R.id.rotate0);
        rotate90 = (RadioButton) findViewById(R.id.rotate90);
        rotate180 = (RadioButton) findViewById(R.id.rotate180);
        rotate270 = (RadioButton) findViewById(R.id.rotate270);
        rotate0.setChecked(true);
        rotateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rotate0) {
                    roate = MediaPlayer.VideoRotate.ROTATE_0;
                    // The checked rotation button gets white text and the others the other color;
                    // the mirror group below does the same.
                    rotate0.setTextColor(0xFFFFFFFF);
                    rotate90.setTextColor(0xff0099CC);
                    rotate180.setTextColor(0xff0099CC);
                    rotate270.setTextColor(0xff0099CC);

                } else if (checkedId == R.id.rotate90) {
                    roate = MediaPlayer.VideoRotate.ROTATE_90;
                    rotate90.setTextColor(0xFFFFFFFF);
                    rotate0.setTextColor(0xff0099CC);
                    rotate180.setTextColor(0xff0099CC);
                    rotate270.setTextColor(0xff0099CC);

                } else if (checkedId == R.id.rotate180) {
                    roate = MediaPlayer.VideoRotate.ROTATE_180;
                    rotate180.setTextColor(0xFFFFFFFF);
                    rotate0.setTextColor(0xff0099CC);
                    rotate90.setTextColor(0xff0099CC);
                    rotate270.setTextColor(0xff0099CC);

                } else {
                    roate = MediaPlayer.VideoRotate.ROTATE_270;
                    rotate270.setTextColor(0xFFFFFFFF);
                    rotate0.setTextColor(0xff0099CC);
                    rotate180.setTextColor(0xff0099CC);
                    rotate90.setTextColor(0xff0099CC);
                }
                mPlayer.setRotateMode(roate);
            }
        });

        mirrorGroup = (RadioGroup) findViewById(R.id.mirrorroup);
        mirrorN = (RadioButton) findViewById(R.id.mirrornormal);
        mirrorH = (RadioButton) findViewById(R.id.mirrorh);
        mirrorV = (RadioButton) findViewById(R.id.mirrorv);
        mirrorN.setChecked(true);
        mirrorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mirrornormal) {
                    mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
                    mirrorN.setTextColor(0xFFFFFFFF);
                    mirrorH.setTextColor(0xff0099CC);
                    mirrorV.setTextColor(0xff0099CC);
                } else if (checkedId == R.id.mirrorh) {
                    mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
                    mirrorN.setTextColor(0xff0099CC);
                    mirrorH.setTextColor(0xFFFFFFFF);
                    mirrorV.setTextColor(0xff0099CC);
                } else {
                    mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
                    mirrorN.setTextColor(0xff0099CC);
                    mirrorH.setTextColor(0xff0099CC);
                    mirrorV.setTextColor(0xFFFFFFFF);
                }
                mPlayer.setMirrorMode(mirrorMode);
            }
        });

        brightnessBar = (SeekBar) findViewById(R.id.brightnessProgress);
        volumeBar = (SeekBar) findViewById(R.id.volumeProgress);
        videoWidthTxt = (TextView) findViewById(R.id.width);
        videoHeightTxt = (TextView) findViewById(R.id.height);

        // This button starts playback: it clears isPlaying and calls startPlay with the current
        // URL, unless the page has been closed.
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClosePage){
                    isPlaying=false;
                    startPlay(mUrl);
                    Logger.debug("aliPlayerError_th","startPlay:"+isPlaying1);
                }
            }
        });

        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Brightness, and below it volume, reach the player only when the drag ends, not on
            // each progress step.
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPlayer.setScreenBrightness(seekBar.getProgress());
            }
        });

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                mPlayer.setVolume(seekBar.getProgress());
            }
        });

        // The callback hands the holder's surface to the player when it is created and clears it
        // when it is destroyed, with a null check on the player.
        mSurfaceViewAddCallBack();
        initVodPlayer();
        setPlaySource();
        netWatchdog = new com.aliyun.vodplayerview.utils.NetWatchdog(this);
        netWatchdog.setNetChangeListener(new WeakNetWatchListener(this));
        netWatchdog.startWatch();
        liveRoomUtils = new LiveRoomUtils();
        liveRoomUtils.init(this, this);
        isRunWifi=false;
        // Pauses 800 ms after creation, which ends the play-time record and sets isPause;
        // onDestroy removes this if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pause();
            }
        },800L);
        isClosePage=false;
        Logger.debug("enterActivity","--------> LiveCrosswiseActivity");

        // Closes any open LiveAdvanceActivity once this screen has started.
        if(ActivityStack.getInstance().contains(LiveAdvanceActivity.class)) {
            ActivityStack.getInstance().finishActivities(new Class[]{LiveAdvanceActivity.class});
        }
    }

    private void mSurfaceViewAddCallBack(){
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                Logger.debug("setOnTouchListener", "surfaceChanged()");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(null);
                }
            }
        });
    }

    /**
     * Clears pending timers first so the delayed pause or isRun reset cannot run on a destroyed
     * player. The controller is released only when its liveMode is not 2.
     */
    @Override
    protected void onDestroy() {
        AppConfig.instance.setInLive(false);
        handler.removeCallbacksAndMessages(null);
        if(chatRoomActivity.liveMode!=2){
            chatRoomActivity.release();
        }
        // stop records the play end and stops the player before destroyPlayer releases it.
        stop();
        destroyPlayer();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        netWatchdog.stopWatch();
        // Sends the music notification extra back as false unless live room settings keep playing.
        if(!LiveRoomUtils.LiveRoomSettings.isKeepPlaying()) {
            Intent openIntent = new Intent(this,MusicService.class);
            openIntent.setAction("com.dalravik.tingting.command.ACTIONS");
            openIntent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", false);
            startService(openIntent);
        }
        super.onDestroy();
    }

    /**
     * Outside live mode it fetches a token if none is stored, refreshes when a session key exists,
     * and starts playback through wifi4GPlay when live state is 1; in live mode the controller
     * resumes. isShowPage is set last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgressDlg();
        liveRoomUtils.setRoomId(chatRoomActivity.getRoomId());
        if(!chatRoomActivity.isLiveMode()){
            if(TextUtils.isEmpty(TokenHelper.Prefs.getToken(AppConfig.instance.getUserId()))){
                Logger.debug("enterLiveing_th","toKen is null getToken");
                liveRoomUtils.requestToken();
            }
            Logger.debug("runPlay_th","onResume");

            if(!TextUtils.isEmpty(UserSession.INSTANCE.getSessionKey())){
                liveRoomUtils.refresh();
            }
            if (chatRoomActivity.getLiveState()==1){
                wifi4GPlay("onResume");
            }

        }else{
            chatRoomActivity.resumeLive();
        }
        isShowPage=true;
        Logger.debug("audioLoseFocus","onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * On Wi-Fi it plays directly. On mobile data it plays only with permission; otherwise it shows
     * the dialog once, and cancelling it finishes the activity.
     */
    private void wifi4GPlay(String msg) {
        if (!NetworkManager2.getNetworkType().equals("NETWORK_TYPE_WIFI")) {
            if (isHavePermission()) {
                playing_A(msg);
            } else {
                if (wifi4GDialog == null) {
                    showWifi4GDialog(new VodPlayerUtils.BackCodeListener() {
                        @Override
                        public void onCancel(int lastCode) {
                           finish();
                        }

                        @Override
                        public void onOKClick() {
                        }
                    });

                }
            }
        } else {
            playing_A(msg);
        }
    }

    public void activityDestroy() {
        stop();
        destroyPlayer();
    }

    @Override
    public void setUserInfo(@org.jetbrains.annotations.Nullable UserBean user) {
        dismissDlg();
        chatRoomActivity.setUser(user);
    }

    @Override
    public void setLiveAdmin(int i) {
        chatRoomActivity.setAdmin( i);
    }

    @Override
    public void setToKen() {
        chatRoomActivity.refreshToken();
    }

    /**
     * An already playing stream goes through replay; otherwise startPlay builds it from mUrl.
     */
    final void playing_A(String msg){
            Logger.debug("runPlay_th","isPlaying:"+isPlaying);
            if(isPlaying){
                if(msg.equals("")){
                    replay();
                }else {
                    replay();
                }
            }else {
                startPlay(mUrl);
            }
    }

    /**
     * Sets isPause before replay so its non-rebuild branch stops and starts the stream. The seek
     * bars are then synced from the player's current brightness and volume.
     */
    public void startPlay(String url) {
            isPlaying = true;
            mUrl = url;
            logStrs.add(format.format(new Date()) + getString(R.string.log_start_get_data));
            setMaxBufferDuration();
            isPause=true;
            replay();
            // Mute is only applied here when it is on. The checkbox applies its changes to the
            // current player itself.
            if (mMute) {
                mPlayer.setMuteMode(mMute);
            }
            brightnessBar.setProgress(mPlayer.getScreenBrightness());

            logStrs.add(format.format(new Date()) + getString(R.string.log_strart_play));
            volumeBar.setProgress(mPlayer.getVolume());
            Logger.debug("ChatRoomActivityth","重新请求流onSuccess roomId:");
    }

    /**
     * When the controller asks for a replay, the player, surface and callback are all rebuilt and
     * started. In that branch isPlaying is cleared, which undoes startPlay's isPlaying = true, so
     * a later playing_A calls startPlay again. Otherwise the stream restarts only when isPause is
     * set.
     */
    private void replay(){
        if(chatRoomActivity.isReplayNeeded()){
            if (mPlayer != null) mPlayer.reset();
            isPlaying=false;
            destroyPlayer();
            mSurfaceView=getSufaceView();
            mSurfaceViewAddCallBack();
            initVodPlayer();
            start();
        }else {
            Logger.debug("sdas","isPause:"+isPause);
            if(isPause){
                stop();
                // stop sets isPause to true, so it must be cleared after stop and before start.
                isPause=false;
                start();
            }
        }
    }

    @Override
    protected void onPause() {
        hideDailog();
        // Carries out the pause deferred by audioLoseFocus, but only when the player is actually
        // playing.
        if(isAudioLoseFocus&&mPlayer!=null&&mPlayer.isPlaying()){
            pause();
        }
        isShowPage=false;
        Logger.debug("audioLoseFocus","onPause isAudioLoseFocus:"+isAudioLoseFocus);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPayEvent(PayEvent event) {
        Logger.debug("pay_thh","onPayEvent");
        chatRoomActivity.handlePayResult(event.getResp());

    }

    /**
     * Event ids 1 to 5 are handled and any other id is ignored. ThreadMode.POSTING runs this on
     * the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMainEvent(LiveModeEvent liveModeEvent) {
        // Id 1 marks the info state, takes a non-empty extra as the new URL and starts playback.
        if (liveModeEvent.getInfoId() == 1) {
            chatRoomActivity.setInfoState(1);
            if (!TextUtils.isEmpty(liveModeEvent.getExtra())) {
               mUrl = liveModeEvent.getExtra();
               chatRoomActivity.setHasExtraUrl(true);
            }
            wifi4GPlay("");
        } else if (liveModeEvent.getInfoId() == 2) {
            // Id 2 closes the live only while not playing; when isPlaying is true the event has no
            // effect.
            if (!isPlaying)  {
                stop();
                isClosePage = true;
                chatRoomActivity.closeLive();
            }
        }else if (liveModeEvent.getInfoId() == 3) {
            // Id 3 pauses and id 4 resumes when live state is 1; id 5 stops and releases the
            // player.
            isBackPlay=true;
            pause();
        }else if (liveModeEvent.getInfoId() == 4) {
            isBackPlay=false;
            if (chatRoomActivity.getLiveState()==1){
                wifi4GPlay("");
            }
        }else if (liveModeEvent.getInfoId() == 5){
            stop();
            destroyPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(MessageEvent messageEvent) {
        chatRoomActivity.handleMessage(false, messageEvent.getUserInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores whether the result carried an Intent before passing the result to UMShareAPI.
        AppConfig.instance.setNoResultData(data == null);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Landscape removes the container margins, sizes the surface to the full screen and sets
     * fullscreen. Any other orientation restores the 62.3 dp top margin and the configured surface
     * height and clears fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearLayoutCross.getLayoutParams();
            mLayoutParams.setMargins(0, 0, 0, 0);
            linearLayoutCross.setLayoutParams(mLayoutParams);
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)mSurfaceView.getLayoutParams();
            layoutParams.width=  ScreenUtils.getScreenWidth();
            layoutParams.height=  ScreenUtils.getScreenHeight();
            mSurfaceView.setLayoutParams(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearLayoutCross.getLayoutParams();
            mLayoutParams.setMargins(0, DensityUtils.dpToPx(this, 62.3f), 0, 0);
            linearLayoutCross.setLayoutParams(mLayoutParams);

            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)mSurfaceView.getLayoutParams();
            layoutParams.width=  ScreenUtils.getScreenWidth();
            layoutParams.height=  AppConfig.instance.getSurfaceHeight();
            mSurfaceView.setLayoutParams(layoutParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Ends the live-time statistic under the controller's record id; it is called from stop and
     * pause.
     */
    public void recordPlayEnd() {
        StatisticsUtil.instance.recordProgramLiveTimeEnd(chatRoomActivity.getRecordId());
    }

    private void recordPlayBegin() {
        StatisticsUtil.instance.recordProgramLiveTimeBegin(chatRoomActivity.getRecordId());
    }

    /**
     * Looks up the live_wait_anchor text view on each call rather than caching it.
     */
    public TextView getLiveWistView(){
        return findViewById(R.id.live_wait_anchor);
    }
}
