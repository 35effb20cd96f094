/*
 * Shows one private radio programme: a header with owner, play and favourite counts, a blurred
 * cover, and two tabs, the programme's audios and its introduction row. handleCreate reads the
 * radio and programme ids, and LoadProgramTask fetches the programme. It fills the header, creates
 * the adapter once and starts LoadVodTask for page 1; each vod result goes through showVods, which
 * rebuilds selectedVodIds and swaps the adapter's items. Deleting, renaming, dragging into a new
 * order and adding audios from the favourites picker all change vodList locally first; the order
 * is then sent to the server as the comma-joined vodIds string through LoadAudioListTask. The
 * paging fields currentPage and needReload are shared by the load-more path and the deletion path,
 * and most handlers read detailInfo, which is set only after the programme has loaded.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.util.ShareToastListener;
import com.dalravik.tingting.adapter.MyPrivateRadioAudioAdapter02;
import com.dalravik.tingting.adapter.OnAddVodListener;
import com.dalravik.tingting.adapter.OnVodActionListener;
import com.dalravik.tingting.adapter.OnFmActionListener;
import com.dalravik.tingting.bean.EmptyType;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.ShareHelper;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.download.DownloadManager2;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.common.BitmapUtil;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.common.ShareChannel;
import com.dalravik.tingting.request.PrivateFmProgramAudioListRequest;
import com.dalravik.tingting.request.PrivateFmProgramRequest;
import com.dalravik.tingting.request.PrivateFmVodRequest;
import com.dalravik.tingting.request.ProgramChangeVodNameRequest;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;
import com.dalravik.tingting.response.MyPrivateRadioResponse;
import com.dalravik.tingting.response.PrivateFmProgramResponse;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.view.GifView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tencent.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import android.content.Context;
import android.content.DialogInterface;
import com.dalravik.tingting.response.PrivateFmProgramAudioListResponse;
import com.dalravik.tingting.response.PrivateFmVodResponse;
import com.dalravik.tingting.response.ProgramChangeVodNameResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Besides being the screen, the activity is its own list scroll listener, the adapter's callback
 * target for add, edit, rename and download actions, the pull-to-load listener, and an audio
 * player view that the audio controller calls through update() while it is registered.
 */
