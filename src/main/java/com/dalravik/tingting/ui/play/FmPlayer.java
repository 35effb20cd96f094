/*
 * Hosts the full-screen audio player activity for six play types: demand, live, private FM,
 * private programme FM, local downloads and VOD. handleCreate and onNewIntent read the launch
 * intent, settle playType and get a matching controller from PlayFactory. onResume registers with
 * the shared AudioServiceController and either calls playController.load() or refreshes from data
 * already held. updateUiAndLoadPlayer fills the screen from playController.playData and hands the
 * play URL to the service through loadPlayerAt. Progress fields are kept in memory and copied to
 * AppConfig on pause, and favorite, subscribe and dislike results arriving in processMessage are
 * kept as per-id overrides in sparse arrays.
 */
package com.dalravik.tingting.ui.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.adapter.AnchorPopAdapter;
import com.dalravik.tingting.adapter.PlayPopDayAdapter;
import com.dalravik.tingting.response.PlayVodResponse.AdvertPointInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.common.BitmapUtil;
import com.dalravik.tingting.common.ItemType;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.common.ShareType;
import com.dalravik.tingting.core.CounterUrls;
import com.dalravik.tingting.db.DbHelper;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.dialog.PlayDialog;
import com.dalravik.tingting.menu.ActionMenuHelper;
import com.dalravik.tingting.play.AudioServiceController;
import com.dalravik.tingting.play.AudioUtil;
import com.dalravik.tingting.play.EnumPAOperation;
import com.dalravik.tingting.play.listener.OnOperationListener;
import com.dalravik.tingting.play.moudle.PlayFactory;
import com.dalravik.tingting.play.moudle.PlayStoreInfo;
import com.dalravik.tingting.play.widget.FlingViewGroup;
import com.dalravik.tingting.play.widget.FlingViewGroup.ViewSwitchListener;
import com.dalravik.tingting.response.GetUserFmProgramListResponse.UserFmProgramInfo;
import com.dalravik.tingting.response.GuessLoveResponse;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveInfo;
import com.dalravik.tingting.response.PlayLiveResponse.PlayLiveList;
import com.dalravik.tingting.response.PlayLiveResponse.ProgramDate;
import com.dalravik.tingting.response.PlayNewVodResponse;
import com.dalravik.tingting.response.PlayNewVodResponse.PlayAlbumList;
import com.dalravik.tingting.response.PlayPrivateFmProgramResponse.PlayPrivateFmProgramInfo;
import com.dalravik.tingting.response.PlayPrivateFmResponse.PlayPrivateFmInfo;
import com.dalravik.tingting.response.PlayVodResponse;
import com.dalravik.tingting.response.PlayVodResponse.PlayVodAlbumVodList;
import com.dalravik.tingting.stats.StatsManager;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.store.AppConfig;
import com.dalravik.tingting.store.FavoriteStore;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.ui.base.ActivityStack;
import com.dalravik.tingting.ui.play.controller.LivePlayHandler;
import com.dalravik.tingting.ui.play.controller.PrivateProgramFmPlayer;
import com.dalravik.tingting.utils.ActionUtil;
import com.dalravik.tingting.utils.DisplayUtil;
import com.dalravik.tingting.utils.ImageLoadListener;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.utils.JsonUtil;
import com.tt.common.log.Logger;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.utils.ScreenUtil;
import com.dalravik.tingting.utils.ShareUtil;
import com.dalravik.tingting.utils.TimeRange;
import com.dalravik.tingting.util.TimeUtil;
import com.dalravik.tingting.utils.UrlUtil;
import com.dalravik.tingting.view.IdentityListener;
import com.dalravik.tingting.view.IdentityView;
import com.dalravik.tingting.view.advert.AdvertPoint;
import com.dalravik.tingting.view.seekbar.GeniusSeekBar;
import com.dalravik.tingting.view.seekbar.SeekBarChangeListener;
import com.dalravik.tingting.view.seekbar.SeekBarDrawable;
import com.b.a.b.f_2;
import com.b.a.c.a_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity serves every play type, so most methods branch on playType. It receives list
 * operations through onOperation and anchor taps through onIdentityClick. The overridden callbacks
 * updateUI, updateState, completion and startPrepare drive the progress bar, buttons and live-list
 * position once onResume has registered this object with addAudioPlayer.
 */
public class FmPlayer extends AbstractActivity implements OnOperationListener, IdentityListener {
    private TextView ownerText;
    private IdentityView anchorView;
    private ImageView anchorMoreButton;
    private TextView programTitleText;
    private IdentityView liveAnchorView;
    private ImageView liveAnchorMoreButton;
    private LinearLayout demandLayout;
    private LinearLayout liveLayout;
    /**
     * Shows the blurred cover made by applyBlurBackground. In live mode and on any reset its
     * bitmap is cleared and the play_page_bg resource is shown behind it instead.
     */
    ImageView blurBackground;
    ImageView coverImage;
    private ImageView albumCover;
    private ImageView favoriteButton;
    LinearLayout guessLayout;
    private TextView subtitleText;
    private TextView dateLabel;
    private TextView dateText;
    private TextView timeTipText;
    /**
     * Created lazily by the first showSeekTip call and reused afterwards; later calls only replace
     * its content view.
     */
    private PopupWindow seekTipPopup;
    /**
     * Set by showGuessList. guessItemListener and the subscribe and favorite result branches index
     * its guessList by list position, so it must be set before those paths run.
     */
    GuessLoveResponse guessResponse;
    /**
     * Programme list used by private programme FM. It is filled by setProgramInfo or
     * loadProgramInfoFromCache and read when the programme tab is opened and when a programme row
     * is played.
     */
    UserFmProgramInfo programInfo;
    FmPlayListAdapter playListAdapter;
    /**
     * Created on the first switch to the programme tab and reused on later switches, with its list
     * and current programme id refreshed each time.
     */
    private ProgramListAdapter programListAdapter;
    /**
     * 点播界面的播放列表Tab
     */
    public TextView playListTab;
    /**
     * 点播界面的栏目列表Tab
     */
    public TextView programTab;
    /**
     * 播放列表为空时显示的View
     */
    public TextView emptyView;
    FmGuessListAdapter guessListAdapter;
    /**
     * 直播列表是否显示其他日期的节目
     */
    boolean isLiveDateMode;
    /**
     * Text shown as the live date label: the selected date's title, cut at its first space.
     */
    private String dateTitle;
    PlayDialog popupDialog;
    /**
     * A new dialog is built on each showDayPicker call, and dismissDayPicker acts on the most
     * recent one.
     */
    private Dialog dayPickerDialog;
    PlayPopDayAdapter dayAdapter;
    PopupWindow anchorPopup;
    /**
     * Singleton taken in handleCreate. onPause, the seek listener and the button handlers call it
     * without a null check, so handleCreate must run before them.
     */
    AudioServiceController audioController;
    /**
     * Set by the share branch of processMessage. onActivityResult needs it to route single-sign-on
     * results, and onDestroy unregisters shareListener from it.
     */
    private UMSocialService socialService;
    FlingViewGroup flingView;

    /**
     * 当前播放类型
     */
    PlayType playType = PlayType.PLAYTYPE_DEMAND;
    /**
     * Favorite state changed during this session, keyed by subject id. Filled by the 8193 and 8195
     * results; isFavorite prefers it over the flag that came from the server.
     */
    private SparseBooleanArray favoriteStates = new SparseBooleanArray();
    /**
     * Subscribe state changed during this session, written by the 4102 and 4103 results. It is
     * also passed to the play list adapter with every live list.
     */
    private SparseBooleanArray subscribeStates = new SparseBooleanArray();
    /**
     * 记录节目的不喜欢状态，只记录修改过状态的节目
     */
    private SparseIntArray dislikeStates = new SparseIntArray();

    /**
     * 当前操作关联的专辑或节目id
     */
    private int currentSubjectId = 0;
    /**
     * 猜你喜欢列表是否已经加载
     */
    boolean showGuess = false;
    /**
     * 标记直播界面是否已经切换到其他日期
     */
    boolean liveDateChanged = false;


    /**
     * FlingViewGroup目前显示的子view的位置
     */
    int flingPosition = 1;

    /**
     * 当前播放条目在列表中的位置
     */
    int currentPlayPosition = 0;

    /**
     * notify pending operation to do
     */
    private EnumPAOperation pendingOperation;
    /**
     * List position of the operation stored in pendingOperation; the guess-list result branches
     * use it to find the entry to update.
     */
    private int pendingPosition = -1;
    /**
     * Index of the live programme being replayed, or -1 when none is. It is taken from the intent,
     * set on OPERATION_LIST_RELOAD and cleared on completion or when returning to live.
     */
    private int replayPosition = -1;
    /**
     * Date of the live list being shown. Null or empty means the current day; the day picker,
     * onResume and completion set and clear it.
     */
    String replayTime;
    /**
     * Index into the station's available_dates_list for the date label, or -1 while it is
     * unresolved. updatePlayListTitle works it out from replayTime or from today's date.
     */
    int liveDateIndex = -1;
    Boolean resumePlay = true;

    /**
     * 点播界面中是否显示播放列表Tab
     */
    boolean showingPlayList = true;
    /**
     * Type-specific controller created by PlayFactory. Its playData supplies every title, URL,
     * list and id this activity shows or sends.
     */
    PlayController playController;
    /**
     * Time of the last accepted OPERATION_CLEAR, used to drop repeated clear requests that come
     * within 3000 ms.
     */
    private long lastOperationTime = 0;

