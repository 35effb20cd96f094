/*
 * Shows the comment list for the object named by the intent's CommentId and CommentType strings,
 * and lets the user post text or recorded voice comments, play voice comments, digg or tread them,
 * favorite, share, reply, and open another user's comments. Timers, background threads, async
 * requests and the menu dialog all report back by posting message codes to basicHandler, and
 * processMessage handles them on the UI thread. A voice comment goes from the record countdown to
 * finishRecording, then uploadAudio, then the upload-result message, which calls sendComment. The
 * flags sending, submitting and waitingUpload are shared across these steps and are cleared
 * together in resetSendState.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.account.AccountType;
import com.dalravik.tingting.adapter.CommentListAdapter;
import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.CommentRequest;
import com.dalravik.tingting.request.CommentdiggRequest;
import com.dalravik.tingting.request.GetCommentListRequest;
import com.dalravik.tingting.response.GetCommentListResponse.CommentInfoN;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.util.AudioDownloader;
import com.dalravik.tingting.util.AudioUploader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TingtingCommentActivity extends BaseOtherActivity
		implements OnTingTingListener {
	PullToRefreshListView commentListView;
	private TextView totalsText;
	private String commentTitle;
	private String commentType;
	private String commentId;
	EditText inputEditText;
	/**
	 * Handler message codes that processMessage switches on; each must stay distinct from the
	 * other literal codes in that switch, or two cases would collide.
	 */
	private final int msgLoadComments = 24848;
	private final int msgRefreshList = 24849;
	private final int msgNotifyAdapter = 24850;
	private final int msgStopRefresh = 24851;
	private final int msgShowSecondNum = 24852;
	private final int msgUploadAudio = 24853;
	private final int msgClearInput = 24854;
	private final int msgHidePrompt = 24855;
	private final int msgUpdateEmptyView = 24856;
	private final int msgFinishRecord = 24857;
	private TextView sendText;
	private ImageView voiceToggleImage;
	Button pressTapeButton;
	ProgressBar progressBar;
	ImageView shortTimeImage;
	LinearLayout promptLayout;
	private TextView noDataText;
	/**
	 * Next page to request; reset to 1 whenever submitting is set, and advanced by updateLoadMode
	 * only after a full page.
	 */
	private int currentPage = 1;
	int commentCount = 0;
	ArrayList<CommentInfoN> comments = new ArrayList<CommentInfoN>();
	private boolean loading = false;
	/**
	 * Set while a digg or tread request is in flight, so a second tap on any comment is ignored
	 * until it ends.
	 */
	boolean diggPending = false;
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> diggedComments = new HashMap<Integer, Boolean>();
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> treadedComments = new HashMap<Integer, Boolean>();// 记录已被踩的评论
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> favoredComments = new HashMap<Integer, Boolean>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> downloadedAudioPaths = new HashMap<Integer, String>();
	int unusedCounter;
	/**
	 * Id of the comment whose audio is playing, or 0 when nothing is playing; it is set from
	 * itemId, not from the list position.
	 */
	private int playingPosition = 0;
	/**
	 * List position of the row whose menu was opened; the menu codes in processMessage read
	 * comments at this index.
	 */
	private int selectedPosition;
	CommentInfoN selectedComment;
	private CommentListAdapter commentAdapter;
	boolean sending = false;
	private boolean voiceMode = false;
	private int[] buttonLocation = new int[2];
	Rect hitRect = new Rect();
	private final int invalidY = -100;
	private final int minVoiceLength = 5;
	ImageView inputingImage;
	RelativeLayout secondLayout;
	TextView secondNumText;
	TextView promptText;
	private Timer recordTimer;
	private Timer promptTimer;
	boolean unusedFlag = false;
	/**
	 * Seconds left of the 60-second recording limit; volatile because the record timer thread
	 * decrements it while the UI thread reads it.
	 */
	volatile int remainingSeconds = 60;
	boolean shortRecording = false;
	/**
	 * 语音上传后返回的地址
	 */
	private String voiceUrl;
	boolean waitingUpload;
	/**
	 * 第一次进入页面的时候有个刷新条要显示，那么刷新条要根据这个布尔值控制
	 */
	boolean showLoading = true;
	/**
	 * 输入框输入的文本，这个是输入框输入的文本进行回复，如果是回复中有@某人的话请分解出文字，去掉@某人的话。
	 */
	private String inputText;

	@Override
	public View initContentView() {
		// Views are bound here, before handleCreate attaches the adapter to commentListView.
		View view = LayoutInflater.from(this).inflate(R.layout.tingting_comment, null);
		findViews(view);
		return view;
	}

	final void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}

	private void findViews(View view) {
		commentListView = (PullToRefreshListView) view
				.findViewById(R.id.comment_listview);
		totalsText = (TextView) view.findViewById(R.id.comment_totals);
		inputEditText = (EditText) view.findViewById(R.id.comment_editText);
		voiceToggleImage = (ImageView) view.findViewById(R.id.comment_voice);
		pressTapeButton = (Button) view.findViewById(R.id.comment_press_tape);
		progressBar = (ProgressBar) view.findViewById(R.id.comment_progress);
		sendText = (TextView) view.findViewById(R.id.comment_bottom_send);
		noDataText = (TextView) view.findViewById(R.id.comment_no_data);
		voiceToggleImage.setOnClickListener(this);
		sendText.setOnClickListener(this);
		shortTimeImage = (ImageView) view.findViewById(R.id.comment_timeshort);
		promptLayout = (LinearLayout) view
				.findViewById(R.id.comment_prompt_linearlayout);
		inputingImage = (ImageView) view.findViewById(R.id.comment_inputing);
		secondLayout = (RelativeLayout) view
				.findViewById(R.id.comment_second_relativelayout);
		secondNumText = (TextView) view.findViewById(R.id.comment_second_num);
		promptText = (TextView) view.findViewById(R.id.comment_prompt_text);

		setupRefreshListener();
		setupTouchListener();
		// The recorder is set up once the views exist, before the text watcher is attached.
		IntentKeys.initRecorder(this);
		setupTextWatcher();
	}

	private void setupTextWatcher() {
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Caps input at 128 characters: pasting 130 deletes the last 2, and the nested
				// afterTextChanged call sees exactly 128, so it does not repeat.
				if (length > 128) {
					s.delete(128, length);
					ToastUtil.show(
							TingtingCommentActivity.this,
							R.string.comment_more_than);
				}
			}
		});
	}

	/**
	 * Deletes every file in the audio directory, which holds both the recording and downloaded
	 * comment audio; a missing directory is skipped.
	 */
	private void deleteAudioFiles() {
		File audioFile = new File(IntentKeys
				.getAudioDir((Context) TingtingCommentActivity.this));
		if (audioFile.exists()) {
			File[] files = audioFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	private void setupTouchListener() {
		pressTapeButton.setOnTouchListener(new RecordTouchListener(this));
	}

	/**
	 * Stops recording and either starts the upload or rejects the clip as too short.
	 * Package-visible so the touch listener and msgFinishRecord can both reach it.
	 */
	final void finishRecording() {
		stopRecordTimer();
		IntentKeys.stopRecord();
		// submitting blocks the send button until resetSendState, or until the recording is
		// rejected as too short. sending keeps the 4 second
		// prompt timer willing to hide the prompt.
		sending = true;
		submitting = true;
		shortRecording = true;
		// Resumes the player that pausePlayer stopped for playback or recording.
		startPlayer();
		hideView(inputingImage);
		hideView(secondLayout);

		// The record timer's first tick comes after one second and lowers remainingSeconds from
		// 60, so 60 here means the press lasted under about a second.
		if (remainingSeconds < 60) {
			showView(progressBar);
			promptText.setText(getResources().getString(
					R.string.comment_audio_to_text));
			schedulePromptHide();
			startVoiceRecognition();
		} else {
			// Too-short path: clears both flags so the user can record again right away, and shows
			// the short-time image for half a second.
			sending = false;
			submitting = false;
			hideView(progressBar);
			shortTimeImage.setVisibility(View.VISIBLE);
			promptText.setText(getResources().getString(
					R.string.time_short));
			IntentKeys.resetRecorder(this, 1);
			basicHandler
					.postDelayed(new Runnable() {

						@Override
						public void run() {
							hideView(shortTimeImage);
						}
					}, 500);
		}
	}

	/**
	 * Hops to a thread only to post msgUploadAudio, so uploadAudio still runs on the handler's
	 * thread.
	 */
	private void startVoiceRecognition() {
		new Thread() {
			public void run() {
				basicHandler.sendEmptyMessage(msgUploadAudio);

			}
		}.start();
	}

	/**
	 * Returns the input bar to idle after a list refresh or upload failure; all three flags must
	 * be cleared together or sending stays blocked.
	 */
	final void resetSendState() {
		promptLayout.setVisibility(View.GONE);
		sending = false;
		waitingUpload=false;
		submitting = false;
	}

	/**
	 * Replaces any pending hide timer, so only the latest prompt gets hidden.
	 */
	private void schedulePromptHide() {
		if (promptTimer != null) {
			promptTimer.cancel();
		}
		promptTimer = new Timer(false);
		TimerTask updateTitleTask = new TimerTask() {

			@Override
			public void run() {
				// After 4 seconds the prompt is hidden only if a send is still in progress; the
				// too-short path has already cleared sending.
				if (sending) {
					basicHandler.sendEmptyMessage(msgHidePrompt);
				}
			}
		};
		promptTimer.schedule(updateTitleTask, 4000);
	}

	boolean submitting = false;

	/**
	 * 获取评论
	 */
	private void requestCommentList() {
		GetCommentListRequest request = new GetCommentListRequest();
		// While submitting is set, the list reloads from page 1 so a new comment shows at the top.
		// The flag stays set until resetSendState runs or a too-short recording is rejected.
		if (submitting) {
			currentPage = 1;
		}
		request.setPage(currentPage);
		int commentId_ = 0;
		int type_ = 0;
		// A type of three or more characters is taken as a comma list, and only the first id and
		// type are used: id "42,7" with type "1,2" requests object 42 of type 1.
		if (commentType.length() >= 3) {
			commentId_ = Integer.valueOf((commentId.split(","))[0]);
			type_ = Integer.valueOf((commentType.split(","))[0]);
		} else {
			commentId_ = Integer.valueOf(commentId);
			type_ = Integer.valueOf(commentType);
		}
		request.setObj_id(commentId_);
		request.setObj_type(type_);
		// The list request is sent with type 1; showLoading decides whether the async task shows
		// its loading bar.
		request.setType(1);
		new GetCommentListAsync(this, this, showLoading)
				.execute(request);
	}

	/**
	 * 根据本次加载的条数决定是否还能上拉加载
	 */
	private void updateLoadMode(int count) {
		if (count >= 20) {
			commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			currentPage++;
		} else {
			commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * 发布评论
	 */
	private void sendComment() {
		hideSoftInput(sendText.getWindowToken());
		CommentRequest request = new CommentRequest();
		request.setObj_type_list(commentType);
		request.setObj_id_list(commentId);
		// Voice comments send content type 0 with the recognised text, the uploaded URL and the
		// length; 52 seconds left gives a duration of 60 - 52 = 8.
		if (voiceMode) {
			request.setContent_type(0);
			LogUtil.debug("Comment_test",
					"----UploadVoiceText：" + IntentKeys.getVoiceText()
							+ " voiceTime：" + (60 - remainingSeconds));
			request.setAudio_text(IntentKeys.getVoiceText());
			request.setAudio_url(voiceUrl);
			request.setDuration(60 - remainingSeconds);
		} else {
			request.setContent_type(1);
			// While replying, everything up to the first full-width colon is dropped: "@Ann：hello"
			// is sent as "hello".
			if (selectedComment != null) {
				request.setAudio_text(inputText.substring(
						inputText.indexOf("：") + 1, inputText.length()));
			} else {
				request.setAudio_text(inputText);
			}
		}
		// A user id of 0 is taken to mean no login, so the device id is sent as the author with
		// reply type 2 instead of 1.
		if (AccountManager.getUserId() != 0) {
			request.setReply_type(1);
			request.setReply_obj(String.valueOf(AccountManager.getUserId()));
		} else {
			request.setReply_type(2);
			request.setReply_obj(ScreenUtils.getDeviceId());
		}
		new PostCommentAsync(this, this, R.string.comment_sending)
				.execute(request);
	}

	@Override
	public void handleCreate() {
		Intent intent = getIntent();
		commentTitle = intent.getStringExtra("CommentTitle");
		commentType = intent.getStringExtra("CommentType");
		commentId = intent.getStringExtra("CommentId");
		/** 判断是否有问题 **/
		String[] idString = commentId.split(",");
		if (idString.length >= 2) {
			if(Integer.valueOf(idString[1]) == 0){
				String[] typeStrings = commentType.split(",");
				commentId = idString[0];
				commentType = typeStrings[0];
			}
		}
		commentAdapter = new CommentListAdapter(TingtingCommentActivity.this);
		commentAdapter.setOnTingTingListener(this);
		// Digg, tread and favorite maps are shared with the adapter by reference, so updates here
		// show in the rows after notifyDataSetChanged.
		commentAdapter.setDiggMap(diggedComments);
		commentAdapter.setTreadMap(treadedComments);
		commentAdapter.setFavoMap(favoredComments);
		commentListView.setAdapter(commentAdapter);
		// The first load goes through the handler rather than a direct call, like every later
		// reload.
		basicHandler.sendEmptyMessage(msgLoadComments);
		setCenterViewContent(commentTitle);
		IntentKeys.resetRecorder(this, 1);
		this.setEventControl(false);
	}

	private void setupRefreshListener() {
		commentListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						basicHandler.sendEmptyMessage(msgLoadComments);
					}

				});
	}

	@Override
	protected void onDestroy() {
		// Stops both timers so no tick posts to the handler after the activity is gone, then
		// releases the recorder and deletes the audio files.
		stopRecordTimer();
		if (promptTimer != null) {
			promptTimer.cancel();
			promptTimer = null;
		}
		IntentKeys.release();
		deleteAudioFiles();
		super.onDestroy();
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case msgLoadComments:
			requestCommentList();
			break;
		case msgShowSecondNum:
			secondNumText.setText(msg.arg1 + "");
			break;
		case msgRefreshList:
			// A completed reload updates the total and the list, unlocks sending and drops the
			// last upload URL so the next voice comment needs a fresh upload.
			totalsText.setText(commentCount
					+ getResources().getString(R.string.comment_num));
			commentAdapter.setList(comments);
			commentAdapter.notifyDataSetChanged();
			resetSendState();
			updateEmptyView();
			voiceUrl = null;
			break;
		case msgNotifyAdapter:
			commentAdapter.notifyDataSetChanged();
			break;
		case msgStopRefresh:
			commentListView.onRefreshComplete();
			break;
		case msgUploadAudio:
			uploadAudio();
			break;
		case msgClearInput:
			inputEditText.setText("");
			selectedComment = null;
			break;
		case 28929:// 语音上传成功
			if (msg.obj != null) {
				voiceUrl = (String) msg.obj;
			}
			// The comment is posted only once a URL exists and waitingUpload is set; otherwise the
			// URL is kept in voiceUrl.
			if (voiceUrl != null) {
				if (waitingUpload) {
					// 当时间超过4秒的时候开启文字提示消失的Timer不再为空。
					if (promptTimer != null) {
						promptTimer.cancel();
						promptTimer = null;
					}
					// 然后文字改变
					promptText.setText(getResources().getString(
							R.string.comment_sending));
					LogUtil.debug("Comment_test", "----uploadVoiceText,Url ");
					// 将评论上传服务器
					sendComment();
					IntentKeys.resetRecorder(this, 1);
				}
			}
			break;
		case 28930:// 语音上传失败
			IntentKeys.resetRecorder(this, 1);
			resetSendState();
			Toast.makeText(
					this,
					R.string.download_upload_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 546:// 获取音频失败
			startPlayer();
			// On a download failure the player is resumed and playingPosition returns to 0, so the
			// next tap starts a new download.
			playingPosition = 0;
			Toast.makeText(TingtingCommentActivity.this,
					R.string.get_audio_fail, Toast.LENGTH_SHORT)
					.show();
			break;
		case 8737:// 音频下载完成，开始播放
			// arg1 is the comment id used to key the path cache and to mark the playing row in the
			// adapter.
			downloadedAudioPaths.put(msg.arg1, (String) msg.obj);
			commentAdapter.setPlayingId(msg.arg1);
			IntentKeys.playAudio(downloadedAudioPaths.get(msg.arg1),
					basicHandler);
			commentAdapter.notifyDataSetChanged();
			break;
		case 1052930:// 评论播放完毕
			startPlayer();
			commentAdapter.setPlayingId(0);
			playingPosition = 0;
			commentAdapter.notifyDataSetChanged();
			break;
		// Favorite results from FavoriteManager update the flag on selectedComment, which the menu
		// case set, then clear the selection.
		case 8193:
			selectedComment.is_favo = true;
			showToast(R.string.favorite_success);
			selectedComment = null;
			break;
		case 8194:
			showToast(R.string.favorite_failed);
			selectedComment = null;
			break;
		case 8195:
			selectedComment.is_favo = false;
			showToast(R.string.favorite_cancel_success);
			selectedComment = null;
			break;
		case 8196:
			showToast(R.string.favorite_cancel_failed);
			selectedComment = null;
			break;
		case 4120:
			// 回复
			if (voiceMode) {
				toggleInputMode();
			}
			selectedComment = comments.get(selectedPosition);
			if (selectedComment != null) {
				String prefixString = "@"
						+ selectedComment.nickname + "：";
				inputEditText.setText(prefixString);
				inputEditText.setSelection(prefixString.length());
				inputEditText.setFocusable(true);
			}
			break;
		case 4128:
			// 查看该用户的评论
			selectedComment = comments.get(selectedPosition);
			Intent i = new Intent(this, CommentTwoActivity.class);
			i.putExtra("userId", selectedComment.userid + "");
			i.putExtra("CommentType", commentType);
			i.putExtra("CommentTitle", selectedComment.nickname);
			i.putExtra("CommentId", commentId);
			// Opened for a result; onActivityResult reloads the list from page 1 on return.
			this.startActivityForResult(i, 1);
			selectedComment = null;
			break;
		case 4112:
		case 4132:
			// 收藏
			selectedComment = comments.get(selectedPosition);
			CommentSpeechInfo speechInfo = new CommentSpeechInfo();
			speechInfo.setAudio_text(selectedComment.audio_text);
			speechInfo.setAudio_url(selectedComment.audio_full_url);
			speechInfo.setCtime(selectedComment.duration);
			speechInfo.setDigg(selectedComment.digg);
			speechInfo.setEgg(selectedComment.egg);
			speechInfo.setFace(selectedComment.face_url);
			speechInfo.setNickname(selectedComment.nickname);
			speechInfo.setSpeech_id(selectedComment.speech_id);
			speechInfo.setUserid(selectedComment.userid);
			// The current is_favo is passed so the favorite manager can choose between adding and
			// removing; its result comes back as one of the favorite codes above.
			FavoriteManager.changeFavorite(TingtingCommentActivity.this, speechInfo, selectedComment.is_favo, basicHandler);
			break;
		case 4114:
			// 分享
			selectedComment = comments.get(selectedPosition);
			if (AccountManager.isLogin()) {
				Forward forward = new Forward();
				forward.setForwardId(selectedComment.speech_id);

				// A reply is shared with its "@name：" prefix, the same form the input box uses.
				if (selectedComment.reply_nickname != null && !selectedComment.reply_nickname.equals("")) {
					forward.setForwardTitle("@" + selectedComment.reply_nickname + "：" + selectedComment.audio_text);
				} else {
					forward.setForwardTitle(selectedComment.audio_text);
				}

				forward.setForwardCoverUrl(selectedComment.face_url);
				forward.setForwardTitle2(selectedComment.nickname);
				forward.setForwardType("speech");
				forward.setForwardUrlType("speech");
				AlbumSubscribeHelper.forward(this, forward);
			} else {
				Toast.makeText(this, R.string.discover_add_no_login, Toast.LENGTH_LONG).show();
			}
			selectedComment = null;
			break;
		case msgUpdateEmptyView:
			updateEmptyView();
			break;
		case msgFinishRecord:
			finishRecording();
			break;
		case msgHidePrompt:
			promptLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.processMessage(msg);

	}

	private void updateEmptyView() {
		if (comments.size() <= 0) {
			noDataText.setText(R.string.comment_no_data);
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	/**
	 * 评论列表的点击监听事件
	 * 
	 * @param position 列表中的位置
	 * @param action 事件类型
	 * @param itemId 评论或用户的id
	 */
	@Override
	public void listenerMethod(int position, String action, int itemId) {
		/* 点赞电波 */
		if (action.equals("peak")) {
			startDigg(position, itemId);
		} else if (action.equals("treak")) {
			startTread(position, itemId);
		} else if (action.equals("voice")) {
			if (!NetworkUtil.isNetworkAvailable()) {
				showToast(R.string.net_error);
			} else {
				// A tap with nothing playing starts playback; a tap while anything plays stops it,
				// even on another row.
				if (playingPosition == 0) {
					pausePlayer();
					playingPosition = itemId;
					// The first play of a comment downloads it; the download result arrives as a
					// handler message that stores the path and starts playback.
					if (downloadedAudioPaths.get(itemId) == null) {
						AudioDownloader audioDownloader = new AudioDownloader();
						audioDownloader
								.setUrl(comments
										.get(position).audio_full_url);
						audioDownloader
								.setCommentId(comments.get(position).comment_id);
						audioDownloader
								.setSaveDir(IntentKeys
										.getAudioDir((Context) TingtingCommentActivity.this));
						audioDownloader.setHandler(basicHandler);
						audioDownloader.download();
					} else {
						commentAdapter.setPlayingId(itemId);
						IntentKeys.playAudio(
								downloadedAudioPaths.get(itemId),
								basicHandler);
						commentAdapter.notifyDataSetChanged();
					}
				} else {
					IntentKeys.stopAudio();
					startPlayer();
					commentAdapter.setPlayingId(0);
					playingPosition = 0;
					commentAdapter.notifyDataSetChanged();
				}
			}
		} else if (action.equals("more")) {
			int[] itemArray = null;
			// Presenter and BOKE accounts also get a favorite item, 4132 when the comment is
			// already favored and 4112 when it is not; both lead to the same toggle.
			if (AccountManager.getAccountType() == AccountType.ACCOUNT_PRESENTER
					|| AccountManager.getAccountType() == AccountType.ACCOUNT_BOKE) {
				itemArray = new int[] { 4114,
						comments.get(position).is_favo ? 4132 : 4112,
						4120, 4128 };
			} else {
				itemArray = new int[] { 4114,
						4120, 4128 };
			}
			selectedPosition = position;
			DialogManager.getInstance().showMenu(TingtingCommentActivity.this, itemArray,
					basicHandler);
		} else if (action
				.equals("replyUserInfopage")) {// 被回复用户的点击事件
			gotoUserForegroundActivity(itemId);
		} else if (action.equals("faceUrl")) {// 评论列表的头像点击事件
			gotoUserForegroundActivity(itemId);
		} else {
			basicHandler.sendEmptyMessage(msgNotifyAdapter);
		}
	}

	/**
	 * Restarts the countdown each second: the current value is shown, then decremented, and
	 * reaching 0 posts msgFinishRecord to end the recording at 60 seconds.
	 */
	final void startRecordTimer() {
		stopRecordTimer();
		recordTimer = new Timer(false);
		TimerTask updateTitleTask = new TimerTask() {

			@Override
			public void run() {
				if (remainingSeconds > 0) {
					basicHandler.obtainMessage(msgShowSecondNum,
							remainingSeconds, 0).sendToTarget();
					remainingSeconds--;
					if (remainingSeconds == 0) {
						basicHandler.sendEmptyMessage(msgFinishRecord);
					}
				}
			}
		};
		recordTimer.schedule(updateTitleTask, 1000, 1000);
	}

	final void stopRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	private void startDigg(final int position, final int cmtID) {
		// A comment can be digged or treaded only once, and never both: an entry in either map
		// blocks both actions.
		if (diggedComments.get(cmtID) == null
				&& treadedComments.get(cmtID) == null && !diggPending) {
			diggPending = true;
			CommentdiggRequest request = new CommentdiggRequest(cmtID);
			new PraiseCommentAsync(this, this, false, cmtID,
					position).execute(request);
		}
	}

	private void startTread(final int position, final int cmtID) {
		if (diggedComments.get(cmtID) == null
				&& treadedComments.get(cmtID) == null && !diggPending) {
			diggPending = true;
			CommentdiggRequest request = new CommentdiggRequest(cmtID);
			new TreadCommentAsync(this, this, false, cmtID,
					position).execute(request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forces the next load back to page 1 so changes made in the opened activity show at the
		// top.
		submitting = true;
		basicHandler.sendEmptyMessage(msgLoadComments);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadAudio() {
		// Uploads the recording under the record file name with ".wav" replaced by ".amr", and the
		// result comes back to basicHandler.
		new AudioUploader(IntentKeys
				.getAudioDir((Context) TingtingCommentActivity.this)
				+ IntentKeys.RECORD_FILE_NAME.replace(".wav", ".amr"), "audio",
				"cm", AppConstants.AUDIO_UPLOAD_URL, basicHandler)
				.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TingtingCommentActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking ends before the analytics pause call, in the order the existing comments
		// ask for.
		MobclickAgent.onPageEnd("TingtingCommentActivity");// 保证 onPageEnd 在onPause
															// 之前调用,因为 onPause
															// 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Playback is stopped only for the back key, while the cache is cleared on every key
			// press.
			if (playingPosition != 0) {
				IntentKeys.stopAudio();
			}
		}
		IntentKeys.clearCache(downloadedAudioPaths);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLeftView1Click() {
		if (playingPosition != 0) {
			IntentKeys.stopAudio();
		}
		IntentKeys.clearCache(downloadedAudioPaths);
		super.onLeftView1Click();
	}

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.comment_voice:
			// Switching input mode is blocked during a send; switching also drops a pending reply
			// target, since replies are text only.
			if (sending) {
				Toast.makeText(this, R.string.comment_sending,
						Toast.LENGTH_SHORT).show();
			} else {
				if (selectedComment != null) {
					Toast.makeText(this, R.string.comment_use_text,
							Toast.LENGTH_SHORT).show();
					selectedComment = null;
					inputEditText.setHint("");
				}
				toggleInputMode();
			}
			break;
		case R.id.comment_bottom_send:
			if (NetworkUtil.isNetworkAvailable()) {
				inputText = inputEditText.getText().toString().trim();
				// Text is trimmed before the empty check, so whitespace-only input is refused, and
				// submitting blocks a second send until the list reloads.
				if (TextUtils.isEmpty(inputText)) {
					ToastUtil.show(this,	R.string.search_interface_no_key_word);
				} else if (submitting) {
					ToastUtil.show(this, R.string.comment_sending);
				} else {
					submitting = true;
					sendComment();
				}
			} else {
				ToastUtil.show(this, R.string.net_check_connect);
			}
			break;
		default:
			break;
		}
	}

	private void toggleInputMode() {
		if (voiceMode) {
			voiceToggleImage.setBackgroundResource(R.drawable.voice);
			hideView(pressTapeButton);
			showView(inputEditText);
			showView(sendText);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
			voiceToggleImage.setBackgroundResource(R.drawable.input);
			hideView(inputEditText);
			hideView(sendText);
			showView(pressTapeButton);
			// The hit rect is read in a posted runnable so it is taken after the newly shown
			// button has been laid out.
			pressTapeButton.getLocationOnScreen(buttonLocation);
			pressTapeButton.post(new Runnable() {

				@Override
				public void run() {
					pressTapeButton.getHitRect(hitRect);
				}
			});
		}
		// The flag flips after the views change, so the branch above tests the old mode.
		voiceMode = !voiceMode;
	}

}
