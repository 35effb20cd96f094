/*
 * Shows the paged comments on one object and lets the user post a text or recorded-voice comment,
 * digg or bury a comment, play a comment's audio, and act on a comment through a menu. Most work
 * runs through basicHandler: clicks and adapter callbacks start requests, tasks, downloads or the
 * menu, and their results come back as messages handled in processMessage. A voice comment is sent
 * from the upload-complete case only when the upload URL (audioUrl) is present and audioReady is
 * set; its duration comes from secondsLeft. Maps keyed by comment id keep votes, played state and
 * downloaded audio paths, and playingIndex marks the comment now playing.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalravik.tingting.response.GetCommentListResponse;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 评论页面
 */
public class CommentTwoActivity extends BaseOtherActivity implements OnTingTingListener {
    /**
     * 顶部评论数量
     */
    private TextView totalView;
    private String title;
    /**
     * Comma-separated object types, sent whole in CommentRequest; loadComments uses only the first
     * entry once the string has three or more characters.
     */
    private String commentType;
    /**
     * Comma-separated object ids, paired with commentType; handleCreate cuts both to the first
     * entry when the second id is 0.
     */
    private String commentId;
    /** 要查看的用户id */
    private String subjectUserId;
    /**
     * 评论列表
     */
    PullToRefreshListView listView;
    /**
     * 评论内容
     */
    EditText editText;
    /**
     * 语音按钮，此按钮可以点击来切换状态
     */
    private ImageView voiceButton;
    /**
     * 按住说话按钮
     */
    Button pressTapeButton;
    /**
     * 语音转文字时显示的进度
     */
    ProgressBar progressBar;
    /**
     * 录音提示布局
     */
    LinearLayout promptLayout;
    /**
     * 录音提示   录音中图片
     */
    ImageView inputingImage;
    /**
     * 录音提示   文字内容
     */
    TextView promptText;
    /**
     * 发送文字按钮
     */
    private TextView sendView;
    /**
     * 倒计时布局
     */
    RelativeLayout secondLayout;
    /**
     * 倒计时秒数
     */
    TextView secondNumView;
    /**
     * 录音时间过短图片
     */
    ImageView timeShortImage;
    /**
     * 评论的适配器
     */
    private CommentListAdapter adapter;

    /**
     * Codes for messages this activity posts to itself through basicHandler and handles in
     * processMessage.
     */
    private final int loadCommentsMsg = 24848;
    private final int refreshListMsg = 24849;
    private final int refreshAdapterMsg = 24850;
    private final int stopRefreshMsg = 24851;
    /**
     * 显示倒计时秒数到文字
     */
    private final int updateTipMsg = 24852;
    /**
     * Posted to start uploading the recorded file through uploadAudio.
     */
    private final int uploadAudioMsg = 24853;
    private final int hidePromptMsg = 24855;
    private final int finishRecordMsg = 24856;

    /** 上传录音文件返回的url */
    private String audioUrl;
    /** 语音转文字结果已出来 */
    boolean audioReady;
    /** 要发送的文字 */
    private String commentText;
    /** 正在发送语音评论 */
    boolean sending;
    /**
     * Next page to request: updatePageMode advances it after a full page, and loadComments resets
     * it to 1 while submitting is set.
     */
    private int page = 1;
    /**
     * Shown in totalView when refreshListMsg is handled.
     */
    int commentTotal = 0;

    /**
     * Backing list for the adapter; the positions passed back by the adapter and kept in
     * selectedIndex index into it.
     */
    ArrayList<GetCommentListResponse.CommentInfoN> comments = new ArrayList<GetCommentListResponse.CommentInfoN>();
    /**
     * Set by diggComment or buryComment so only one vote request is outstanding at a time.
     */
    boolean diggPending = false;
    /** 被顶的列表 */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Boolean> diggedMap = new HashMap<Integer, Boolean>();
    /** 被踩的列表 */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Boolean> buryMap = new HashMap<Integer, Boolean>();
    /**
     * Given to the adapter as its open map in handleCreate.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> playedMap = new HashMap<Integer, Boolean>();
    /** 已从网络下载到的评论音频文件列表 */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> voiceFileMap = new HashMap<Integer, String>();
    /** 正在播放的评论的id，0表示没有正在播放的 */
    private int playingIndex = 0;
    /** 点击更多时选中的评论在列表中的位置 */
    private int selectedIndex;

