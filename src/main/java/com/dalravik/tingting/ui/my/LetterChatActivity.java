/*
 * Runs a one-to-one private chat screen. Messages with the other user are read first from the
 * local CategoryDao store, or fetched from the server when none are stored, and a
 * ChatRefreshTimerTask is scheduled every 10 seconds. Text is sent from the edit field. Voice is
 * recorded through the press button, counted by a second Timer from 60, uploaded by AudioUploader,
 * and its returned URL goes through the same sendMessage path as text. Tasks, the uploader and the
 * downloader report back through basicHandler, where processMessage switches on msg.what to update
 * the list, the recording prompt and playback; isSending blocks a second send until an error path
 * or hideRecordingPrompt clears it.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.GetChatAdapter;
import com.dalravik.tingting.bean.EmojiFilter;
import com.dalravik.tingting.bean.LetterChatMessage;
import com.dalravik.tingting.bean.LetterChatUserInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.util.AudioDownloader;
import com.dalravik.tingting.util.AudioUploader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.CommentChatRequest;
import com.dalravik.tingting.request.GetChatRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * 私聊界面
 */
public class LetterChatActivity extends BaseOtherActivity implements OnTingTingListener {
	/**
	 * Holds codeOne (text) or codeTwo (voice); sendMessage copies it into both the message and the
	 * request, so a voice URL arriving from the uploader is sent as voice only while this is still
	 * codeTwo.
	 */
	private int inputMode = 1;
	private final int codeOne = 1;// 输入模式:文本
	private final int codeTwo = 2;// 输入模式:语音
	
	private final int codeThree = 3;
	private final int codeFour = 4;
	private final int codeFive = 5;
	private final int codeSix = 6;
	private final int codeSeven = 7;
	
	PullToRefreshListView listView;
	private ImageView voiceButton;
	EditText inputEdit;
	Button pressTapeButton;
	LinearLayout promptLayout;
	private TextView sendButton;
	private TextView noDataText;
	
	private GetChatAdapter adapter;
	private LetterChatUserInfo userInfo;
	/**
	 * The list given to the adapter in setupAdapter; processMessage case 2 takes its first
	 * element's id as the bound for older pages.
	 */
	Vector<LetterChatMessage> messages = new Vector<LetterChatMessage>();
	boolean firstLoad = false;
	boolean needsScroll;
	/**
	 * Page size for both fetch directions; updateLoadMode and the scroll position in
	 * processMessage case 1 compare against it too.
	 */
	private int pageLimit = 10;
	
	// 录音需要的
	ImageView inputingImage;// 正在录音
	ImageView timeShortView;// 录音过短
	RelativeLayout secondLayout;// 正在录音：秒数
	TextView secondNumText;// 秒数
	TextView promptText;
	ProgressBar progressBar;
	
	int touchY;
	boolean isCancelRecord;
	
	/**
	 * Set when a text send or a recording end begins, and cleared by the early-exit branches, by
	 * hideRecordingPrompt (list refresh, upload failure) and by a too-short recording.
	 */
	boolean isSending = false;// 是否正在发送
	int otherUserId;
	private String faceUrl;
	private String nickname;
	private int vipLevel;
	private String requestPage;

	private final int unsentMessageId = -100;

	private final int shortVoiceLimit = 5;
	/**
	 * Filled with the press button's screen position each time voice mode is entered.
	 */
	private int[] location = new int[2];
	Rect rect = new Rect();
	
	private boolean isChatSaved;
	
	/**
	 * Maps a message id to its downloaded audio file; listenerMethod downloads when the id has no
	 * entry and plays directly when it has one.
	 */
	private Map<Integer, String> voicePaths = new HashMap<Integer, String>();
	
	private boolean unusedState = false;
	
