/*
 * Shows a paged list of private radios that belong to the signed-in user or, for source type
 * 69904, to another user. The source type in the launching intent decides what tapping a row does:
 * play the radio, add an audio to it, or open the program picker. PrivateRadioListTask fetches
 * pages of 20 rows into radioList and records in collectionStates whether each user_fm_id is a
 * favorite. Actions that open another screen first store the row index in clickedPosition.
 * onActivityResult and processMessage then patch that entry and push radioList and
 * collectionStates back through adapter.updateData. Add requests report through onVodAdded, which
 * closes the screen with RESULT_OK on success.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.adapter.PrivateRadioListAdapter01;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.AddVodIntoMyRadioRequest;
import com.dalravik.tingting.request.PrivateRadioListRequest;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.my.BatchAddPrivateFMActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.response.PrivateRadioListResponse;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class PrivateRadioListActivity extends BaseOtherActivity implements
		AdapterView.OnItemClickListener, OnCollectionListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	PullToRefreshListView pullRefreshList;
	ListView listView;
	RelativeLayout headerLayout;
	LinearLayout createLayout;
	TextView noValueText;

	private Button headerButton;
	private Button createButton;
	PrivateRadioListAdapter01 adapter;
	private String sourceName;
	private int myRadioId;
	private final int firstPage = 1;
	/**
	 * Last page number loaded; PrivateRadioListTask sets it to at least 1, while getCurrentPage
	 * may reset it to 0 so the next pull-up asks for page 1 again.
	 */
	int currentPage = firstPage;

	/**
	 * Rows in display order, handed to the adapter on every update; a row's index here is its list
	 * view position minus one.
	 */
	LinkedList<MyPrivateRadioValue> radioList = new LinkedList<MyPrivateRadioValue>();
	/**
	 * Favorite state keyed by user_fm_id; a missing key counts as not collected in isCollected.
	 */
	Map<Integer, Boolean> collectionStates = new HashMap<Integer, Boolean>();

	private String pendingName = "";
	/**
	 * Index into radioList of the row whose follow-up result is awaited; it is set before a
	 * detail, add-program or favorite request and read when that result comes back.
	 */
	private int clickedPosition = -1;
	/**
	 * Stays -1 until handleCreate reads the intent; a value outside 69904 to 69908 closes the
	 * screen there.
	 */
	int sourceType = -1;

	private int userId = -1;
	private String nickname = "";

	/**
	 * Request codes matched in onActivityResult to tell which launched screen is returning.
	 */
	private final int requestDetailCode = 16;

	private final int requestControlCode = 409;
	private final int requestAddProgramCode = 665;
	private final int requestBatchAddCode = 561;

	/**
	 * Taken from the intent for 69907 (0 when absent) and forced to 2 for 69905; onActivityResult
	 * picks the batch result target from it.
	 */
	int mode = 0;
	/**
	 * Both sort fields are read from the intent only when mode is 1, and they choose between
	 * openAddProgram and openAddProgramWithCount.
	 */
	boolean useDefaultSort = true;
	int sortOrder = -1;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		// The same activity receives row taps, pull gestures and clicks from both buttons; the
		// button ids are matched in onCustomClick.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_my_privateradio_list, null);
		pullRefreshList = (PullToRefreshListView) contentView
				.findViewById(R.id.my_private_radio_list_by_me);
		pullRefreshList.setOnRefreshListener(this);
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		headerLayout = (RelativeLayout) contentView
				.findViewById(R.id.my_private_radio_header_layout);
		createLayout = (LinearLayout) contentView
				.findViewById(R.id.my_private_radio_create_layout);
		noValueText = (TextView) contentView
				.findViewById(R.id.my_private_radio_no_value_other);

		createButton = (Button) contentView
				.findViewById(R.id.create_my_private_radio_btn);
		createButton.setOnClickListener(this);
		headerButton = (Button) contentView
				.findViewById(R.id.my_private_radio_header_btn);
		headerButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void handleCreate() {
		// Each recognised source type sets the title and loads page 1 with a progress dialog;
		// 69904 loads the user id passed in the intent, and the others load the signed-in user's
		// list.
		sourceType = getIntent().getIntExtra(IntentKeys.SOURCE_TYPE, -1);
		if (sourceType == 69904) {
			setCenterViewContent(R.string.my_private_radio_title_center_text_value_other);
			userId = getIntent().getIntExtra(IntentKeys.USER_ID, -1);
			nickname = getIntent().getStringExtra(IntentKeys.NICKNAME);
			loadList(userId, firstPage, true);
		} else if (sourceType == 69905) {
			setCenterViewContent(R.string.my_private_radio_title_center_text_value_my);
			mode = 2;
			// Kept as the target of the add when a row is tapped; it is -1 when the extra is
			// absent, which addVodWithCheck rejects.
			myRadioId = getIntent().getIntExtra(IntentKeys.VOD_ID, -1);
			loadList(AccountManager.getUserId(), firstPage, true);
		} else if (sourceType == 69906) {
			setCenterViewContent(R.string.my_private_radio_title_center_text_value_my);
			loadList(AccountManager.getUserId(), firstPage, true);
		} else if (sourceType == 69907) {
			setCenterViewContent(R.string.my_private_radio_title_center_text_value_my);
			// For this source the VOD_ID extra is read as a string and passed on as the audio ids
			// to add.
			sourceName = getIntent().getStringExtra(IntentKeys.VOD_ID);
			mode = getIntent().getIntExtra(IntentKeys.ADD_MODE, mode);
			if (mode == 1) {
				useDefaultSort = getIntent().getBooleanExtra(IntentKeys.DEFAULT_SORT,
						useDefaultSort);
				sortOrder = getIntent().getIntExtra(IntentKeys.SORT_ORDER, sortOrder);
			}
			loadList(AccountManager.getUserId(), firstPage, true);
		} else if (sourceType == 69908) {
			setCenterViewContent(R.string.my_private_radio_title_center_text_value_my);
			loadList(AccountManager.getUserId(), firstPage, true);
		} else {
			finish();
		}

	}

	private void loadList(int userId, int page, boolean showDialog) {
		// Page size is fixed at 20, the same count getCurrentPage uses to decide whether a full
		// page is loaded.
		PrivateRadioListRequest request = new PrivateRadioListRequest(userId,
				page, 20);
		new PrivateRadioListTask(this, this, showDialog, request)
				.execute(request);
	}

	@Override
	protected void onCustomClick(View view) {
		Intent intent;
		switch (view.getId()) {

		// Both buttons open the control screen with the same action; a RESULT_OK return reloads
		// page 1.
		case R.id.my_private_radio_header_btn:
		case R.id.create_my_private_radio_btn:
			intent = new Intent(this, PrivateRadioControlActivity.class);
			intent.putExtra(IntentKeys.CONTROL_ACTION, 82192);
			startActivityForResult(intent, requestControlCode);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Every case indexes radioList with position - 1, so list position 1 maps to the first
		// radio.
		switch (sourceType) {
		// No break: 69906 shares the 69904 handling below.
		case 69906:
			// 打开私人FM
			// 点击别人的私人FM
		case 69904:
			clickedPosition = position - 1;
			// A verify_status of 0 blocks opening, and the break leaves the switch without playing
			// anything.
			if (radioList.get(position - 1).verify_status == 0) {
				showToast(R.string.my_private_radio_not_around);
				break;
			}
			// fm_type 0 plays as a private FM; any other type needs at least one programme before
			// it opens.
			if (radioList.get(position - 1).fm_type == 0) {
				// 打开私人FM
				gotoPrivateFmPlay(radioList.get(position - 1).user_fm_id);
			} else {
				// 打开私人电台
				if (radioList.get(position - 1).programme_num != 0) {
					gotoPrivateProgramFmPlayActivity(radioList
							.get(position - 1).user_fm_id, 0, 0);
				} else {
					showToast(R.string.my_private_radio_radio_not_have_program);
				}
			}
			break;
		// The tapped row's user_fm_id is sent as the first request argument and the stored
		// myRadioId as the second.
		case 69905:
			// 加入我的节目，加入某个电台
			if (radioList.get(position - 1).fm_type == 0) {
				// 添加VOD到电台
				addVodWithCheck(radioList.get(position - 1).user_fm_id,
						myRadioId);
			} else {
				// For other fm types, the stored myRadioId turned into a string becomes the audio
				// ids handed to the program picker.
				openAddProgram(radioList.get(position - 1).user_fm_id,
						radioList.get(position - 1).fm_name, "" + myRadioId);
			}
			break;
		case 69907:
			// 将某个vod加入到用户的私人FM，直接添加
			if (radioList.get(position - 1).fm_type == 0) {
				addVodToMyRadio(radioList.get(position - 1).user_fm_id,
						sourceName);
			} else { // 将某个vod加入到用户的私人电台

				// 批量添加
				if (mode == 1) {
					// 用默认排序
					if (useDefaultSort) {
						openAddProgram(radioList.get(position - 1).user_fm_id,
								radioList.get(position - 1).fm_name, sourceName);
					} else {
						// sortOrder is sent as PROGRAM_ORDER only when the caller switched off
						// default sorting.
						openAddProgramWithCount(radioList.get(position - 1).user_fm_id,
								radioList.get(position - 1).fm_name, sortOrder, sourceName);
					}
				}
				// 单独添加
				else {
					openAddProgram(radioList.get(position - 1).user_fm_id,
							radioList.get(position - 1).fm_name, sourceName);
				}

			}
			break;
		case 69908:
			// Only fm_type 1 rows accept programs; the index is kept so the programme count can be
			// updated when the picker returns.
			if (radioList.get(position - 1).fm_type == 1) {
				clickedPosition = position - 1;
				openAddProgramForFm(radioList.get(position - 1).user_fm_id,
						radioList.get(position - 1).fm_name);
			} else {
				showToast(R.string.my_private_radio_add_program_error);
			}
			break;
		default:
			finish();
		}

	}

	/**
	 * Checks the activity's myRadioId field, not the first argument; only when that field is -1
	 * does it show the failure toast without sending a request.
	 */
	private void addVodToMyRadio(int myRadioId2, String name) {
		if (this.myRadioId != -1)
			sendAddVodRequest(myRadioId2, name, true);
		else {
			showToast(R.string.my_private_radio_detail_add_vod_failed);
		}
	}

	/**
	 * Starts the picker in batch mode with ADD_TYPE 1; its result comes back under
	 * requestBatchAddCode, where RESULT_OK closes this screen as well.
	 */
	private void openAddProgram(int myRadioId2, String name, String c) {
		Intent intent = new Intent(this, AddProgramActivity.class);
		intent.putExtra(IntentKeys.ADD_TYPE, 1);
		intent.putExtra(IntentKeys.USER_FM_ID, myRadioId2);
		intent.putExtra(IntentKeys.VOD_IDS, c);
		intent.putExtra(IntentKeys.FM_NAME, name);
		intent.putExtra(IntentKeys.IS_BATCH, true);
		startActivityForResult(intent, requestBatchAddCode);
	}

	private void openAddProgramWithCount(int myRadioId2, String name, int count,
			String s) {
		Intent intent = new Intent(this, AddProgramActivity.class);
		intent.putExtra(IntentKeys.ADD_TYPE, 1);
		intent.putExtra(IntentKeys.USER_FM_ID, myRadioId2);
		intent.putExtra(IntentKeys.PROGRAM_ORDER, count);
		intent.putExtra(IntentKeys.VOD_IDS, s);
		intent.putExtra(IntentKeys.FM_NAME, name);
		intent.putExtra(IntentKeys.IS_BATCH, true);
		startActivityForResult(intent, requestBatchAddCode);
	}

	/**
	 * Sends the id and name unchanged; the reply reaches onVodAdded through AddVodTask.
	 */
	private void sendAddVodRequest(int voidId, String name, boolean showDialog) {
		AddVodIntoMyRadioRequest request = new AddVodIntoMyRadioRequest(
				voidId, name);
		new AddVodTask(this, this, showDialog).execute(request);
	}

	private void gotoPrivateFmPlay(int user_fm_id) {
		gotoPrivateFmPlayActivity(user_fm_id, 0);
	}

	/**
	 * Unlike addVodToMyRadio, a missing id both shows the failure toast and closes the screen.
	 */
	private void addVodWithCheck(int vodId, int myRadioId) {
		if (myRadioId != -1) {
			sendAddVodRequestById(vodId, myRadioId, true);
		} else {
			showToast(R.string.my_private_radio_detail_add_vod_failed);
			finish();
		}
	}

	/**
	 * The radio id goes into the request's second argument as a string.
	 */
	private void sendAddVodRequestById(int vodId, int privateRadioId,
			boolean showDialog) {
		AddVodIntoMyRadioRequest request = new AddVodIntoMyRadioRequest(vodId,
				String.valueOf(privateRadioId));
		new AddVodByIdTask(this, this, showDialog).execute(request);
	}

	/**
	 * Only 69906 and 69904 set IS_MINE and OWNER_ID; any other source type sends just the radio id
	 * and DETAIL_FROM 1.
	 */
	private void gotoPrivateRadioDetail(int user_fm_id) {
		Intent intent = new Intent(this, PrivateRadioDetailActivity.class);
		Bundle b = new Bundle();
		switch (sourceType) {
		case 69906:
			b.putInt(IntentKeys.IS_MINE, 1);
			b.putInt(IntentKeys.OWNER_ID, AccountManager.getUserId());
			break;
		case 69904:
			b.putInt(IntentKeys.IS_MINE, 0);
			b.putInt(IntentKeys.OWNER_ID, userId);
			break;
		}
		b.putInt(IntentKeys.USER_FM_ID, user_fm_id);
		b.putInt(IntentKeys.DETAIL_FROM, 1);
		intent.putExtras(b);
		startActivityForResult(intent, requestDetailCode);
		StatisticsAgent.getInstance().logDisplayPage(this, "display_page");
	}

	/**
	 * Opens the picker outside batch mode; a RESULT_PROGRAM_ADDED return carries the new programme
	 * count for the row at clickedPosition.
	 */
	private void openAddProgramForFm(int user_fm_id, String user_fm_name) {
		Intent intent = new Intent(this, AddProgramActivity.class);
		intent.putExtra(IntentKeys.USER_FM_ID, user_fm_id);
		intent.putExtra(IntentKeys.FM_NAME, user_fm_name);
		startActivityForResult(intent, requestAddProgramCode);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (sourceType) {
		case 69904:
			loadList(userId, firstPage, true);
			break;
		case 69907:
		case 69906:
		case 69905:
		case 69908:
			loadList(AccountManager.getUserId(), firstPage, true);
			break;
		default:
			break;

		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Called for its side effect: with fewer than 20 rows it resets currentPage to 0, so the
		// request below asks for page 1 and replaces the list instead of appending.
		getCurrentPage();
		switch (sourceType) {
		case 69904:
			// With 40 rows after page 2, currentPage stays 2 and page 3 is requested without a
			// dialog.
			loadList(userId, currentPage + 1, false);
			break;
		case 69907:
		case 69906:
		case 69905:
		case 69908:
			loadList(AccountManager.getUserId(), currentPage + 1, false);
			break;
		default:
			break;

		}

	}

	@Override
	public void collection(DiscoverBean discoverBean, int position) {
		clickedPosition = position;
		MyPrivateRadioValue value = (MyPrivateRadioValue) discoverBean;
		// 判断当前用户是否已经收藏该电台，已经收藏的处理是：
		// 向服务器发送取消收藏的请求，然后传递取消收藏的状态给Activity
		switch (sourceType) {
		case 69904:
			// Copies the row into a favorite item, with this screen's nickname and userId as the
			// owner; changeFavorite gets the current state and reports back through basicHandler
			// to processMessage.
			FavoritePrivateRadioItem item = new FavoritePrivateRadioItem();
			item.setAcl(value.acl);
			item.setFm_type(value.fm_type);
			item.setAudio_num(value.audio_num);
			item.setProgramme_num(value.programme_num);
			item.setCover_url(value.cover);
			item.setFm_name(value.fm_name);
			item.setNickname(nickname);
			item.setTotal_play_times(value.total_play_times);
			item.setUser_fm_id(value.user_fm_id);
			item.setUserid(userId);
			FavoriteManager.changeFavorite(this, item,
					isCollected(value.user_fm_id), basicHandler);

			StatisticsAgent.getInstance().logFavorite(this, "privateRadio_list");
			break;
		// On one's own list the same control opens the detail screen, whose result is handled
		// under requestDetailCode.
		case 69906:
			gotoPrivateRadioDetail(value.user_fm_id);
			break;
		}
	}

	/**
	 * A null from the map, for an id that was never loaded, reads as false.
	 */
	protected boolean isCollected(int user_fm_id) {
		return collectionStates.get(user_fm_id) == null ? false
				: collectionStates.get(user_fm_id);

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Falls back to the current count when the program_num extra is missing.
		case requestAddProgramCode:
			if (resultCode == IntentKeys.RESULT_PROGRAM_ADDED) {
				int program_num = radioList.get(clickedPosition)
						.getProgramme_num();
				radioList.get(clickedPosition).setProgramme_num(
						data.getIntExtra("program_num", program_num));
				adapter.updateData(radioList, collectionStates, sourceType);
			}

			break;
		case requestBatchAddCode:
			if (resultCode == RESULT_OK) {
				// mode 1 answers with BatchAddVodActivity and mode 0 with
				// BatchAddPrivateFMActivity; mode 2 closes without setting a result.
				if (mode == 1) {
					setResult(RESULT_OK, new Intent(this,
							BatchAddVodActivity.class));
					finish();
				} else if (mode == 0) {
					setResult(RESULT_OK, new Intent(this,
							BatchAddPrivateFMActivity.class));
					finish();
				} else
					finish();
			}

			break;
		case requestControlCode:
			if (resultCode == RESULT_OK) {
				loadList(AccountManager.getUserId(), firstPage, true);
			}
			break;
		case requestDetailCode:
			// Applies the detail screen's edits to the row at clickedPosition; the 'audio_num'
			// extra goes to audio_num for fm_type 0 and to programme_num otherwise.
			if (resultCode == IntentKeys.RESULT_DETAIL_CHANGED) {
				if (radioList.get(clickedPosition).fm_type == 0) {
					int num = radioList.get(clickedPosition).audio_num;
					radioList.get(clickedPosition).setAudio_num(
							data.getIntExtra("audio_num", num));
				}
				// 电台
				else {
					int num = radioList.get(clickedPosition).programme_num;
					radioList.get(clickedPosition).setProgramme_num(
							data.getIntExtra("audio_num", num));
				}
				radioList.get(clickedPosition).setFm_name(
						data.getStringExtra("change_info_name"));
				radioList.get(clickedPosition).setCover_base_url(
						data.getStringExtra("change_info_cover"));
				int acl = radioList.get(clickedPosition).acl;
				radioList.get(clickedPosition).setAcl(
						data.getIntExtra("change_info_acl", acl));
				int fm_type = radioList.get(clickedPosition).getFm_type();
				radioList.get(clickedPosition).setFm_type(
						data.getIntExtra("change_info_fm_type", fm_type));
				// VOD
				if (radioList.get(clickedPosition).getFm_type() == 0) {
					radioList.get(clickedPosition).setLatest_audio_name(
							data.getStringExtra("change_program_or_vod"));
				} else {
					radioList.get(clickedPosition).setFirst_programme_name(
							data.getStringExtra("change_program_or_vod"));
					radioList.get(clickedPosition).setProgramme_num(
							data.getIntExtra("change_program_or_vod_size", 0));
				}
			} else if (resultCode == 273) {
				collectionStates.remove(radioList.get(clickedPosition).user_fm_id);
				radioList.remove(clickedPosition);
				if (radioList.size() == 0) {
					if (headerLayout.getVisibility() == View.VISIBLE) {
						headerLayout.setVisibility(View.GONE);
						if (listView.getEmptyView() == null) {
							listView.setEmptyView(createLayout);
						}
					}
				}
			}
			// Runs for every result under this request code, whether or not anything changed.
			adapter.updateData(radioList, collectionStates, sourceType);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void processMessage(Message msg) {

		switch (msg.what) {
		// Replies from changeFavorite; the two success cases update the state of the row that
		// collection() stored in clickedPosition.
		case FavoriteManager.MSG_REMOVE_FAILED:
			showToast(R.string.favorite_cancel_failed);
			break;
		case FavoriteManager.MSG_ADD_FAILED:
			showToast(R.string.favorite_failed);
			break;
		case FavoriteManager.MSG_REMOVED:
			showToast(R.string.favorite_cancel_success);
			collectionStates.put(
					radioList.get(clickedPosition).user_fm_id, false);
			adapter.updateData(radioList, collectionStates, sourceType);
			break;
		case FavoriteManager.MSG_ADDED:
			showToast(R.string.favorite_success);
			collectionStates.put(
					radioList.get(clickedPosition).user_fm_id, true);
			adapter.updateData(radioList, collectionStates, sourceType);
			break;
		}
		super.processMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("PrivateRadioListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrivateRadioListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns currentPage when at least one full page of 20 rows is loaded; otherwise it sets
	 * currentPage to 0 and returns that. With 7 rows, the next pull-up asks for page 0 + 1 = 1.
	 */
	public int getCurrentPage() {
		if (this.radioList.size() >= 20)
			return currentPage;
		else
			return currentPage = 0;
	}

	/**
	 * A page of a user's private radios (page 1 replaces them), each marked collected or not; with
	 * none, the list shows the create prompt (one's own) or the empty text (another user's).
	 */
	static class PrivateRadioListTask extends AsyncRequestTask<PrivateRadioListRequest, Void, PrivateRadioListResponse> {
		private final PrivateRadioListActivity activity;
		private final PrivateRadioListRequest request;

		PrivateRadioListTask(Context context, PrivateRadioListActivity activity, boolean showDialog,
				PrivateRadioListRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected PrivateRadioListResponse doLogic(PrivateRadioListRequest... params) {
			// Sends the first request through HttpClient2 and casts the reply to the expected
			// response type.
			return (PrivateRadioListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					PrivateRadioListResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateRadioListResponse result) {
			super.onPostExecute(result);
			PrivateRadioListActivity a = activity;
			// The refresh indicator is stopped before the null check, so a failed load still ends
			// the pull gesture.
			a.pullRefreshList.onRefreshComplete();
			if (result == null || result.data == null) {
				return;
			}
			if (request.page <= 1) {
				a.radioList.clear();
			}
			// Clamped to at least 1, so a request for page 0 is recorded as page 1.
			a.currentPage = Math.max(request.page, 1);
			if (result.data.user_fm_list != null) {
				for (MyPrivateRadioValue value : result.data.user_fm_list) {
					a.radioList.add(value);
					// Favorite state comes from FavoriteManager's check for the user FM kind and
					// overwrites any earlier entry for the same id.
					a.collectionStates.put(value.user_fm_id,
							FavoriteManager.has(a, FavoriteManager.KIND_USER_FM, value.user_fm_id));
				}
			}
			// The adapter is created once, on the first successful load, and is also where
			// collection callbacks are registered; until then adapter is null.
			if (a.adapter == null) {
				a.adapter = new PrivateRadioListAdapter01(a, a.radioList, a.collectionStates, a.sourceType);
				a.adapter.setCollectionListener(a);
				a.listView.setAdapter(a.adapter);
			} else {
				a.adapter.updateData(a.radioList, a.collectionStates, a.sourceType);
			}
			// Every source type except 69904 counts as one's own list, so with rows present only
			// 69904 hides the header.
			boolean mine = a.sourceType != 69904;
			if (a.radioList.isEmpty()) {
				a.headerLayout.setVisibility(View.GONE);
				a.listView.setEmptyView(mine ? a.createLayout : a.noValueText);
			} else {
				a.headerLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** Audios added to a private radio: the picker it was opened from closes too. */
	static class AddVodTask extends AsyncRequestTask<AddVodIntoMyRadioRequest, Void, SuccessResponse> {
		private final PrivateRadioListActivity activity;

		AddVodTask(Context context, PrivateRadioListActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected SuccessResponse doLogic(AddVodIntoMyRadioRequest... params) {
			return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
		}

		@Override
		protected void onPostExecute(SuccessResponse result) {
			super.onPostExecute(result);
			// Success needs a non-null response whose data.succ is the string "1"; anything else,
			// including a failed request, shows the failure toast.
			activity.onVodAdded(result != null && result.data != null && "1".equals(result.data.succ));
		}
	}

	/** As AddVodTask, for the one audio this list was opened with. */
	static class AddVodByIdTask extends AddVodTask {
		/**
		 * Adds no behaviour of its own; its replies also go to onVodAdded.
		 */
		AddVodByIdTask(Context context, PrivateRadioListActivity activity, boolean showDialog) {
			super(context, activity, showDialog);
		}
	}

	/**
	 * RESULT_OK without data tells the caller the add succeeded; on failure the screen stays open
	 * so another row can be chosen.
	 */
	final void onVodAdded(boolean added) {
		if (added) {
			showToast(R.string.my_private_radio_detail_add_vod_success);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(R.string.my_private_radio_detail_add_vod_failed);
		}
	}
}
