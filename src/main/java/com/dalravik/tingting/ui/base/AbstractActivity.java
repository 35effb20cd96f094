/*
 * Serves as the base class for the app's screens, with shared lifecycle, dialog, navigation and
 * sync helpers. onCreate first lets the subclass build its content view and wire it up, then
 * fetches the audio controller and registers the activity with ActivityStack; onDestroy removes it
 * again. The toast, progress and error helpers wrap their work in small Runnables passed to
 * runOnUiThread, so any thread can call them. sendMessage feeds basicHandler, which hands each
 * message back to processMessage. The navigation helpers build Intents whose extra keys must match
 * what each target screen reads, and the favorite-sync helpers run requests through
 * AsyncRequestTask on the shared thread pool.
 */
package com.dalravik.tingting.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.bean.SyncFavoriteData;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.dialog.CommentDialog;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.PreferenceUtil;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.request.FavoriteSyncRequest;
import com.dalravik.tingting.ui.my.AlbumDetailActivity;
import com.dalravik.tingting.ui.my.ForegroundPageActivity;
import com.dalravik.tingting.ui.my.InstitutionFrequencyDetailActivity;
import com.dalravik.tingting.ui.my.MyForwardActivity;
import com.dalravik.tingting.ui.my.ProgramDetailActivity;
import com.dalravik.tingting.ui.my.RadioFrequencyDetailActivity;
import com.dalravik.tingting.ui.privateradio.PrivateRadioDetailActivity;
import com.dalravik.tingting.ui.privateradio.PrivateRadioListActivity;
import com.dalravik.tingting.ui.privateradio.ProgramByRadioDetailActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.dalravik.tingting.play.AudioServiceController;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.common.CommonEnvironment;

import java.lang.ref.WeakReference;