	@Override
	protected void onCustomClick(View view) {
		
		switch (view.getId()) {
		// Toggles between the text row (edit field plus send) and the press-to-record button,
		// swapping the icon to show the mode the next tap returns to.
		case R.id.comment_voice:
			if (inputMode == codeOne) {
				hideView(inputEdit);
				hideView(sendButton);
				showView(pressTapeButton);
				pressTapeButton.getLocationOnScreen(location);
				// Posting defers TapeButtonRunnable to a later turn of the UI thread instead of
				// running it while the button is still being made visible.
				pressTapeButton.post(new TapeButtonRunnable(this));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is dismissed because voice mode has no text field to type into.
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				voiceButton.setBackgroundResource(R.drawable.input);
				inputMode = codeTwo;
			} else {
				voiceButton.setBackgroundResource(R.drawable.voice);
				hideView(pressTapeButton);
				showView(inputEdit);
				showView(sendButton);
				inputMode = codeOne;
			}
			break;
			
		case R.id.comment_bottom_send:
			if (!NetworkUtil.isNetworkAvailable()) {
				ToastUtil.show(this, R.string.net_check_connect);
				isSending = false;
				break;
			}
			// A second tap while a send is in flight only shows a toast, so the same text is not
			// queued twice.
			if (isSending) {
				ToastUtil.show(this, R.string.comment_sending);
				break;
			}
			isSending = true;
			String string = inputEdit.getText().toString();
			// An empty field clears the lock it just set and sends nothing.
			if (null == string || string.equals("")) {
				ToastUtil.show(this, R.string.search_interface_no_key_word);
				isSending = false;
				break;
			} else {
				// Text with emoji is rejected and the field is emptied, not trimmed.
				if (EmojiFilter.containsEmoji(string)) {
					ToastUtil.show(this, R.string.not_support_send_expression);
					inputEdit.setText("");
					isSending = false;
					break;
				}
				
				// Only when opened from that page, the chat partner is saved the first time a
				// message is sent; isChatSaved keeps later sends from repeating the check.
				if (requestPage.equals("RoregroundPageActivity") && !isChatSaved) {
					isChatSaved = true;
					saveChatUser();
				}
				hideSoftInput(sendButton.getWindowToken());
				sendMessage(string);
			}
			break;
			
		}
		
	}
	