    /**
     * 播放列表点击监听器
     */
    AdapterView.OnItemClickListener playListItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onOperation(EnumPAOperation.OPERATION_LIST_PLAY, position);
        }
    };
    /**
     * 猜你喜欢监听器
     */
    AdapterView.OnItemClickListener guessItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes guessResponse.guessList directly, so the list shown must be the one
            // held in guessResponse.
            guessResponse.guessList.get(position).gotoActivity(FmPlayer.this, basicHandler);
        }
    };
    /**
     * 监听FlingViewGroup滑动事件，切换小圆点状态
     */
    private final ViewSwitchListener viewSwitchListener = new ViewSwitchListener() {

        @Override
        public void onViewSwitched(View oldView, View newView, int viewIndex) {
            // The index is stored so that onResume can put flingView back on the same page after
            // the activity returns.
            flingPosition = viewIndex;
            updateDotIndicator(viewIndex);
        }
    };
    /**
     * SeekBarChangeListener接口实现
     */
    SeekBarChangeListener seekBarListener = new SeekBarChangeListener() {

        @Override
        public void onProgressChanged(GeniusSeekBar seekBar, SeekBarDrawable seekBarDrawable, int progeress, boolean fromUser) {
            // Only changes flagged as user-made show the tip, so progress pushed from playback
            // does not pop it up.
            if (fromUser) {
                showSeekTip(progeress, seekBarDrawable.getMax());
            }

        }

        @Override
        public void onStartTrackingTouch(GeniusSeekBar seekBar, SeekBarDrawable seekBarDrawable) {
            showSeekTip(seekBarDrawable.getProgress(), seekBarDrawable.getMax());
        }

        @Override
        public void onStopTrackingTouch(GeniusSeekBar seekBar, SeekBarDrawable seekBarDrawable) {
            // The seek is sent once, on release, not on every drag step. The bar's progress comes
            // from getCurrentPosition in updateUI, so it is in the player's position units.
            // Example: releasing at progress 90000 calls seekTo(90000).
            dismissSeekTip();
            audioController.seekTo(seekBarDrawable.getProgress());
        }
    };

    /**
     * 由is_keysort_into参数指定的进入方式标记
     */
    private boolean keySortInto = false;
    /**
     * 上次拖动定位的时间
     */
    private long lastSeekTime = 0;
    /**
     * Turns the share result code into a toast. Success gives the success text,
     * ST_CODE_ERROR_CANCEL gives the cancelled text, and any other code gives the failure text.
     */
    private SnsPostListener shareListener = new SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            String showText = "分享成功";
            if (eCode != StatusCode.ST_CODE_SUCCESSED) {
                if (eCode == StatusCode.ST_CODE_ERROR_CANCEL) {
                    showText = "您已取消分享";
                } else {
                    showText = "分享失败";
                }
            }
            Toast.makeText(FmPlayer.this, showText, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 拖动SeekBar时或刚进入播放器时的播放进度和总时长
     */
    int seekProgress = 0;
    /**
     * Paired with seekProgress. updateProgressDisplay overwrites both, savePlayPosition copies
     * both to AppConfig, and restorePlayProgress reads them back or zeroes them.
     */
    int seekMax = 0;
    /**
     * 当前节目显示的开始时间和结束时间，切换节目时恢复为初始值"00:00:00"
     */
    private String startTime = "00:00:00";
    /**
     * Kept alongside startTime as plain display text, so a saved value can be restored without
     * recomputing it.
     */
    private String endTime = "00:00:00";
    /**
     * 从Intent传入的定位时间
     */
    long seekTime = 0;
    /**
     * 标记播放器已经加载过专辑信息，首次显示播放器、更换播放条目等操作后置为true 当不需要加载时，以此值决定是否加载播放器信息
     */
    boolean dataLoaded = false;
    /**
     * 等待加载/正在加载标记，播放器一些UI交互控件应当在等待加载或正在加载时不允许操作
     */
    boolean awaitingLoad = false;


    @Override
    public void onResume() {
        // The soft keyboard is hidden first, using startTimeText only to supply a window for
        // hideSoftInput.
        super.onResume();

        hideSoftInput(startTimeText);
        Logger.debug("TTFM/FmPlayer >>>  : onResume");
        if (audioController != null) {
            Logger.debug("TTFM/FmPlayer >>>  : addAudioPlayer(this)");
            // Registering here and removing the registration in onPause means player callbacks
            // reach this activity only while it is in the foreground.
            audioController.addAudioPlayer(this);
        }
        // Restores the page that viewSwitchListener last recorded.
        flingView.setPosition(flingPosition);

        // dataLoaded is false on first start, after onDestroy, after an onNewIntent that carries a
        // type, and after a failed load. All of these take the full load path below.
        if (!dataLoaded) {
            // 以下为无播放状态时的处理，即当前播放器没有播放内容（updateUiAndLoad方法未执行）
            if (isKeySortInto()) {
                // When entered via is_keysort_into, live mode reuses the date saved under cur_date
                // as the replay date.
                if (playType == PlayType.PLAYTYPE_LIVE) {
                    replayTime = AppConfig.getString("cur_date");
                    Logger.debug("TTFM/FmPlayer >>>  : onresume/mCurrentLiveTime: " + replayTime);
                }
            } else {
                if (playType == PlayType.PLAYTYPE_LIVE) {
                    String date;
                    // The replay date comes from replayTime, falling back to the saved cur_date.
                    // If that is empty or equals today's date from server time, replay state is
                    // cleared so the current day's list and stream are loaded.
                    if (!TextUtils.isEmpty(replayTime))
                        date = replayTime;
                    else
                        date = AppConfig.getString("cur_date");

                    // 由从外部进入回忆状态时（date不为空）
                    if (TextUtils.isEmpty(date) || TimeUtil.formatDate(AppConfig.getServerTime()).equals(date)) {
                        replayTime = null;
                        isLiveDateMode = false;
                        liveDateIndex = -1;
                    }
                }
            }
            // 播放器刚启动
            restorePlayProgress(isKeySortInto());
            playController.load();
        } else {
            // 以下为有播放状态时的处理
            restorePlayProgress(true);
            // reload_playlist is set by a day-picker choice. In that case the live list is
            // reloaded for the station id with a null date rather than reused.
            if (playType == PlayType.PLAYTYPE_LIVE && AppConfig.getBoolean("reload_playlist")) {
                // 从回忆列表重载直播进入时，重新加载列表
                LivePlayHandler handler = (LivePlayHandler) playController;
                handler.loadLiveList(playController.playData.getId(), null);
            } else {
                // The list highlight is synced first, so that currentPlayPosition is the service's
                // index before the UI is rebuilt at that position.
                updateListViewChange();
                updateUiAndLoadPlayer(currentPlayPosition);
            }
        }

        MobclickAgent.onPageStart("FmPlayer");
        MobclickAgent.onResume(this);
    }

    /**
     * Reports the is_keysort_into flag read from the most recent intent.
     */
    public boolean isKeySortInto() {
        return keySortInto;
    }

    @Override
    public void onPause() {

        super.onPause();
        Logger.debug("onPause");
        // The registration is removed before saving progress. savePlayPosition(false) keeps the
        // current values so that onResume can restore them.
        audioController.removeAudioPlayer(this);
        savePlayPosition(false);
        MobclickAgent.onPageEnd("FmPlayer");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // dataLoaded is reset so that a re-created instance loads again. The images and the seek
        // bar's bitmap are released here.
        super.onDestroy();
        dataLoaded = false;
        if (socialService != null)
            socialService.unregisterListener(shareListener);
        releaseImageView(blurBackground);
        releaseImageView(coverImage);
        releaseImageView(albumCover);
        if (progressBar.getSeekBarDrawable() != null)
            progressBar.getSeekBarDrawable().getBitmap().recycle();
    }

    @Override
    public View initContentView() {
        Logger.debug("TTFM/FmPlayer >>> initContentView");
        View baseView = LayoutInflater.from(this).inflate(R.layout.fm_player, null);
        blurBackground = (ImageView) baseView.findViewById(R.id.background_image);
        coverImage = (ImageView) baseView.findViewById(R.id.fm_player_cover_image);
        subtitleText = (TextView) baseView.findViewById(R.id.frequency_text);
        View closeButton = baseView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        ImageView playCommentButton = (ImageView) baseView.findViewById(R.id.play_comment_button);
        playCommentButton.setOnClickListener(this);
        playCommentButton.setImageResource(R.drawable.playcontrol_toolbar_comment_bg);

        demandPanel = (RelativeLayout) baseView.findViewById(R.id.demand_layout);
        programPanel = (LinearLayout) baseView.findViewById(R.id.fm_layout);
        playListTab = (TextView) baseView.findViewById(R.id.fm_playlist_tab);
        programTab = (TextView) baseView.findViewById(R.id.fm_programlist_tab);
        playListTab.setOnClickListener(this);
        programTab.setOnClickListener(this);
        dateLabel = (TextView) baseView.findViewById(R.id.year);
        dateText = (TextView) baseView.findViewById(R.id.year_tv);
        startTimeText = (TextView) baseView.findViewById(R.id.start_time_text);
        endTimeText = (TextView) baseView.findViewById(R.id.end_time_text);
        controlLayout = (RelativeLayout) baseView.findViewById(R.id.control_bar_layout);
        playPauseButton = (ImageView) baseView.findViewById(R.id.play_pause_button);
        extraButton = (ImageView) baseView.findViewById(R.id.extra_button);
        nextButton = (ImageView) baseView.findViewById(R.id.next_button);
        previousButton = (ImageView) baseView.findViewById(R.id.previous_button);
        progressBar = (GeniusSeekBar) baseView.findViewById(R.id.seek_bar);
        rewindButton = (ImageView) baseView.findViewById(R.id.rewind_button);
        fastForwardButton = (ImageView) baseView.findViewById(R.id.ffwd_button);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        sourceText = (TextView) baseView.findViewById(R.id.source_text);
        favoriteButton = (ImageView) baseView.findViewById(R.id.favorite_button);
        favoriteButton.setOnClickListener(this);
        View obtnQuartz = baseView.findViewById(R.id.quartz_button);
        obtnQuartz.setOnClickListener(this);
        View moreButton = baseView.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playListView = (ListView) baseView.findViewById(R.id.program_list);
        guessListView = (ListView) baseView.findViewById(R.id.guess_love_list);
        guessLayout = (LinearLayout) baseView.findViewById(R.id.guess_love_layout);
        pageDot0 = (ImageView) baseView.findViewById(R.id.dot_0);
        pageDot1 = (ImageView) baseView.findViewById(R.id.dot_1);
        pageDot2 = (ImageView) baseView.findViewById(R.id.dot_2);
        flingView = (FlingViewGroup) baseView.findViewById(R.id.switch_layout);
        flingView.setOnViewSwitchedListener(viewSwitchListener);
        emptyView = (TextView) baseView.findViewById(R.id.empty_list_view);
        titleText = (TextView) baseView.findViewById(R.id.title_text);
        ownerText = (TextView) baseView.findViewById(R.id.owner_name_tv);
        ownerText.setOnClickListener(this);
        anchorView = (IdentityView) baseView.findViewById(R.id.anchor_container);
        anchorView.setOnIdentityListener(this);
        anchorMoreButton = (ImageView) baseView.findViewById(R.id.more_anchor_button);
        anchorMoreButton.setOnClickListener(this);
        programTitleText = (TextView) baseView.findViewById(R.id.program_name_title);
        liveAnchorView = (IdentityView) baseView.findViewById(R.id.live_anchor_container);
        liveAnchorView.setOnIdentityListener(this);
        liveAnchorMoreButton = (ImageView) baseView.findViewById(R.id.more_live_anchor_button);
        liveAnchorMoreButton.setOnClickListener(this);
        albumCover = (ImageView) baseView.findViewById(R.id.album_cover_image);
        // The list shows emptyView while the adapter has no rows.
        playListView.setEmptyView(emptyView);
        guessListView.setOnItemClickListener(guessItemListener);
        demandLayout = (LinearLayout) baseView.findViewById(R.id.control_demand_layout);
        liveLayout = (LinearLayout) baseView.findViewById(R.id.control_program_live_layout);
        // Volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initAnimation();
        return baseView;
    }

    @Override
    public void handleCreate() {
        Logger.debug("TTFM/FmPlayer >>> handleCreate");
        // Progress always starts at zero here; onResume decides whether to restore saved values.
        restorePlayProgress(false);
        int playTypeCode = 0;

        if (getIntent() != null) {
            playTypeCode = getIntent().getIntExtra("playType", 0);
            keySortInto = getIntent().getBooleanExtra("is_keysort_into", false);
            resumePlay = getIntent().getBooleanExtra("resumePlay", true);
            seekTime = getIntent().getLongExtra("seekTime", 0);
            replayPosition = getIntent().getIntExtra("replayPosition", -1);
            replayTime = getIntent().getStringExtra("replaytime");

        }
        // Replay mode is stored globally as on exactly when the intent carried a replay position.
        AppConfig.setLiveReloading(replayPosition != -1);

        // A play type code of 0, or a missing extra, means the type saved in AppConfig is reused.
        if (playTypeCode == 0)
            playType = AppConfig.getPlayType();
        else
            setPlayTypeFromCode(playTypeCode);
        Logger.debug("TTFM/FmPlayer >>> handleCreate currentPlayType : " + playType + " mCurrentRePlayPosition : "
                + replayPosition);
        // The controller is created from the resolved type and then given the same intent to read
        // its own extras.
        playController = PlayFactory.getObject(this, playType);
        playController.init(getIntent());

        // Live mode removes the seek listener, so the bar cannot be dragged;
        // updateLayoutForPlayType applies these same settings again just below.
        if (playType == PlayType.PLAYTYPE_LIVE) {
            favoriteButton.setImageResource(R.drawable.play_b_live_favorite);
            progressBar.setOnSeekBarChangeListener(null);
        } else {
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            favoriteButton.setImageResource(R.drawable.play_b_comment);
        }

        updateLayoutForPlayType();

        audioController = AudioServiceController.getInstance();

        playListAdapter = new FmPlayListAdapter(this, playType);
        playListAdapter.setOnOperationListener(this);
        playListView.setAdapter(playListAdapter);

        guessListAdapter = new FmGuessListAdapter(this);
        guessListAdapter.setOnOperationListener(this);
        guessListView.setAdapter(guessListAdapter);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("onNewIntent");
        restorePlayProgress(false);
        int playTypeCode = 0;

        if (intent != null) {
            playTypeCode = intent.getIntExtra("playType", 0);
            keySortInto = intent.getBooleanExtra("is_keysort_into", false);
            resumePlay = intent.getBooleanExtra("resumePlay", true);
            // When entering by is_keysort_into, the replay position and date already held are
            // kept.
            if (!keySortInto) {
                replayPosition = intent.getIntExtra("replayPosition", -1);
                replayTime = intent.getStringExtra("replaytime");
            }
        }
        // playType 为0时,播放类型设置为上次保存的类型
        if (playTypeCode == 0)
            playType = AppConfig.getPlayType();
        else {
            // A new type code builds a fresh controller and clears dataLoaded, so the following
            // onResume takes the full load path.
            AppConfig.setLiveReloading(replayPosition != -1);
            dataLoaded = false;

            setPlayTypeFromCode(playTypeCode);

            Logger.debug("TTFM/FmPlayer >>> onNewIntent currentPlayType : " + playType + " mCurrentRePlayPosition : "
                    + replayPosition);
            playController = PlayFactory.getObject(this, playType);
            playController.init(intent);
            updateLayoutForPlayType();
        }
    }

    @Override
    protected void customOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close: {
                this.finish();
            }
            break;
            case R.id.ffwd_button: {
                // getCurrentPosition below 0 means there is no position, so nothing is done.
                // Otherwise the jump is 30000 ahead, capped at the duration. Example: at 100000
                // with duration 120000 the target is 120000; at 50000 it is 80000.
                long pos = audioController.getCurrentPosition();
                if (pos >= 0) {
                    long duration = audioController.getDuration();
                    int FFWD_INTERVAL = 30000;
                    long targetPos = pos + FFWD_INTERVAL < duration ? pos + FFWD_INTERVAL : duration;
                    audioController.seekTo(targetPos);
                }
            }
            break;
            case R.id.rewind_button: {
                // The jump is 15000 back, floored at 0. Example: at 40000 the target is 25000; at
                // 10000 it is 0.
                long pos = audioController.getCurrentPosition();
                if (pos >= 0) {
                    int RWND_INTERVAL = 15000;
                    long targetPos = pos > RWND_INTERVAL ? pos - RWND_INTERVAL : 0;
                    audioController.seekTo(targetPos);
                }
            }
            break;
            case R.id.play_pause_button:
                togglePlayPause();
                break;
            case R.id.next_button:
                playNext();
                break;
            case R.id.previous_button:
                playPrevious();
                break;
            case R.id.favorite_button: {
                // For these types the button acts as a dislike toggle on the current item. The
                // state sent is the local override if there is one, else the item's own flag. The
                // analytics event is sent only when the item is not yet disliked, and the result
                // comes back as message 4101.
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                        || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                        || playType == PlayType.PLAYTYPE_VOD) {
                    if (playController.playData.isValidData()) {
                        PlayVodAlbumVodList PlayVodAlbumVodList = (PlayVodAlbumVodList) playController.playData
                                .getCurrentPlayItemObject();
                        int dislike = getDislikeState(PlayVodAlbumVodList.vod_id, PlayVodAlbumVodList.dislike);
                        if (dislike == 0) {
                            MobclickAgent.onEvent(this, "dislike", "player");
                        }
                        ActionUtil.dislike(this, ItemType.TYPE_VOD, PlayVodAlbumVodList.vod_id, getDislikeState(
                                PlayVodAlbumVodList.vod_id, PlayVodAlbumVodList.dislike), basicHandler);
                    }
                } else if (playType == PlayType.PLAYTYPE_LOCAL) {
                    // Local items have no server dislike flag, so 0 is assumed. The analytics
                    // event is sent on every press here.
                    if (playController.playData.isValidData()) {
                        DownloadAudioListInfo audio = (DownloadAudioListInfo) playController.playData.getCurrentPlayItemObject();
                        if (audio != null) {
                            MobclickAgent.onEvent(this, "dislike", "player");
                            ActionUtil.dislike(this, ItemType.TYPE_VOD, audio.getVoi_id(),
                                    getDislikeState(audio.getVoi_id(), 0), basicHandler);
                        }
                    }
                } else {
                    // In live mode the button favorites the station. pendingOperation and
                    // currentSubjectId are stored first, so the 8193 or 8195 result knows which id
                    // to update. The current state, not the target state, is what gets passed to
                    // favorite.
                    pendingOperation = EnumPAOperation.OPERATION_FAVORITE;
                    currentSubjectId = playController.playData.getId();
                    boolean favorite = isFavorite(currentSubjectId, playController.playData.getFavoriteValue());
                    playController.playData.favorite(favorite, basicHandler);
                    if (!favorite) {
                        MobclickAgent.onEvent(this, "FM_collection", "player");
                    }
                }
            }
            break;
            /**
             * 闹铃
             */
            case R.id.quartz_button: {
                Intent intent = new Intent(this, TimeQuartzActivity.class);
                startActivity(intent);
            }
            break;
            /**
             * 菜单
             */
            case R.id.more_button: {
                showOperationMenu();
            }
            break;
            case R.id.fm_playlist_tab: {
                // The tab handlers return early when that tab is already shown, so the adapter is
                // not rebuilt.
                if (showingPlayList)
                    break;
                playListTab.setBackgroundResource(R.color.play_tab_selected);
                programTab.setBackgroundResource(R.color.play_tab_default);
                showingPlayList = true;
                // The playing row is highlighted and scrolled to before the play list adapter is
                // put back.
                playListAdapter.setPlayingPosition(currentPlayPosition);
                playListView.setSelection(currentPlayPosition);
                playListView.setAdapter(playListAdapter);
            }
            break;
            case R.id.fm_programlist_tab: {
                if (!showingPlayList)
                    break;
                playListTab.setBackgroundResource(R.color.play_tab_default);
                programTab.setBackgroundResource(R.color.play_tab_selected);
                showingPlayList = false;
                if (programListAdapter == null) {
                    // programInfo.programme_list is read below, so programInfo must already be set
                    // when this tab opens.
                    programListAdapter = new ProgramListAdapter(this);
                }
                programListAdapter.setOnOperationListener(this);
                programListAdapter.setProgrammeList(programInfo.programme_list);
                programListAdapter.setCurrentProgrammeId(AppConfig.getProgrammeId());
                playListView.setAdapter(programListAdapter);

            }
            break;
            case R.id.play_comment_button:
                playController.playData.toComment();
                break;
            case R.id.more_anchor_button:
            case R.id.more_live_anchor_button:
                // Both anchor buttons open the same popup, which lists anchors beyond the first
                // three.
                showAnchorPopup(playController.playData.getAnchorList());
                break;
            case R.id.owner_name_tv:
                // The owner id comes from the private FM or programme data. Other types pass 0.
                if (playType == PlayType.PLAYTYPE_PRIVATE_FM) {
                    PlayPrivateFmInfo item = (PlayPrivateFmInfo) playController.playData
                            .getData();
                    gotoUserForegroundActivity(item.userid);
                } else if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
                    PlayPrivateFmProgramInfo info = (PlayPrivateFmProgramInfo) playController.playData.getData();
                    int userid = info.userid;
                    gotoUserForegroundActivity(userid);
                } else {
                    gotoUserForegroundActivity(0);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Maps intent codes 1 to 6 onto play types. Any other nonzero code leaves playType unchanged.
     */
    private void setPlayTypeFromCode(int playTypeCode) {
        if (playTypeCode == 1)
            playType = PlayType.PLAYTYPE_DEMAND;
        else if (playTypeCode == 2)
            playType = PlayType.PLAYTYPE_LIVE;
        else if (playTypeCode == 3)
            playType = PlayType.PLAYTYPE_PRIVATE_FM;
        else if (playTypeCode == 4)
            playType = PlayType.PLAYTYPE_LOCAL;
        else if (playTypeCode == 5)
            playType = PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM;
        else if (playTypeCode == 6)
            playType = PlayType.PLAYTYPE_VOD;
    }



    /**
     * Live mode hides the demand controls, the seek listener and the skip buttons, and adds 35 dp
     * side margins to the control bar; every other type uses a margin of 0. Example: at a density
     * of 2.0, 35 dp becomes 70 px on each side.
     */
    final void updateLayoutForPlayType() {
        float padding = 0f;
        if (playType == PlayType.PLAYTYPE_LIVE) {
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            demandLayout.setVisibility(View.GONE);
            liveLayout.setVisibility(View.VISIBLE);
            favoriteButton.setImageResource(R.drawable.play_b_live_favorite);
            progressBar.setOnSeekBarChangeListener(null);
            rewindButton.setVisibility(View.GONE);
            fastForwardButton.setVisibility(View.GONE);
            blurBackground.setImageBitmap(null);
            coverImage.setVisibility(View.GONE);
            blurBackground.setBackgroundResource(R.drawable.play_page_bg);
            demandPanel.setVisibility(View.VISIBLE);
            programPanel.setVisibility(View.GONE);
        } else {
            demandLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.GONE);
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            favoriteButton.setImageResource(R.drawable.play_b_comment);
            rewindButton.setVisibility(View.VISIBLE);
            fastForwardButton.setVisibility(View.VISIBLE);
            // Only private programme FM shows the programme panel in place of the demand panel.
            if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
                demandPanel.setVisibility(View.GONE);
                programPanel.setVisibility(View.VISIBLE);
            } else {
                demandPanel.setVisibility(View.VISIBLE);
                programPanel.setVisibility(View.GONE);
            }
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        layoutParams.setMargins((int) padding, 0, (int) padding, 0);
        controlLayout.setLayoutParams(layoutParams);
    }

    /**
     * 收到广播后更新播放器各种显示信息
     */
    private void updateDisplayInfo() {
        Logger.debug("TTFM/FmPlayer >>> updateViewDisplayInfo currentSeekBarPlayPosition = " + seekProgress);
        // Pushes the cached progress values again, so the bar matches the saved state before the
        // titles change.
        updateProgressDisplay(startTime, endTime, seekProgress, seekMax);
        updateAdvertPoints();
        StringBuffer titleBuffer = new StringBuffer();
        titleBuffer.append(playController.playData.getContentTitle());
        // The owner line is shown only for the two private FM types and only when the data has an
        // owner name.
        if (playType == PlayType.PLAYTYPE_PRIVATE_FM) {
            PlayPrivateFmInfo item = (PlayPrivateFmInfo) playController.playData.getData();
            String name = item.owner_name;
            if (!TextUtils.isEmpty(name)) {
                ownerText.setVisibility(View.VISIBLE);
                ownerText.setText(getString(R.string.play_ownername, name));
            }
        } else if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
            PlayPrivateFmProgramInfo item = (PlayPrivateFmProgramInfo) playController.playData.getData();
            String name = item.owner_name;
            if (!TextUtils.isEmpty(name)) {
                ownerText.setVisibility(View.VISIBLE);
                ownerText.setText(getString(R.string.play_ownername, name));
            }
        } else {
            ownerText.setVisibility(View.GONE);
        }
        titleText.setText(titleBuffer.toString());
        subtitleText.setText(playController.playData.getSubName());
        // Up to three anchors are shown inline; above that the more button is shown as well.
        // Example: with five anchors, all five are passed to setAnchors and showAnchorPopup lists
        // the last two.
        if (playController.playData.getAnchorList().size() == 0) {
            anchorView.setVisibility(View.GONE);
            anchorMoreButton.setVisibility(View.GONE);
        } else if (playController.playData.getAnchorList().size() <= 3) {
            anchorView.setAnchors(playController.playData.getPerformerName(), playController.playData.getAnchorList());
            anchorMoreButton.setVisibility(View.GONE);
        } else {
            anchorView.setAnchors(playController.playData.getPerformerName(), playController.playData.getAnchorList());
            anchorMoreButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 在界面初始化后，收到广播后更新播放器顶部节目名
     */
    private void updateHeaderInfo() {
        // The live header shows the station name and frequency joined with no separator. The
        // anchor row is skipped when there is no programme list.
        setTitleText(programTitleText, currentPlayPosition);
        subtitleText.setText(playController.playData.getName() + playController.playData.getFrequency());
        if (playController.playData.isObjectListNull())
            return;
        if (playController.playData.getAnchorList().size() == 0) {
            liveAnchorView.setVisibility(View.GONE);
            liveAnchorMoreButton.setVisibility(View.GONE);
        } else if (playController.playData.getAnchorList().size() <= 3) {
            liveAnchorView.setVisibility(View.VISIBLE);
            liveAnchorView.setAnchors(playController.playData.getPerformerName(), playController.playData.getAnchorList());
            liveAnchorMoreButton.setVisibility(View.GONE);
        } else {
            liveAnchorView.setVisibility(View.VISIBLE);
            liveAnchorView.setAnchors(playController.playData.getPerformerName(), playController.playData.getAnchorList());
            liveAnchorMoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新播放暂停按钮状态，和上下曲按钮状态
     */
    private void updatePlayStatus() {
        // The play or pause icon follows isPlaying. Live mode always disables next and previous;
        // other types enable them from hasNext and hasPrevious.
        Logger.debug("TTFM/FmPlayer >>> updatePlayStatus");
        if (audioController != null) {
            boolean bStartPlay = audioController.isPlaying();
            Logger.debug("TTFM/FmPlayer >>>  updatePlayStatus isPlay status : " + bStartPlay);
            if (bStartPlay) {
                playPauseButton.setImageResource(R.drawable.play_control_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.play_control_play);
            }
            if (playType == PlayType.PLAYTYPE_LIVE) {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
            } else {
                if (audioController.hasNext())
                    nextButton.setEnabled(true);
                else
                    nextButton.setEnabled(false);

                if (audioController.hasPrevious())
                    previousButton.setEnabled(true);
                else
                    previousButton.setEnabled(false);
            }
        }
    }

    /**
     * 刷新播放列表的当前位置，点播时从播放服务获取当前播放位置。
     */
    private synchronized void updateListViewChange() {
        // Live mode keeps the position worked out by calcLivePlayListPosition and reloads the rows
        // only after a date change. Other types take the service's current media index and copy it
        // into playData.
        Logger.trace("TTFM/FmPlayer >>> updateListViewChange start mCurrentPlayPosition: " + currentPlayPosition);
        if (!playController.playData.isValidData())
            return;
        if (playType == PlayType.PLAYTYPE_LIVE) {
            // 当日期改变时，先刷新列表数据再刷新列表当前位置
            if (liveDateChanged) {
                liveDateChanged = false;
                playListAdapter.setPlayType(playType);
                playListAdapter.setLiveList((ArrayList<PlayLiveList>) playController.playData.getLists(), subscribeStates);
            }
        } else {
            currentPlayPosition = audioController.getCurrentMediaIndex();
            playController.playData.setCurrentPosition(currentPlayPosition);
        }
        playListAdapter.setPlayingPosition(currentPlayPosition);
        playListView.setSelection(currentPlayPosition);
        playListAdapter.notifyDataSetChanged();
        Logger.trace("TTFM/FmPlayer >>> updateListViewChange end mCurrentPlayPosition: " + currentPlayPosition);
    }

    /**
     * The intended state is written to AppConfig before pause or play is sent, based on what
     * isPlaying reports now.
     */
    public void togglePlayPause() {
        if (audioController.isPlaying()) {
            AppConfig.setPlaying(false);
            audioController.pause();
        } else {
            AppConfig.setPlaying(true);
            audioController.play();
        }
    }

    /**
     * 下一首歌。
     */
    public synchronized void playNext() {
        // Progress and guess state are cleared before the service moves, so the new item starts
        // with a zeroed bar.
        showGuess = false;
        seekProgress = 0;
        seekMax = 0;
        restorePlayProgress(false);
        audioController.next();
    }

    /**
     * 上一首歌。
     */
    public synchronized void playPrevious() {
        showGuess = false;
        seekProgress = 0;
        seekMax = 0;
        restorePlayProgress(false);
        audioController.previous();
    }

    /**
     * 从当前节目列表中获得位置
     */
    public int calcLivePlayListPosition() {
        // Returns -1 and turns off replay mode when the data is not valid. In replay mode it
        // reuses replayPosition; otherwise getCurrentPlayItem(0) picks the programme. The result
        // is also stored in currentPlayPosition.
        Logger.debug("TTFM/FmPlayer >>> calcLivePlayListPositionForVodid mCurrentRePlayPosition = " + replayPosition);
        if (!playController.playData.isValidData()) {
            currentPlayPosition = -1;
            AppConfig.setLiveReloading((false));
            return currentPlayPosition;
        }
        if (isLiveReloading()) {
            currentPlayPosition = replayPosition;
            playController.playData.setCurrentPosition(currentPlayPosition);
            Logger.debug("TTFM/FmPlayer >>> calcLivePlayListPositionForVodid reload position : " + currentPlayPosition);
        } else {
            currentPlayPosition = playController.playData.getCurrentPlayItem(0);
            Logger.debug("TTFM/FmPlayer >>>  calcLivePlayListPositionForVodid position : " + currentPlayPosition);
        }
        return currentPlayPosition;
    }

    /**
     * 获得节目信息后更新播放器ui并加载播放
     *
     * @param position point by current play position.
     */
    public void updateUiAndLoadPlayer(int position) {
        // Runs after data arrives. It resets and refreshes the common parts, then fills the
        // type-specific views and starts playback. dataLoaded and awaitingLoad change only on
        // paths that reach loadPlayerAt or finish the live branch.
        Logger.trace("TTFM/FmPlayer >>> updateUiAndLoadPlayer position : " + position);
        currentPlayPosition = position;
        // In replay mode the given position becomes the replay position.
        if (AppConfig.isLiveReloading())
            replayPosition = position;
        resetPlayerUi();
        updateProgressDisplay(startTime, endTime, seekProgress, seekMax);
        updatePlayStatus();
        updatePlayListTitle();
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                || playType == PlayType.PLAYTYPE_VOD) {
            // Invalid data shows a toast, resets the player and returns without setting
            // dataLoaded. The next onResume therefore calls playController.load() again.
            if (!playController.playData.isValidData()) {
                resetPlayerUi();
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_VOD) {
                    showToast(R.string.play_program_album_no_content);
                } else {
                    showToast(R.string.play_program_no_content);
                }
                resetPlayer();
                updatePlayStatus();
                return;
            }
            updateDisplayInfo();
            favoriteButton.setImageResource(R.drawable.play_b_comment);
            // These types store PlayVodAlbumVodList items, so the cast depends on the controller
            // matching playType.
            PlayVodAlbumVodList info = (PlayVodAlbumVodList) playController.playData.getCurrentPlayItemObject();

            // A dislike state of 1 shows the selected dislike icon; any other value shows the
            // normal icon.
            int dislike = getDislikeState(info.vod_id, info.dislike);
            if (dislike == 1) {
                favoriteButton.setImageResource(R.drawable.play_b_dislike_selected);
            } else {
                favoriteButton.setImageResource(R.drawable.play_b_comment);
            }
            // The type is set before the list, so the adapter draws the rows for the right mode.
            playListAdapter.setPlayType(playType);
            playListAdapter.setVodList((ArrayList<PlayVodAlbumVodList>) playController.playData.getLists());
            playListAdapter.setPlayingPosition(position);
            playListAdapter.notifyDataSetChanged();
            // loadPlayerAt passes its two arguments unchanged as the first two arguments of
            // setMedia, here 0 and the list position.
            updateCoverImage();
            loadPlayerAt(0, position);
            dataLoaded = true;
            awaitingLoad = false;
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (!playController.playData.isValidData()) {
                resetPlayerUi();
                showToast(R.string.play_program_animation_not_exists);
                resetPlayer();
                updatePlayStatus();
                return;
            }
            // A null current item returns with dataLoaded unchanged.
            DownloadAudioListInfo info = (DownloadAudioListInfo) playController.playData.getCurrentPlayItemObject();
            if (info == null)
                return;
            titleText.setText(info.getTitle());
            subtitleText.setText(info.getAudio_name());
            int dislike = getDislikeState(info.getVoi_id(), 0);

            if (dislike == 1) {
                favoriteButton.setImageResource(R.drawable.play_b_dislike_selected);
            } else {
                favoriteButton.setImageResource(R.drawable.play_b_comment);
            }
            playListAdapter.setPlayType(playType);
            // For local play the download list is the controller's data object itself, not
            // getLists.
            playListAdapter.setLocalList((ArrayList<DownloadAudioListInfo>) playController.playData.getData());
            playListAdapter.setPlayingPosition(position);
            playListAdapter.notifyDataSetChanged();
            loadPlayerAt(0, position);
            dataLoaded = true;
            awaitingLoad = false;
            updateCoverImage();
        } else if (playType == PlayType.PLAYTYPE_LIVE) {
            // Live mode refreshes the header, then fills the list from the current day's data or,
            // in date mode, from replayData.
            updateHeaderInfo();
            if (!playController.playData.isObjectListNull()) {
                playListAdapter.setPlayType(playType);
                // 这里已记录回忆日期
                playListAdapter.setCurrentDate(replayTime);
                LivePlayHandler handler = (LivePlayHandler) playController;
                // Outside date mode the current day's list is shown with the playing row
                // highlighted. In date mode a row is highlighted only when replayTime equals the
                // saved cur_date; otherwise no row is, and the list scrolls to the top.
                if (!isLiveDateMode) {
                    playListAdapter.setLiveList((ArrayList<PlayLiveList>) handler.playData.getLists(), subscribeStates);
                    playListAdapter.setPlayingPosition(position);
                    playListView.setSelection(position);
                    playListAdapter.setReplaying(isLiveReloading());
                } else {
                    if (AppConfig.getString("cur_date").equals(replayTime)){
                        playListAdapter.setPlayingPosition(position);
                        playListView.setSelection(position);

                    }else {
                        playListAdapter.setPlayingPosition((-1));
                        playListView.setSelection(0);
                    }
                    playListAdapter.setLiveList((ArrayList<PlayLiveList>) handler.replayData.getLists(), subscribeStates);
                    playListAdapter.setReplaying(false);

                }
                playListAdapter.notifyDataSetChanged();
            } else {
                // Without a programme list the adapter is cleared, so emptyView shows.
                playListAdapter.setLiveList(null, subscribeStates);
                playListAdapter.notifyDataSetChanged();
            }

            // The icon follows the server favorite value, then is forced to selected when
            // FavoriteStore records this station id as favorited.
            if (playController.playData.getFavoriteValue() == 0)
                favoriteButton.setImageResource(R.drawable.play_b_live_favorite);
            else
                favoriteButton.setImageResource(R.drawable.play_b_live_favorite_selected);
            if (playController.playData.getId() == FavoriteStore.getLiveId() && FavoriteStore.isLiveFavorite())
                favoriteButton.setImageResource(R.drawable.play_b_live_favorite_selected);

            // Viewing another date does not change what is playing. An empty URL resets the
            // player; replay mode loads the chosen programme; otherwise -1 is passed as the
            // position.
            if (!isLiveDateMode) {
                if (TextUtils.isEmpty(playController.playData.getPlayUrl())) {
                    resetPlayer();
                    updatePlayStatus();
                    resetPlayerUi();
                } else {
                    if (isLiveReloading()) {
                        loadPlayerAt(position, 0);
                    } else {
                        loadPlayerAt(-1, 0);
                    }
                }
            }
            dataLoaded = true;
            awaitingLoad = false;
        }
    }

    /**
     * 切换日期后刷新直播列表界面
     */
    public void refreshLiveDateList() {
        resetPlayerUi();
        updatePlayListTitle();
        if (playType != PlayType.PLAYTYPE_LIVE)
            return;
        updateHeaderInfo();
        LivePlayHandler handler = (LivePlayHandler) playController;
        if (handler.replayData.isObjectListNull()) {
            playListAdapter.setLiveList(null, subscribeStates);
            playListAdapter.notifyDataSetChanged();
        } else {
            playListAdapter.setPlayType(playType);
            playListAdapter.setLiveList((ArrayList<PlayLiveList>) handler.replayData.getLists(), subscribeStates);
            playListAdapter.setCurrentDate(replayTime);
            if (AppConfig.getString("cur_date").equals(replayTime)){
                playListAdapter.setPlayingPosition(replayPosition);
                playListView.setSelection(replayPosition);

            }else {
                playListAdapter.setPlayingPosition((-1));
                playListView.setSelection(0);
            }
            playListAdapter.setReplaying(false);
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新封面图片
     */
    private void updateCoverImage() {
        // Picks one cover URL by play type and loads it into albumCover. On success it also builds
        // the blurred background and a 300 dp copy. With neither an album nor a VOD image URL, the
        // default artwork is shown and nothing is loaded.
        String specialUrl = null;
        String normalUrl = playController.playData.getVodImageUrl();
        String albumUrl=playController.playData
                .getAlbumImageUrl();
        if (TextUtils.isEmpty(albumUrl) && TextUtils.isEmpty(normalUrl)) {
            albumCover.setImageResource(R.drawable.play_radio_play);
            coverImage.setVisibility(View.GONE);
            blurBackground.setBackgroundResource(R.drawable.play_page_bg);
            return;
        }
        // Demand and VOD use the album image if set, else the VOD image, converted to its large
        // form.
        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_VOD) {
            specialUrl = null;
            String shareUrl = getShareImageUrl();
            if (!TextUtils.isEmpty(shareUrl))
                specialUrl = UrlUtil.toLargeImageUrl(shareUrl);
        } else if (playType == PlayType.PLAYTYPE_PRIVATE_FM || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
            // Private FM types use the album URL as it is, else the large form of the VOD image
            // URL.
            if (!TextUtils.isEmpty(albumUrl))
                specialUrl = albumUrl;
            else if (!TextUtils.isEmpty(normalUrl))
                specialUrl = UrlUtil.toLargeImageUrl(normalUrl);
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            DownloadAudioListInfo info = (DownloadAudioListInfo) playController.playData.getCurrentPlayItemObject();
            if (NetworkUtil.isNetworkAvailable()) {
                // Local items with album type -1 or -2 follow the private FM rule; other local
                // items follow the demand rule.
                if (info.getAlbumType() == -1 || info.getAlbumType() == -2) {
                    if (!TextUtils.isEmpty(albumUrl)) {
                        specialUrl = albumUrl;
                    } else if (!TextUtils.isEmpty(normalUrl)) {
                        specialUrl = UrlUtil.toLargeImageUrl(normalUrl);
                    }
                } else {
                    String shareUrl = getShareImageUrl();
                    if (!TextUtils.isEmpty(shareUrl))
                        specialUrl = UrlUtil.toLargeImageUrl(shareUrl);
                }
            } else {
                // 无网络时只显示已缓存的图片
                boolean needLoad;
                // Without a network, each candidate URL is kept only when a_2.a returns non-null
                // for it. For types -1 and -2 the order is the album URL, then the large VOD URL,
                // then the normal VOD URL.
                if (info.getAlbumType() == -1 || info.getAlbumType() == -2) {
                    if (TextUtils.isEmpty(albumUrl)) {
                        needLoad = false;
                        albumUrl = null;
                    } else {
                        needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                        if (!needLoad && !TextUtils.isEmpty(normalUrl)) {
                            // 如果缓存中没有获取到大图，则从小图中获取
                            albumUrl = UrlUtil.toLargeImageUrl(normalUrl);
                            needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                            if (!needLoad) {
                                albumUrl = UrlUtil.toNormalImageUrl(normalUrl);
                                needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                            }
                        }
                    }
                } else {
                    // Other local items try the large album URL, then the normal album URL, then
                    // the large VOD URL and the normal VOD URL.
                    String largeUrl = UrlUtil.toLargeImageUrl(albumUrl);
                    needLoad = a_2.a(largeUrl, f_2.a().b()) != null;
                    if (!needLoad) {
                        albumUrl = UrlUtil.toNormalImageUrl(albumUrl);
                        needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                    } else {
                        albumUrl = largeUrl;
                    }
                    if (!needLoad && !TextUtils.isEmpty(normalUrl)) {
                        // 如果缓存中没有获取到大图，则从小图中获取
                        albumUrl = UrlUtil.toLargeImageUrl(normalUrl);
                        needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                        if (!needLoad) {
                            albumUrl = UrlUtil.toNormalImageUrl(normalUrl);
                            needLoad = a_2.a(albumUrl, f_2.a().b()) != null;
                        }
                    }
                }
                // When no candidate is accepted, specialUrl stays null and that null is passed to
                // display.
                if (needLoad)
                    specialUrl = albumUrl;
            }
        }
        ImageLoader.getInstance().display(specialUrl, albumCover, false, new ImageLoadListener() {
            @Override
            public void onLoadFailed() {
                albumCover.setImageResource(R.drawable.play_radio_play);
                coverImage.setVisibility(View.GONE);
                blurBackground.setBackgroundResource(R.drawable.play_page_bg);
            }

            @Override
            public void onLoadFinished(Bitmap bitmap) {
                // The card is shown, the background resource is cleared, the blur is applied, and
                // a square copy 300 dp wide is shown. Example: at a density of 3.0 the copy is 900
                // by 900 px.
                coverImage.setVisibility(View.VISIBLE);
                blurBackground.setBackground(null);
                applyBlurBackground(bitmap);
                Bitmap showBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                                        getResources().getDisplayMetrics()),
                        (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                                        .getDisplayMetrics()), true);
                coverImage.setImageBitmap(showBitmap);
            }
        });
    }

    /**
     * 用封面图生成模糊背景
     *
     * @param originalBitmap original bitmap
     */
    private void applyBlurBackground(Bitmap originalBitmap) {
        // The blur runs on a copy reduced to one eighth of the source's size, so it works on far
        // fewer pixels. An 800 x 800 cover gives a 100 x 100 copy, and the radius of 5 used
        // below then spans roughly 40 pixels of the original.
        Bitmap bitmap = Bitmap.createBitmap((int) (originalBitmap.getWidth() / 8.0f), (int) (originalBitmap.getHeight() / 8.0f),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Rect srcRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(originalBitmap, srcRect, dstRect, paint);
        // blurBitmap
        Bitmap showBitmap = BitmapUtil.blur(bitmap, 5);
        // The new blur is shown, and lastBlurBitmap is updated only when the blur returned a
        // bitmap.
        blurBackground.setImageBitmap(showBitmap);
        if (showBitmap != null)
            lastBlurBitmap = showBitmap;
    }

    /**
     * 更新播放列表区域
     */
    private void updatePlayListTitle() {
        Logger.trace("TTFM/FmPlayer >>> updatePlayListTitleUI");
        if (!TextUtils.isEmpty(playController.playData.getSource())) {
            sourceText.setText(getString(R.string.play_source,
                    playController.playData.getSource()));
            sourceText.setVisibility(View.VISIBLE);
        } else {
            sourceText.setVisibility(View.INVISIBLE);
        }
        // With no live data object, the method returns before touching the date views.
        if (playType == PlayType.PLAYTYPE_LIVE) {
            PlayLiveInfo item = (PlayLiveInfo) playController.playData.getData();
            if (item == null)
                return;
            ArrayList<ProgramDate> availableDateList = item.available_dates_list;
            // A non-empty replayTime is matched against the dates in order. Example: with dates
            // for seven days and replayTime equal to the third entry's date, liveDateIndex becomes
            // 2.
            if (!TextUtils.isEmpty(replayTime)) {
                int index = -1;
                for (ProgramDate n : availableDateList) {
                    index++;
                    if (replayTime.equals(n.date)) {
                        liveDateIndex = index;
                        break;
                    }
                }
            }
            if (availableDateList.size() > 0) {
                // With no match, the last entry is chosen when its date is today by server time.
                // Example: seven entries whose last one is today give an index of 6.
                if (liveDateIndex == -1 && TimeUtil.formatDate(AppConfig.getServerTime()).equals(
                        availableDateList.get(availableDateList.size() - 1).date))
                    liveDateIndex = availableDateList.size() - 1;
                // An unresolved or out-of-range index returns here, leaving the date views as they
                // were.
                if (liveDateIndex == -1 || liveDateIndex > availableDateList.size() - 1)
                    return;
                String date = availableDateList.get(liveDateIndex).title;
                playListAdapter.setCurrentDate(availableDateList.get(liveDateIndex).date);
                // 去掉标题中空格后的部分
                if (date.contains(" "))
                    dateTitle = date.split(" ")[0];
                else {
                    dateTitle = date;
                }
            }
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(dateTitle);
            dateLabel.setText(R.string.play_program_play_list_date_live);
            Drawable img = getResources().getDrawable(R.drawable.select_play_tab_drop_down_live);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            dateLabel.setCompoundDrawables(img, null, null, null);
            // The click handler reads liveDateIndex when clicked, so the picker opens on the
            // latest choice.
            final ArrayList<ProgramDate> availableDateList1 = availableDateList;
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedIndex = liveDateIndex;
                    showDayPicker(availableDateList1, selectedIndex);
                }
            });
        } else if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
            // Private programme FM always returns the list to the play list adapter after a
            // reload.
            if (!showingPlayList) {
                showingPlayList = true;
                playListView.setAdapter(playListAdapter);
            }
        } else {
            dateTitle = "";
            dateText.setVisibility(View.GONE);
            dateLabel.setText(R.string.play_program_play_list);
            Drawable img = getResources().getDrawable(R.drawable.select_play_tab_drop_down_demand);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            dateLabel.setCompoundDrawables(img, null, null, null);
        }

    }

    /**
     * 更新所有广告标记点
     */
    private void updateAdvertPoints() {
        List<AdvertPointInfo> advertPointInfoList = playController.playData.getAdvertPoints();
        if (advertPointInfoList == null || advertPointInfoList.size() == 0) {
            progressBar.setAdvertPoints(null);
            progressBar.invalidate();
            return;
        }
        List<AdvertPoint> advertPoints = new ArrayList<AdvertPoint>();
        for (Object n : advertPointInfoList) {
            AdvertPointInfo item = (AdvertPointInfo) n;
            AdvertPoint advertPoint = new AdvertPoint(item.getTime(), item.getBtime(), item.getEtime());
            advertPoints.add(advertPoint);
        }
        progressBar.setAdvertPoints(advertPoints);
        progressBar.invalidate();
    }

    /**
     * 显示猜你喜欢部分
     *
     * @param response
     */
    private void showGuessList(GuessLoveResponse response) {
        guessResponse = response;
        showGuess = true;
        guessLayout.setVisibility(View.GONE);
        guessListAdapter.setGuessLoveResponse(guessResponse);
        guessListAdapter.notifyDataSetChanged();
    }

    /**
     * 更新底部小圆点状态
     *
     * @param dotIndex
     */
    final void updateDotIndicator(int dotIndex) {
        switch (dotIndex) {
            case 0:
                pageDot0.setImageResource(R.drawable.play_dot_select);
                pageDot1.setImageResource(R.drawable.play_dot_default);
                pageDot2.setImageResource(R.drawable.play_dot_default);
                break;
            case 1:
                pageDot0.setImageResource(R.drawable.play_dot_default);
                pageDot1.setImageResource(R.drawable.play_dot_select);
                pageDot2.setImageResource(R.drawable.play_dot_default);
                break;
            case 2:
                pageDot0.setImageResource(R.drawable.play_dot_default);
                pageDot1.setImageResource(R.drawable.play_dot_default);
                pageDot2.setImageResource(R.drawable.play_dot_select);
                break;
        }
    }

    /**
     * With no programme list the station name and frequency are shown; otherwise the current
     * content title is.
     */
    private void setTitleText(TextView titleText, int playPosition) {
        if (playController.playData.isObjectListNull())
            titleText.setText(playController.playData.getName() + playController.playData.getFrequency());
        else
            titleText.setText(playController.playData.getContentTitle());
    }

    /**
     * PlayAdapter selected listener when play or collect music.
     */
    @Override
    public void onOperation(EnumPAOperation operation, int position) {
        pendingOperation = operation;
        pendingPosition = position;
        switch (pendingOperation) {
            case OPERATION_CLEAR: {
                long currentOperationTime = System.currentTimeMillis();
                // Clears closer than 3000 ms to the last accepted one are dropped. Example:
                // lastOperationTime starts at 0, so the first clear passes; a second one 2 s later
                // is ignored; one 4 s after the first passes.
                if (currentOperationTime - lastOperationTime > 3000) {
                    final int clearPosition = position;
                    lastOperationTime = currentOperationTime;
                    // The Runnable is run directly, so the removal and refresh happen on the
                    // calling thread before onOperation returns.
                    new Runnable() {
                        @Override
                        public void run() {
                            playController.playData.removeElementAt(clearPosition);
                            playListAdapter.notifyDataSetChanged();
                        }
                    }.run();
                }
            }
            break;
            case OPERATION_LIST_PLAY: {
                showGuess = false;
                // On the play list the service jumps to the tapped index. On the programme tab the
                // programme id is stored in AppConfig and played through the private programme
                // controller.
                if (showingPlayList) {
                    currentPlayPosition = position;
                    audioController.playIndex(currentPlayPosition);
                    // 列表的高亮位置由updateListViewChange刷新
                    updateCoverImage();
                } else {
                    if (programInfo != null && playController != null) {
                        // awaitingLoad stays true until updateUiAndLoadPlayer reaches a successful
                        // load, and shouldIgnoreUpdate reports true meanwhile.
                        awaitingLoad = true;
                        int id = programInfo.programme_list.get(position).fm_programme_id;

                        AppConfig.setProgrammeId(id);

                        PrivateProgramFmPlayer controller = (PrivateProgramFmPlayer) playController;
                        controller.playProgramme(id);
                    }
                }
            }
            break;
            case OPERATION_LIST_RELOAD: {
                Logger.debug("TTFM/FmPlayer >>> onOperation  OPERATION_LIST_RELOAD " + position);
                // Replays an earlier programme of the day. Progress is zeroed, replay mode is
                // turned on, and restoreLiveData is called when the list shown is for a date other
                // than today, before the index is applied.
                replayPosition = position;
                currentPlayPosition = position;
                updateProgressDisplay("00:00:00", "00:00:00", 0, 0);
                AppConfig.setLiveReloading((true));

                if (!TextUtils.isEmpty(replayTime) && !TimeUtil.formatDate(AppConfig.getServerTime()).equals(replayTime)) {
                    isLiveDateMode = false;
                    ((LivePlayHandler) playController).restoreLiveData();
                }
                if (playController != null && playController.playData != null) {
                    playController.playData.setCurrentPosition(currentPlayPosition);
                }
                playListAdapter.setPlayingPosition(position);
                playListAdapter.setReplaying(true);
                playListAdapter.notifyDataSetChanged();
                awaitingLoad = true;
                // The position goes in as setMedia's first argument with a progress of 0.
                loadPlayerAt(position, 0);
            }
            break;
            case OPERATIOIN_LIST_SUBSCRIBE: {

                if (!playController.playData.isObjectNull()){
                    // The row's album id becomes currentSubjectId so that the 4102 or 4103 result
                    // updates the right entry. The subscribe state sent is the local override if
                    // there is one, else the row's flag.
                    PlayLiveList selected = (PlayLiveList) playController.playData.getSelectPlayItemObject(position);
                    currentSubjectId = selected.album_id;
                    boolean subscribed = isSubscribed(currentSubjectId, selected.is_subscribe);

                    ActionUtil.subscribe(FmPlayer.this, currentSubjectId, subscribed, basicHandler);

                    if (!subscribed) {
                        StatsManager.getInstance().onSubscribeProgramme(this, "player_program_list");
                    }
                }
            }
            break;
            case OPERATIOIN_GUESS_SUBSCRIBE: {
                // The guess entry does its own favorite or subscribe call, and the result arrives
                // in processMessage under the pending operation stored above.
                if (guessResponse != null) {
                    guessResponse.guessList.get(pendingPosition).favoriteOrSubscribe(FmPlayer.this, basicHandler);
                }
            }
            break;
            case OPERATION_PLAY_LIVE:
                // In date mode the current day's data is restored, every replay marker is cleared,
                // and the live stream is loaded with -1. Otherwise, when the service has media
                // with a next entry, the same markers are cleared and playNext moves to it.
                if (isLiveDateMode) {//直接切换播放最新数据
                    isLiveDateMode = false;

                    ((LivePlayHandler) playController).restoreLiveData();

                    AppConfig.putString("cur_date", "");
                    replayTime = null;
                    isLiveDateMode = false;
                    replayPosition = -1;
                    AppConfig.setLiveReloading((false));
                    currentPlayPosition = position;
                    updateProgressDisplay("00:00:00", "00:00:00", 0, 0);
                    if (playController != null && playController.playData != null) {
                        playController.playData.setCurrentPosition(currentPlayPosition);
                    }
                    playListAdapter.setPlayingPosition(position);
                    playListAdapter.setReplaying((false));
                    playListAdapter.notifyDataSetChanged();
                    loadPlayerAt(-1, 0);

                } else if (audioController != null && audioController.hasMedia()) {
                    if (audioController.hasNext()) {
                        AppConfig.putString("cur_date", "");
                        replayTime = null;

                        isLiveDateMode = false;
                        replayPosition = -1;
                        AppConfig.setLiveReloading((false));
                        currentPlayPosition = position;
                        updateProgressDisplay("00:00:00", "00:00:00", 0, 0);
                        if (playController != null && playController.playData != null) {
                            playController.playData.setCurrentPosition(currentPlayPosition);
                        }
                        playListAdapter.setPlayingPosition(position);
                        playListAdapter.setReplaying((false));
                        playListAdapter.notifyDataSetChanged();
                        playNext();
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * 判断收藏状态：
     *
     * @param subjectId 收藏节目在数据库中的ID
     * @param favorite  节目收藏状态标志，非0表示收藏。
     * @return 收藏返回true，否则返回false
     */
    private boolean isFavorite(int subjectId, int favorite) {
        int index = favoriteStates.indexOfKey(subjectId);
        if (index < 0) {
            return (favorite != 0);
        }
        return favoriteStates.get(subjectId);
    }

    /**
     * 判断订阅状态：
     *
     * @param subjectId 节目在数据库中的ID
     * @return 已订阅返回true，未订阅返回false
     */
    private boolean isSubscribed(int subjectId, boolean subscribe) {
        int index = subscribeStates.indexOfKey(subjectId);
        if (index < 0) {
            return subscribe;
        }
        return subscribeStates.get(subjectId);
    }

    /**
     * Returns the local dislike state if there is one, else the given flag. Elsewhere a value of 1
     * means disliked.
     */
    private int getDislikeState(int subjectId, int unlike) {
        int index = dislikeStates.indexOfKey(subjectId);
        if (index < 0) {
            return unlike;
        }
        return dislikeStates.get(subjectId);
    }

    /**
     * 获得数据后刷新播放器前的状态判断，在满足以下任一条件时抛弃本次更新操作
     * <ol>
     * <li>正在等待加载</li>
     * <li>播放器未播放任何内容</li>
     * <li>非is_keysort_into方式进入且尚未加载过播放信息</li>
     * </ol>
     *
     * @return 满足以上状态条件之一返回true，不满足返回false
     */
    final boolean shouldIgnoreUpdate() {
        return awaitingLoad || !audioController.hasMedia() || (!isKeySortInto() && !dataLoaded);
    }

    /**
     * 显示播放器的全局菜单项
     */
    private void showOperationMenu() {
        int[] items = null;

        if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                || playType == PlayType.PLAYTYPE_VOD) {
            if (playController.playData.isObjectListNull())
                return;
            PlayVodAlbumVodList item = (PlayVodAlbumVodList) playController.playData.getCurrentPlayItemObject();
            int favorite = 4112;
            // When logged out, favorite state comes from the local database for the anonymous
            // user. When logged in, it comes from isFavorite. Either way, a favorited item also
            // records its id in FavoriteStore.
            if (!AccountManager.isLogin()) {
                if (DbHelper.getInstance(this).isFavorite(item.vod_id, AccountManager.getUserId())) {
                    FavoriteStore.setVodState(item.vod_id + "/" + FavoriteStore.FAVORITE_FLAG);
                    favorite = 4132;
                }
            } else if (isFavorite(item.vod_id, item.is_favorite)) {
                FavoriteStore.setVodState(item.vod_id + "/" + FavoriteStore.FAVORITE_FLAG);
                favorite = 4132;
            }
            int albumItem = 0;
            // An extra album item is added from the album type: 1 gives 4144, 2 or 3 gives 4118,
            // and private FM always gives 4136. Any other type adds nothing.
            if (playType == PlayType.PLAYTYPE_DEMAND) {
                PlayVodResponse.PlayVodList data = (PlayVodResponse.PlayVodList) playController.playData.getData();
                if (data != null) {
                    if (data.album_type == 1)
                        albumItem = 4144;
                    else if (data.album_type == 2 || data.album_type == 3)
                        albumItem = 4118;
                }
            } else if (playType == PlayType.PLAYTYPE_VOD) {
                PlayNewVodResponse.PlayVodList data = (PlayNewVodResponse.PlayVodList) playController.playData.getData();
                if (data != null) {
                    PlayAlbumList album = data.getAlbumForAlbumId(playController.playData.getId());
                    if (album != null) {
                        if (album.belong_album_type == 1)
                            albumItem = 4144;
                        else if (album.belong_album_type == 2 || album.belong_album_type == 3)
                            albumItem = 4118;
                    }
                }
            } else if (playType == PlayType.PLAYTYPE_PRIVATE_FM) {
                albumItem = 4136;
            }
            // The base items keep the same order in every non-live menu, with the album item
            // appended last when there is one.
            items = albumItem == 0 ? new int[]{favorite, 4116, 4114, 4113, 4117}
                    : new int[]{favorite, 4116, 4114, 4113, 4117, albumItem};

        } else if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
            if (playController.playData.isObjectListNull())
                return;
            PlayVodAlbumVodList item = (PlayVodAlbumVodList) playController.playData.getCurrentPlayItemObject();
            boolean collected = isFavorite(item.vod_id, item.is_favorite);
            int defaultFavoItem = collected ? 4132 : 4112;
            items = new int[]{defaultFavoItem, 4116, 4114, 4113, 4117, 4136, 4144};
        } else if (playType == PlayType.PLAYTYPE_LIVE) {
            // Live menus add 4144 only when a programme list exists.
            if (!playController.playData.isObjectListNull()) {
                items = new int[]{4113, 4114, 4133, 4144};
            } else
                items = new int[]{4113, 4114, 4133};
        } else if (playType == PlayType.PLAYTYPE_LOCAL) {
            if (!playController.playData.isValidData())
                return;
            DownloadAudioListInfo item = (DownloadAudioListInfo) playController.playData.getCurrentPlayItemObject();
            int defaultFavorite = isFavorite(item.getVoi_id(), 0) ? 4132 : 4112;
            int type = item.getAlbumType();
            int defaultMenuItem = 0;
            // Local items choose the last item from their album type: 1 gives 4144, -1 or -2 gives
            // 4136, and anything else gives 4118.
            if (type == 1)
                defaultMenuItem = 4144;
            else if (type != -1 && type != -2)
                defaultMenuItem = 4118;
            else
                defaultMenuItem = 4136;
            items = new int[]{defaultFavorite, 4116, 4114, 4113, 4117, defaultMenuItem};
        }
        ActionMenuHelper.getInstance().show(this, items, basicHandler);
    }

    /**
     * 处理重载的handleMessage后的通用消息
     *
     * @param msg
     */
    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            // 不喜欢操作返回
            case 4101: {
                // Flips the dislike state: the current value comes from the override or the item
                // flag, the opposite is written to playData and dislikeStates, and the icon and
                // toast follow. Example: a flag of 0 with no override becomes 1.
                int dislike;
                int vod_id = 0;
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                        || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                        || playType == PlayType.PLAYTYPE_VOD) {
                    if (playController.playData.isValidData()) {
                        PlayVodAlbumVodList PlayVodAlbumVodList = (PlayVodAlbumVodList) playController.playData
                                .getCurrentPlayItemObject();
                        vod_id = PlayVodAlbumVodList.vod_id;
                        dislike = PlayVodAlbumVodList.dislike;
                    } else {
                        // Invalid data leaves the message unhandled.
                        break;
                    }
                } else if (playType == PlayType.PLAYTYPE_LOCAL) {
                    // Local items are keyed by getSubId with an assumed flag of 0. Other types
                    // fall back to id 0.
                    vod_id = playController.playData.getSubId();
                    dislike = 0;
                } else {
                    dislike = 0;
                }
                int currentDislike = getDislikeState(vod_id, dislike);
                if (currentDislike == 1) {
                    playController.playData.setUnlikeValue(0);
                    dislikeStates.put(vod_id, 0);
                    showToast(R.string.dislike_cancel);
                    favoriteButton.setImageResource(R.drawable.play_b_comment);
                } else {

                    playController.playData.setUnlikeValue(1);
                    dislikeStates.put(vod_id, 1);
                    showToast(R.string.dislike_ok);
                    favoriteButton.setImageResource(R.drawable.play_b_dislike_selected);
                }
            }
            break;
            // 订阅成功
            case 4102:
                // The subscribe result updates the override for currentSubjectId, then refreshes
                // whichever list started the request, and clears the pending operation.
                subscribeStates.put(currentSubjectId, true);
                if (pendingOperation == EnumPAOperation.OPERATIOIN_LIST_SUBSCRIBE)
                    playListAdapter.notifyDataSetChanged();
                else if (pendingOperation == EnumPAOperation.OPERATIOIN_GUESS_SUBSCRIBE) {
                    guessResponse.guessList.get(pendingPosition).updateStatusValue();
                    guessListAdapter.notifyDataSetChanged();
                }
                pendingOperation = EnumPAOperation.OPERATION_NONE;
                break;
            // 取消订阅成功
            case 4103:
                subscribeStates.put(currentSubjectId, false);
                if (pendingOperation == EnumPAOperation.OPERATIOIN_LIST_SUBSCRIBE)
                    playListAdapter.notifyDataSetChanged();
                else if (pendingOperation == EnumPAOperation.OPERATIOIN_GUESS_SUBSCRIBE) {
                    guessResponse.guessList.get(pendingPosition).updateStatusValue();
                    guessListAdapter.notifyDataSetChanged();
                }
                pendingOperation = EnumPAOperation.OPERATION_NONE;
                break;
            // 菜单：收藏/取消收藏
            case 4112:
            case 4132:
                StatsManager.getInstance().onFavorite(FmPlayer.this, "player");
                // Local items take the current favorite state from isFavorite with a default of 0.
                // Others count as favorited only when the database entry exists and FavoriteStore
                // also holds this vod id as favorited.
                pendingOperation = EnumPAOperation.OPERATION_FAVORITE;
                if (playType == PlayType.PLAYTYPE_LOCAL) {
                    DownloadAudioListInfo info = (DownloadAudioListInfo) playController.playData
                            .getCurrentPlayItemObject();
                    currentSubjectId = playController.playData.getSubId();
                    playController.playData.favorite(isFavorite(currentSubjectId, 0), basicHandler);
                } else {
                    PlayVodAlbumVodList info = (PlayVodAlbumVodList) playController.playData.getCurrentPlayItemObject();
                    // No current item ends handling here, with pendingOperation already set to
                    // OPERATION_FAVORITE.
                    if (info == null)
                        return;
                    currentSubjectId = playController.playData.getSubId();
                    int favorInfo = DbHelper.getInstance(this).isFavorite(currentSubjectId, AccountManager.getUserId())
                            && info.vod_id == FavoriteStore.getVodId()
                            && FavoriteStore.isVodFavorite() ? 1 : 0;
                    playController.playData.favorite(isFavorite(currentSubjectId, favorInfo), basicHandler);
                }
                break;
            // 菜单：转发
            case 4114: {

                // Forwarding requires login; otherwise only a toast is shown.
                if (AccountManager.isLogin()) {
                    pendingOperation = EnumPAOperation.OPERATION_FAVORITE;
                    playController.playData.forward();

                } else {
                    Toast.makeText(FmPlayer.this, R.string.forward_to_account_center, Toast.LENGTH_LONG).show();
                }

            }
            break;
            // 菜单：分享
            case 4113: {
                // Demand and VOD share the large cover image. Private FM types share the image URL
                // as it is. Live shares name and frequency with the station id. socialService is
                // kept for onActivityResult.
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_VOD) {
                    socialService = ShareUtil.share(ShareType.ShareVod, this,
                            playController.playData.getSubName(),
                            playController.playData
                                    .getRecommendation(), UrlUtil
                                    .toLargeImageUrl(getShareImageUrl()),
                            CounterUrls.SHARE_VOD_URL
                                    + playController.playData.getSubId(),
                            shareListener);
                } else if (playType == PlayType.PLAYTYPE_PRIVATE_FM
                        || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
                    socialService = ShareUtil.share(ShareType.ShareVod, this,
                            playController.playData.getSubName(),
                            playController.playData.getRecommendation(),
                            getShareImageUrl(), CounterUrls.SHARE_VOD_URL
                                    + playController.playData.getSubId(),
                            shareListener);
                } else if (playType == PlayType.PLAYTYPE_LIVE) {
                    socialService = ShareUtil.share(ShareType.ShareLive, this,
                            playController.playData.getName()
                                    + "/"
                                    + playController.playData.getFrequency(),
                            "", UrlUtil.toLargeImageUrl(getShareImageUrl()),
                            CounterUrls.SHARE_LIVE_URL
                                    + playController.playData.getId(),
                            shareListener);
                } else if (playType == PlayType.PLAYTYPE_LOCAL) {
                    String tmpUrl = getShareImageUrl();
                    DownloadAudioListInfo info = (DownloadAudioListInfo) playController.playData.getCurrentPlayItemObject();
                    // Local items with album type -1 or -2 share the image URL as it is; others
                    // share its large form.
                    String shareUrl = info.getAlbumType() == -1
                            || info.getAlbumType() == -2 ? getShareImageUrl() : UrlUtil
                            .toLargeImageUrl(tmpUrl);
                    socialService = ShareUtil.share(ShareType.ShareVod, this,
                            playController.playData.getSubName(),
                            null,
                            shareUrl,
                            CounterUrls.SHARE_VOD_URL
                                    + playController.playData.getSubId(),
                            shareListener);
                }
            }
            break;
            // 菜单：下载
            case 4116: {
                // Every type except live can download the current item.
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                        || playType == PlayType.PLAYTYPE_LOCAL
                        || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                        || playType == PlayType.PLAYTYPE_VOD) {
                    playController.playData.download();
                }
            }
            break;
            // 菜单：加入私人电台
            case 4117:
                // Adds the current item, by its sub id, to a private radio.
                addVodIntoPrivateRadio(playController.playData.getSubId());
                break;
            // 菜单：专辑详情
            case 4118:
            case 4136:
                playController.playData.toAlbumDetail();
                break;
            case 4144: {
                // Private programme FM opens the programme detail using the stored programme id,
                // the controller's FM id and the owner id. Other types go to toAlbumDetail.
                if (playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
                    PrivateProgramFmPlayer controller = (PrivateProgramFmPlayer) playController;
                    PlayPrivateFmProgramInfo item = (PlayPrivateFmProgramInfo) playController.playData.getData();
                    gotoPrivateRadioProgramDetail(AppConfig.getProgrammeId(), controller.getFmId(), item.userid, 0, false);
                } else
                    playController.playData.toAlbumDetail();
            }
            break;
            // 菜单：电台频率
            case 4133:
                // Opens the station's frequency page by station id and records a stats event.
                gotoFrequencyFMId(playController.playData.getId());
                StatsManager.getInstance().onPlayFrequency(this, "player");
                break;
            // 收藏成功
            case 8193:
                // A favorite success updates the override first. For a favorite operation it
                // records FavoriteStore state: non-live types show a toast, live switches the
                // icon. A guess-list request refreshes its entry instead.
                favoriteStates.put(currentSubjectId, true);
                if (pendingOperation == EnumPAOperation.OPERATION_FAVORITE) {
                    if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                            || playType == PlayType.PLAYTYPE_LOCAL
                            || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                            || playType == PlayType.PLAYTYPE_VOD) {
                        FavoriteStore.setVodState(currentSubjectId + "/" + FavoriteStore.FAVORITE_FLAG);
                        showToast(R.string.favorite_ok);
                    } else if (playType == PlayType.PLAYTYPE_LIVE) {
                        FavoriteStore.setLiveState(currentSubjectId + "/" + FavoriteStore.FAVORITE_FLAG);
                        favoriteButton.setImageResource(R.drawable.play_b_live_favorite_selected);
                    }
                } else if (pendingOperation == EnumPAOperation.OPERATIOIN_GUESS_SUBSCRIBE) {
                    guessResponse.guessList.get(pendingPosition).updateStatusValue();
                    guessListAdapter.notifyDataSetChanged();
                }
                pendingOperation = EnumPAOperation.OPERATION_NONE;
                break;
            // 取消收藏成功
            case 8195:
                // Mirror of 8193 for an unfavorite success, writing the unfavorite flag.
                favoriteStates.put(currentSubjectId, false);
                if (pendingOperation == EnumPAOperation.OPERATION_FAVORITE) {
                    if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                            || playType == PlayType.PLAYTYPE_LOCAL
                            || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                            || playType == PlayType.PLAYTYPE_VOD) {
                        FavoriteStore.setVodState(currentSubjectId + "/" + FavoriteStore.UNFAVORITE_FLAG);
                        showToast(R.string.unfavorite_ok);

                    } else if (playType == PlayType.PLAYTYPE_LIVE) {
                        FavoriteStore.setLiveState(currentSubjectId + "/" + FavoriteStore.UNFAVORITE_FLAG);
                        favoriteButton.setImageResource(R.drawable.play_b_live_favorite);
                    }
                } else if (pendingOperation == EnumPAOperation.OPERATIOIN_GUESS_SUBSCRIBE) {
                    guessResponse.guessList.get(pendingPosition).updateStatusValue();
                    guessListAdapter.notifyDataSetChanged();
                }
                pendingOperation = EnumPAOperation.OPERATION_NONE;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialService != null) {
            UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    // <editor-folder desc="liveDatePicker">
    /**
     * 直播日期选择框
     *
     * @param availableDateList
     * @param selectedIndex
     */
    private void showDayPicker(ArrayList<ProgramDate> availableDateList, int selectedIndex) {
        dayPickerDialog = new Dialog(this, R.style.play_option_dialog);
        View alterView = LayoutInflater.from(this).inflate(R.layout.play_pop_day, null);
        populateDayPicker(this, alterView, availableDateList, selectedIndex);
        dayPickerDialog.getWindow().setGravity(Gravity.BOTTOM);
        dayPickerDialog.setCancelable(true);
        dayPickerDialog.setContentView(alterView);
        WindowManager.LayoutParams wmlp = dayPickerDialog.getWindow().getAttributes();
        wmlp.width = ScreenUtil.getScreenWidth();
        dayPickerDialog.getWindow().setAttributes(wmlp);
        dayPickerDialog.show();
    }

    /**
     * Lists each date's title, in the same order as availableDateList, so a row position maps
     * straight back to its ProgramDate.
     */
    private void populateDayPicker(Context context, View popView, ArrayList<ProgramDate> availableDateList,
                                   int selectedIndex) {
        ArrayList<String> dateList = new ArrayList<String>();
        for (ProgramDate program : availableDateList) {
            dateList.add(program.title);
        }
        ListView ll = (ListView) popView.findViewById(R.id.ll_data);
        bindDayPickerClose(popView);
        dayAdapter = new PlayPopDayAdapter(context, dateList);
        dayAdapter.setSelectedIndex(selectedIndex);
        ll.setAdapter(dayAdapter);
        final ArrayList<ProgramDate> temp = availableDateList;
        ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A choice clears the replay data, stores the date and sets reload_playlist. Another
            // day loads that day's list; today redraws the list and restores the live data. Both
            // paths enter date mode.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((LivePlayHandler) playController).resetReplayData();
                replayTime = temp.get(position).date;
                AppConfig.putBoolean("reload_playlist", true);
                playController.playData.setCurrentPosition(0);
                if (replayTime != null && !TimeUtil.formatDate(AppConfig.getServerTime()).equals(replayTime)) {
                    isLiveDateMode = true;
                    ((LivePlayHandler) playController).loadLiveList(playController.playData.getId(), replayTime);
                } else {
                    isLiveDateMode = true;
                    refreshLiveDateList();
                    ((LivePlayHandler) playController).restoreLiveData();
                }
                dismissDayPicker();
            }
        });
    }

    /**
     * The cancel row only closes the picker.
     */
    private void bindDayPickerClose(View popView) {
        LinearLayout oblComment = (LinearLayout) popView.findViewById(R.id.ll_give_up_comment);
        oblComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDayPicker();

            }
        });
    }

    public void dismissDayPicker() {
        if (dayPickerDialog != null) {

            dayPickerDialog.dismiss();
        }
    }

    // </editor-folder>

    // <editor-folder desc="anchor list">
    public void showAnchorPopup(ArrayList<AnchorIdentityInfo> anchorList) {

        if (anchorList.size() > 3) {
            List<AnchorIdentityInfo> list = anchorList.subList(3, anchorList.size());
            final View popupView = getLayoutInflater().inflate(R.layout.play_pop_menu, null);
            ListView anchorMenuList = (ListView) popupView.findViewById(R.id.listview);
            AnchorPopAdapter adapter = new AnchorPopAdapter(this, list);
            anchorMenuList.setAdapter(adapter);

            int width = getWindowManager().getDefaultDisplay().getWidth();
            anchorPopup = new PopupWindow(popupView, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            anchorPopup.setFocusable(true);
            anchorPopup.setOutsideTouchable(true);
            popupView.setFocusableInTouchMode(true);
            anchorPopup.setBackgroundDrawable(new PaintDrawable());
            anchorMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    anchorPopup.dismiss();

                }
            });

            if (anchorPopup.isShowing()) {
                anchorPopup.dismiss();
            } else {
                if (playType == PlayType.PLAYTYPE_LIVE)
                    anchorPopup.showAtLocation(liveAnchorView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getAnchorPopupY());
                else
                    anchorPopup.showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getAnchorPopupY());
            }

            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (anchorPopup.isShowing()) {
                            anchorPopup.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns the screen y of the bottom edge of whichever anchor row matches the play type.
     * Example: a row whose top is at 400 with a height of 60 gives 460.
     */
    private int getAnchorPopupY() {
        int y = 0;
        int[] location = new int[2];
        if (playType == PlayType.PLAYTYPE_LIVE) {
            liveAnchorView.getLocationOnScreen(location);
            y = location[1] + liveAnchorView.getHeight();
        } else {
            anchorView.getLocationOnScreen(location);
            y = location[1] + anchorView.getHeight();
        }
        return y;
    }

    @Override
    public void onIdentityClick(int userId) {
        gotoUserForegroundActivity(userId);
    }

    // </editor-folder>

    public void setProgramInfo(UserFmProgramInfo info) {
        programInfo = info;
        saveProgramInfoToCache(info);
    }

    /**
     * Writes the list as JSON to ProgramList.txt in the cache directory, only when external
     * storage exists and the info is not null. Write errors are printed and otherwise ignored.
     */
    private void saveProgramInfoToCache(UserFmProgramInfo info) {
        if (AudioUtil.hasExternalStorage() && info != null) {
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(AudioUtil.CACHE_DIR + "/" + "ProgramList.txt");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
                writer.write(JsonUtil.toJson(info));
                writer.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Reads ProgramList.txt back. Lines are joined with no separators, which still parses as one
     * JSON object. A missing file or a read error leaves programInfo unchanged.
     */
    public void loadProgramInfoFromCache() {
        if (AudioUtil.hasExternalStorage()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(AudioUtil.CACHE_DIR + "/" + "ProgramList.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                fileInputStream.close();
                programInfo = JsonUtil.fromJson(buffer.toString(), UserFmProgramInfo.class);
            } catch (IOException e) {
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Lets callers on other threads rebuild the UI at the current position on the main thread.
     */
    public void refreshUiOnMainThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiAndLoadPlayer(currentPlayPosition);
            }
        });
    }

    /**
     * Asks before playing over mobile data. A dialog already showing is not replaced, and
     * continuing resumes playback.
     */
    private void showMobileDataDialog() {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = new AlertDialogBuilder(this)
                    .setMessage(getResources().getString(R.string.play_prompt))
                    .setPositiveButton(getResources().getString(R.string.continue_play),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    audioController.play();
                                    dismissMobileDataDialog();

                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissMobileDataDialog();

                        }
                    }).create();
            mAlertDialog.show();
        }
    }

    /**
     * The field is cleared so the next showMobileDataDialog builds a fresh dialog.
     */
    final void dismissMobileDataDialog() {
        mAlertDialog.dismiss();
        mAlertDialog = null;
    }

    /**
     * Clears covers, titles and times on the UI thread. runOnUiThread runs at once when already on
     * that thread, so callers on the main thread see the reset before their next update.
     */
    public void resetPlayerUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                releaseImageView(coverImage);
                releaseImageView(blurBackground);
                coverImage.setVisibility(View.GONE);
                blurBackground.setBackgroundResource(R.drawable.play_page_bg);
                albumCover.setImageResource(R.drawable.play_radio_play);
                subtitleText.setText("");
                ownerText.setVisibility(View.GONE);
                ownerText.setText("");
                titleText.setText("");
                programTitleText.setText("");
                dateText.setText("");
                startTimeText.setText("00:00:00");
                endTimeText.setText("00:00:00");
            }
        });
    }

    // <editor-folder desc="SeekDisplay">
    private void showSeekTip(long current, long total) {
        if (seekTipPopup != null && seekTipPopup.isShowing()) {
            timeTipText.setText(getString(R.string.play_seek_timer_tip, TimeUtil.formatTime(current),
                    TimeUtil.formatTime(total)));
        } else {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources()
                    .getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                    .getDisplayMetrics());
            LinearLayout layout = new LinearLayout(this);
            layout.removeAllViews();
            timeTipText = new TextView(this);
            timeTipText.setText(getString(R.string.play_seek_timer_tip, TimeUtil.formatTime(current),
                    TimeUtil.formatTime(total)));
            timeTipText.setTextColor(getResources().getColor(R.color.dialog_title));
            int fontSize = (int) DisplayUtil.scaleTextSize(this, getResources().getDimension(R.dimen.dialog_main_text_size));
            timeTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            timeTipText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams timeTipLayoutParams = new LinearLayout.LayoutParams(width, height);
            timeTipLayoutParams.gravity = Gravity.CENTER;
            layout.addView(timeTipText, timeTipLayoutParams);
            if (seekTipPopup == null) {
                seekTipPopup = new PopupWindow(layout, width, height);
                seekTipPopup.setFocusable(true);
                seekTipPopup.setOutsideTouchable(true);
                seekTipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_time_tip_bg));
            } else
                seekTipPopup.setContentView(layout);

            int[] location = new int[2];
            pageDot1.getLocationOnScreen(location);
            seekTipPopup.showAtLocation(pageDot1, Gravity.NO_GRAVITY, location[0] - width / 2, location[1] - height - 10);

        }
    }

    /**
     * Hides the tip if it is showing.
     */
    final void dismissSeekTip() {
        if (seekTipPopup != null && seekTipPopup.isShowing())
            seekTipPopup.dismiss();
    }

    // </editor-folder>


    // <editor-folder desc="PlayShare">
    private String getShareImageUrl() {
        if (playController.playData == null)
            return null;
        String shareUrl = null;
        if (!TextUtils.isEmpty(playController.playData.getAlbumImageUrl())) {
            shareUrl = playController.playData.getAlbumImageUrl();
        } else
            shareUrl = playController.playData.getVodImageUrl();
        return shareUrl;
    }


    // </editor-folder>


    // <editor-folder desc="SeekBarService">
    private TextView startTimeText;
    /**
     * Views bound in initContentView.
     */
    private TextView endTimeText;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView extraButton;
    private GeniusSeekBar progressBar;
    private ImageView rewindButton;
    private ImageView fastForwardButton;
    private TextView sourceText;
    private RelativeLayout controlLayout;
    /**
     * 猜你喜欢Tab下滑动View指示器，对应三个view
     */
    private ImageView pageDot0;
    private ImageView pageDot1;
    private ImageView pageDot2;
    ListView playListView;
    private ListView guessListView;
    private RelativeLayout demandPanel;
    private LinearLayout programPanel;
    private TextView titleText;

    /**
     * Caches the four values for saving, then shows them. A value of -1 for max or position leaves
     * that part of the bar unchanged.
     */
    private void updateProgressDisplay(String startTime2, String endTime2, int programPosition, int programMax2) {
        Logger.trace("TTFM/FmPlayer >>> startTime =" + startTime2 + " endTime = " + endTime2 + "program = " + programPosition
                + "  programMax = " + programMax2);
        this.startTime = startTime2;
        this.endTime = endTime2;
        this.seekProgress = programPosition;
        this.seekMax = programMax2;
        startTimeText.setText(startTime2);
        endTimeText.setText(endTime2);
        if (programMax2 != -1)
            progressBar.setMax(programMax2);
        if (programPosition != -1)
            progressBar.setProgress(programPosition);
    }


    @Override
    public void bufferingUpdate(int percent) {

    }

    @Override
    public void completion() {
        Logger.trace("TTFM/FmPlayer >>> completion");
        String end = TimeUtil.formatTime(seekMax);
        updateProgressDisplay(end,
                end, seekMax, seekMax);
        updatePlayStatus();
        showGuess = false;
        replayPosition = -1;
        savePlayPosition(true);
        if (audioController != null && playType == PlayType.PLAYTYPE_LIVE) {

            if (!TextUtils.isEmpty(replayTime) && !TimeUtil.formatDate(AppConfig.getServerTime()).equals(replayTime)) {
                // replayTime is cleared before loadLiveList, so the list is loaded with a null
                // date.
                replayTime = null;
                isLiveDateMode = false;
                liveDateIndex = -1;

                AppConfig.putBoolean("reload_playlist", false);
                ((LivePlayHandler) playController).resetReplayData();
                ((LivePlayHandler) playController).loadLiveList(playController.playData.getId(), replayTime);

            } else {
                if (audioController.getNextMediaType() == 1) {
                    calcLivePlayListPosition();
                }
            }
        }
    }


    @Override
    public void updateUI() {
        int p_position = audioController.getCurrentPosition();
        int dur = audioController.getDuration();
        Logger.trace("TTFM/FmPlayer >>> updateUI   current play time =" + p_position);
        if (p_position >= 0) {
            if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                    || playType == PlayType.PLAYTYPE_LOCAL
                    || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM
                    || playType == PlayType.PLAYTYPE_VOD) {
                PlayStoreInfo.time = p_position;
                updateProgressDisplay(TimeUtil.formatTime(p_position), TimeUtil.formatTime(dur), p_position, dur);
                updateAdvertPoints();
            } else if (playType == PlayType.PLAYTYPE_LIVE) {
                if (playController.playData.isValidData()) {
                    PlayLiveList item = (PlayLiveList) playController.playData.getCurrentPlayItemObject();
                    String start_time = item.start_time;
                    String end_time = item.end_time;
                    Logger.debug("TTFM/FmPlayer >>> updateUI item [program_name=" + item.program_name + "] st=[" + start_time + "] et=["
                            + end_time + "]");
                    if (isLiveReloading()) {
                        Logger.debug("TTFM/FmPlayer >>> updateUI isReloadStatus");
                        // Replay mode turns seeking on, and plain live turns it off, on every
                        // update.
                        progressBar.setOnSeekBarChangeListener(seekBarListener);
                        updateProgressDisplay(TimeUtil.offsetTime(start_time, p_position), end_time + ":00",
                                p_position, dur);
                    } else {
                        Logger.debug("TTFM/FmPlayer >>> updateUI is live");
                        progressBar.setOnSeekBarChangeListener(null);
                        TimeRange range = TimeUtil.getLiveProgress(start_time, end_time);
                        updateProgressDisplay(TimeUtil.getCurrentTime(), end_time + ":00",
                                range.progress, range.max);
                        // A nonzero live state makes the position be worked out again and the UI
                        // reloaded at it.
                        if (TimeUtil.getLiveState(start_time, end_time) != 0) {
                            calcLivePlayListPosition();
                            updateUiAndLoadPlayer(currentPlayPosition);
                        }
                    }
                } else {
                    // Without valid live data the bar shows the time of day. Example: at 12:00:00
                    // the progress is 43200 of 86399, about half.
                    progressBar.setOnSeekBarChangeListener(null);
                    updateProgressDisplay(TimeUtil.getCurrentTime(), "23:59:59",
                            TimeUtil.getSecondsOfDay(), 86399);
                }
            }
        }
    }

    @Override
    public void prepared() {
        Logger.debug("prepared");
    }

    @Override
    public void startPrepare() {
        Logger.debug("startPrepare");
        // Media type 2 zeroes the display when preparing starts.
        if (audioController != null && audioController.getMediaType() == 2)
            updateProgressDisplay("00:00:00", "00:00:00", 0, 0);
    }

    @Override
    public void updateState(int event) {
        Logger.trace("TTFM/FmPlayer >>> updateState : " + event);
        if (audioController == null)
            return;
        switch (event) {
            // 开始缓冲
            case 12289:
                rewindButton.setEnabled(false);
                fastForwardButton.setEnabled(false);
                break;
            // 缓冲结束
            case 12290:
                rewindButton.setEnabled(true);
                fastForwardButton.setEnabled(true);
                updatePlayStatus();
                break;
            // 刷新界面
            case 12288:
                updatePlayStatus();
                updateListViewChange();
                if (playType == PlayType.PLAYTYPE_DEMAND || playType == PlayType.PLAYTYPE_PRIVATE_FM
                        || playType == PlayType.PLAYTYPE_VOD
                        || playType == PlayType.PLAYTYPE_PRIVATE_PROGRAM_FM) {
                    if (!playController.playData.isObjectListNull())
                        updateDisplayInfo();
                } else if (playType == PlayType.PLAYTYPE_LOCAL) {
                    titleText.setText(playController.playData.getContentTitle());
                    subtitleText.setText(playController.playData.getSubName());
                } else if (playType == PlayType.PLAYTYPE_LIVE) {
                    if (!playController.playData.isObjectNull())
                        updateHeaderInfo();
                }
                break;
            // 移动网络下播放提示
            case 12299:
                if (!AppConfig.isMobileNetworkAllowed() && 2 == NetworkUtil.getNetworkType(this)
                        && playType != PlayType.PLAYTYPE_LOCAL) {
                    audioController.pause();
                    showMobileDataDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片旋转动画
     */
    private Animation rotateAnimation;
    Bitmap coverBitmap;
    private Bitmap lastBlurBitmap;

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator(); // 设置动画匀速运动
        rotateAnimation.setInterpolator(lin);

    }

    /**
     * Sends the current play URL to the service. When getCacheBelong is 2, it also gets the list
     * URLs starting after the current item, wrapping to 0. Example: with five items and the
     * current index 4, the list starts at 0.
     */
    private void loadPlayerAt(final int position, final int progress) {

        // The Runnable is run directly, so setMedia is called on the caller's thread before
        // loadPlayerAt returns.
        new Runnable() {
            public void run() {

                Logger.debug("TTFM/FmPlayer >>> loadPlayer currentPlayPosition = " + currentPlayPosition);
                String[] playListURLs = null;
                if (audioController.getCacheBelong() == 2) {
                    playListURLs = playController.playData.getPlayListURLs((currentPlayPosition + 1 < playController.playData
                            .getListsSize() ? currentPlayPosition + 1 : 0));
                    String url = playController.playData.getPlayUrl();
                    Logger.debug("TTFM/FmPlayer >>> play url t" + url);
                }
                audioController.setMedia(position, progress, 1, playController.playData.getPlayUrl(), playListURLs, "");
            }
        }.run();
    }

    /**
     * true reloads the four progress values saved in AppConfig; false zeroes them.
     */
    public void restorePlayProgress(boolean isRestore) {
        if (isRestore) {
            startTime = AppConfig.getStartTime();
            endTime = AppConfig.getEndTime();
            seekProgress = AppConfig.getProgress();
            seekMax = AppConfig.getProgressMax();
        } else {
            startTime = "00:00:00";
            endTime = "00:00:00";
            seekProgress = 0;
            seekMax = 0;
        }
    }

    /**
     * Writes the four progress values to AppConfig, zeroing them first when reset is true.
     */
    private void savePlayPosition(boolean reset) {
        if (reset) {
            startTime = "00:00:00";
            endTime = "00:00:00";
            seekProgress = 0;
            seekMax = 0;
        }
        AppConfig.setStartTime(startTime);
        AppConfig.setEndTime(endTime);
        AppConfig.setProgress(seekProgress);
        AppConfig.setProgressMax(seekMax);

    }

    public void resetPlayer() {
        if (audioController != null)
            audioController.reset();
    }

    /**
     * Replay mode is stored globally but counts only in live mode.
     */
    public boolean isLiveReloading() {
        if (playType == PlayType.PLAYTYPE_LIVE) {
            return AppConfig.isLiveReloading();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity.getClass().equals(FmPlayer.class) && ActivityStack.getInstance().getActivityCount() == 1) {
            Intent intent = new Intent().setClassName(this, IntentKeys.HOME_ACTIVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }

    }
    // </editor-folder>

}