public class ProgramByRadioDetailActivity extends AbstractActivity implements AbsListView.OnScrollListener,
		OnAddVodListener, OnVodActionListener, OnFmActionListener, OnTingTingListener, XListViewListener, IAudioPlayer {

	/**
	 * Package-visible so the nested static tasks and listeners can reach it through their activity
	 * reference; it holds the header view, pages on pull-up and sorts rows by drag.
	 */
	XListView listView;
	private TextView performerView, playCountView, shareView, favoriteView, downloadAllView;
	private TextView selectOptionLeft, selectOptionRight;
	private View headerView;
	private TextView moreView;
	private View selectedOptionView;
	/**
	 * Null until the first successful LoadProgramTask, which creates it once with vodList as its
	 * data; click and message paths that may run earlier check it for null.
	 */
	MyPrivateRadioAudioAdapter02 programAdapter;
	private ImageView programIcon;
	/**
	 * Mirrors the server's is_favo flag, and afterwards message codes 0x2001 and 0x2003 keep it
	 * current; favoriteProgram receives it as the current favourite state.
	 */
	private boolean favorited;
	private TextView titleView;
	/**
	 * The server's total audio count (audio_num), which can exceed vodList.size() while pages
	 * remain; a successful delete decrements it locally, and it gates play-all and batch add.
	 */
	int audioCount = 0;
	private ImageView headerImage;
	/**
	 * Defaults to 0x600 when the intent has no mode; in that mode the header button toggles the
	 * favourite and the edit controls are hidden, and any other value makes the button open the
	 * control page instead.
	 */
	private int mode;
	PrivateFmProgramResponse.PrivateFmProgramInfo detailInfo;
	private TextView editControl;
	private boolean editMode = false;
	TextView countEditPlayView;
	private TextView editAdd;
	RelativeLayout editLayout;
	/**
	 * The loaded audios in display order; pages are appended, page 1 replaces them, and drag,
	 * delete and add results edit this list in place.
	 */
	ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> vodList = new ArrayList<>();
	/**
	 * Holds only detailInfo (view type 0); it is the adapter's data while the introduction tab is
	 * shown.
	 */
	ArrayList<PrivateFmProgramResponse.PrivateFmProgramInfo> programList = new ArrayList<>();
	/**
	 * Holds at most one placeholder row of view type 2: showVods clears it before adding, and the
	 * tab and edit handlers add one only when it is empty.
	 */
	ArrayList<EmptyType> emptyList = new ArrayList<>();
	/**
	 * Ids of the audios already loaded; it stops LoadMoreVodTask from adding a row twice and is
	 * handed to the favourites picker as the already-chosen set.
	 */
	ArrayList<Integer> selectedVodIds = new ArrayList<>();
	private UMSocialService umShareService;

	// titles section
	private RelativeLayout stickyTabLayout;
	private RelativeLayout programRelaLayout;
	private RelativeLayout titleBarLayout;
	private RelativeLayout tabLayout01;
	private TextView stickyLeftOption, stickyRightOption;

	/**
	 * 0 means the back key behaves normally; any other value makes onBackPressed return the
	 * changed programme details to the caller.
	 */
	private int entryType = 0;
	/**
	 * Set after a deletion: the remaining audios have shifted up a place on the server, so the
	 * next load-more fetches currentPage again instead of the page after it.
	 */
	boolean needReload = false;
	private final int firstPage = 1;
	/**
	 * The last page, of 20 rows, whose audios are in vodList.
	 */
	int currentPage = firstPage;
	/**
	 * Request codes 16, 19 and 23 for the control page, the favourites picker and the batch-add
	 * page.
	 */
	private final int requestControl = 0x10;
	private final int requestAddVod = 0x13;
	private final int requestBatchAdd = 0x17;
	int radioId;
	int fmId;
	private int downloadSource;
	private Bitmap coverBitmap;
	private boolean dataChanged = false;
	boolean radioChanged = false;
	/**
	 * Index into vodList of the row being deleted or renamed; it is set before the async work
	 * starts and read again when the result arrives.
	 */
	int selectedPosition = -1;
	/**
	 * Audio ids joined in display order, e.g. ids 7, 3 and 9 give "7,3,9"; this is what
	 * loadAudioList sends to store the programme's order.
	 */
	String vodIds;
	/**
	 * True while the server returned an ids list that has not yet been stored; a successful
	 * LoadAudioListTask (suss == 1) clears it, and while it is set a deletion sends the order
	 * again.
	 */
	boolean syncVodIds = false;
	private GifView playGif;
	private DragSortController dragController;

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		View root = LayoutInflater.from(this).inflate(R.layout.activity_my_privateradio_front_detail, null);
		// Every view field the handlers dereference is assigned here, so this must run before any
		// click or scroll callback.
		bindViews(root);
		return root;
	}

	@SuppressLint("InflateParams")
	private void bindViews(View root) {
		root.findViewById(R.id.title_left1).setOnClickListener(this);
		// The header is inflated on its own and added to the list, so it scrolls with the rows;
		// that is why its views are found on headerView, while the title bar and sticky tabs found
		// on root stay fixed.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_private_radio, null);
		listView = (XListView) root.findViewById(R.id.my_program_detail_listview_one);
		listView.addHeaderView(headerView);
		// Only pull-up paging is used; onRefresh is empty because pull-down refresh is turned off.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

		// The same controller both draws the floating row and receives the touches; dragging stays
		// off until edit mode turns it on.
		dragController = createDragController(listView);
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		listView.setDropListener(dropListener);
		listView.setDragEnabled(false);

		// program bar
		playGif = (GifView) root.findViewById(R.id.title_right2);
		playGif.setOnClickListener(this);
		favoriteView = (TextView) headerView.findViewById(R.id.my_program_detail_control_view);
		downloadAllView = (TextView) headerView.findViewById(R.id.my_program_detail_download_all);
		programRelaLayout = (RelativeLayout) headerView.findViewById(R.id.my_program_rela);
		performerView = (TextView) headerView.findViewById(R.id.my_program_detail_radio_performer);
		playCountView = (TextView) headerView.findViewById(R.id.my_program_detail_host_performer);
		shareView = (TextView) headerView.findViewById(R.id.my_program_detail_share);
		moreView = (TextView) headerView.findViewById(R.id.my_program_detail_more);

		// tabs
		tabLayout01 = (RelativeLayout) headerView.findViewById(R.id.my_program_detail_tab_layout_01);
		selectOptionLeft = (TextView) headerView.findViewById(R.id.my_program_select_option_left);
		selectOptionRight = (TextView) headerView.findViewById(R.id.my_program_select_option_right);

		// edit section
		countEditPlayView = (TextView) headerView.findViewById(R.id.my_program_detail_count_edit_play);
		editLayout = (RelativeLayout) headerView.findViewById(R.id.my_program_detail_edit_layout);
		editControl = (TextView) headerView.findViewById(R.id.my_program_detail_edit_control);
		editAdd = (TextView) headerView.findViewById(R.id.my_program_detail_edit_add);

		// program info
		programIcon = (ImageView) headerView.findViewById(R.id.my_prgram_detail_icon);
		headerImage = (ImageView) headerView.findViewById(R.id.layout_header_image);

		// bar title
		titleView = (TextView) root.findViewById(R.id.title_content);
		titleBarLayout = (RelativeLayout) root.findViewById(R.id.my_program_detail_title_01);

		// sticky tabs
		stickyTabLayout = (RelativeLayout) root.findViewById(R.id.my_program_detail_tab_layout_02);
		// The sticky tab pair repeats the header tabs and shares their click cases, so both pairs
		// must always be restyled together.
		stickyLeftOption = (TextView) root.findViewById(R.id.my_prgram_select_option_left1);
		stickyRightOption = (TextView) root.findViewById(R.id.my_prgram_select_option_right1);

		moreView.setOnClickListener(this);
		editControl.setOnClickListener(this);
		editAdd.setOnClickListener(this);
		countEditPlayView.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);

		selectOptionLeft.setOnClickListener(this);
		editAdd.setOnClickListener(this);
		selectOptionLeft.setOnClickListener(this);
		selectOptionRight.setOnClickListener(this);
		stickyLeftOption.setOnClickListener(this);
		stickyRightOption.setOnClickListener(this);
		shareView.setOnClickListener(this);
		downloadAllView.setOnClickListener(this);
		favoriteView.setOnClickListener(this);
		performerView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller can be null here, so the player registration and the GIF state are
		// skipped in that case; the GIF animates only if audio is playing and the GIF is visible.
		if (mAudioController != null) {
			mAudioController.addAudioPlayer(this);
			if (mAudioController.isPlaying() && playGif.getVisibility() == View.VISIBLE) {
				playGif.setPaused(false);
			} else {
				playGif.setPaused(true);
			}
		}
		// Page timing starts here and ends in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart("PrivateRadioDetailActivity");
		MobclickAgent.onResume(this);
		// Rows are redrawn on return, so anything the adapter reads from shared state is current.
		if (programAdapter != null)
			programAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAudioController != null) {
			// Unregistered in onStop to match onResume, so update() is not called on a stopped
			// screen.
			mAudioController.removeAudioPlayer(this);
		}
	}

	@Override
	public void handleCreate() {
		mode = getIntent().getIntExtra(IntentKeys.KEY_PROGRAM_MODE, 0x600);
		fmId = getIntent().getIntExtra(IntentKeys.KEY_PROGRAM_ID, -1);
		radioId = getIntent().getIntExtra(IntentKeys.KEY_RADIO_ID, -1);
		downloadSource = getIntent().getIntExtra(IntentKeys.KEY_DOWNLOAD_SOURCE, -1);
		// Both ids are required; -1 is the default for a missing extra, and the return stops
		// loadProgramInfo from running after finish().
		if (radioId == -1 || fmId == -1) {
			showToast(R.string.error_parameter);
			finish();
			return;
		}
		if (getIntent().hasExtra(IntentKeys.KEY_ENTRY_TYPE)) {
			entryType = getIntent().getIntExtra(IntentKeys.KEY_ENTRY_TYPE, 0);
		}
		// Starts on the audios tab, which isVodTabShown checks so that showVods fills the list on
		// the first load.
		selectedOptionView = selectOptionLeft;
		loadProgramInfo(fmId);
	}

	private void loadProgramInfo(int fmId) {
		// This dialog covers the whole programme load; LoadProgramTask is built with showDialog
		// false and dismisses it in onPostExecute on success and failure alike.
		showProgressDlg(R.string.loading_message);
		PrivateFmProgramRequest fmProgramRequest = new PrivateFmProgramRequest(fmId);
		new LoadProgramTask(this, this, false).execute(fmProgramRequest);
	}

	protected void refreshHeader() {
		// Needs detailInfo loaded; LoadProgramTask replaces a null owner with an empty Owner, so
		// the nickname lookup has an object to read.
		performerView.setText(getString(R.string.my_private_radio_detail_owner_name, detailInfo.owner.nickname));
		playCountView.setText(getString(R.string.my_private_radio_detail_play_num_fav, detailInfo.programme.play_times,
				detailInfo.programme.favorite_times));
		titleView.setText(detailInfo.programme.programme_name);
		if (mode == 0x600) {
			favorited = detailInfo.programme.is_favo;
			Drawable topDrawable;
			if (favorited) {
				topDrawable = getResources().getDrawable(R.drawable.private_radio_detail_fav_added_icon);
				// setCompoundDrawables draws with the bounds already on the drawable, so they are
				// set to its minimum size first.
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				favoriteView.setCompoundDrawables(null, topDrawable, null, null);
				favoriteView.setText(R.string.my_private_radio_detail_favorited);
			} else {
				topDrawable = getResources().getDrawable(R.drawable.private_radio_detail_fav_add_icon);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				favoriteView.setCompoundDrawables(null, topDrawable, null, null);
				favoriteView.setText(R.string.my_private_radio_detail_favorite);
			}
			// In favourite mode the programme cannot be edited from here, so both edit controls
			// are hidden.
			editAdd.setVisibility(View.GONE);
			editControl.setVisibility(View.GONE);
		}
		// OnLoadListener passes the loaded cover on to applyCoverBlur for the blurred header
		// background.
		ImageLoader.getInstance().displayImage(detailInfo.programme.cover_url, programIcon, false, true,
				new OnLoadListener(this));
	}

	// lets the cover load listener apply the blurred header background
	static void blurCoverOf(ProgramByRadioDetailActivity activity, Bitmap bitmap) {
		activity.applyCoverBlur(bitmap);
	}

	private void applyCoverBlur(Bitmap cover) {
		// The cover is shrunk to an eighth of each side before blurring, e.g. 640x480 gives 80x60
		// and 100x75 truncates to 12x9, so the blur works on few pixels and the result looks
		// softer when stretched.
		coverBitmap = Bitmap.createBitmap((int) (cover.getWidth() / 8F), (int) (cover.getHeight() / 8F),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(coverBitmap);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale instead of picking single pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(cover, new Rect(0, 0, cover.getWidth(), cover.getHeight()), new Rect(0, 0,
				coverBitmap.getWidth(), coverBitmap.getHeight()), paint);
		coverBitmap = BitmapUtil.blur(coverBitmap, (int) 5F, true);
		headerImage.setImageBitmap(coverBitmap);
	}

	protected void loadVodList(int fmId, int pageNumber, int pageSize, boolean showProgress) {
		PrivateFmVodRequest fmVodRequest = new PrivateFmVodRequest(fmId, pageNumber, pageSize);
		// LoadVodTask keeps the request so that onPostExecute can read the page it asked for.
		new LoadVodTask(this, this, showProgress, fmVodRequest).execute(fmVodRequest);
	}

	@Override
	protected void processMessage(Message msg) {
		// These codes arrive on the activity's handler; basicHandler is passed to FavoriteManager,
		// the delete call, DownloadManager2 and the menu dialog.
		switch (msg.what) {
			case 0x2001:
				favorited = true;
				Drawable topDrawable = getResources().getDrawable(R.drawable.private_radio_detail_fav_added_icon);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				favoriteView.setCompoundDrawables(null, topDrawable, null, null);
				favoriteView.setText(R.string.my_private_radio_detail_favorited);
				break;
			case 0x2003:
				favorited = false;
				topDrawable = getResources().getDrawable(R.drawable.private_radio_detail_fav_add_icon);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
				favoriteView.setCompoundDrawables(null, topDrawable, null, null);
				favoriteView.setText(R.string.my_private_radio_detail_favorite);
				break;
			// Deletion success: the row at selectedPosition, set by onVodEdit, is dropped from
			// vodList and its id from selectedVodIds.
			case 0x12000002:
				showToast(R.string.my_private_radio_detail_delete_vod_success);
				dataChanged = true;
				// Integer.valueOf makes this List.remove(Object), which removes the id value; an
				// int argument would be taken as an index.
				selectedVodIds.remove(Integer.valueOf(vodList.remove(selectedPosition).vod_id));
				// If the server's order has not been stored yet, the order without the deleted
				// audio is sent now.
				if (syncVodIds && !Util.isEmpty(vodIds)) {
					joinVodIds(vodList);
					loadAudioList(fmId, 1, vodIds);
				}
				audioCount--;
				needReload = true;
				// Example: 60 loaded, one deleted, 59 / 20 + 1 = 3, so with needReload set the
				// next load-more fetches page 3 again to pick up the audio that moved up from page
				// 4.
				currentPage = vodList.size() / 20 + 1;
				programAdapter.setItems(vodList);
				String text = getString(R.string.play_all, audioCount);
				// From the fifth character to the end, the text is grey and 12dp.
				SpannableString spanString = new SpannableString(text);
				spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 4, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 12F)), 4, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				countEditPlayView.setText(spanString);
				break;
			case 0x12000003:
				showToast(R.string.my_private_radio_detail_delete_vod_failed);
				break;
			case 0x204:
				if (programAdapter != null)
					programAdapter.notifyDataSetChanged();
				break;
			case 0x1012:
				forwardProgram();
				break;
			case 0x1029:
				if (audioCount != 0) {
					openBatchAdd();
				} else {
					showToast(R.string.my_private_radio_radio_the_program_not_have_vod);
				}
				break;
		}
		// Codes not handled here still reach the base class, which runs after the cases above.
		super.processMessage(msg);
	}

	private void openBatchAdd() {
		Intent intent = new Intent(this, BatchAddVodActivity.class);
		// The batch-add page gets the programme id; its result code 23 is not one of the cases in
		// onActivityResult.
		intent.putExtra(IntentKeys.KEY_BATCH_ADD_TYPE, 0x55);
		intent.putExtra(IntentKeys.KEY_BATCH_ADD_PROGRAM_ID, fmId);
		startActivityForResult(intent, requestBatchAdd);
	}

	@Override
	protected void customOnClick(View view) {
		// Header tabs and sticky tabs share these cases, so both pairs act as one control.
		switch (view.getId()) {
			case R.id.my_prgram_select_option_left1: // sticky tabs
			case R.id.my_program_select_option_left:
				// Paging is switched back on before the check, so it also applies when the tab was
				// already selected.
				listView.setPullLoadEnable(true);
				// A tap on the tab already shown changes nothing else.
				if (selectedOptionView != null
						&& (selectedOptionView == selectOptionLeft || selectedOptionView == stickyLeftOption)) {
					break;
				}
				// header part
				if (vodList.size() > 0) {
					if (editLayout.getVisibility() == View.GONE) {
						editLayout.setVisibility(View.VISIBLE);
					}
					programAdapter.setItems(vodList);
				} else {
					if (editLayout.getVisibility() == View.VISIBLE) {
						editLayout.setVisibility(View.GONE);
					}
					if (emptyList != null && emptyList.size() == 0) {
						EmptyType emptyType = new EmptyType();
						emptyType.setViewtype(2);
						emptyList.add(emptyType);
					}
					programAdapter.setItems(emptyList);
				}
				updateTopTabs(0);
				updateStickyTabs(0);
				selectedOptionView = view;
				LogUtil.log("RadioGroup  click left");
				break;
			case R.id.my_prgram_select_option_right1: // sticky tabs
			case R.id.my_program_select_option_right:
				// The introduction tab has one fixed row, so paging is switched off.
				listView.setPullLoadEnable(false);
				if (selectedOptionView != null
						&& (selectedOptionView == selectOptionRight || selectedOptionView == stickyRightOption)) {
					break;
				}
				programAdapter.setItems(programList);
				editLayout.setVisibility(View.GONE);
				updateTopTabs(2);
				updateStickyTabs(2);
				selectedOptionView = view;
				break;
			case R.id.my_program_detail_radio_performer:
				gotoUserForegroundActivity(detailInfo.owner.userid);
				break;
			case R.id.my_program_detail_control_view:
				// favorite in the default mode, otherwise open the control page
				if (mode == 0x600) {
					favoriteProgram(detailInfo, favorited);
				} else {
					Intent intent = new Intent(this, PrivateRadioControlActivity.class);
					intent.putExtra(IntentKeys.KEY_CONTROL_TYPE, 0x15116);
					Bundle bundle = new Bundle();
					bundle.putSerializable(IntentKeys.KEY_PROGRAM_INFO, detailInfo);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestControl);
				}
				break;
			case R.id.my_program_detail_share:
				// The share title is "nickname/programme name", the programme cover falls back to
				// the FM cover when empty, and the link ends in user_fm_id/fm_programme_id; the
				// service is kept for the SSO callback and the unregister in onDestroy.
				umShareService = ShareHelper.share(ShareChannel.SharePrivateFm, this,
						detailInfo.getOwner().nickname + "/" + detailInfo.getProgramme().programme_name,
						detailInfo.getProgramme().recommendation,
						TextUtils.isEmpty(detailInfo.getProgramme().cover_url) ? detailInfo.getProgramme().fm_cover_url : detailInfo.getProgramme().cover_url,
						AppConstants.SHARE_PRIVATE_FM_URL + detailInfo.getProgramme().user_fm_id + "/"
								+ detailInfo.getProgramme().fm_programme_id, shareListener);
				break;
			case R.id.my_program_detail_download_all:
				// The whole programme is downloaded only when at least one audio has loaded.
				if (vodList != null && vodList.size() > 0)
					new DownloadManager2(this, basicHandler).download("programme", radioId, fmId, 0, downloadSource);
				break;
			case R.id.my_program_detail_more:
				// The two menu ids return as messages: 0x1012 runs forwardProgram and 0x1029 opens
				// batch add when audioCount is nonzero.
				DialogManager.getInstance().showMenu(this, new int[] { 0x1012, 0x1029 }, basicHandler);
				break;
			case R.id.my_program_detail_edit_add:
				openFavoriteVodPicker();
				break;
			case R.id.my_program_detail_edit_control:
				// Leaving edit mode: dragging stops, adding is allowed again, the placeholder
				// replaces an emptied list, and the current order is sent if vodIds holds one.
				if (editMode) {
					editMode = false;
					listView.setDragEnabled(false);
					editControl.setText(R.string.my_private_radio_detail_edit);
					editAdd.setTextColor(getResources().getColor(R.color.color_333333));
					editAdd.setEnabled(true);
					if (vodList.size() == 0) {
						if (editLayout.getVisibility() == View.VISIBLE) {
							editLayout.setVisibility(View.GONE);
						}
						if (emptyList != null && emptyList.size() == 0) {
							EmptyType emptyType = new EmptyType();
							emptyType.setViewtype(2);
							emptyList.add(emptyType);
						}
						programAdapter.setItems(emptyList);
					}
					if (!Util.isEmpty(vodIds)) {
						loadAudioList(fmId, 1, vodIds);
					}
				} else {
					// Entering edit mode: rows can be dragged, and the add button is greyed and
					// disabled until editing ends.
					editMode = true;
					listView.setDragEnabled(true);
					editControl.setText(R.string.my_private_radio_detail_edit_ready);
					editAdd.setTextColor(getResources().getColor(R.color.color_999999));
					editAdd.setEnabled(false);
				}
				// The adapter gets the same flag, so its rows match the drag state.
				if (programAdapter != null)
					programAdapter.setEditMode(editMode);
				break;
			case R.id.my_program_detail_count_edit_play:
				// Plays the whole programme from its start (vod id 0); with no audios only a toast
				// is shown.
				if (audioCount != 0) {
					gotoPrivateProgramFmPlayActivity(radioId, fmId, 0);
				} else {
					showToast(R.string.my_private_radio_radio_the_program_not_have_vod);
				}
				break;
			case R.id.title_left1:
				onBackPressed();
				break;
			case R.id.title_right2:
				// The player screen opens only when some play type is active.
				if (PlayerManager.getPlayType() != PlayType.PLAYTYPE_NONE) {
					PlayerLauncher.launch(this);
				}
				break;
		}
	}

	private void forwardProgram() {
		// Forwarding needs a logged-in account; otherwise only a toast is shown.
		if (AccountManager.isLogin()) {
			Forward forward = new Forward();
			forward.setForwardId(detailInfo.programme.fm_programme_id);
			forward.setForwardTitle(detailInfo.programme.programme_name);
			forward.setForwardCoverUrl(detailInfo.programme.cover_url);
			forward.setForwardTitle2(detailInfo.programme.fm_name);
			forward.setForwardType("userfm_programme");
			forward.setForwardUrlType("userfm");

			AlbumSubscribeHelper.forward(this, forward);
		} else {
			showToast(R.string.discover_add_no_login);
		}
	}

	private void favoriteProgram(PrivateFmProgramResponse.PrivateFmProgramInfo info, boolean isOnFavoriteList) {
		FavoritePrivateRadioProgramItem favRadioProgramItem = new FavoritePrivateRadioProgramItem();
		favRadioProgramItem.setAcl(Integer.valueOf(info.programme.acl));
		// Uses the number of loaded audios, which can be lower than audioCount while pages remain.
		favRadioProgramItem.setAudio_num(vodList.size());
		favRadioProgramItem.setUser_fm_id(info.programme.user_fm_id);
		favRadioProgramItem.setCover_url(info.programme.cover_url);
		favRadioProgramItem.setProgramme_name(info.programme.getProgramme_name());
		favRadioProgramItem.setPlay_times(info.programme.play_times);
		favRadioProgramItem.setFm_programme_id(info.programme.fm_programme_id);
		favRadioProgramItem.setNickname(info.owner.nickname);
		favRadioProgramItem.setUserid(info.owner.userid);
		FavoriteManager.changeFavorite(this, favRadioProgramItem, isOnFavoriteList, basicHandler);
		StatisticsAgent.getInstance().onEvent(this, "program_information");
	}

	/**
	 * 0 styles left as selected, 2 styles right as selected, and 1 styles both as unselected.
	 */
	final void updateStickyTabs(int index) {
		switch (index) {
			case 0: // left button
				stickyLeftOption.setBackgroundResource(R.drawable.search_options_left_pressed);
				stickyLeftOption.setTextColor(getResources().getColor(R.color.color_ffffff));

				stickyRightOption.setBackgroundResource(R.drawable.search_options_right_normal);
				stickyRightOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
				break;
			case 1:
				stickyLeftOption.setBackgroundResource(R.drawable.search_options_right_normal);
				stickyLeftOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));

				stickyRightOption.setBackgroundResource(R.drawable.search_options_right_normal);
				stickyRightOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
				break;
			case 2: // right button
				stickyLeftOption.setBackgroundResource(R.drawable.search_options_left_normal);
				stickyLeftOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));

				stickyRightOption.setBackgroundResource(R.drawable.search_options_right_pressed);
				stickyRightOption.setTextColor(getResources().getColor(R.color.color_ffffff));
				break;
		}
	}

	final void updateTopTabs(int index) {
		switch (index) {
			case 0: // left button
				selectOptionLeft.setBackgroundResource(R.drawable.search_options_left_pressed);
				selectOptionLeft.setTextColor(getResources().getColor(R.color.color_ffffff));

				selectOptionRight.setBackgroundResource(R.drawable.search_options_right_normal);
				selectOptionRight.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
				break;
			case 1:
				selectOptionLeft.setBackgroundResource(R.drawable.search_options_right_normal);
				selectOptionLeft.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));

				selectOptionRight.setBackgroundResource(R.drawable.search_options_right_normal);
				selectOptionRight.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
				break;
			case 2: // right button
				selectOptionLeft.setBackgroundResource(R.drawable.search_options_left_normal);
				selectOptionLeft.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));

				selectOptionRight.setBackgroundResource(R.drawable.search_options_right_pressed);
				selectOptionRight.setTextColor(getResources().getColor(R.color.color_ffffff));
				break;
		}
	}

	/**
	 * Measured once the window has focus, because views report zero height before layout; onScroll
	 * compares against titleHeight.
	 */
	private int titleHeight;
	private int tabTopOffset;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			titleHeight = titleBarLayout.getHeight();
			tabTopOffset = tabLayout01.getTop();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new VodItemClickListener(this);

	@Override
	public void listenerMethod(int typeByProgramId, String programId, int num) {
		// An audio already downloaded for this programme only gets a toast; otherwise that single
		// audio is queued.
		if (AlbumSubscribeHelper.isDownloaded(fmId, num)) {
			Toast.makeText(this, R.string.download_downloaded_audio, Toast.LENGTH_SHORT).show();
		} else {
			new DownloadManager2(this, basicHandler).download("audioOfProgramme", radioId,
					detailInfo.programme.fm_programme_id, num, downloadSource);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// The control page returns the edited programme; the header, the introduction row and,
			// if shown, the list are refreshed from it. Result 0x911 is passed on to the caller
			// and this screen closes.
			case requestControl: // 16
				if (resultCode == RESULT_OK) {
					detailInfo = (PrivateFmProgramResponse.PrivateFmProgramInfo) data.getExtras().getSerializable(
							IntentKeys.KEY_PROGRAM_INFO);
					radioChanged = true;
					refreshHeader();
					if (programList.size() > 0) {
						// Index 0 is programList's only element.
						programList.set(0, detailInfo);
					}
					if (selectedOptionView != null
							&& (selectedOptionView == selectOptionRight || selectedOptionView == stickyRightOption)) {
						programAdapter.setItems(programList);
					}
				} else if (resultCode == 0x911) {
					setResult(0x911, new Intent(this, PrivateRadioDetailActivity.class));
					finish();
				}
				break;
			case requestAddVod: // 19
				// Example: addList [12], removeList [6], vodList [5,6,7] gives vodList [5,7] and
				// ids [12,5,7], sent as "12,5,7".
				if (resultCode == IntentKeys.RESULT_VOD_ADDED) {
					ArrayList<Integer> ids = new ArrayList<>();
					ArrayList<Integer> list = data.getIntegerArrayListExtra("addList");
					ArrayList<Integer> dellist = data.getIntegerArrayListExtra("removeList");
					ids.addAll(list);
					if (vodList.size() > 0) {
						for (int i = 0; i < vodList.size(); i++) {
							int vodlistid = vodList.get(i).vod_id;
							if (dellist != null && dellist.size() > 0) {
								for (int k = 0; k < dellist.size(); k++) {
									if (vodlistid == dellist.get(k)) {
										vodList.remove(vodList.get(i));
										// After a removal the next row moves into index i, so i is
										// stepped back to check it too.
										i--;
									}
								}
							}
						}
						for (int z = 0; z < vodList.size(); z++) {
							ids.add(vodList.get(z).vod_id);
						}
					}
					StringBuffer buffer = new StringBuffer();
					for (int j = 0; j < ids.size(); j++) {
						buffer.append(ids.get(j) + ",");
					}
					// Drops the trailing comma; with no ids at all nothing is sent.
					if (!Util.isEmpty(buffer.toString())) {
						loadAudioList(fmId, 1, buffer.toString().substring(0, buffer.toString().length() - 1));
					}
					radioChanged = true;
					dataChanged = true;
					// Cleared until the page-1 reload sets the count again through showVods.
					countEditPlayView.setText("");
					// Page 1 replaces vodList, so the list shows the server's contents after the
					// additions and removals.
					loadVodList(fmId, 1, 20, true);
				}
				break;
			default:
				// Any other request code is given to the share service's SSO handler, if one
				// matches, to finish a share login.
				if (umShareService != null) {
					UMSsoHandler ssoHandler = umShareService.getConfig().getSsoHandler(requestCode);
					if (ssoHandler != null) {
						ssoHandler.authorizeCallBack(requestCode, resultCode, data);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onVodEdit(int type) {
		// The parameter is the row index in vodList; it is kept for the deletion result in
		// processMessage.
		selectedPosition = type;
		IntentKeys.deleteVodFromUserFmProgramme(this, fmId, "" + vodList.get(type).vod_id, true, basicHandler);
	}

	@Override
	public void onBackPressed() {
		// When entryType is nonzero and the programme changed, the caller gets the new count,
		// name, acl and cover; in every other case back works as usual.
		if (entryType == 0) {
			super.onBackPressed();
		} else {
			if (radioChanged) {
				Intent intent = new Intent(this, PrivateRadioDetailActivity.class);
				intent.putExtra("private_radio_program_audio_num", audioCount);
				intent.putExtra("program_change_info_name", detailInfo.programme.programme_name);
				intent.putExtra("private_radio_program_change_info_acl", detailInfo.programme.acl);
				intent.putExtra("private_radio_program_change_info_cover", detailInfo.programme.cover_url);
				setResult(IntentKeys.RESULT_PROGRAM_CHANGED, intent);
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// After a deletion the same page is fetched again and merged; otherwise the next page is
		// requested.
		if (needReload) {
			loadMoreVodList(fmId, currentPage, 20, true);
		} else {
			// Called for its side effect: with fewer than 20 rows loaded it resets currentPage to
			// 0, so the request is page 1, which replaces the list.
			getLoadOffset();
			loadVodList(fmId, currentPage + 1, 20, true);
		}
	}

	private void loadMoreVodList(int fmId, int pageNumber, int pageSize, boolean showProgress) {
		PrivateFmVodRequest fmVodRequest = new PrivateFmVodRequest(fmId, pageNumber, pageSize);
		// LoadMoreVodTask adds only the audios not already shown, so refetching a page causes no
		// duplicates.
		new LoadMoreVodTask(this, this, showProgress, pageSize).execute(fmVodRequest);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// show the sticky tabs once the header tabs reach the title bar
		int[] loc = new int[2];
		// Example: title bar at y 50 with height 96; once the header tabs reach y 146 or above,
		// the sticky tabs show and the bar turns opaque.
		tabLayout01.getLocationInWindow(loc);
		int[] loc2 = new int[2];
		titleBarLayout.getLocationInWindow(loc2);
		int y = loc[1];
		int y1 = loc2[1];
		if (y <= y1 + titleHeight) {
			titleBarLayout.setBackgroundColor(getResources().getColor(R.color.color_1fa7cd));
			stickyTabLayout.setVisibility(View.VISIBLE);
		} else {
			titleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			stickyTabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAddVod() {
		// The adapter's add row opens the same picker as the header's add button.
		openFavoriteVodPicker();
	}

	private void openFavoriteVodPicker() {
		Intent intent = new Intent(this, MyFavoriteVodActivity.class);
		intent.putExtra(IntentKeys.KEY_ADD_VOD_RADIO_ID, radioId);
		intent.putExtra(IntentKeys.KEY_ADD_VOD_PROGRAM_ID, fmId);
		intent.putExtra("key_to_add_vod_to_radio_or_program", 0x501);
		intent.putExtra("key_to_add_vod_to_radio_or_program", 0x501);
		// Audios already in the programme go to the picker as pre-selected.
		intent.putIntegerArrayListExtra(IntentKeys.KEY_ADD_VOD_SELECTED_IDS, selectedVodIds);
		startActivityForResult(intent, requestAddVod);
	}

	@Override
	public void update() {
		// Called by the audio controller while registered; the GIF follows the play state.
		if (mAudioController.isPlaying()) {
			playGif.setPaused(false);
		} else {
			playGif.setPaused(true);
		}
	}

	@Override
	public void updateProgress() {
	}

	@Override
	public void mediaPlayerPlaying() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume.
		MobclickAgent.onPageEnd("PrivateRadioDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Passed to the drag controller as its init mode.
	 */
	public int dragMode = 0;

	private DragSortListView.DropListener dropListener = new VodDropListener(this);

	public DragSortController createDragController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		// Drags start only from the sort handle inside each row.
		controller.setDragHandleId(R.id.my_private_radio_audio_item_sort);
		controller.setDragInitMode(dragMode);
		return controller;
	}

	// lets the request callbacks rebuild the joined vod ids
	static void joinVodIdsOf(ProgramByRadioDetailActivity activity,
			ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> list) {
		activity.joinVodIds(list);
	}

	private void joinVodIds(ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> vodList2) {
		// An empty list leaves vodIds as it was.
		if (vodList2.size() > 0) {
			StringBuffer buffer = null;
			buffer = new StringBuffer();
			for (int j = 0; j < vodList2.size(); j++) {
				buffer.append(vodList2.get(j).vod_id + ",");
			}
			// Cuts the trailing comma, e.g. "7,3,9," becomes "7,3,9".
			vodIds = buffer.toString().substring(0, buffer.toString().length() - 1);
		}
	}

	private void loadAudioList(int fmId, int pageNumber, String vodIds) {
		PrivateFmProgramAudioListRequest audioListRequest = new PrivateFmProgramAudioListRequest(fmId, pageNumber,
				vodIds);
		// Sends the given order; only a suss == 1 reply clears syncVodIds.
		new LoadAudioListTask(this, this).execute(audioListRequest);
	}

	@Override
	public void onVodRename(int position) {
		selectedPosition = position;
		showChangeNameDialog();
	}

	@Override
	protected void onDestroy() {
		// The share listener is unregistered, both images are released and the blurred cover made
		// in applyCoverBlur is recycled.
		super.onDestroy();
		if (umShareService != null) {
			umShareService.unregisterListener(shareListener);
		}
		releaseImageView(programIcon);
		releaseImageView(headerImage);
		BitmapUtils.recycle(coverBitmap);
	}

	private SocializeListeners.SnsPostListener shareListener = new ShareToastListener(this);

	private void showChangeNameDialog() {
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View renameDialogView = factory.inflate(R.layout.dialog_center_view_by_my_private_radio, null);
		TextView titleValue = (TextView) renameDialogView.findViewById(R.id.dialog_add_title_text_value);
		titleValue.setText(R.string.my_private_radio_change_name_text_value);
		final EditText editValue = (EditText) renameDialogView.findViewById(R.id.dialog_ceter_view_edit_private_radio_text);
		mAlertDialog = new AlertDialogBuilder(this).setView(renameDialogView).setNegativeButton(
				getResources().getString(R.string.cancel), new CancelClickListener()).setPositiveButton(
				getResources().getString(R.string.ok), new ChangeNameOkListener(this, editValue)).create();
		Display _menuDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = mAlertDialog.getWindow().getAttributes();
		// The dialog takes 70% of the screen width, e.g. 1080 px gives 756.
		wl.width = (int) (_menuDisplay.getWidth() * 0.7);// 设置宽度
		mAlertDialog.getWindow().setAttributes(wl);
		mAlertDialog.show();
	}

	protected void changeVodName(int fmId, String vodName, int fmPosition, boolean showProgress) {
		// The vod id is read by position when the request is built, so selectedPosition must still
		// point at the same row.
		ProgramChangeVodNameRequest vodNameRequest = new ProgramChangeVodNameRequest(fmId, vodList.get(fmPosition).vod_id, vodName);
		new ChangeVodNameTask(this, this, showProgress, vodName).execute(vodNameRequest);
	}

	public int getLoadOffset() {
		// Returns currentPage once at least one full page is loaded; otherwise it resets
		// currentPage to 0 and returns 0.
		int load = 0;
		if (vodList.size() >= 20) {
			load = currentPage;
		} else {
			currentPage = load = 0;
		}
		return load;
	}

	/** Whether the audios' tab (not the programme's introduction) is the one shown. */
	final boolean isVodTabShown() {
		return selectedOptionView == selectOptionLeft || selectedOptionView == stickyLeftOption;
	}

	/** The audios (or the placeholder when there are none) under the audios' tab, with the count. */
	final void showVods() {
		// View type 1 marks audio rows for the adapter, beside 0 for the programme row and 2 for
		// the placeholder.
		for (MyPrivateRadioVodListResponse.PrivateRadioVod vod : vodList) {
			vod.setViewtype(1);
		}
		selectedVodIds.clear();
		for (MyPrivateRadioVodListResponse.PrivateRadioVod vod : vodList) {
			selectedVodIds.add(vod.vod_id);
		}
		countEditPlayView.setText(getString(R.string.play_all, audioCount));
		// Paging stays on only while audios remain, e.g. 20 loaded of 45 keeps it on and 45 of 45
		// turns it off.
		listView.setPullLoadEnable(vodList.size() < audioCount);
		// On the introduction tab the data and count are still updated; only the adapter's items
		// stay unchanged.
		if (!isVodTabShown()) {
			return;
		}
		if (vodList.isEmpty()) {
			editLayout.setVisibility(View.GONE);
			emptyList.clear();
			EmptyType emptyType = new EmptyType();
			emptyType.setViewtype(2);
			emptyList.add(emptyType);
			programAdapter.setItems(emptyList);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			programAdapter.setItems(vodList);
		}
	}

	/** The programme: its header, its introduction row, then its first audios. */
	static class LoadProgramTask extends AsyncRequestTask<PrivateFmProgramRequest, Void, PrivateFmProgramResponse> {
		private final ProgramByRadioDetailActivity activity;

		LoadProgramTask(Context context, ProgramByRadioDetailActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected PrivateFmProgramResponse doLogic(PrivateFmProgramRequest... params) {
			return (PrivateFmProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], PrivateFmProgramResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmProgramResponse result) {
			super.onPostExecute(result);
			ProgramByRadioDetailActivity a = activity;
			a.dismissDlg();
			// On failure only a toast is shown; no adapter is created and no audios are requested.
			if (result == null || result.data == null || result.data.programme == null) {
				a.showToast(R.string.net_error);
				return;
			}
			a.detailInfo = result.data;
			if (a.detailInfo.owner == null) {
				// An empty owner stands in so that header and share code can read nickname without
				// a null check.
				a.detailInfo.owner = new MyPrivateRadioResponse.Owner();
			}
			a.detailInfo.setViewtype(0);
			a.programList.clear();
			a.programList.add(a.detailInfo);
			a.refreshHeader();
			// Built once and bound to vodList; later loads change that list and swap items through
			// setItems.
			if (a.programAdapter == null) {
				a.programAdapter = new MyPrivateRadioAudioAdapter02(a, a.vodList, a.radioId);
				a.programAdapter.setAddVodListener(a);
				a.programAdapter.setVodActionListener(a);
				a.programAdapter.setFmActionListener(a);
				a.programAdapter.setOnTingTingListener(a);
				a.listView.setAdapter(a.programAdapter);
			}
			// The audios load only after the programme succeeds, with no dialog of their own.
			a.loadVodList(a.fmId, 1, 20, false);
		}
	}

	/** A page of the programme's audios (page 1 replaces them). */
	static class LoadVodTask extends AsyncRequestTask<PrivateFmVodRequest, Void, PrivateFmVodResponse> {
		private final ProgramByRadioDetailActivity activity;
		private final PrivateFmVodRequest request;

		LoadVodTask(Context context, ProgramByRadioDetailActivity activity, boolean showProgress, PrivateFmVodRequest request) {
			super(context, false);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected PrivateFmVodResponse doLogic(PrivateFmVodRequest... params) {
			return (PrivateFmVodResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], PrivateFmVodResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmVodResponse result) {
			super.onPostExecute(result);
			ProgramByRadioDetailActivity a = activity;
			// The load-more footer is stopped first, so it also stops when the request fails.
			a.listView.stopLoadMore();
			if (result == null || result.data == null) {
				return;
			}
			// Page 1 replaces the list, which already includes any deletions, so needReload is
			// cleared.
			if (request.page <= 1) {
				a.vodList.clear();
				a.needReload = false;
			}
			// A page below 1, such as 0 from getLoadOffset, is stored as 1.
			a.currentPage = Math.max(request.page, 1);
			if (result.data.list != null) {
				a.vodList.addAll(result.data.list);
			}
			a.audioCount = result.data.audio_num;
			// A non-empty ids list from the server is kept as the order still to be stored.
			a.syncVodIds = result.data.ids != null && !result.data.ids.isEmpty();
			if (a.syncVodIds) {
				a.vodIds = TextUtils.join(",", result.data.ids);
			}
			a.showVods();
		}
	}

	/**
	 * The page a removal pulled audios into, fetched again: only audios not shown yet are added,
	 * then paging goes on from the pages now complete.
	 */
	static class LoadMoreVodTask extends AsyncRequestTask<PrivateFmVodRequest, Void, PrivateFmVodResponse> {
		private final ProgramByRadioDetailActivity activity;
		private final int pageSize;

		LoadMoreVodTask(Context context, ProgramByRadioDetailActivity activity, boolean showProgress, int pageSize) {
			super(context, false);
			this.activity = activity;
			this.pageSize = pageSize;
		}

		@Override
		protected PrivateFmVodResponse doLogic(PrivateFmVodRequest... params) {
			return (PrivateFmVodResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], PrivateFmVodResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmVodResponse result) {
			super.onPostExecute(result);
			ProgramByRadioDetailActivity a = activity;
			a.listView.stopLoadMore();
			// A failed request or empty list leaves the loaded audios and the page unchanged.
			if (result == null || result.data == null || result.data.list == null) {
				return;
			}
			// Audios already loaded are skipped, since the page fetched again overlaps rows
			// already shown.
			for (MyPrivateRadioVodListResponse.PrivateRadioVod vod : result.data.list) {
				if (!a.selectedVodIds.contains(vod.vod_id)) {
					a.vodList.add(vod);
					a.selectedVodIds.add(vod.vod_id);
				}
			}
			a.audioCount = result.data.audio_num;
			// Counts only full pages, e.g. 60 rows gives 3 so the next request is page 4, and 59
			// rows gives 2 so page 3 is asked for again.
			a.currentPage = a.vodList.size() / pageSize;
			a.needReload = false;
			a.showVods();
		}
	}

	/** The programme's audios sent in their order (vodIds): once stored, they are in step. */
	static class LoadAudioListTask extends AsyncRequestTask<PrivateFmProgramAudioListRequest, Void, PrivateFmProgramAudioListResponse> {
		private final ProgramByRadioDetailActivity activity;

		LoadAudioListTask(Context context, ProgramByRadioDetailActivity activity) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected PrivateFmProgramAudioListResponse doLogic(PrivateFmProgramAudioListRequest... params) {
			return (PrivateFmProgramAudioListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					PrivateFmProgramAudioListResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmProgramAudioListResponse result) {
			super.onPostExecute(result);
			// A reply of suss == 1 means the order is stored, so deletions stop sending it again.
			if (result != null && result.data != null && result.data.suss == 1) {
				activity.syncVodIds = false;
			}
		}
	}

	/** The audio at selectedPosition renamed on the server takes its new title. */
	static class ChangeVodNameTask extends AsyncRequestTask<ProgramChangeVodNameRequest, Void, ProgramChangeVodNameResponse> {
		private final ProgramByRadioDetailActivity activity;
		private final String vodName;

		ChangeVodNameTask(Context context, ProgramByRadioDetailActivity activity, boolean showProgress, String vodName) {
			super(context, showProgress);
			this.activity = activity;
			this.vodName = vodName;
		}

		@Override
		protected ProgramChangeVodNameResponse doLogic(ProgramChangeVodNameRequest... params) {
			return (ProgramChangeVodNameResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					ProgramChangeVodNameResponse.class);
		}

		@Override
		protected void onPostExecute(ProgramChangeVodNameResponse result) {
			super.onPostExecute(result);
			ProgramByRadioDetailActivity a = activity;
			// The row is renamed only on success, and only if selectedPosition still points inside
			// vodList.
			if (result == null || result.data == null || result.data.succ != 1 || a.selectedPosition < 0
					|| a.selectedPosition >= a.vodList.size()) {
				return;
			}
			// The new title is set on the local row after the server accepts it, then the rows are
			// redrawn.
			a.vodList.get(a.selectedPosition).audio_name = vodName;
			a.programAdapter.notifyDataSetChanged();
		}
	}

	static class ChangeNameOkListener implements DialogInterface.OnClickListener {
		private final ProgramByRadioDetailActivity activity;
		private final EditText editText;

		ChangeNameOkListener(ProgramByRadioDetailActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Surrounding spaces are trimmed; a blank name gets a toast and no request.
			String name = editText.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				activity.showToast(R.string.my_private_radio_control_name_empty);
				return;
			}
			dialog.dismiss();
			activity.changeVodName(activity.fmId, name, activity.selectedPosition, true);
		}
	}

	/** An audio row (below the header) plays the programme from that audio. */
	static class VodItemClickListener implements AdapterView.OnItemClickListener {
		private final ProgramByRadioDetailActivity activity;

		VodItemClickListener(ProgramByRadioDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProgramByRadioDetailActivity a = activity;
			// List positions count the header views, so they are subtracted, e.g. with two headers
			// position 5 is vodList index 3.
			int index = position - a.listView.getHeaderViewsCount();
			if (a.isVodTabShown() && index >= 0 && index < a.vodList.size()) {
				a.gotoPrivateProgramFmPlayActivity(a.radioId, a.fmId, a.vodList.get(index).vod_id);
			}
		}
	}

	/** An audio dragged to another place (edit mode): the programme's audios are stored in the new order. */
	static class VodDropListener implements DragSortListView.DropListener {
		private final ProgramByRadioDetailActivity activity;

		VodDropListener(ProgramByRadioDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drop(int from, int to) {
			ProgramByRadioDetailActivity a = activity;
			// Ignores drops onto the same place and indexes outside vodList.
			if (from == to || from < 0 || to < 0 || from >= a.vodList.size() || to >= a.vodList.size()) {
				return;
			}
			// Example: moving index 0 to 2 in [A,B,C,D] gives [B,C,A,D].
			a.vodList.add(to, a.vodList.remove(from));
			a.programAdapter.setItems(a.vodList);
			joinVodIdsOf(a, a.vodList);
			a.radioChanged = true;
			// The new order is joined into vodIds and sent, and radioChanged reports the change
			// when going back.
			a.loadAudioList(a.fmId, 1, a.vodIds);
		}
	}

	/** The cover, once loaded, is drawn blurred behind the header. */
	static class OnLoadListener implements ImageLoadingListener {
		private final ProgramByRadioDetailActivity activity;

		OnLoadListener(ProgramByRadioDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Blurs only when a bitmap arrived; a failed or cancelled load leaves the header
			// background unchanged.
			if (loadedImage != null) {
				blurCoverOf(activity, loadedImage);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