	/**
	 * Records the outgoing message locally first, broadcasts the change, then hands the stored row
	 * id and message to SendChatTask for the network send.
	 */
	private void sendMessage(String string) {

		LetterChatMessage message = new LetterChatMessage();
		// Message id and send flag -2 are set on each new local row; resendMessage writes the same
		// -2 back into the send flag before retrying.
		message.setMessage_id(-2);
		message.setMessage_type(inputMode);
		message.setSend_userid(AccountManager.getUserId());
		message.setSend_time((int) (System.currentTimeMillis() / 1000));
		message.setSendflag(-2);
		
		CommentChatRequest request = new CommentChatRequest();
		request.setReceive_userid(otherUserId);
		request.setMessage_type(inputMode);
		
		// 文字、语音在这里
		if (inputMode == codeTwo) {
			// 如果是语音
			message.setAudio_full_url(string);
			// Recorded length is 60 minus the seconds left, so stopping with secondsLeft at 48
			// gives a duration of 12.
			message.setDuration(60 - secondsLeft);
			request.setAudio_url(string);
			request.setDuration(60 - secondsLeft);
		} else {
			// 文字
			request.setAudio_text(string);
			message.setAudio_text(string);
		}
		
		// 把本次留言存入本地数据库中
		long messageId = CategoryDao.getInstance(this).saveMessage(otherUserId, message);
		// 发送消息广播
		Intent intent = new Intent("com.ting_ting.letterChat.BroadCastReceiver");
		this.sendBroadcast(intent);
		// 调用网络请求
		new SendChatTask(this, this, R.string.comment_sending, messageId, message).execute(request);
	}
	
	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(LetterChatActivity.this).inflate(R.layout.tingting_comment, null);
		initViews(contentView);
		return contentView;
	}
	
	@Override
	protected void onLeftView1Click() {
		IntentKeys.stopAllVoice();
		setResult(1);
		// Playback is stopped only when the adapter reports a playing message; cached voice files
		// are cleared before the screen closes.
		if (this.adapter.getPlayingMessageId() != -1) {
			IntentKeys.stopPlayback();
		}
		IntentKeys.clearVoicePaths(voicePaths);
		super.onLeftView1Click();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && this.adapter.getPlayingMessageId() != -1) {
			IntentKeys.stopPlayback();
		}
		IntentKeys.clearVoicePaths(voicePaths);
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Besides hiding the prompt, this releases the send lock, so every list refresh through
	 * processMessage case 1 also allows the next send.
	 */
	private void hideRecordingPrompt() {
		promptLayout.setVisibility(View.GONE);
		isSending = false;
	}
	
	private void initViews(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.comment_listview);
		TextView footerView = (TextView) view.findViewById(R.id.comment_totals);
		footerView.setVisibility(View.GONE);
		
		voiceButton = (ImageView) view.findViewById(R.id.comment_voice);
		inputEdit = (EditText) view.findViewById(R.id.comment_editText);
		
		pressTapeButton = (Button) view.findViewById(R.id.comment_press_tape);
		sendButton = (TextView) view.findViewById(R.id.comment_bottom_send);
		
		voiceButton.setOnClickListener(this);
		pressTapeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		noDataText = (TextView) view.findViewById(R.id.comment_no_data);
		
		promptLayout = (LinearLayout) view.findViewById(R.id.comment_prompt_linearlayout);
		inputingImage = (ImageView) view.findViewById(R.id.comment_inputing);
		timeShortView = (ImageView) view.findViewById(R.id.comment_timeshort);
		
		secondLayout = (RelativeLayout) view.findViewById(R.id.comment_second_relativelayout);
		secondNumText = (TextView) view.findViewById(R.id.comment_second_num);
		promptText = (TextView) view.findViewById(R.id.comment_prompt_text);
		progressBar = (ProgressBar) view.findViewById(R.id.comment_progress);
		
		// Only pull from the top is offered, since older pages are loaded above the existing
		// messages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		setListeners();
	}
	
	private void setListeners() {
		pressTapeButton.setOnTouchListener(new TapeTouchListener(this));
	}
	
	// 录音录音时间
	private Timer secondTimer;

	int secondsLeft = 60;

	boolean isTimeShort = false;
	/**
	 * Each call creates a fresh Timer whose task first runs after one second and then every
	 * second.
	 */
	final void startCountdown() {
		secondTimer = new Timer();
		RecordCountdownTask task = new RecordCountdownTask(this);
		secondTimer.schedule(task, 1000, 1000);
	}
	
	final void stopCountdown() {
		if (secondTimer != null) {
			secondTimer.cancel();
		}
	}
	
	
	boolean isRecording = false;
	/**
	 * Ends a recording: the countdown stops, other audio stops, the recording indicators hide and
	 * the background player resumes before the clip is judged.
	 */
	final void startVoiceRecord() {
		stopCountdown();
		IntentKeys.stopAllVoice();
		isTimeShort = true;
		isSending = true;
		hideView(secondLayout);
		hideView(inputingImage);
		startPlayer();
		// Any value below the starting 60 counts as long enough and is uploaded with a progress
		// bar; at exactly 60 the too-short prompt is shown and TimeShortRunnable is posted to run
		// after 500 ms.
		if (secondsLeft < 60) {
			// 显示进度条
			showView(progressBar);
			// 开始上传语音
			uploadVoice();
		} else {
			isSending = false;
			hideView(progressBar);
			timeShortView.setVisibility(View.VISIBLE);
			promptText.setText(getResources().getString(R.string.time_short));
			IntentKeys.setInputState(this, 2);
			basicHandler.postDelayed(new TimeShortRunnable(this), 500);
		}
	}
	
	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}
	
	final void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void handleCreate() {
		// Chat partner details arrive as intent extras; a missing userid or vipLever becomes 0.
		Intent intent = getIntent();
		otherUserId = intent.getIntExtra("userid", 0);
		faceUrl = intent.getStringExtra("face_url");
		nickname = intent.getStringExtra("nickname");
		vipLevel = intent.getIntExtra("vipLever", 0);
		requestPage = intent.getStringExtra("requestPage");

		setCenterViewContent(nickname);
		setRightView3Visibility(View.VISIBLE);
		setRightView3Content(R.string.letter_all_clear);

		// initUserInfo must run before setupAdapter, which hands userInfo to the adapter;
		// loadLocalMessages only queues handler message 1, whose adapter.notifyDataSetChanged
		// relies on setupAdapter having run.
		initUserInfo();
		
		loadLocalMessages();
		setupRefresh();
		setupAdapter();

		IntentKeys.setInputState(this, 2);
		
		setEventControl(false);
	}
	
	@Override
	protected void onRightView3Click() {
		showExitDialog(this, R.string.letter_clear_all_letter ,basicHandler);
		super.onRightView3Click();
	}
	
	/**
	 * 加载本地留言记录
	 */
	private void loadLocalMessages() {
		((ListView) listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		((ListView) listView.getRefreshableView()).setStackFromBottom(true);

		List<LetterChatMessage> messageList = CategoryDao.getInstance(LetterChatActivity.this)
				.queryMessages(otherUserId, AccountManager.getUserId());
		messages.addAll(messageList);
		
		// With stored history the list is just redrawn; with none the first page is fetched from
		// the server with min_id 0.
		if (messages.size() > 0) {
			basicHandler.sendEmptyMessage(1);
		} else {
			loadMessages(0, false);
		}
		
		startRefreshTimer(); // 启动刷新的任务
	}
	
	/**
	 * Keeps an existing adapter and only rebinds the message list, chat user and click listener.
	 */
	private void setupAdapter() {
		if (adapter == null) {
			adapter = new GetChatAdapter(LetterChatActivity.this);
		}
		adapter.setMessages(messages);
		adapter.setChatUser(userInfo);
		adapter.setListener(LetterChatActivity.this);
		listView.setAdapter(adapter);
	}
	
	private void setupRefresh() {
		listView.setOnRefreshListener(new ChatRefreshListener(this));
	}
	
	private void initUserInfo() {
		userInfo = new LetterChatUserInfo();
		userInfo.setChatNum(0);
		userInfo.setFace_url(faceUrl);
		userInfo.setNickname(nickname);
		userInfo.setUserid(otherUserId);
		userInfo.setUserStatus(vipLevel);
	}
	
	private Timer refreshTimer;
	private void startRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer(false);
		}
		ChatRefreshTimerTask task = new ChatRefreshTimerTask(this);
		// First run after 10 s, then every 10 s on a non-daemon timer that onDestroy cancels.
		refreshTimer.schedule(task, 10000, 10000);
	}
	
	/**
	 * Adds the partner to the saved chat users only if not already present, so repeated calls
	 * leave one entry.
	 */
	private void saveChatUser() {
		if (!CategoryDao.getInstance(this).hasChatUser(otherUserId)) {
			CategoryDao.getInstance(this).saveChatUser(userInfo);
		}
	}
	
	boolean isRequesting = false;
	/**
	 * 加载留言消息
	 * @param minId 消息id
	 */
	private synchronized void loadMessages(int minId, boolean isRefresh) {
		((ListView) listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// While a fetch is marked in progress, a further call returns at once without sending a
		// request.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		GetChatRequest request = new GetChatRequest();
		request.setMin_id(minId);
		request.another_userid = otherUserId;
		request.limit = pageLimit;
		new GetChatTask(this, this, false, isRefresh).execute(request);
	}
	
	/**
	 * Asks for up to pageLimit messages whose ids are bounded above by maxId, the oldest loaded
	 * message.
	 */
	private void loadOlderMessages(int maxId) {
		GetChatRequest request = new GetChatRequest();
		request.setMax_id(maxId);
		request.another_userid = otherUserId;
		request.limit = pageLimit;
		new GetOlderChatTask(this, this, true).execute(request);
	}
	
	/**
	 * Keeps pull-to-load on only when a full page came back: with pageLimit 10, 10 results keep it
	 * on and 7 turn it off.
	 */
	private void updateLoadMode(int resultCount) {
		if (resultCount >= pageLimit) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	/**
	 * Single dispatch point for handler messages from tasks, timers, the uploader, the downloader
	 * and the clear dialog.
	 */
	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 1:// 刷新消息列表
			hideRecordingPrompt();
			if (messages.size() > 0) {
				noDataText.setVisibility(View.GONE);
			} else {
				noDataText.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// Jumps to row index pageLimit, the first row after one page's worth of rows at the
			// top, then clears the flag so ordinary refreshes keep their position.
			if (needsScroll) {
				((ListView) listView.getRefreshableView()).setSelection(pageLimit);
			}
			needsScroll = false;
			break;
			
		case 2:// 顶部加载
			if (messages.size() > 0) {
				// Uses the first message's id as the upper bound; with an empty list nothing is
				// fetched but the pull spinner is still closed.
				loadOlderMessages(messages.get(0).getMessage_id());
			}
			listView.onRefreshComplete();
			break;
			
		case 3:// 刷新录音秒数
			secondNumText.setText(new StringBuilder(String.valueOf(secondsLeft)).toString());
			break;
			
		case 4:// 隐藏录音提示布局
			promptLayout.setVisibility(View.GONE);
			break;
			
		case 5:// 录音结束
			startVoiceRecord();
			break;
			
		case 6:// 无网络
			ToastUtil.show(this, R.string.net_check_connect);
			break;

		case 7:// 有网络
			ToastUtil.show(this, R.string.have_net);
			break;

		// This branch resumes the background player and shows a network error toast.
		case 546:
			startPlayer();
			showToast(R.string.net_error);
			
			break;
		
		case 28929:// 发送消息
			// msg.obj carries the uploaded voice URL, which sendMessage sends as a voice message
			// while inputMode is codeTwo.
			String url = (String) msg.obj;
			sendMessage(url);
			IntentKeys.setInputState(this, 2);
			
			break;
		
		case 28930:// 发送消息失败
			IntentKeys.setInputState(this, 2);
			hideRecordingPrompt();
			ToastUtil.show(this, R.string.download_upload_fail);
			
			break;
			
		// msg.arg1 is a message id and msg.obj its local audio path; the path is cached for later
		// taps, then played at once.
		case 8737:
			voicePaths.put(msg.arg1, (String) msg.obj);
			adapter.setPlayingMessageId(msg.arg1);
			IntentKeys.playVoice(voicePaths.get(msg.arg1), basicHandler);
			adapter.notifyDataSetChanged();
			break;
			
		// Resets the playing id to -1 and resumes the background player; transcript mode is turned
		// off so the redraw does not jump to the bottom.
		case 1052930:
			((ListView) listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			startPlayer();
			adapter.setPlayingMessageId(-1);
			adapter.notifyDataSetChanged();
			break;
			
		// Removes the conversation from both local tables and empties the visible list.
		case 2049:
			CategoryDao.getInstance(LetterChatActivity.this).deleteMessages(otherUserId, AccountManager.getUserId());
			CategoryDao.getInstance(LetterChatActivity.this).clearMessages(otherUserId);
			messages.clear();
			adapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Both timers are stopped here, since the refresh timer's thread is non-daemon.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		stopCountdown();
		
		IntentKeys.stopAllVoice();
		
		super.onDestroy();
	}
	
	private void uploadVoice() {
		// The uploaded file is the recording's .amr form in the voice directory, e.g. a
		// recordFilePath of rec.wav uploads rec.amr; the result comes back as handler message
		// 28929 or 28930.
		new AudioUploader(IntentKeys.getVoiceDirectory(this) + IntentKeys.recordFilePath.replace(".wav", ".amr"),
				"audio", "um", AppConstants.UPLOAD_URL, basicHandler).start();
	}
	
	@Override
	public void listenerMethod(int position, String action, int msgId) {
		if (action.equals("voice")) {
			if (!NetworkUtil.isNetworkAvailable()) {
				this.showToast(R.string.net_error);
				return;
			}
			
			((ListView) listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

			// Any tap while a message is playing stops playback, even when another message was
			// tapped; otherwise the background player is paused before voice starts.
			boolean hasPlayedVoice =  (adapter.getPlayingMessageId() != -1);
			if (hasPlayedVoice) { // 停止播放
				IntentKeys.stopPlayback();
				startPlayer();
				adapter.setPlayingMessageId(-1);
				adapter.notifyDataSetChanged();
			} else {// 开始播放
				// 因为要播放，所以要先将背景音乐停止
				pausePlayer();
				
				if (voicePaths.get(msgId) == null) {// 下载音频
					AudioDownloader audioDownloader = new AudioDownloader();
					// The download reports to basicHandler with this message id, and
					// processMessage case 8737 then caches the path and plays it.
					audioDownloader.setUrl(messages.get(position).getAudio_full_url());
					audioDownloader.setMessageId(messages.get(position).getMessage_id());
					audioDownloader.setSavePath(IntentKeys.getVoiceDirectory(this));
					audioDownloader.setHandler(basicHandler);
					audioDownloader.start();
				} else {// 播放音频文件
					adapter.setPlayingMessageId(msgId);
					IntentKeys.playVoice(voicePaths.get(msgId), basicHandler);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (action.equals("fail")) {
			// A tap on a failed message rebuilds and resends it from its stored fields.
			resendMessage(position, messages.get(position));
		}
		
	}
	
	private void resendMessage(int position, LetterChatMessage message) {
		CommentChatRequest request = new CommentChatRequest();
		request.setReceive_userid(otherUserId);
		request.setMessage_type(message.getMessage_type());
		if (message.getMessage_type() == codeTwo) {
			request.setAudio_url(message.getAudio_full_url());
			request.setDuration(message.getDuration());
		} else {
			request.setAudio_text(message.getAudio_text());
		}
		// The stored row is marked with send flag -2 again before ResendChatTask runs.
		CategoryDao.getInstance(LetterChatActivity.this).updateSendFlag(message.get_id(), -2);
		
		new ResendChatTask(this, this, true, message, position).execute(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported to MobclickAgent under the activity's name.
		MobclickAgent.onPageStart("LetterChatActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LetterChatActivity");
		MobclickAgent.onPause(this);
	}
}