    GetCommentListResponse.CommentInfoN selectedComment;
    /**
     * Worked out in loadComments from the first entries of commentId and commentType.
     */
    private Integer objIdValue;
    private Integer objTypeValue;
    /** 正在提交 */
    boolean submitting = false;
    /** 当前显示的是语音评论框还是文字评论框, false表示显示文字评论框 */
    private boolean voiceMode = false;
    /** 按下的语音按钮的位置 */
    private int[] buttonLocation = new int[2];
    /** 按下的语音按钮的外形 */
    Rect buttonRect = new Rect();
    /** 手指按下的位置 */
    int downY;
    private final int minOffset = -100;
    private final int touchSlop = 5;
    /** 手指是否正在按下录音 */
    boolean pressing = false;
    /** 倒计时秒数 */
    int secondsLeft = 60;
    /** 录音定时器，每秒钟更新一次计时器 */
    private Timer recordTimer;
    boolean recording = false;
    /** 语音转文字超时定时器 */
    private Timer shortTimer;
    private boolean stopped = false;
    /**
     * Passed to LoadCommentsTask with every load request.
     */
    boolean firstPage = true;

    /**
     * Handles the voice toggle and the text send button; all other views fall through.
     */
    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.comment_voice:
                if (sending) {
                    Toast.makeText(this, R.string.comment_sending, Toast.LENGTH_SHORT).show();
                } else {
                    // Voice input cannot carry a reply, so switching input mode drops the reply
                    // target and clears the hint.
                    if (selectedComment != null) {// 此时说明我想回复别人的评论
                        Toast.makeText(this, R.string.comment_use_text, Toast.LENGTH_SHORT).show();
                        selectedComment = null;
                        editText.setHint("");
                    }
                    toggleInputMode();
                }
                break;
            case R.id.comment_bottom_send:// 文字评论
                // The network and empty-text checks come before the submitting guard, so a failed
                // check leaves submitting unchanged.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.show(CommentTwoActivity.this, R.string.net_check_connect);
                    return;
                }
                commentText = editText.getText().toString().trim();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtil.show(CommentTwoActivity.this, R.string.search_interface_no_key_word);
                    return;
                }
                // While submitting is true a second tap only shows a toast, which keeps the same
                // text from being posted twice.
                if (submitting) {
                    ToastUtil.show(CommentTwoActivity.this, R.string.comment_sending);
                } else {
                    // Set before sending so that the following loadComments starts again at page
                    // 1.
                    submitting = true;
                    sendComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result 1 goes back to the caller; playing comment audio is stopped and the downloaded-file
     * map is saved through IntentKeys before the page closes.
     */
    @Override
    protected void onLeftView1Click() {
        setResult(1);
        if (playingIndex != 0)
            IntentKeys.stopPlaying();// 关闭评论之后不播放声音了
        IntentKeys.saveVoiceFileMap(voiceFileMap);
        super.onLeftView1Click();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets the result and stops playback, but the voice file map is saved on
        // every key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && playingIndex != 0) {
            IntentKeys.stopPlaying();// 关闭评论之后不播放声音了
        }
        IntentKeys.saveVoiceFileMap(voiceFileMap);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换当前的输入模式，语音评论和文字评论之间切换
     */
    private void toggleInputMode() {
        // voiceMode still holds the mode being left; it is flipped only at the end.
        if (voiceMode) {// 切换到输入框
            voiceButton.setBackgroundResource(R.drawable.voice);
            hideView(pressTapeButton);
            showView(editText);
            showView(sendView);
        } else {
            voiceButton.setBackgroundResource(R.drawable.input);
            showView(pressTapeButton);
            hideView(editText);
            hideView(sendView);
            // The button was just made visible, so its screen position is read now and
            // PressPositionUpdater is posted to run later on the UI thread, after the visibility
            // change is processed.
            pressTapeButton.getLocationOnScreen(buttonLocation);
            pressTapeButton.post(new PressPositionUpdater(this));
        }
        voiceMode = !voiceMode;
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Hides the soft keyboard before the request is sent.
        hideSoftInput(sendView.getWindowToken());
        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setObj_type_list(commentType);
        commentRequest.setObj_id_list(commentId);
        // Voice comments send content type 0 with the transcribed text, the uploaded URL and a
        // duration of 60 minus secondsLeft, e.g. 45 seconds left gives 15; text comments send type
        // 1 with the trimmed text.
        if (voiceMode) {
            commentRequest.setContent_type(0);
            LogUtil.debug("Comment_test",
                    "----UploadVoiceText：" + IntentKeys.getVoiceText() + " voiceTime：" + (60 - secondsLeft));

            commentRequest.setAudio_text(IntentKeys.getVoiceText());
            commentRequest.setAudio_url(audioUrl);
            commentRequest.setDuration(60 - secondsLeft);
        } else {
            commentRequest.setContent_type(1);
            commentRequest.setAudio_text(commentText);
        }
        // A logged-in user (non-zero id) is sent as reply type 1 with the user id; anyone else as
        // type 2 with the device id.
        if (AccountManager.getUserId() != 0) {
            commentRequest.setReply_type(1);
            commentRequest.setReply_obj(String.valueOf(AccountManager.getUserId()));
        } else {
            commentRequest.setReply_type(2);
            commentRequest.setReply_obj(ScreenUtils.getDeviceId());
        }
        new SendCommentTask(CommentTwoActivity.this, getApplicationContext(), R.string.comment_sending)
                        .execute(commentRequest);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    final void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Every message, matched or not, is also passed on to super.processMessage after the switch.
     */
    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case loadCommentsMsg:// 加载评论
                loadComments();
                break;
            case refreshListMsg:// 刷新评论列表
                // The header reads the total followed by the localized suffix, e.g. 37 then the
                // comment-count string.
                totalView.setText(commentTotal + getResources().getString(R.string.comment_num));
                adapter.setComments(comments);
                adapter.notifyDataSetChanged();
                // After the list refreshes, the voice send state is cleared and audioUrl is
                // dropped so the next voice comment needs a fresh upload.
                resetSendState();
                audioUrl = null;
                break;
            case refreshAdapterMsg:// 刷新适配器
                adapter.notifyDataSetChanged();
                break;
            case stopRefreshMsg:// 停止刷新
                listView.onRefreshComplete();
                break;
            case updateTipMsg:// 显示倒计时秒数到文字
                secondNumView.setText(secondsLeft + "");
                break;
            case uploadAudioMsg:// 上传文件
                uploadAudio();
                break;
            case hidePromptMsg:
                promptLayout.setVisibility(View.GONE);
                break;
            case finishRecordMsg:
                finishRecording();
                break;
            case 28929: {// 录音上传完成
                if (msg.obj != null) {
                    audioUrl = (String) msg.obj;// 获取结果
                }
                // Upload completion alone does not send: the comment goes out only if audioReady
                // is also set; otherwise the URL is kept and nothing more happens here.
                if (audioUrl != null && audioReady) {// 如果音频转换成文字结果出来了 并且上传完成，就发送评论
                    // Both results are in, so the transcription timeout is cancelled before
                    // sending.
                    if (shortTimer != null) {
                        shortTimer.cancel();
                        shortTimer = null;
                    }
                    promptText.setText(getResources().getString(R.string.comment_sending));
                    LogUtil.debug("Comment_test", "----uploadVoiceText,Url ");
                    sendComment();
                    // The request already holds the URL, so the local wav and amr files can be
                    // removed right after sending.
                    deleteTempFiles();
                }
                break;
            }
            case 28930:// 音频上传失败
                Toast.makeText(this, R.string.download_upload_fail, Toast.LENGTH_SHORT).show();
                break;
            // Resumes the main player, then clears the playing marker in both the adapter and
            // playingIndex.
            case 1052930:// 评论音频播放结束
                startPlayer();

                adapter.setPlayingId(0);
                playingIndex = 0;
                adapter.notifyDataSetChanged();
                break;
            case 546:// 获取音频失败
                startPlayer();
                // Clearing playingIndex lets the next tap on a voice comment start a new download.
                playingIndex = 0;
                Toast.makeText(this, R.string.get_audio_fail, Toast.LENGTH_SHORT).show();
                break;
            case 8737:// 评论音频下载完成，开始播放
                // arg1 carries the comment id and obj the local file path; caching it in
                // voiceFileMap lets later taps play without downloading again.
                voiceFileMap.put(msg.arg1, (String) msg.obj);// 获取结果
                adapter.setPlayingId(msg.arg1);
                IntentKeys.play(voiceFileMap.get(msg.arg1), basicHandler);
                adapter.notifyDataSetChanged();
                break;
            case 4114:// 点击更多获得的转发
                // Menu actions read the comment at selectedIndex, which listenerMethod stored when
                // the menu was opened.
                selectedComment = comments.get(selectedIndex);
                if (AccountManager.isLogin()) {
                    Forward forward = new Forward();
                    forward.setForwardId(selectedComment.comment_id);
                    forward.setForwardTitle(selectedComment.audio_text);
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
            case 4120:// 点击更多获得的回复
                if (voiceMode)// 当前为语音输入时切换回文字输入
                    toggleInputMode();
                selectedComment = comments.get(selectedIndex);
                if (selectedComment != null) {// 回复填加评论@XX
                    // Pre-fills a reply marker and puts the cursor after it, e.g. nickname "abc"
                    // gives "@abc：" with the cursor at position 5.
                    editText.setText("@" + selectedComment.nickname + "：");
                    editText.setSelection(("@" + selectedComment.nickname + "：").length());
                    editText.setFocusable(true);
                }
                break;
            case 4128:// 点击更多查看该用户的评论
                selectedComment = comments.get(selectedIndex);
                // Opens another copy of this page filtered to the comment author, with the same
                // type, title and id.
                Intent intent = new Intent(this, CommentTwoActivity.class);
                intent.putExtra("userId", new StringBuilder(String.valueOf(selectedComment.userid)).toString());
                intent.putExtra("CommentType", commentType);
                intent.putExtra("CommentTitle", title);
                intent.putExtra("CommentId", commentId);
                startActivity(intent);
                break;
            case 4112:
            // The comment's is_favo value decides whether FavoriteManager adds or removes it; the
            // outcome returns through basicHandler as one of the favorite result messages below.
            case 4132: {// 点击更多获得的收藏或取消收藏
                selectedComment = comments.get(selectedIndex);
                CommentSpeechInfo info = new CommentSpeechInfo();
                info.setAudio_text(selectedComment.audio_text);
                info.setAudio_url(selectedComment.audio_full_url);
                info.setCtime(selectedComment.duration);
                info.setDigg(selectedComment.digg);
                info.setEgg(selectedComment.egg);
                info.setFace(selectedComment.face_url);
                info.setNickname(selectedComment.nickname);
                info.setSpeech_id(selectedComment.speech_id);
                info.setUserid(selectedComment.comment_id);
                FavoriteManager.changeFavorite(this, info, selectedComment.is_favo, basicHandler);
                break;
            }
            case 8193:// 添加到我喜欢
                // Expects selectedComment to still be set by the favorite branch above; it is
                // cleared once the result is shown.
                selectedComment.is_favo = true;
                showToast(R.string.favorite_success);
                selectedComment = null;
                break;
            case 8195:// 取消　添加到我喜欢
                selectedComment.is_favo = false;
                showToast(R.string.favorite_cancel_success);
                selectedComment = null;
                break;
            case 8194:// 添加到我喜欢 失败
                showToast(R.string.favorite_failed);
                selectedComment = null;
                break;
            case 8196:// 取消　添加到我喜欢　失败
                showToast(R.string.favorite_cancel_failed);
                selectedComment = null;
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }

    /**
     * 重置录音状态，评论之后重置
     */
    final void resetSendState() {
        promptLayout.setVisibility(View.GONE);
        sending = false;
        audioReady = false;
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        GetCommentListRequest request = new GetCommentListRequest();
        // A reload caused by posting restarts from the first page.
        if (submitting) {
            page = 1;
        }
        request.setPage(page);
        // A type string of three or more characters is read as a comma list and only the first
        // pair is used, e.g. type "3,5" with id "100,200" gives type 3 and id 100; shorter strings
        // are parsed whole.
        if (commentType.length() >= 3) {
            objIdValue = Integer.valueOf(commentId.split(",")[0]);
            objTypeValue = Integer.valueOf(commentType.split(",")[0]);
        } else {
            objIdValue = Integer.valueOf(commentId);
            objTypeValue = Integer.valueOf(commentType);
        }
        request.setObj_id(objIdValue);
        request.setObj_type(objTypeValue);
        request.setType(2);
        // Null when no userId extra was passed, which means no single author is picked out.
        request.setSubject(subjectUserId);
        new LoadCommentsTask(CommentTwoActivity.this, this, firstPage).execute(request);
    }

    /**
     * 更新当前的模式，是加载更多还是禁用上拉加载更多
     *
     * @param pageSize
     *                 本次加载到的条数
     */
    private void updatePageMode(int pageSize) {
        if (pageSize >= 20) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            page++;
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Inflates the comment layout and binds its views before the base class shows it.
     */
    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.tingting_comment, null);
        bindViews(view);
        return view;
    }

    /**
     * 初始化控件，并设置监听器
     *
     * @param view
     */
    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.comment_listview);
        totalView = (TextView) view.findViewById(R.id.comment_totals);
        editText = (EditText) view.findViewById(R.id.comment_editText);
        voiceButton = (ImageView) view.findViewById(R.id.comment_voice);
        pressTapeButton = (Button) view.findViewById(R.id.comment_press_tape);
        progressBar = (ProgressBar) view.findViewById(R.id.comment_progress);
        sendView = (TextView) view.findViewById(R.id.comment_bottom_send);
        voiceButton.setOnClickListener(this);
        sendView.setOnClickListener(this);
        // 控制评论列表文字控件
        view.findViewById(R.id.comment_no_data).setVisibility(View.GONE);
        promptLayout = (LinearLayout) view.findViewById(R.id.comment_prompt_linearlayout);
        inputingImage = (ImageView) view.findViewById(R.id.comment_inputing);
        timeShortImage = (ImageView) view.findViewById(R.id.comment_timeshort);
        secondLayout = (RelativeLayout) view.findViewById(R.id.comment_second_relativelayout);
        secondNumView = (TextView) view.findViewById(R.id.comment_second_num);
        promptText = (TextView) view.findViewById(R.id.comment_prompt_text);

        bindRefreshListener();
        bindTouchListener();
        IntentKeys.initUser(this);

        addTextWatcher();
    }

    private void addTextWatcher() {
        editText.addTextChangedListener(new InputWatcher(this));
    }

    /**
     * 从sdcard中删除音频文件
     */
    private void deleteRecordedFiles() {
        File f = new File(IntentKeys.getVoiceDir((Context)this));
        if (f.exists()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 绑定按住说话按钮的触摸监听器
     */
    private void bindTouchListener() {
        pressTapeButton.setOnTouchListener(new TapeTouchListener(this));
    }

    /**
     * 删除临时文件
     */
    protected void deleteTempFiles() {
        File wFile = new File(IntentKeys.getVoiceDir((Context)this) + IntentKeys.recordFileName.replace(".wav", ".amr"));
        if (wFile.exists()) {
            wFile.delete();
        }
        File amrfile = new File(IntentKeys.getVoiceDir((Context)this) + IntentKeys.recordFileName);
        if (amrfile.exists()) {
            amrfile.delete();
        }
    }

    /**
     * 录音结束，处理录音时长
     */
    final void finishRecording() {
        cancelRecordTimer();
        IntentKeys.stopRecording();
        recording = true;
        submitting = true;
        sending = true;
        startPlayer();// 完成录音后恢复播放
        hideView(inputingImage);
        hideView(secondLayout);
        // secondsLeft still at 60 counts as no recorded time: the too-short image is shown,
        // sending is cleared, and TimeShortResetRunnable runs after 500 ms.
        if (secondsLeft < 60) {// 录音时长不为零时进行语音转换文字
            showView(progressBar);
            promptText.setText(getResources().getString(R.string.comment_audio_to_text));
            startShortTimer();
            waitForTranscription();
        } else {
            sending = false;
            hideView(progressBar);
            timeShortImage.setVisibility(View.VISIBLE);
            promptText.setText(getResources().getString(R.string.time_short));

            IntentKeys.setRecordStatus(this, 1);
            basicHandler.postDelayed(new TimeShortResetRunnable(this), 500);
        }
    }

    /**
     * 等待录音转存完成
     */
    private void waitForTranscription() {
        new TranscribeThread(this).start();
    }

    /**
     * 开启语音转文字的超时定时器
     */
    private void startShortTimer() {
        shortTimer = new Timer(false);
        ShortTimeoutTask shortTimeoutTask = new ShortTimeoutTask(CommentTwoActivity.this);
        shortTimer.schedule(shortTimeoutTask, 4 * 1000);
    }

    /**
     * 开启录音计时的定时器
     */
    final void startRecordTimer() {
        recordTimer = new Timer(false);
        RecordTickTask task = new RecordTickTask(this);
        recordTimer.schedule(task, 1000, 1000);
    }

    /**
     * 取消录音计时的定时器
     */
    final void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /**
     * 绑定上拉刷新的监听器
     */
    private void bindRefreshListener() {
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    protected void onDestroy() {
        cancelRecordTimer();
        if (shortTimer != null) {
            shortTimer.cancel();
            shortTimer = null;
        }
        IntentKeys.release();
        deleteRecordedFiles();
        super.onDestroy();
    }

    @Override
    public void handleCreate() {
        Intent intent = getIntent();
        title = intent.getStringExtra("CommentTitle");
        commentType = intent.getStringExtra("CommentType");
        commentId = intent.getStringExtra("CommentId");
        // The CommentId extra is required; when it has at least two entries and the second is 0,
        // both id and type keep only their first entry, e.g. "100,0" with "3,5" becomes "100" and
        // "3".
        if (commentId.split(",").length >= 2) {
            if (Integer.valueOf(commentId.split(",")[1]) == 0) {// 第二条值为0时只取第一条
                commentType = commentType.split(",")[0];
                commentId = commentId.split(",")[0];
            }
        }

        subjectUserId = intent.getStringExtra("userId");
        // 初始化适配器
        adapter = new CommentListAdapter(this);
        adapter.setListener(this);
        adapter.setPeakMap(diggedMap);
        adapter.setTreadMap(buryMap);
        adapter.setOpenMap(playedMap);
        listView.setAdapter(adapter);
        // The first load runs later through the handler, after handleCreate returns.
        basicHandler.sendEmptyMessage(loadCommentsMsg);

        // 标题
        setCenterViewContent(title);
        setEventControl(false);
    }

    @Override
    public void listenerMethod(int selectedIndex, String speechCode, int recordId) {
        if (speechCode.equals("peak")) {
            diggComment(selectedIndex, recordId);
        } else if (speechCode.equals("treak")) {
            buryComment(selectedIndex, recordId);
        } else if (speechCode.equals("voice")) {// 语音开始播放 recordId：comment_id
            if (!NetworkUtil.isNetworkAvailable()) {
                showToast(R.string.net_error);
                return;
            }
            // Only one comment plays at a time; tapping any voice comment while one is playing
            // stops it rather than switching.
            if (playingIndex == 0) {// 当前没有正在播放的
                pausePlayer();
                // playingIndex is set before the download finishes, so a second tap during the
                // download takes the stop branch.
                playingIndex = recordId;
                if (voiceFileMap.get(recordId) == null) {
                    AudioDownloader downloader = new AudioDownloader();
                    downloader.setUrl(comments.get(selectedIndex).audio_full_url);
                    downloader.setCommentId(comments.get(selectedIndex).comment_id);
                    downloader.setSaveDir(IntentKeys.getVoiceDir((Context)this));
                    downloader.setHandler(basicHandler);
                    downloader.download();
                } else {
                    adapter.setPlayingId(recordId);
                    IntentKeys.play(voiceFileMap.get(recordId), basicHandler);
                    adapter.notifyDataSetChanged();
                }
            } else {// 当前有正在播放的
                IntentKeys.stopPlaying();// 再次点击后停止声音播放,并把adapter显示停止也弄了
                startPlayer();
                adapter.setPlayingId(0);
                playingIndex = 0;
                adapter.notifyDataSetChanged();
            }
        } else if (speechCode.equals("more")) {
            int[] items;
            // Presenter and boke accounts get forward, a favorite toggle that depends on is_favo,
            // reply and view-author; all other accounts get only reply and view-author.
            if (AccountManager.getAccountType() == AccountType.ACCOUNT_PRESENTER
                    || AccountManager.getAccountType() == AccountType.ACCOUNT_BOKE) {
                items =
                                new int[] {
                                                4114,
                                                comments.get(selectedIndex).is_favo ? 4132
                                                                : 4112, 4120, 4128 };
            } else {
                items = new int[] { 4120, 4128 };
            }
            this.selectedIndex = selectedIndex;
            DialogManager.getInstance().showMenu(this, items, basicHandler);
        } else if (speechCode.equals("replyUserInfopage")) {// 回复 跳转用户
            gotoUserForegroundActivity(recordId);
        } else if (speechCode.equals("faceUrl")) {// 头像 跳转用户
            gotoUserForegroundActivity(recordId);
        } else {
            // Any other code just redraws the list.
            basicHandler.sendEmptyMessage(refreshAdapterMsg);
        }
    }

    /**
     * 点击评论中的顶,把当前点顶的position和recordId传过去,
     *
     * @param selectedIndex
     *            选择评论在list中的位置
     * @param recordId
     *            评论ID
     */
    private void diggComment(int selectedIndex, int recordId) {
        if (diggedMap.get(recordId) == null && buryMap.get(recordId) == null && !diggPending) {
            diggPending = true;
            CommentdiggRequest commentdiggRequest = new CommentdiggRequest(recordId);
            new DiggTask(CommentTwoActivity.this, getApplicationContext(), false, recordId, selectedIndex)
                            .execute(commentdiggRequest);
        }
    }

    /**
     * 点击评论中的踩，把当前的位置和recordId传过去
     *
     * @param selectedIndex
     *            选择评论在list中的位置
     * @param recordId
     *            评论ID
     */
    private void buryComment(int selectedIndex, int recordId) {
        if (diggedMap.get(recordId) == null && buryMap.get(recordId) == null && !diggPending) {
            diggPending = true;
            CommentdiggRequest commentdiggRequest = new CommentdiggRequest(recordId);
            new BuryTask(CommentTwoActivity.this, getApplicationContext(), false, recordId, selectedIndex)
                            .execute(commentdiggRequest);
        }
    }

    /**
     * 上传录音文件（转换格式上传）
     */
    private void uploadAudio() {
        new AudioUploader(IntentKeys.getVoiceDir((Context)this) + IntentKeys.recordFileName.replace(".wav", ".amr"), "audio",
                        "cm", AppConstants.UPLOAD_URL, basicHandler).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommentTwoActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommentTwoActivity");
        MobclickAgent.onPause(this);
    }

}