public abstract class AbstractActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * What OkClickListener sends to the Handler given to showExitDialog, so that Handler can
	 * compare msg.what against this value.
	 */
	public static final int EXIT_OK = 2049;
	public static final String ACTION_SHOW_PLAYER = "com.dalravik.tingting.ui.ShowPlayer";
	/**
	 * Replaced on each showError call, which dismisses the previous one first, so each activity
	 * has at most one error dialog on screen.
	 */
	protected CommentDialog mErrorDialog = null;
	/**
	 * Static, so every activity shares this one reference, and each showExitDialog call overwrites
	 * it.
	 */
	protected static CommentDialog mAlertDialog = null;
	/**
	 * Created on the first progress show and then reused; the title and message are reset on every
	 * show.
	 */
	protected ProgressDialog mProgressDialog = null;
	//添加audiocontroller
	public AudioServiceController mAudioController;

	/** The basic handler. */
	public Handler basicHandler = new BasicHandler(this);
	/**
	 * True only after pausePlayer has itself paused playback and before the next startPlayer, so
	 * startPlayer resumes only what this activity paused.
	 */
	private boolean pausedByPausePlayer=false;
	/**
	 * When false, dispatchTouchEvent skips the keyboard-hiding check, but the touch is still
	 * dispatched as usual.
	 */
	private boolean eventControl=true;

	/**
	 * 继承抽象方法
	 * 
	 * @return
	 */
	public abstract View initContentView();

	/**
	 * 生成监听事件方法
	 */
	public abstract void handleCreate();

	/**
	 * 点击事件集合
	 */
	protected abstract void customOnClick(View v);

	/**
	 * 获取Handler重写
	 * 
	 * @param msg
	 */
	protected void processMessage(Message msg) {

	}

	/**
	 * 设置无标题窗口，返回true时跳过内容初始化
	 * 
	 * @return
	 */
	boolean onCreateTTActivity(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so it runs here, before onCreate
		// calls initContentView. Returning false lets the content be built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return false;
	}

	/**
	 * Activity onCreate生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses return true here to skip initContentView and handleCreate. The audio
		// controller and ActivityStack registration below still run either way.
		boolean disableOnCreate = onCreateTTActivity(savedInstanceState);
        if (!disableOnCreate) {
            // A null view leaves the content unset here, but handleCreate is still called.
            View contentView = initContentView();
            if (contentView != null) {
                setContentView(contentView);
            }
            handleCreate();
        }
        // This is set only after handleCreate, so on a first creation mAudioController is still
        // null inside initContentView and handleCreate.
        mAudioController=AudioServiceController.getInstance();
        ActivityStack.getInstance().addActivity(this);
	}

	/**
	 * Activity onDestroy生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so ActivityStack only lists activities that have not
		// been destroyed.
		ActivityStack.getInstance().removeActivity(this);
	}

	/**
	 * onClick统一处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Every view that registers this activity as its click listener ends up in the subclass's
		// customOnClick.
		customOnClick(v);
	}

	public void sendMessage(int what) {
		sendMessage(what, 0, 0, null);
	}

	public void sendMessage(int what, Object obj) {
		sendMessage(what, 0, 0, obj);
	}

	/**
	 * obtainMessage takes a Message from the pool, and obj is set separately because that overload
	 * has no obj argument. The Handler was built on the thread that created the activity, so
	 * processMessage runs there later, not during this call.
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (basicHandler != null) {
			Message msg = basicHandler.obtainMessage(what, arg1, arg2);
			msg.obj = obj;
			basicHandler.sendMessage(msg);
		}
	}

	public void showProgressDlg() {
		showProgressDlg(R.string.progressdlgtitle, R.string.nowisloading);
	}

	public final void showProgressDlg(int id) {
		showProgressDlg(R.string.progressdlgtitle, id);
	}

	public final void showProgressDlg(String id) {
		showProgressDlg(getString(R.string.progressdlgtitle), id);
	}

	public final void showProgressDlg(int title, int id) {
		showProgressDlg(getString(title), getString(id));
	}

	/**
	 * title is set after construction because it is the runnable's one non-final field.
	 * runOnUiThread runs the work at once on the UI thread and queues it from any other thread.
	 */
	public final void showProgressDlg(String title, String msg) {
		ShowProgressRunnable showProgress = new ShowProgressRunnable(this, msg);
		showProgress.title = title;
		runOnUiThread(showProgress);
	}

	/**
	 * Posted the same way as the show, so a show and a dismiss sent from one background thread run
	 * in that order.
	 */
	public void dismissDlg() {
		runOnUiThread(new DismissDialogRunnable(this));
	}

	public final void showToast(int id) {
		showToast(getString(id));
	}

	/**
	 * Toasts are shown on the UI thread, so background tasks can report through this method.
	 */
	public final void showToast(String msg) {
		runOnUiThread(new ShowToastRunnable(this, msg));
	}

	public final void showErrorDialog(int msg) {
		showErrorDialog(getString(msg));
	}

	/**
	 * The title is left null, so showError keeps the builder's default title.
	 */
	public final void showErrorDialog(String msg) {
		runOnUiThread(new ShowErrorRunnable(this, msg));
	}

	/**
	 * Closes the error dialog only when one exists and is showing; otherwise it does nothing.
	 */
	public final void dissErrorDialog() {
		runOnUiThread(new DismissErrorRunnable(this));
	}

	public final void showErrorDialog(String title, String msg) {
		runOnUiThread(new ShowErrorWithTitleRunnable(this, msg, title));
	}

	public void gotoAlbumDetailActivity(int albumid) {
		Intent intent = new Intent(this, AlbumDetailActivity.class);
		intent.putExtra("albumid", albumid);
		startActivity(intent);
	}

	public void gotoUserForegroundActivity(int userId) {
		Intent intent = new Intent(this, ForegroundPageActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	public void gotoDemandPlayActivity(int albumid, int programid, int index,int playType) {
		PlayerLauncher.startDemand(this, albumid, programid, index,playType);
	}

	/**
	 * @param albumid
	 *            AlbumId
	 * @param programid
	 *            ProgramId
	 */
	public void gotoDemandPlayActivity(int albumid, int programid) {
		PlayerLauncher.startDemand(this, albumid, programid);
	}

	public void gotoPrivateFmPlayActivity(int fmid, int playType) {
		PlayerLauncher.startPrivateFm(this, fmid, playType);
	}

	public void gotoPrivateProgramFmPlayActivity(int fmId, int programId,int playType) {
		PlayerLauncher.startPrivateProgramFm(this, fmId, programId,playType);
	}

	public void gotoLivePlayActivity(int frequencyFmId) {
		PlayerLauncher.startLive(this, frequencyFmId);
	}

	/**
	 * @param frequencyFmId
	 *            频率电台Id
	 * @param replayPosition
	 *            回播位置
	 * @param replayTime
	 *            回播时间
	 */
	public void gotoLivePlayActivity(int frequencyFmId, int replayPosition,
			String replayTime) {
		LogUtil.d("fmId = %d, replayPosition = %d", frequencyFmId,
				replayPosition);
		// Unlike the one-argument overload, this builds the intent itself by class name, with
		// playType fixed at 2 and the replay position and time as extras. The time key is all
		// lowercase, "replaytime".
		Intent it = new Intent().setClassName(this, PlayerLauncher.PLAYER_SCREEN);
		it.putExtra("fmId", frequencyFmId);
		it.putExtra("replayPosition", replayPosition);
		it.putExtra("playType", 2);
		it.putExtra("replaytime", replayTime);
		startActivity(it);
	}

	/**
	 * 跳转本地播放
	 * 
	 * @param mFmId
	 *            电台ID
	 * @param playType
	 *            播放类型
	 */
	protected void gotoLocalPlayActivity(int mFmId, int playType) {
		PlayerLauncher.startLocal(this, mFmId, playType);
	}

	/** An anchor's page (the user page of the presenter id). */
	public void gotoHumenDetail(int anchorId) {
		// Opens the same page as gotoUserForegroundActivity, with the anchor id as the user id.
		gotoUserForegroundActivity(anchorId);
	}

	public void gotoFrequencyFMId(int fmid) {
		Intent intent = new Intent(this, RadioFrequencyDetailActivity.class);
		intent.putExtra("fm_id", fmid);
		startActivity(intent);
	}

	protected void gotoInstituteDetail(int radio_id) {
		Intent intent = new Intent(this, InstitutionFrequencyDetailActivity.class);
		intent.putExtra("radio_id", radio_id);
		// The request code is fixed at 1, so a subclass's onActivityResult sees this screen's
		// result under requestCode 1.
		startActivityForResult(intent, 1);
	}

	public void gotoProgramDetail(int id) {
		Intent intent = new Intent(this, ProgramDetailActivity.class);
		intent.putExtra("program_id", id);
		startActivity(intent);
	}

	protected void gotoForward(int uid) {
		Intent intent = new Intent(this, MyForwardActivity.class);
		intent.putExtra("userid", uid);
		startActivity(intent);
	}

	protected void gotoPrivateRadio(int uid, int radioId) {
		Intent intent = new Intent(this, PrivateRadioDetailActivity.class);
		Bundle bundle = new Bundle();
		// KEY_IS_SELF is 1 when uid matches the signed-in user and 0 otherwise. This helper sends
		// KEY_MODE 0, while gotoPrivateRadioDetail sends 1.
		if (uid == AccountManager.getUserId()) {
			bundle.putInt(IntentKeys.KEY_IS_SELF, 1);
		} else {
			bundle.putInt(IntentKeys.KEY_IS_SELF, 0);
		}
		bundle.putInt(IntentKeys.KEY_USER_ID, uid);
		bundle.putInt(IntentKeys.KEY_RADIO_ID, radioId);
		bundle.putInt(IntentKeys.KEY_MODE, 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 将音频、视频、专辑添加到 私人电台
	 * 
	 * @param id
	 *            音频、视频、专辑的id
	 */
	protected void addVodIntoPrivateRadio(int id) {
		// When the user is not signed in, a toast is shown and no screen opens. A single id goes
		// out as an int under add type 69905.
		if (AccountManager.isLogin()) {
			Intent intent = new Intent(this, PrivateRadioListActivity.class);
			intent.putExtra(IntentKeys.KEY_ADD_TYPE, 69905);
			intent.putExtra(IntentKeys.KEY_ADD_ID, id);
			startActivity(intent);
		} else {
			showToast(R.string.discover_add_no_login);
		}
	}

	/**
	 * 将id数组 型的音频、视频、专辑添加到 私人电台
	 * 
	 * @param idList
	 *            id字符串
	 * @param requestCode
	 *            int型，请求码
	 * @param number
	 *            int型，音频、视频、专辑总个数
	 */
	protected void addBatchVodIntoPrivateRadio(String idList, int requestCode,
			int number) {
		// The batch form sends the ids as one String under add type 69907, plus the total count,
		// and expects a result under the caller's requestCode.
		if (AccountManager.isLogin()) {
			Intent intent = new Intent(this, PrivateRadioListActivity.class);
			intent.putExtra(IntentKeys.KEY_ADD_TYPE, 69907);
			intent.putExtra(IntentKeys.KEY_ADD_ID, idList);
			intent.putExtra(IntentKeys.KEY_ADD_COUNT, number);
			startActivityForResult(intent, requestCode);
		} else {
			showToast(R.string.discover_add_no_login);
		}
	}

	/**
	 * 将id数组 型的音频、视频、专辑添加到 私人电台
	 * 
	 * @param idList
	 *            id字符串
	 * @param requestCode
	 *            int型，请求码
	 * @param number
	 *            int型，音频、视频、专辑总个数
	 * @param isBulkCount
	 *            是否批量采集单集
	 * @param bulkNum
	 *            批量采集个数
	 */
	protected void addBatchVodIntoPrivateRadio(String idList, int requestCode,
			int number, boolean isBulkCount, int bulkNum) {
		// Same as the three-argument batch form, adding whether single episodes are collected in
		// bulk and how many.
		if (AccountManager.isLogin()) {
			Intent intent = new Intent(this, PrivateRadioListActivity.class);
			intent.putExtra(IntentKeys.KEY_ADD_TYPE, 69907);
			intent.putExtra(IntentKeys.KEY_ADD_ID, idList);
			intent.putExtra(IntentKeys.KEY_ADD_COUNT, number);
			intent.putExtra(IntentKeys.KEY_IS_BULK, isBulkCount);
			intent.putExtra(IntentKeys.KEY_BULK_COUNT, bulkNum);
			startActivityForResult(intent, requestCode);
		} else {
			showToast(R.string.discover_add_no_login);
		}
	}
	
	/**
	 * 进 节目单详情页面，区分本人和他人的电台
	 * 
	 * @param radio_id
	 *            电台id
	 * @param program_id
	 *            节目id
	 * @param uid
	 *            电台主人uid
	 * @param requestCode
	 *            请求码
	 * @param isDeleteModel
	 *            区分是进入节目单详情还是进入节目单详情批量删除界面
	 */
	public void gotoPrivateRadioProgramDetail(int radio_id, int program_id,
			int uid, int requestCode, boolean isDeleteModel) {
		// Own radios use category 1537 and others' use 1536. Only delete mode adds KEY_MODE 1 and
		// starts for a result; otherwise requestCode is ignored. For example, uid equal to the
		// signed-in id with isDeleteModel false sends 1537 with no mode and calls startActivity.
		if (uid == AccountManager.getUserId()) {
			// 本人
			if (isDeleteModel) {
				Intent intent = new Intent(this,
						ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_PROGRAM_CATEGORY, 1537);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, radio_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, uid);
				intent.putExtra(IntentKeys.KEY_MODE, 1);
				startActivityForResult(intent, requestCode);
			} else {
				Intent intent = new Intent(this,
						ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_PROGRAM_CATEGORY, 1537);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, radio_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, uid);
				startActivity(intent);
			}
		} else {
			// 他人
			if (isDeleteModel) {
				Intent intent = new Intent(this,
						ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_PROGRAM_CATEGORY, 1536);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, radio_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, uid);
				intent.putExtra(IntentKeys.KEY_MODE, 1);
				startActivityForResult(intent, requestCode);
			} else {
				Intent intent = new Intent(this,
						ProgramByRadioDetailActivity.class);
				intent.putExtra(IntentKeys.KEY_PROGRAM_CATEGORY, 1536);
				intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, radio_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
				intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, uid);
				startActivity(intent);
			}
		}
	}

	public void gotoPrivateRadioProgramDetail(int radio_id, int program_id,
			int uid) {
		// Always sends category 1536 without comparing uid to the signed-in user, and never waits
		// for a result.
		Intent intent = new Intent(this, ProgramByRadioDetailActivity.class);
		intent.putExtra(IntentKeys.KEY_PROGRAM_CATEGORY, 1536);
		intent.putExtra(IntentKeys.KEY_PROGRAM_RADIO_ID, radio_id);
		intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
		intent.putExtra(IntentKeys.KEY_PROGRAM_USER_ID, uid);
		startActivity(intent);
	}

	/**
	 * 专题 点击
	 * 
	 * @param id
	 *            专题id
	 */
	protected void gotoTopics(int id) {
		// The older topics screen is named: it is not in the build (its item view and loader are missing).
		Intent intent = new Intent().setClassName(this, "com.dalravik.tingting.ui.SpecialTopicsActivity");
		intent.putExtra("specialId", id);
		startActivity(intent);
	}

	/**
	 * 退出alertDialog.yes 状态处理
	 * 
	 * @param mContext
	 * @param message
	 */
	public static void showExitDialog(Context mContext, int message,final Handler mHandler) {
		// The negative button only dismisses. The positive button dismisses and then sends EXIT_OK
		// to mHandler, so the caller decides what exiting means.
		mAlertDialog = new AlertDialogBuilder(mContext)
				.setMessage(message)
				.setNegativeButton(
						mContext.getResources().getString(R.string.cancel),
						new CancelClickListener())
				.setPositiveButton(
						mContext.getResources().getString(R.string.ok),
						new OkClickListener(mHandler)).create();
		mAlertDialog.show();
	}

	/**
	 * 暂停播放器
	 */
	public void pausePlayer(){
		// Does nothing if audio is not playing, so the flag stays false. If the user had already
		// paused, a later startPlayer will not resume playback.
		if(mAudioController.isPlaying()){
			pausedByPausePlayer=true;
			mAudioController.pause();
		}
	}
	/**
	 * 开始播放器
	 */
	public void startPlayer(){
		// Clears the flag after resuming, so a second startPlayer call does nothing.
		if(pausedByPausePlayer){
			mAudioController.play();
			pausedByPausePlayer=false;
		}
	}
	
	/**
	 * 设置点击事件是否分发
	 */
	public void setEventControl(boolean eventControl){
		this.eventControl=eventControl;
	}
	/**
	 * 点击空白处关闭输入法/检测位置
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN triggers the check, and the event always goes on to super, so hiding
		// the keyboard never consumes the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && eventControl) {// 获取当前焦点view
			View v = getCurrentFocus();
			// 判断是否应该隐藏输入法
			if (isShouldHideInput(v, event)) {// 隐藏输入法
				// v is non-null here, because isShouldHideInput returns false for a null view.
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/* 判断是否是EditText以外的地方 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {// 判断v是否是EditText类或其子类
			// 获取当前view在窗口中的位置
			int location[] = new int[2]; // 数组0为x、1为y
			// The view's window position is compared with the event coordinates, which at activity
			// level are also window-relative.
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();// 获取当前view的下边界y值
			int right = left + v.getWidth();// 获取当前view的右边界x值
			// The bounds are strict, so a touch exactly on an edge counts as outside. For a field
			// with left 100 and width 200 (right 300), x 150 keeps the keyboard open and x 300
			// hides it, given y inside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;// 点击的时EditText范围内
			} else {
				return true;// 点击的是EditText范围外
			}
		}
		return false;// v为null或非EditText,返回false
	}

	/* 隐藏软键盘 */
	public void hideSoftInput(IBinder token) {
		if (token != null) {
			// HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 是否登录，同步收藏数据
	 * @param isControl
	 */
	public void syncSubscribe(boolean isControl) {
		// The "isSyncData" preference makes this request run at most once until that preference is
		// cleared. It is set before the task starts, so later calls skip the request whatever its
		// outcome.
		boolean isSync = PreferenceUtil.getBoolean(CommonEnvironment.AppContextHolder.getContext(),
				"isSyncData", false);
		if (isControl &&  !isSync ) {
			PreferenceUtil.setBoolean(CommonEnvironment.AppContextHolder.getContext(), "isSyncData",
					true);
			// An empty BaseRequest, passed on as params[0] to SyncFavoriteTask.doLogic.
			BaseRequest favoriteSyncRequest = new BaseRequest();
			SyncFavoriteTask task = new SyncFavoriteTask(this, this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					favoriteSyncRequest);
		}
	}
	
	/**
	 * 小电台详情页跳转，根据userid 判断是否是私人 小电台
	 *
	 * @param radioId
	 * @param userId
	 */
	public void gotoPrivateRadioDetail(int radioId, int userId) {
		Intent intent = new Intent(this, PrivateRadioDetailActivity.class);
		Bundle bundle = new Bundle();
		if (userId == AccountManager.getUserId()) {
			bundle.putInt(IntentKeys.KEY_IS_SELF, 1);
			// Also records a statistics page: "front_page" for one's own radio and "display_page"
			// for another user's.
			StatisticsAgent.getInstance().recordPage(this, "front_page");
		} else {
			bundle.putInt(IntentKeys.KEY_IS_SELF, 0);
			StatisticsAgent.getInstance().recordPage(this, "display_page");
		}
		bundle.putInt(IntentKeys.KEY_RADIO_ID, radioId);
		bundle.putInt(IntentKeys.KEY_USER_ID, userId);
		bundle.putInt(IntentKeys.KEY_MODE, 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 *
	 * 同步收藏数据
	 */
	protected void syncCollectData() {
		// The five collectSyncData calls add rows from each favorites table to one shared list,
		// tagging them with codes 1 to 5 in the order shown.
		final List<SyncFavoriteData> favoritelist = new ArrayList<>();
		// 收藏的音频
		CategoryDao.getInstance(this).collectSyncData(
				"favoriteaudio", 1, favoritelist);
		// 收藏的专辑
		CategoryDao.getInstance(this).collectSyncData(
				"favoritealbum", 2, favoritelist);
		// 收藏的电台
		CategoryDao.getInstance(this).collectSyncData(
				"favoriteradio", 3, favoritelist);
		// 头条收藏
		CategoryDao.getInstance(this).collectSyncData(
				"favoritespeech", 4, favoritelist);
		// 私人电台收藏
		CategoryDao.getInstance(this).collectSyncData(
				"myradio", 5, favoritelist);
		//有需要同步的数据才执行同步操作
		if(favoritelist.size()>0){
			// The whole list goes into one request as a single Gson JSON array string.
			Gson gson=new Gson();
			String json_data = gson.toJson(favoritelist);
			final FavoriteSyncRequest favoriteSyncRequest=new FavoriteSyncRequest(json_data);
			SyncCollectTask task = new SyncCollectTask(this,this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, favoriteSyncRequest);
		}
	}
	//释放drawable内存
	protected void releaseImageView(ImageView iv) {
        // A null view is ignored. setCallback(null) detaches the old drawable from this view
        // before both the image and the background are cleared.
        if (iv != null) {
            Drawable d = iv.getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
            iv.setImageDrawable(null);
            iv.setBackgroundDrawable(null);
        }
    }

	/** Hands the activity's messages to processMessage, as long as the activity lives. */
	static class BasicHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding on to a destroyed activity;
		 * messages that arrive after it is collected are dropped.
		 */
		private final WeakReference<AbstractActivity> activity;

		BasicHandler(AbstractActivity activity) {
			this.activity = new WeakReference<AbstractActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AbstractActivity owner = activity.get();
			if (owner != null) {
				owner.processMessage(msg);
			}
		}
	}

	/**
	 * Holds the activity strongly until it runs. title is filled in by showProgressDlg after
	 * construction and may be null.
	 */
	static class ShowProgressRunnable implements Runnable {
		private final AbstractActivity activity;
		private final String msg;
		private String title;

		ShowProgressRunnable(AbstractActivity activity, String msg) {
			this.activity = activity;
			this.msg = msg;
		}

		@Override
		public void run() {
			// Skips showing a dialog window for an activity that is already finishing.
			if (activity.isFinishing()) {
				return;
			}
			if (activity.mProgressDialog == null) {
				activity.mProgressDialog = new ProgressDialog(activity);
				// Cancelable, so the back key can close the progress dialog without dismissDlg.
				activity.mProgressDialog.setCancelable(true);
			}
			activity.mProgressDialog.setTitle(title);
			activity.mProgressDialog.setMessage(msg);
			activity.mProgressDialog.show();
		}
	}

	static class DismissDialogRunnable implements Runnable {
		private final AbstractActivity activity;

		DismissDialogRunnable(AbstractActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The isShowing check makes repeated dismisses, or a dismiss before any show, do
			// nothing.
			if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
				activity.mProgressDialog.dismiss();
			}
		}
	}

	static class ShowToastRunnable implements Runnable {
		private final AbstractActivity activity;
		private final String msg;

		ShowToastRunnable(AbstractActivity activity, String msg) {
			this.activity = activity;
			this.msg = msg;
		}

		@Override
		public void run() {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	static class ShowErrorRunnable implements Runnable {
		private final AbstractActivity activity;
		private final String msg;

		ShowErrorRunnable(AbstractActivity activity, String msg) {
			this.activity = activity;
			this.msg = msg;
		}

		@Override
		public void run() {
			// Passing a null title makes showError skip setTitle.
			activity.showError(null, msg);
		}
	}

	static class ShowErrorWithTitleRunnable implements Runnable {
		private final AbstractActivity activity;
		private final String msg;
		private final String title;

		ShowErrorWithTitleRunnable(AbstractActivity activity, String msg, String title) {
			this.activity = activity;
			this.msg = msg;
			this.title = title;
		}

		@Override
		public void run() {
			activity.showError(title, msg);
		}
	}

	static class DismissErrorRunnable implements Runnable {
		private final AbstractActivity activity;

		DismissErrorRunnable(AbstractActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.mErrorDialog != null && activity.mErrorDialog.isShowing()) {
				activity.mErrorDialog.dismiss();
			}
		}
	}

	/** Shows msg (under title, when there is one) in the error dialog, replacing an older one. */
	void showError(String title, String msg) {
		// No dialog is built for a finishing activity, so error reports that arrive late are
		// dropped.
		if (isFinishing()) {
			return;
		}
		// The old dialog is dismissed before the field is overwritten, so no older error dialog is
		// left showing.
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
		mErrorDialog = new AlertDialogBuilder(this).setMessage(msg)
				.setPositiveButton(getString(R.string.ok), new CancelClickListener()).create();
		// A null title leaves the builder's default, so the one-argument showErrorDialog shows no
		// custom title.
		if (title != null) {
			mErrorDialog.setTitle(title);
		}
		mErrorDialog.show();
	}

	/** Closes the dialog. */
	public static class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Used for Cancel in the exit dialog and for OK in error dialogs.
			dialog.dismiss();
		}
	}

	/** Closes the exit dialog and tells the handler with EXIT_OK. */
	static class OkClickListener implements DialogInterface.OnClickListener {
		private final Handler handler;

		OkClickListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses first, then sends EXIT_OK only when a Handler was given.
			dialog.dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(EXIT_OK);
			}
		}
	}

	/** Asks the server to bring the signed-in user's favorites over to this device. */
	static class SyncFavoriteTask extends AsyncRequestTask<BaseRequest, Void, SuccessResponse> {
		SyncFavoriteTask(Context context, AbstractActivity activity) {
			super(context, false);
		}

		@Override
		protected SuccessResponse doLogic(BaseRequest... params) {
			// Sends the request to the fixed AppConstants.FAVORITE_SYNC address and casts the
			// result to SuccessResponse.
			return (SuccessResponse) HttpClient2.doRequest(AppConstants.FAVORITE_SYNC, params[0], SuccessResponse.class);
		}
	}

	/** Sends the favorites kept on this device to the server. */
	static class SyncCollectTask extends AsyncRequestTask<FavoriteSyncRequest, Void, SuccessResponse> {
		SyncCollectTask(Context context, AbstractActivity activity) {
			super(context, false);
		}

		@Override
		protected SuccessResponse doLogic(FavoriteSyncRequest... params) {
			// Unlike SyncFavoriteTask, this takes the address from the request object itself.
			return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
		}
	}
}
