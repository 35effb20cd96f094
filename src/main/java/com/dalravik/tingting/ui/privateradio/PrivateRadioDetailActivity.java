/*
 * Shows one private radio: a header with its cover, tags, counts, intro and owner, and below it a
 * paged list of either the radio's programmes or its audios. handleCreate reads the intent extras
 * and starts LoadMyRadioTask, which stores the radio, sets isOwner from fm_type, fills the header
 * through refreshView and then loads the first page of programmes (when isOwner) or audios. Each
 * load task fills programList or vodList, updates pageNo and vodCount and ends in showRows, which
 * builds the adapter once and then swaps its data. Row actions, menu choices and favourite or
 * download results arrive through the adapter listeners, onActivityResult and processMessage, and
 * many of them act on selectedPosition, so it must be set before each request starts. When
 * openType is not 0 and something changed, onBackPressed sends a summary of the radio back to the
 * caller.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.util.ShareToastListener;
import com.dalravik.tingting.adapter.MyPrivateRadioAudioAdapter;
import com.dalravik.tingting.adapter.DeleteListener;
import com.dalravik.tingting.adapter.CollectListener;
import com.dalravik.tingting.adapter.EditListener;
import com.dalravik.tingting.adapter.SortListener;
import com.dalravik.tingting.adapter.LockListener;
import com.dalravik.tingting.adapter.UpListener;
import com.dalravik.tingting.bean.EmptyType;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.bean.Programs;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.common.ShareChannel;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.download.DownloadManager2;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.mview.MyXListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.request.ChangeVodNameRequest;
import com.dalravik.tingting.request.CreateProgramRequest;
import com.dalravik.tingting.request.GetPrivateRadioProgramRequest;
import com.dalravik.tingting.request.MyPrivateRadioRequest;
import com.dalravik.tingting.request.MyPrivateRadioVodListRequest;
import com.dalravik.tingting.request.PrivateFmAudioListRequest;
import com.dalravik.tingting.request.UpTopProgramRequest;
import com.dalravik.tingting.response.MyPrivateRadioResponse;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.ShareHelper;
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
import android.content.DialogInterface;
import android.text.TextUtils;
import com.dalravik.tingting.response.ChangeVodNameResponse;
import com.dalravik.tingting.response.CreateProgramResponse;
import com.dalravik.tingting.response.GetPrivateRadioProgramResponse;
import com.dalravik.tingting.response.PrivateFmAudioListResponse;
import com.dalravik.tingting.response.UpTopProgramResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 私有电台详情
 * 
 */
public class PrivateRadioDetailActivity extends AbstractActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DeleteListener,
		CollectListener, EditListener, SortListener, LockListener,
		UpListener, OnTingTingListener, XListViewListener,
		IAudioPlayer {

	/**
	 * Pull-to-refresh list that also carries the parallax header image and the drag-to-sort
	 * support used in edit mode; its load callbacks are onRefresh and onLoadMore.
	 */
	MyXListView listView;
	private ImageView coverImage;
	private TextView titleView;
	private ImageView ownerIcon;
	private TextView tagView1;
	private TextView tagView2;
	private TextView tagView3;
	private TextView playCountView;
	private TextView favTimesView;
	private TextView introView;
	private TextView userNameView;
	/**
	 * In mode 0 this toggles the radio's favourite state; in any other mode it opens
	 * PrivateRadioControlActivity.
	 */
	private TextView favoriteControl;

	private Button moreButton;
	private RelativeLayout radioLayout;
	/**
	 * Play-all label in the header; bottomPlayAllView always gets the same text.
	 */
	TextView playAllView;
	RelativeLayout editLayout;
	private TextView editControl;
	private TextView editAdd;
	private RelativeLayout titleLayout;

	/**
	 * Copy of the header's edit bar placed in the content view; onScroll shows it once the header
	 * bar has scrolled up under the title.
	 */
	private RelativeLayout bottomEditLayout;

	private TextView bottomEditControl;
	private TextView bottomEditAdd;
	TextView bottomPlayAllView;
	private RelativeLayout tabTopLayout;

	/**
	 * Title-bar animation that runs only while audio is playing, and opens the player when tapped.
	 */
	private GifView playGif;
	private View headerView;

	/** 关于编辑模式下拖拽操作 start **/
	private DragSortController floatViewManager;

	/** 关于编辑模式下拖拽操作 end **/

	MyPrivateRadioResponse.MyPrivateRadio radio;
	/**
	 * Stays false until LoadMyRadioTask sets it from fm_type == 1, or until an edit result reports
	 * a mode change; it decides whether programList or vodList backs the adapter and which request
	 * each load makes.
	 */
	boolean isOwner = false;
	/**
	 * Radio id from the intent (-1 when missing); every request on this screen is built with it.
	 */
	int fmId;
	// 打开来源
	private int openType;
	/**
	 * 以逗号拼接的音频id
	 */
	String vodIds;
	/**
	 * Mode from the intent (-1 when missing). Mode 0 shows the favourite button and hides the edit
	 * controls; only mode 1 allows pinning programmes and adding programmes or audios from the add
	 * button.
	 */
	int mode;

	/**
	 * True while the list is being edited: drag sorting is on and both add buttons are greyed out
	 * and disabled.
	 */
	private boolean isEditMode = false;

	/**
	 * Loaded audio rows, in display order, filled in pages of 20 when isOwner is false.
	 */
	ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> vodList = new ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod>();
	/**
	 * Loaded programme rows, filled in pages of 20 when isOwner is true.
	 */
	ArrayList<Programs> programList = new ArrayList<Programs>();
	ArrayList<MyPrivateRadioResponse.MyPrivateRadio> radioList = new ArrayList<MyPrivateRadioResponse.MyPrivateRadio>();
	/**
	 * Holds the one placeholder row that is handed to the adapter when the current list is empty.
	 */
	ArrayList<EmptyType> emptyList = new ArrayList<EmptyType>();
	/**
	 * Ids of every loaded audio. LoadVodListTask rebuilds it and LoadMoreVodListTask uses it to
	 * skip rows already shown; it is also passed to the favourite picker.
	 */
	ArrayList<Integer> selectedVodIds = new ArrayList<Integer>();
	private boolean isFavorite;

	/**
	 * Tells the MSG_ADDED and MSG_REMOVED handlers whether a favourite result belongs to the radio
	 * (true) or to the programme at selectedPosition (false).
	 */
	private boolean isRadioFavoriteAction = true;
	/**
	 * Created by the first showRows call and reused afterwards; it stays null until a list has
	 * loaded, so callers that run earlier check it first.
	 */
	MyPrivateRadioAudioAdapter adapter;

	private final int defaultType = 1;

	// 默认是第一页
	int pageNo = 1;

	// 音频或课程的总数量
	int vodCount = 0;

	/**
	 * Kept after sharing so that onDestroy can unregister shareListener and onActivityResult can
	 * pass login results to its SSO handler.
	 */
	private UMSocialService shareService;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private final int requestEdit = 16;

	private final int requestAddVod = 19;

	private final int requestProgram = 21;

	private final int requestBatchAdd = 23;

	/**
	 * Download source from the intent, used for single-audio downloads; whole-radio downloads take
	 * theirs from AccountManager instead.
	 */
	private int downloadSource;

	// 当前操作的列表位置
	int selectedPosition = -1;

	boolean isVodLoading = false;

	// 用于标记是否有过删除操作或者增加操作了
	boolean vodPageDirty = false;

	/**
	 * Inflates the screen layout; bindViews must run before any other method touches the view
	 * fields.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_my_privateradio_front_detail01, null);
		bindViews(contentView);
		return contentView;
	}

	@SuppressLint("InflateParams")
	private void bindViews(View contentView) {
		// The back arrow is routed through customOnClick to onBackPressed, so it returns the
		// change summary too.
		contentView.findViewById(R.id.title_left1).setOnClickListener(this);
		listView = (MyXListView) contentView
				.findViewById(R.id.my_private_radio_detail_listview_one_01);
		// The header is inflated without a parent and added as the list's first row, so list
		// positions are one ahead of the data lists (see onItemClick).
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_private_radio01, null);
		coverImage = (ImageView) headerView
				.findViewById(R.id.layout_header_image);
		listView.setParallaxImageView(coverImage);
		// Added here, before showRows ever sets the adapter.
		listView.addHeaderView(headerView);
		// Load-more starts enabled; each load task then turns it on only while fewer rows are
		// loaded than the server's total.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

		/****** 关于编辑模式下拖拽操作 start *******/

		floatViewManager = createFloatManager(listView);
		// The controller both draws the floating row and, as touch listener, turns touches on the
		// drag handle into drags.
		listView.setFloatViewManager(floatViewManager);
		listView.setOnTouchListener(floatViewManager);
		// dropListener is a field initialiser, so it already exists when this runs.
		listView.setDropListener(dropListener);
		// Dragging stays off until the edit control switches edit mode on.
		listView.setDragEnabled(false);

		/****** 关于编辑模式下拖拽操作 end *******/

		playGif = (GifView) contentView.findViewById(R.id.title_right2);
		// Every listener set in this method is the activity itself; customOnClick below switches
		// on these view ids.
		playGif.setOnClickListener(this);
		tagView1 = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_style_01);
		tagView2 = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_style_02);
		tagView3 = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_style_03);
		playCountView = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_play_count);
		favTimesView = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_play_fav);
		tabTopLayout = (RelativeLayout) headerView
				.findViewById(R.id.my_private_radio_detail_tab_layout_top_view);
		introView = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_tab_layout_top_text);
		favoriteControl = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_tab_layout_center_view_control);
		userNameView = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_user_name);
		radioLayout = (RelativeLayout) headerView
				.findViewById(R.id.my_private_radio_rela);
		playAllView = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_count_edit_play);
		editLayout = (RelativeLayout) headerView
				.findViewById(R.id.my_private_radio_detail_edit_layout);
		editControl = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_edit_control);
		editAdd = (TextView) headerView
				.findViewById(R.id.my_private_radio_detail_edit_add);
		ownerIcon = (ImageView) headerView
				.findViewById(R.id.my_private_radio_detail_icon);

		moreButton = (Button) headerView
				.findViewById(R.id.my_private_radio_detail_tab_layout_center_view_more);

		// title layou中的控件
		titleView = (TextView) contentView.findViewById(R.id.title_content);

		bottomEditLayout = (RelativeLayout) contentView
				.findViewById(R.id.my_private_radio_detail_edit_layout01);

		titleLayout = (RelativeLayout) contentView
				.findViewById(R.id.my_private_radio_detail_title_01);
		bottomEditControl = (TextView) contentView
				.findViewById(R.id.my_private_radio_detail_edit_control01);
		bottomEditAdd = (TextView) contentView
				.findViewById(R.id.my_private_radio_detail_edit_add01);
		bottomPlayAllView = (TextView) contentView
				.findViewById(R.id.my_private_radio_detail_count_edit_play01);

		// Header and pinned bottom bar get the same listener, so either copy of a control acts the
		// same.
		moreButton.setOnClickListener(this);
		favoriteControl.setOnClickListener(this);
		editControl.setOnClickListener(this);
		editAdd.setOnClickListener(this);
		playAllView.setOnClickListener(this);
		bottomEditControl.setOnClickListener(this);
		bottomEditAdd.setOnClickListener(this);
		bottomPlayAllView.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		editAdd.setOnClickListener(this);
		tabTopLayout.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		ownerIcon.setOnClickListener(this);

	}

	/**
	 * Registers as an audio player for update() callbacks; the registration is removed again in
	 * onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mAudioController != null) {

			mAudioController.addAudioPlayer((IAudioPlayer) this);
			// The animation runs only when audio is playing and the view is shown; otherwise it is
			// paused.
			if (mAudioController.isPlaying()
					&& playGif.getVisibility() == View.VISIBLE) {
				playGif.setPaused(false);
			} else {
				playGif.setPaused(true);
			}
		}
		// Page timing starts here and ends in onPause.
		MobclickAgent.onPageStart("PrivateRadioDetailActivity");
		MobclickAgent.onResume(this);
		// Redraws the rows so that any change made while the screen was hidden shows.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Undoes the registration made in onResume, so update() is not called while the screen is
	 * stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mAudioController != null) {
			mAudioController.removeAudioPlayer((IAudioPlayer) this);
		}
	}

	/**
	 * All extras default when missing: mode, fmId and downloadSource to -1 and openType to 0,
	 * which makes onBackPressed go back without a result.
	 */
	@Override
	public void handleCreate() {
		mode = this.getIntent().getIntExtra(IntentKeys.KEY_RADIO_MODE, -1);
		fmId = this.getIntent().getIntExtra(IntentKeys.KEY_FM_ID, -1);
		downloadSource = getIntent().getIntExtra(IntentKeys.KEY_DOWNLOAD_SOURCE, -1);

		// 打开来源
		openType = getIntent().getIntExtra(IntentKeys.KEY_OPEN_TYPE, 0);
		loadMyRadio(fmId);
	}

	/**
	 * The progress dialog opened here is closed by LoadMyRadioTask.onPostExecute, whether the load
	 * succeeds or fails.
	 */
	private void loadMyRadio(int fmId) {
		this.showProgressDlg(R.string.loading_message);
		MyPrivateRadioRequest request = new MyPrivateRadioRequest(fmId);
		LoadMyRadioTask task = new LoadMyRadioTask(this, this);
		task.execute(request);
	}

	/**
	 * Fills the header from radio, which must already hold user_fm and owner. In mode 0 the
	 * favourite button follows is_favo and the edit controls are hidden; isOwner also hides them,
	 * so they remain only in other modes for audio radios.
	 */
	protected void refreshView() {
		titleView.setText(radio.user_fm.fm_name);
		if (mode == 0) {
			isFavorite = radio.user_fm.is_favo;
			if (isFavorite) {
				favoriteControl.setCompoundDrawables(null, null, null, null);
				favoriteControl.setText(R.string.my_private_radio_detail_favorited);
			} else {
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				Drawable d1 = getResources().getDrawable(
						R.drawable.private_radio_detail_fav_add);
				d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
				favoriteControl.setCompoundDrawables(d1, null, null, null);
				favoriteControl.setText(R.string.my_private_radio_detail_favorite);
			}
			editAdd.setText(R.string.my_private_radio_control_title_text_other);
			bottomEditAdd
					.setText(R.string.my_private_radio_control_title_text_other);
			editControl.setVisibility(View.GONE);
			bottomEditControl.setVisibility(View.GONE);
			StatisticsAgent.getInstance().trackPage(this, "display_page");
		} else {
			StatisticsAgent.getInstance().trackPage(this, "front_page");
		}

		if (isOwner) {
			editControl.setVisibility(View.GONE);
			bottomEditControl.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().loadImage(radio.user_fm.cover_base_url, coverImage,
				false);
		ImageLoader.getInstance().loadImage(radio.owner.face_url, ownerIcon);

		// Tags come from the same user_fm object that refreshView reads above.
		ArrayList<PrivateRadioTag> tags = radio.getUser_fm().getTags_list();
		showTags(tags);
		introView.setText(radio.getUser_fm().getIntro());

		userNameView.setText(getString(R.string.my_private_radio_user_name,
				radio.getOwner().getNickname()));
		playCountView.setText(DensityUtil.formatCount(radio.getUser_fm()
				.getTotal_play_times()));
		favTimesView.setText(IntentKeys.formatFavoriteTimes(this, radio
				.getUser_fm().getFavorite_times()));
	}

	/**
	 * 显示标签
	 * 
	 * @param tags
	 *            标签列表
	 */
	private void showTags(ArrayList<PrivateRadioTag> tags) {
		// Fills the tag views in order from the first tags; when the size is anything other than
		// 1, 2 or 3, all three views are hidden.
		int size = tags.size();
		if (size == 3) {
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.VISIBLE);
			tagView3.setVisibility(View.VISIBLE);
			tagView1.setText(tags.get(0).getTag_name());
			tagView2.setText(tags.get(1).getTag_name());
			tagView3.setText(tags.get(2).getTag_name());
		} else if (size == 2) {
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.VISIBLE);
			tagView3.setVisibility(View.GONE);
			tagView1.setText(tags.get(0).getTag_name());
			tagView2.setText(tags.get(1).getTag_name());
		} else if (size == 1) {
			tagView1.setVisibility(View.VISIBLE);
			tagView2.setVisibility(View.GONE);
			tagView3.setVisibility(View.GONE);
			tagView1.setText(tags.get(0).getTag_name());
		} else {
			tagView1.setVisibility(View.GONE);
			tagView2.setVisibility(View.GONE);
			tagView3.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载音频列表
	 * 
	 * @param pageNo
	 *            页数
	 * @param pageSize
	 *            数量
	 * @param isRefresh
	 *            是否刷新
	 */
	protected void loadVodList(int fmId, int pageNo, int pageSize,
			boolean isRefresh) {
		// The request also goes to the task constructor, so onPostExecute can tell which page came
		// back and whether to replace the list.
		MyPrivateRadioVodListRequest request = null;
		request = new MyPrivateRadioVodListRequest(fmId, pageNo, pageSize);
		LoadVodListTask task = new LoadVodListTask(this, this, isRefresh,
				request);
		task.execute(request);
	}

	final void loadProgramList(int fmId, int pageNo, int pageSize,
			boolean isRefresh) {
		// Same pattern as loadVodList: the task keeps the request to read its page number when the
		// result arrives.
		GetPrivateRadioProgramRequest request = null;
		request = new GetPrivateRadioProgramRequest(fmId, pageNo, pageSize);
		LoadProgramListTask task = new LoadProgramListTask(this, this,
				isRefresh, request);
		task.execute(request);
	}

	@Override
	protected void processMessage(Message msg) {
		// Handles both menu items from DialogManager.showMenu and results posted to basicHandler;
		// super.processMessage runs after every case.
		switch (msg.what) {

		// The menu item 4114 forwards the radio inside the app through shareRadio.
		case 4114:
			shareRadio();
			break;
		case 4113:
			// The menu item 4113 shares outward with the title "nickname/fm_name", the
			// recommendation text, the cover and the share URL followed by the radio id; the
			// returned service is kept for onDestroy and SSO results.
			shareService = ShareHelper.share(ShareChannel.SharePrivateFm, this,
					radio.getOwner().getNickname() + "/" + radio.user_fm.fm_name,
					radio.user_fm.recommendation,
					radio.user_fm.cover_base_url,
					String.valueOf(AppConstants.PRIVATE_FM_SHARE_URL)
							+ radio.user_fm.getUser_fm_id(), shareListener);

			break;

		// Runs after onDeleteVod, so selectedPosition names the removed row. If the server flagged
		// the order as unsure, the remaining ids are sent again. pageNo becomes the page now
		// holding the row after the gap: 40 rows loaded, one deleted, leaves 39, so 39 / 20 + 1 =
		// 2, and vodPageDirty makes the next load-more fetch page 2 again.
		case IntentKeys.MSG_RADIO_VOD_REMOVED:
			this.showToast(R.string.my_private_radio_detail_delete_vod_success);
			isDataChanged = true;
			vodList.remove(selectedPosition);
			adapter.setData(vodList, mode);

			if (needRefreshIds) {
				if (!Util.isEmpty(vodIds)) {
					buildVodIds(vodList);
					loadAudioList(fmId, vodIds, 1);
				}
			}
			vodCount--;
			vodPageDirty = true;
			pageNo = vodList.size() / 20 + 1;
			String playAll = getString(R.string.play_all, vodCount);
			SpannableString ssb = new SpannableString(playAll);
			// Characters from index 4 to the end, the count, turn grey (#bdbdbd) and 12dp, the
			// same styling showPlayAll uses.
			ssb.setSpan(
					new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 4,
					playAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			ssb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 12.0F)),
					4, playAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			playAllView.setText(ssb);
			bottomPlayAllView.setText(ssb);
			break;
		case 285212675:
			this.showToast(R.string.my_private_radio_detail_delete_vod_failed);
			break;
		// The menu item 4119 downloads the whole radio, and only for audio radios (isOwner false).
		case 4119:
			if (!isOwner) {
				new DownloadManager2(this, basicHandler).download("userFm", fmId, fmId, 0,
						AccountManager.getDownloadSource());
			}

			break;
		// On success the radio button switches to its favourited text without an icon, or the
		// programme at selectedPosition is marked and the rows redrawn.
		case FavoriteManager.MSG_ADDED: // 收藏成功
			if (isRadioFavoriteAction) {
				isFavorite = true;
				favoriteControl.setCompoundDrawables(null, null, null, null);
				favoriteControl.setText(R.string.my_private_radio_detail_favorited);
			} else {
				Programs p = programList.get(selectedPosition);
				p.setIs_favo(true);
				adapter.setData(programList, mode);
			}
			break;
		case FavoriteManager.MSG_REMOVED: // 取消收藏成功

			// Reverse of MSG_ADDED: the radio button gets back its add icon and text, or the
			// programme at selectedPosition is unmarked.
			if (isRadioFavoriteAction) {
				isFavorite = false;
				Drawable d1 = getResources().getDrawable(
						R.drawable.private_radio_detail_fav_add);
				d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
				favoriteControl.setCompoundDrawables(d1, null, null, null);
				favoriteControl.setText(R.string.my_private_radio_detail_favorite);
			} else {
				Programs p = programList.get(selectedPosition);
				p.setIs_favo(false);
				adapter.setData(programList, mode);
			}
			break;

		// The menu item 4137 opens batch add only when the radio has audios (vodCount not 0).
		case 4137:
			if (vodCount != 0) {
				openBatchAdd();
			} else {
				showToast(R.string.my_private_radio_radio_not_have_vod);
			}
			break;

		case DownloadManager2.MSG_QUEUED: {
			// Redraws the rows so the queued download shows in them.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}

		default:
			break;
		}
		super.processMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the share listener only if a share was started, then releases the two images
		// loaded by refreshView.
		super.onDestroy();
		if (shareService != null) {
			shareService.unregisterListener(shareListener);
		}
		// 释放资源
		releaseImageView(ownerIcon);
		releaseImageView(coverImage);
	}

	/**
	 * 打开批量添加音频的activity
	 */
	private void openBatchAdd() {
		// Batch add is offered only for audio radios; for a programme radio this does nothing.
		if (!isOwner) {
			Intent intent = new Intent(PrivateRadioDetailActivity.this,
					BatchAddVodActivity.class);
			intent.putExtra(IntentKeys.KEY_BATCH_ADD_TYPE, 80);
			intent.putExtra(IntentKeys.KEY_BATCH_ADD_FM_ID, fmId);
			startActivityForResult(intent, requestBatchAdd);
		}
	}

	/**
	 * 转发电台，需要登录
	 */
	private void shareRadio() {
		// Forwarding needs a logged-in account; otherwise only a toast is shown and nothing is
		// sent.
		if (AccountManager.isLogin()) {
			Forward f = new Forward();
			f.setForwardId(radio.user_fm.user_fm_id);
			f.setForwardTitle(radio.user_fm.fm_name);
			f.setForwardCoverUrl(radio.user_fm.cover_base_url);
			f.setForwardTitle2(radio.owner.nickname);
			f.setForwardType("userfm");
			f.setForwardUrlType("userfm");
			AlbumSubscribeHelper.forward(PrivateRadioDetailActivity.this, f);
		} else {
			showToast(R.string.discover_add_no_login);
		}
	}

	@Override
	protected void customOnClick(View v) {
		// Dispatch for every view given this activity as click listener in bindViews.
		switch (v.getId()) {
		case R.id.title_left1:
			this.onBackPressed();
			break;
		case R.id.title_right2:
			// Opens the player only when a play type is set, so a tap with nothing loaded does
			// nothing.
			if (PlayerManager.getPlayType() != PlayType.PLAYTYPE_NONE) {
				PlayerLauncher.launch(this);
			}
			break;
		case R.id.my_private_radio_detail_icon:
		case R.id.my_private_radio_detail_user_name:
			// Icon and name both open the owner's page; radio must already be loaded.
			this.gotoUserForegroundActivity(radio.getOwner().getUserid());
			break;
		case R.id.my_private_radio_detail_tab_layout_top_view:
			Intent intent2 = new Intent(PrivateRadioDetailActivity.this,
					PrivateRadioInroActivity.class);
			intent2.putExtra(IntentKeys.KEY_INTRO_RADIO, radio);
			startActivity(intent2);
			break;
		// In mode 0 this toggles the favourite; isFavorite is passed as the cancel flag, so a
		// favourited radio is removed. In other modes the radio goes to the control screen, whose
		// result comes back as requestEdit.
		case R.id.my_private_radio_detail_tab_layout_center_view_control:
			if (mode == 0) {
				isRadioFavoriteAction = true;
				favoriteRadio(radio, isFavorite);
			} else {
				Intent intent = new Intent(PrivateRadioDetailActivity.this,
						PrivateRadioControlActivity.class);
				Bundle b = new Bundle();
				b.putSerializable(IntentKeys.KEY_RADIO, radio);
				intent.putExtras(b);
				intent.putExtra(IntentKeys.KEY_CONTROL_TYPE, 82198);
				startActivityForResult(intent, requestEdit);
			}

			break;

		case R.id.my_private_radio_detail_tab_layout_center_view_more:
			// In either mode, programme radios (isOwner) get share and forward only, and audio
			// radios also get whole-radio download and batch add.
			if (mode == 1) {
				if (isOwner) {
					DialogManager.getInstance().showMenu(PrivateRadioDetailActivity.this,
							new int[] { 4113, 4114 },
							basicHandler);
				} else {
					DialogManager.getInstance().showMenu(PrivateRadioDetailActivity.this,
							new int[] { 4113, 4114, 4119, 4137 },
							basicHandler);
				}
			} else {
				if (isOwner) {
					DialogManager.getInstance().showMenu(PrivateRadioDetailActivity.this,
							new int[] { 4113, 4114 },
							basicHandler);
				} else {
					DialogManager.getInstance().showMenu(PrivateRadioDetailActivity.this,
							new int[] { 4113, 4114, 4119, 4137 },
							basicHandler);
				}
			}
			break;

		case R.id.my_private_radio_detail_edit_add01:
		case R.id.my_private_radio_detail_edit_add:
			// Mode 1: programme radios get the new-programme dialog and audio radios the
			// favourite-audio picker. Other modes open the list of radios that belong to the
			// radio's owner.
			if (mode == 1) {
				if (isOwner) {
					showAddProgramDialog();

				} else {
					openFavoriteVodPicker();
				}
			} else {
				// 查看该电台所属者的电台列表
				Intent intent3 = new Intent(PrivateRadioDetailActivity.this,
						PrivateRadioListActivity.class);
				intent3.putExtra(IntentKeys.KEY_LIST_TYPE, 69904);
				intent3.putExtra(IntentKeys.KEY_USER_ID, radio.owner.userid);
				intent3.putExtra(IntentKeys.KEY_NICKNAME, radio.owner.nickname);
				startActivity(intent3);
			}

			break;
		case R.id.my_private_radio_detail_count_edit_play01:
		case R.id.my_private_radio_detail_count_edit_play:
			// For programme radios vodCount holds the programme total, and playback starts only if
			// a loaded programme has audio; for audio radios a non-zero audio count is enough.
			boolean isPlay = false;
			if (isOwner) {
				if (vodCount != 0) {
					for (int i = 0; i < programList.size(); i++) {
						Programs programs = programList.get(i);
						if (programs.audio_num != 0) {
							isPlay = true;
							break;
						}
					}
					if (isPlay) {
						gotoPrivateProgramFmPlayActivity(fmId, 0, 0);
					} else {

						showToast(R.string.my_private_radio_radio_program_not_have_vod);
					}

				} else {
					this.showToast(R.string.my_private_radio_radio_not_have_program);
				}
			} else {
				if (vodCount != 0) {
					gotoPrivateFmPlayActivity(fmId, 0);
				} else {
					showToast(R.string.my_private_radio_radio_not_have_vod);
				}
			}

			break;

		case R.id.my_private_radio_detail_edit_control01:
		case R.id.my_private_radio_detail_edit_control:
			// Leaving edit mode turns add back on and drag off. For an audio radio whose list was
			// emptied, both edit bars are hidden and a type 2 placeholder is shown; the size check
			// keeps a second placeholder from being added. The current order is then sent again if
			// vodIds has been built.
			if (isEditMode) {
				isEditMode = false;
				editControl.setText(R.string.my_private_radio_detail_edit);
				editAdd.setTextColor(getResources().getColor(
						R.color.color_333333));
				editAdd.setEnabled(true);
				bottomEditControl
						.setText(R.string.my_private_radio_detail_edit);
				bottomEditAdd.setTextColor(getResources().getColor(
						R.color.color_333333));
				bottomEditAdd.setEnabled(true);
				listView.setDragEnabled(false);
				if (!isOwner) {
					if (vodList.size() == 0) {
						if (editLayout.getVisibility() == View.VISIBLE) {
							editLayout.setVisibility(View.GONE);
						}

						if (bottomEditLayout.getVisibility() == View.VISIBLE) {
							bottomEditLayout.setVisibility(View.GONE);
						}

						if (emptyList != null && emptyList.size() == 0) {
							EmptyType type = new EmptyType();
							type.setViewtype(2);
							emptyList.add(type);
						}
						adapter.setData(emptyList, mode);
					}
					if (!Util.isEmpty(vodIds)) {
						loadAudioList(fmId, vodIds, 1);
					}
				}
			} else {
				// Entering edit mode greys out and disables both add buttons and allows dragging
				// rows by their handle.
				isEditMode = true;
				editControl
						.setText(R.string.my_private_radio_detail_edit_ready);
				editAdd.setTextColor(getResources().getColor(
						R.color.color_999999));
				editAdd.setEnabled(false);

				bottomEditControl
						.setText(R.string.my_private_radio_detail_edit_ready);
				bottomEditAdd.setTextColor(getResources().getColor(
						R.color.color_999999));
				bottomEditAdd.setEnabled(false);
				listView.setDragEnabled(true);
			}
			// The adapter is null until the first list has loaded, so edit mode is passed on only
			// once it exists; showRows passes it to a new adapter.
			if (adapter != null) {
				adapter.setEditMode(isEditMode);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 打开选择收藏音频的activity
	 */
	private void openFavoriteVodPicker() {
		// The ids already on the radio go along so the picker knows them; the result returns as
		// requestAddVod.
		Intent intent = new Intent(this, MyFavoriteVodActivity.class);
		intent.putExtra("key_to_add_vod_to_radio_or_program", 1280);
		intent.putExtra(IntentKeys.KEY_ADD_VOD_FM_ID,
				radio.user_fm.user_fm_id);
		intent.putIntegerArrayListExtra(IntentKeys.KEY_SELECTED_VOD_IDS,
				selectedVodIds);
		startActivityForResult(intent, requestAddVod);
	}

	/**
	 * 私有电台收藏
	 * 
	 * @param radio
	 */
	private void favoriteRadio(MyPrivateRadioResponse.MyPrivateRadio radio,
			boolean isCancel) {
		// Builds the favourite record from the header data; audio_num is the count of rows loaded
		// so far, not the server total.
		FavoritePrivateRadioItem item = new FavoritePrivateRadioItem();
		item.setAcl(radio.user_fm.acl);
		item.setFm_type(radio.user_fm.fm_type);
		item.setAudio_num(vodList.size());
		item.setCover_url(radio.user_fm.cover_base_url);
		item.setFm_name(radio.user_fm.fm_name);
		item.setTotal_play_times(radio.user_fm.total_play_times);
		item.setUser_fm_id(radio.user_fm.user_fm_id);
		item.setNickname(radio.owner.nickname);
		item.setUserid(radio.owner.userid);
		// isCancel true removes the favourite. The result comes back as MSG_ADDED or MSG_REMOVED
		// on basicHandler, and isRadioFavoriteAction sends it to the radio branch.
		FavoriteManager.changeFavorite(this, item, isCancel, basicHandler);
		StatisticsAgent.getInstance().trackRadioFavorite(this, "information");
	}

	/**
	 * 私有电台的课程收藏
	 * 
	 */
	private void favoriteProgram(Programs programs) {
		// Uses the programme's own is_favo as the cancel flag, so a favourited programme is
		// removed and any other is added.
		FavoritePrivateRadioProgramItem item = new FavoritePrivateRadioProgramItem();
		item.setProgramme_name(programs.programme_name);
		item.setFm_programme_id(programs.fm_programme_id);
		item.setFm_name(radio.getUser_fm().fm_name);
		item.setPlay_times(programs.getPlay_times());
		item.setCover_url(programs.cover_url);
		item.setAudio_num(programs.audio_num);
		FavoriteManager.changeFavorite(this, item, programs.is_favo, basicHandler);
		StatisticsAgent.getInstance().trackProgramFavorite(this,
				"privateRadio_information");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have their real size only once the window has focus, so the title height used by
		// onScroll is measured here.
		if (hasFocus) {
			headerHeight = titleLayout.getHeight();
			listView.setViewsBounds(2.0);
		}

	}

	/**
	 * 两个title布局重叠的时候的高度
	 */
	private int headerHeight;

	/**
	 * Adapter callback for downloading one audio: an audio already downloaded for this radio only
	 * gets a toast, and the download itself runs only for audio radios.
	 */
	@Override
	public void listenerMethod(int position, String vodCoverUrl, int vodId) {
		// 已下载过的音频只给出提示
		boolean isResult = AlbumSubscribeHelper.isDownloaded(radio
				.user_fm.user_fm_id, vodId);
		if (isResult) {
			Toast.makeText(PrivateRadioDetailActivity.this,
					R.string.download_downloaded_audio, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!isOwner) {
			new DownloadManager2(this, basicHandler).download("userFmVod", radio.user_fm.user_fm_id,
					radio.user_fm.user_fm_id, vodId, downloadSource);
		}

	}

	/**
	 * Both flags make onBackPressed return the change summary instead of simply going back.
	 */
	boolean isDataChanged = false;
	boolean isRadioChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code has its own branch; any other code is passed to the share service's
		// SSO handler, and super runs after every branch.
		switch (requestCode) {
		case requestEdit:
			if (resultCode == RESULT_OK) {

				// The control screen returns the edited radio; it replaces the current one and the
				// header is redrawn before a mode change is handled.
				boolean isOwnerChanged = data.getExtras().getBoolean(
						IntentKeys.KEY_PROGRAM_MODE_CHANGED);
				radio = (MyPrivateRadioResponse.MyPrivateRadio) data.getExtras()
						.getSerializable(IntentKeys.KEY_RADIO);

				isRadioChanged = true;
				refreshView();
				// After a mode change the screen switches to programmes: page 1 reloads, the edit
				// controls hide, and both add buttons are re-enabled if edit mode had disabled
				// them.
				if (isOwnerChanged) {
					loadProgramList(fmId, 1, 20, true);
					isOwner = true;
					editControl.setVisibility(View.GONE);
					bottomEditControl.setVisibility(View.GONE);
					if (!editAdd.isEnabled()) {
						editAdd.setEnabled(true);
						editAdd.setTextColor(getResources().getColor(
								R.color.color_333333));
						bottomEditAdd.setEnabled(true);
						bottomEditAdd.setTextColor(getResources().getColor(
								R.color.color_333333));
					}
				}

			} else if (resultCode == 273) {
				// The result 273 is passed on unchanged to this screen's caller, and the screen
				// closes.
				Intent intent = new Intent(PrivateRadioDetailActivity.this,
						PrivateRadioListActivity.class);
				setResult(273, intent);
				finish();
			}
			break;
		case requestProgram:
			// The result 2321 from the programme detail removes the programme at selectedPosition,
			// set by onProgramDetail, and lowers the count. An empty list switches to the type 4
			// placeholder with both edit bars hidden; otherwise the rows and play-all labels are
			// redrawn.
			if (resultCode == 2321) {
				programList.remove(selectedPosition);
				isDataChanged = true;
				vodCount--;
				if (programList.size() == 0) {

					if (editLayout.getVisibility() == View.VISIBLE) {
						editLayout.setVisibility(View.GONE);
					}

					if (bottomEditLayout.getVisibility() == View.VISIBLE) {
						bottomEditLayout.setVisibility(View.GONE);
					}

					if (emptyList != null && emptyList.size() == 0) {
						EmptyType type = new EmptyType();
						type.setViewtype(4);
						emptyList.add(type);
					}
					adapter.setData(emptyList, mode);

				} else {
					adapter.setData(programList, mode);
					String playAll = getString(R.string.play_all, vodCount);
					SpannableString ssb = new SpannableString(playAll);
					ssb.setSpan(new ForegroundColorSpan(Color
							.parseColor("#bdbdbd")), 4, playAll.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					ssb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 12.0F)), 4,
							playAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					playAllView.setText(ssb);
					bottomPlayAllView.setText(ssb);
				}
			} else if (resultCode == IntentKeys.RESULT_PROGRAM_CHANGED) {

				// Applies the edits returned by the detail screen to the same programme. Missing
				// acl or audio_num extras keep the old values; name and cover are always taken
				// from the extras.
				programList.get(selectedPosition).setProgramme_name(
						data.getStringExtra("program_change_info_name"));
				programList.get(selectedPosition).setCover_url(
						data.getStringExtra("private_radio_program_change_info_cover"));
				int prevAcl = programList.get(selectedPosition).getAcl();
				programList.get(selectedPosition).setAcl(
						data.getIntExtra("private_radio_program_change_info_acl",
								prevAcl));
				int prevAudioNum = programList.get(selectedPosition)
						.getAudio_num();
				programList.get(selectedPosition).setAudio_num(
						data.getIntExtra("private_radio_program_audio_num", prevAudioNum));

				adapter.setData(programList, mode);
			}
			break;
		case requestAddVod:
			if (resultCode == IntentKeys.RESULT_ADD_VOD) {
				// Builds the new order: added ids first, then the current audios minus the removed
				// ones. For example, addList [7], current ids [3, 5] and removeList [5] give [7,
				// 3], sent as "7,3".
				ArrayList<Integer> idsList = data
						.getIntegerArrayListExtra("addList");

				ArrayList<Integer> tempList = new ArrayList<Integer>();
				tempList.addAll(idsList);
				ArrayList<Integer> removeList = data
						.getIntegerArrayListExtra("removeList");
				if (vodList.size() > 0) {
					for (int i = 0; i < vodList.size(); i++) {
						int svodId = vodList.get(i).vod_id;
						if (removeList != null && removeList.size() > 0) {
							for (int j = 0; j < removeList.size(); j++) {
								if (svodId == removeList.get(j)) {
									// i is stepped back so the row that moved into the freed index
									// is checked too.
									vodList.remove(vodList.get(i));
									i--;
								}
							}
						}
					}
					for (int i = 0; i < vodList.size(); i++) {
						tempList.add(vodList.get(i).vod_id);
					}
				}

				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < tempList.size(); i++) {
					stringBuffer.append(tempList.get(i)).append(",");
				}

				// The buffer is empty only when there are no ids; the check keeps substring from
				// getting an end index of -1 when the trailing comma is cut.
				if (!Util.isEmpty(stringBuffer.toString())) {
					loadAudioList(fmId, stringBuffer.toString().substring(0,
							stringBuffer.toString().length() - 1), 1);
				}
				isDataChanged = true;
				// The play-all labels are cleared until the page 1 reload below redraws them
				// through showRows.
				playAllView.setText("");
				bottomPlayAllView.setText("");
				loadVodList(fmId, 1, 20, true);
			}
			break;

		default:
			if (shareService != null) {
				UMSsoHandler ssoHandler = shareService.getConfig()
						.getSsoHandler(requestCode);
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode,
							resultCode, data);
				}
			}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the server to remove the audio and passes basicHandler, so a successful removal reaches
	 * processMessage as MSG_RADIO_VOD_REMOVED.
	 */
	@Override
	public void onDeleteVod(int position) {
		// 私有电台的音频列表删除
		selectedPosition = position;
		// selectedPosition is saved first so the success message (MSG_RADIO_VOD_REMOVED) removes this same
		// entry.
		IntentKeys.removeVodFromRadio(this, fmId, vodList
				.get(position).vod_id,
				true, this.basicHandler);

	}

	@Override
	public void onBackPressed() {
		// With openType 0, or when nothing changed, this is a plain back. Otherwise the caller
		// gets RESULT_RADIO_CHANGED with the count, name, acl, cover and fm_type, plus the first
		// programme or audio name (empty when there is none) and, for programmes, how many are
		// loaded.
		if (openType == 0
				|| (isDataChanged == false && isRadioChanged == false)) {
			super.onBackPressed();
		} else {
			// 表示当前的操作数据是有刷新的
			Intent intent = new Intent(PrivateRadioDetailActivity.this,
					PrivateRadioListActivity.class);
			intent.putExtra("audio_num", vodCount);
			intent.putExtra("change_info_name", radio.user_fm.fm_name);
			if (isOwner) {
				if (programList != null && programList.size() > 0) {
					intent.putExtra("change_program_or_vod",
							programList.get(0).programme_name);
					intent.putExtra("change_program_or_vod_size",
							programList.size());
				} else {
					intent.putExtra("change_program_or_vod", "");
				}
			} else {
				if (vodList != null && vodList.size() > 0) {
					intent.putExtra("change_program_or_vod",
							vodList.get(0).audio_name);
				} else {
					intent.putExtra("change_program_or_vod", "");
				}
			}

			intent.putExtra("change_info_acl", this.radio.user_fm.acl);
			intent.putExtra("change_info_cover", this.radio.user_fm.cover_base_url);
            intent.putExtra("change_info_fm_type",this.radio.user_fm.fm_type);
			setResult(IntentKeys.RESULT_RADIO_CHANGED, intent);
			finish();
		}
	}

	@Override
	public void onLoadMore() {

		// Pages are 20 rows. getLoadOffset resets pageNo to 0 when fewer than 20 rows are loaded,
		// so the request becomes page 1 and replaces the list; with 40 rows it asks for page 3.
		// After a removal (vodPageDirty) the page with the gap is fetched again instead.
		if (isOwner) {
			getLoadOffset();
			loadProgramList(fmId, pageNo + 1, 20, true);
		} else {
			if (vodPageDirty == false) {
				getLoadOffset();
				loadVodList(fmId, pageNo + 1, 20, true);
			} else {
				loadMoreVodList(fmId, pageNo, 20, true);
			}
		}
	}

	/**
	 * 加载更多音频列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param isRefresh
	 */
	private void loadMoreVodList(int fmId, int pageNo, int pageSize,
			boolean isRefresh) {
		MyPrivateRadioVodListRequest request = null;
		request = new MyPrivateRadioVodListRequest(fmId, pageNo, pageSize);
		LoadMoreVodListTask task = new LoadMoreVodListTask(this, this,
				isRefresh, pageSize);
		task.execute(request);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Pins the edit bar: when the header's bar reaches the bottom of the title, the title gets a
	 * solid colour and the bottom copy appears. For example, with the title at y 0 and
	 * headerHeight 120, a bar at y 110 is pinned and one at y 300 is not. With the header bar
	 * hidden, the copy is hidden too.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int[] eLocation = new int[2];
		int[] tLocation = new int[2];
		editLayout.getLocationInWindow(eLocation);
		titleLayout.getLocationInWindow(tLocation);
		if (editLayout.getVisibility() == View.VISIBLE) {
			if (eLocation[1] <= tLocation[1] + headerHeight) {
				titleLayout.setBackgroundColor(getResources().getColor(
						R.color.color_1fa7cd));
				bottomEditLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout
						.setBackgroundResource(R.drawable.private_radio_title_backgroud);
				bottomEditLayout.setVisibility(View.GONE);
			}
		} else {
			titleLayout
					.setBackgroundResource(R.drawable.private_radio_title_backgroud);
			bottomEditLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter callback with the same result as the add button on an audio radio in mode 1.
	 */
	@Override
	public void onAddVod() {
		openFavoriteVodPicker();
	}

	/**
	 * Called by the audio controller while this activity is registered; the animation follows the
	 * playing state.
	 */
	@Override
	public void update() {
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
	protected void onPause() {
		super.onPause();
		// 友盟统计时长
		MobclickAgent.onPageEnd("PrivateRadioDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * selectedPosition tells the requestProgram result which programme to update or remove.
	 */
	@Override
	public void onProgramDetail(int position) {
		// 打开课程详情
		selectedPosition = position;
		gotoPrivateRadioProgramDetail(
				programList.get(position).fm_programme_id,
				fmId, radio.owner.userid, requestProgram, true);
	}

	@Override
	public void onTopProgram(int position) {
		// 置顶课程
		selectedPosition = position;
		// Pinning is done only in mode 1; TopProgramTask moves the row at selectedPosition when
		// the server agrees.
		if (mode == 1) {
			topProgram(programList.get(position)
					.fm_programme_id, true);
		}

	}

	private void topProgram(int programId, boolean isRefresh) {
		UpTopProgramRequest request = null;
		request = new UpTopProgramRequest(programId);
		TopProgramTask task = new TopProgramTask(this, this, isRefresh);
		task.execute(request);
	}

	/**
	 * 
	 * 创建新的课程
	 */
	@Override
	public void onCreateProgram() {
		showAddProgramDialog();
	}

	/**
	 * The dialog is kept in mAlertDialog and its width is set after create(): 70% of the screen
	 * width, so 1080px gives 756px. The OK listener checks the name before anything is sent.
	 */
	@SuppressLint("InflateParams")
	private void showAddProgramDialog() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View centerView = li.inflate(
				R.layout.dialog_center_view_by_my_private_radio, null);
		final EditText editText = (EditText) centerView
				.findViewById(R.id.dialog_ceter_view_edit_private_radio_text);
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
		mAlertDialog = alertDialogBuilder
				.setView(centerView)
				.setNegativeButton(getResources().getString(R.string.cancel),
						new AddProgramCancelListener(this))
				.setPositiveButton(getResources().getString(R.string.ok),
						new AddProgramOkListener(this, editText)).create();
		// 设置宽度
		Display dm = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams alertDialog_attr = mAlertDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		alertDialog_attr.width = (int) (dm.getWidth() * 0.7); // 宽度设置为屏幕宽度的0.7
		mAlertDialog.getWindow().setAttributes(alertDialog_attr);
		mAlertDialog.show();
	}

	/**
	 * 创建课程
	 * 
	 * @param fmId
	 *            电台id
	 * @param dialogText
	 *            课程名称
	 * @param isRefresh
	 *            是否刷新
	 */
	protected void createProgram(int fmId, String dialogText, boolean isRefresh) {
		CreateProgramRequest request = null;
		request = new CreateProgramRequest(fmId, dialogText);
		CreateProgramTask task = new CreateProgramTask(this, this, isRefresh);
		task.execute(request);
	}

	/**
	 * selectedPosition is the row ChangeNameOkListener renames and ChangeVodNameTask updates.
	 */
	@Override
	public void onChangeName(int position) {
		// 修改标题名称
		selectedPosition = position;
		showChangeNameDialog();
	}

	/**
	 * Reuses the new-programme layout with its title text replaced; the entered name goes to
	 * changeVodName for the row at selectedPosition.
	 */
	private void showChangeNameDialog() {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View centerView = li.inflate(
				R.layout.dialog_center_view_by_my_private_radio, null);
		TextView titleView = (TextView) centerView
				.findViewById(R.id.dialog_add_title_text_value);
		titleView.setText(R.string.my_private_radio_change_name_text_value);
		final EditText editText = (EditText) centerView
				.findViewById(R.id.dialog_ceter_view_edit_private_radio_text);
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
		mAlertDialog = alertDialogBuilder
				.setView(centerView)
				.setNegativeButton(getResources().getString(R.string.cancel),
						new ChangeNameCancelListener(this))
				.setPositiveButton(getResources().getString(R.string.ok),
						new ChangeNameOkListener(this, editText)).create();
		// 设置宽度
		Display dm = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams alertDialog_attr = mAlertDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		alertDialog_attr.width = (int) (dm.getWidth() * 0.7); // 宽度设置为屏幕宽度的0.7
		mAlertDialog.getWindow().setAttributes(alertDialog_attr);
		mAlertDialog.show();
	}

	/**
	 * 修改音频名称
	 * 
	 * @param fmId
	 * @param audioName
	 * @param isRefresh
	 */
	protected void changeVodName(int fmId, String audioName, int position,
			boolean isRefresh) {
		ChangeVodNameRequest request = null;
		request = new ChangeVodNameRequest(fmId,
				vodList.get(position).vod_id, audioName);
		ChangeVodNameTask task = new ChangeVodNameTask(this, this, isRefresh,
				audioName);
		task.execute(request);
	}

	@Override
	public void onFavoriteProgram(int position) {
		// The flag is cleared before the request so the MSG_ADDED or MSG_REMOVED result updates
		// this programme and not the radio button.
		isRadioFavoriteAction = false;
		selectedPosition = position;
		Programs f = programList.get(position);
		favoriteProgram(f);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion,
			long arg3) {
		// 这里要注意HeaderView的个数
		if (postion > 0) {
			if (isOwner) {
				if (programList.get(postion - 1).audio_num != 0) {
					gotoPrivateProgramFmPlayActivity(fmId, programList.get(
							postion - 1).fm_programme_id, 0);
				} else {
					showToast(R.string.my_private_radio_radio_not_have_program);
				}

			} else {
				gotoPrivateFmPlayActivity(fmId, vodList.get(postion - 1)
						.vod_id);
			}
		}
	}

	@Override
	public void mediaPlayerPlaying() {
	}

	/**
	 * Created with the activity and unregistered from shareService in onDestroy.
	 */
	private SocializeListeners.SnsPostListener shareListener = new ShareToastListener(this);
	
	/**
	 * A field initialiser, so it exists before bindViews hands it to the list.
	 */
	private DragSortListView.DropListener dropListener = new DragDropListener(this);
	/**
	 * Read only when createFloatManager builds the controller; changing it later does not affect
	 * the controller already in place.
	 */
	public int mode2 = 0;
	
	/**
	 * Drags can start only from the view with the sort id inside a row.
	 */
	public DragSortController createFloatManager(DragSortListView listView) {
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.my_private_radio_audio_item_sort);
		controller.setDragInitMode(mode2);
		return controller;
	}

	/**
	 * Joins the ids in list order, dropping the trailing comma: ids 3, 5 and 9 give "3,5,9". An
	 * empty list leaves vodIds as it was.
	 */
	private void buildVodIds(
			ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> list) {
		if (list.size() > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				stringBuffer.append(list.get(i).vod_id).append(",");
			}
			vodIds = stringBuffer.toString().substring(0,
					stringBuffer.toString().length() - 1);
		}
	}

	/**
	 * Sends the audios' order as comma-joined ids; LoadAudioListTask clears needRefreshIds when
	 * the server confirms.
	 */
	private void loadAudioList(int fmId, String vodIds, int currPage) {
		PrivateFmAudioListRequest request = null;
		request = new PrivateFmAudioListRequest(fmId, vodIds, currPage);
		LoadAudioListTask task = new LoadAudioListTask(this, this);
		task.execute(request);
	}

	/**
	 * Set from the server's maybe flag by LoadVodListTask; while it is true, each removal sends
	 * the remaining ids again.
	 */
	boolean needRefreshIds = false;

	/**
	 * Callers ignore the return value and rely on its side effect: with fewer than 20 rows loaded,
	 * pageNo becomes 0, so the next request (pageNo + 1) is page 1.
	 */
	public int getLoadOffset() {
		if (isOwner) {
			if (programList.size() >= 20) {
				return pageNo;
			} else {
				pageNo = 0;
				return 0;
			}
		} else {
			if (vodList.size() >= 20) {
				return pageNo;
			} else {
				pageNo = 0;
				return 0;
			}
		}

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads page 1, and the task then replaces the current list.
		if (isOwner) {
			loadProgramList(fmId, 1, 20, true);
		} else {
			loadVodList(fmId, 1, 20, true);
		}
	}

	/** The play-all labels: "play all" and the count, the count grey and small. */
	final void showPlayAll() {
		String playAll = getString(R.string.play_all, vodCount);
		SpannableString ssb = new SpannableString(playAll);
		// The spans start at index 4, so they are set only when the text runs past it; setSpan
		// throws when a start index lies beyond the text.
		if (playAll.length() > 4) {
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), 4, playAll.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this, 12.0F)), 4, playAll.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		playAllView.setText(ssb);
		bottomPlayAllView.setText(ssb);
	}

	/**
	 * Shows the loaded rows, or the placeholder of viewType (2: no audio yet, 4: no programme yet)
	 * with the edit bars hidden when there are none.
	 */
	final void showRows(ArrayList<?> rows, int viewType) {
		// Marks each row with its view type, 3 for programmes and 1 for audios; every row must be
		// a ViewTypeBean or the cast throws.
		for (Object row : rows) {
			((ViewTypeBean) row).setViewtype(row instanceof Programs ? 3 : 1);
		}
		// The first call builds the adapter with every listener and the current edit mode; later
		// calls only swap its data.
		if (adapter == null) {
			adapter = new MyPrivateRadioAudioAdapter(this, rows, mode, fmId);
			adapter.setOnTingTingListener(this);
			adapter.setDeleteListener(this);
			adapter.setCollectListener(this);
			adapter.setEditListener(this);
			adapter.setSortListener(this);
			adapter.setLockListener(this);
			adapter.setUpListener(this);
			adapter.setEditMode(isEditMode);
			listView.setAdapter(adapter);
		}
		// An empty list hides both edit bars and shows a single placeholder of viewType; the
		// bottom bar is left hidden otherwise too, because onScroll decides when it appears.
		if (rows.isEmpty()) {
			editLayout.setVisibility(View.GONE);
			bottomEditLayout.setVisibility(View.GONE);
			emptyList.clear();
			EmptyType type = new EmptyType();
			type.setViewtype(viewType);
			emptyList.add(type);
			adapter.setData(emptyList, mode);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			adapter.setData(rows, mode);
		}
		showPlayAll();
	}

	/**
	 * The radio: a radio made of programmes (fm_type 1) lists its programmes, any other its own
	 * audios (which its owner edits).
	 */
	static class LoadMyRadioTask extends AsyncRequestTask<MyPrivateRadioRequest, Void, MyPrivateRadioResponse> {
		private final PrivateRadioDetailActivity activity;

		LoadMyRadioTask(Context context, PrivateRadioDetailActivity activity) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected MyPrivateRadioResponse doLogic(MyPrivateRadioRequest... params) {
			return (MyPrivateRadioResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], MyPrivateRadioResponse.class);
		}

		@Override
		protected void onPostExecute(MyPrivateRadioResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			// Closes the dialog opened by loadMyRadio before any check, so it also closes on
			// failure.
			a.dismissDlg();
			// Without radio data the screen stays with only a toast; radio stays null and no list
			// is loaded.
			if (result == null || result.data == null || result.data.user_fm == null) {
				a.showToast(R.string.my_private_radio_not_around);
				return;
			}
			a.radio = result.data;
			// An empty owner is put in place so refreshView and later readers of owner fields get
			// no null.
			if (a.radio.owner == null) {
				a.radio.owner = new MyPrivateRadioResponse.Owner();
			}
			// Set before refreshView because that method hides the edit controls when isOwner is
			// true.
			a.isOwner = a.radio.user_fm.fm_type == 1;
			a.refreshView();
			if (a.isOwner) {
				a.loadProgramList(a.fmId, 1, 20, false);
			} else {
				a.loadVodList(a.fmId, 1, 20, false);
			}
		}
	}

	/**
	 * A page of the radio's audios (page 1 replaces them). When the server says the radio's list
	 * may be out of date (maybe), it gives the ids it holds, which are sent back in their order.
	 */
	static class LoadVodListTask extends AsyncRequestTask<MyPrivateRadioVodListRequest, Void, MyPrivateRadioVodListResponse> {
		private final PrivateRadioDetailActivity activity;
		private final MyPrivateRadioVodListRequest request;

		LoadVodListTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh,
				MyPrivateRadioVodListRequest request) {
			super(context, false);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected MyPrivateRadioVodListResponse doLogic(MyPrivateRadioVodListRequest... params) {
			return (MyPrivateRadioVodListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					MyPrivateRadioVodListResponse.class);
		}

		@Override
		protected void onPostExecute(MyPrivateRadioVodListResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			// Both spinners stop before the checks, so they also stop when the load fails.
			a.listView.stopLoadMore();
			a.listView.stopRefresh();
			if (result == null || result.data == null) {
				return;
			}
			// Page 1 (or 0) replaces the rows and clears the removal flag; later pages append.
			if (request.page <= 1) {
				a.vodList.clear();
				a.vodPageDirty = false;
			}
			// Keeps pageNo at least 1 even after getLoadOffset reset it to 0.
			a.pageNo = Math.max(request.page, 1);
			if (result.data.list != null) {
				a.vodList.addAll(result.data.list);
			}
			a.vodCount = result.data.audio_num;
			a.selectedVodIds.clear();
			for (MyPrivateRadioVodListResponse.PrivateRadioVod vod : a.vodList) {
				a.selectedVodIds.add(vod.vod_id);
			}
			// While the server marks the order as unsure, its ids are stored as vodIds and sent
			// back straight away.
			a.needRefreshIds = result.data.maybe;
			if (result.data.maybe && result.data.ids != null && !result.data.ids.isEmpty()) {
				a.vodIds = TextUtils.join(",", result.data.ids);
				a.loadAudioList(a.fmId, a.vodIds, 1);
			}
			// Load-more stays on while rows are missing: 20 of 45 keeps it on, 45 of 45 turns it
			// off.
			a.listView.setPullLoadEnable(a.vodList.size() < a.vodCount);
			a.showRows(a.vodList, 2);
		}
	}

	/**
	 * The page a removal pulled rows into, fetched again: only rows not shown yet are added, then
	 * paging goes on from the pages now complete.
	 */
	static class LoadMoreVodListTask extends AsyncRequestTask<MyPrivateRadioVodListRequest, Void, MyPrivateRadioVodListResponse> {
		private final PrivateRadioDetailActivity activity;
		private final int pageSize;

		LoadMoreVodListTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh, int pageSize) {
			super(context, false);
			this.activity = activity;
			this.pageSize = pageSize;
		}

		@Override
		protected MyPrivateRadioVodListResponse doLogic(MyPrivateRadioVodListRequest... params) {
			return (MyPrivateRadioVodListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					MyPrivateRadioVodListResponse.class);
		}

		@Override
		protected void onPostExecute(MyPrivateRadioVodListResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			a.listView.stopLoadMore();
			// Only load-more is stopped, since this task runs from a load-more gesture.
			if (result == null || result.data == null || result.data.list == null) {
				return;
			}
			// Rows already shown are skipped, so refetching a page after a removal adds only the
			// row that moved up into it.
			for (MyPrivateRadioVodListResponse.PrivateRadioVod vod : result.data.list) {
				if (!a.selectedVodIds.contains(vod.vod_id)) {
					a.vodList.add(vod);
					a.selectedVodIds.add(vod.vod_id);
				}
			}
			a.vodCount = result.data.audio_num;
			// pageNo becomes the number of complete pages: 40 rows over pages of 20 give 2, so the
			// next load-more asks for page 3.
			a.pageNo = a.vodList.size() / pageSize;
			a.vodPageDirty = false;
			a.listView.setPullLoadEnable(a.vodList.size() < a.vodCount);
			a.showRows(a.vodList, 2);
		}
	}

	/** A page of the radio's programmes (page 1 replaces them). */
	static class LoadProgramListTask extends AsyncRequestTask<GetPrivateRadioProgramRequest, Void, GetPrivateRadioProgramResponse> {
		private final PrivateRadioDetailActivity activity;
		private final GetPrivateRadioProgramRequest request;

		LoadProgramListTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh,
				GetPrivateRadioProgramRequest request) {
			super(context, false);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected GetPrivateRadioProgramResponse doLogic(GetPrivateRadioProgramRequest... params) {
			return (GetPrivateRadioProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					GetPrivateRadioProgramResponse.class);
		}

		@Override
		protected void onPostExecute(GetPrivateRadioProgramResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			a.listView.stopLoadMore();
			a.listView.stopRefresh();
			if (result == null || result.data == null) {
				return;
			}
			if (request.page <= 1) {
				a.programList.clear();
			}
			a.pageNo = Math.max(request.page, 1);
			if (result.data.programme_list != null) {
				a.programList.addAll(result.data.programme_list);
			}
			// For programme radios vodCount holds the programme total, which play-all and
			// load-more compare against.
			a.vodCount = result.data.total;
			a.listView.setPullLoadEnable(a.programList.size() < a.vodCount);
			a.showRows(a.programList, 4);
		}
	}

	/** The programme at selectedPosition, pinned on the server, goes to the top of the list. */
	static class TopProgramTask extends AsyncRequestTask<UpTopProgramRequest, Void, UpTopProgramResponse> {
		private final PrivateRadioDetailActivity activity;

		TopProgramTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh) {
			super(context, isRefresh);
			this.activity = activity;
		}

		@Override
		protected UpTopProgramResponse doLogic(UpTopProgramRequest... params) {
			return (UpTopProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UpTopProgramResponse.class);
		}

		@Override
		protected void onPostExecute(UpTopProgramResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			// Moves the row only when the server reports success (succ == 1) and selectedPosition
			// is still inside the list.
			if (result == null || result.data == null || result.data.succ != 1 || a.selectedPosition < 0
					|| a.selectedPosition >= a.programList.size()) {
				return;
			}
			// The row is taken out and put at index 0: position 3 in [a, b, c, d] gives [d, a, b,
			// c].
			a.programList.add(0, a.programList.remove(a.selectedPosition));
			a.isDataChanged = true;
			a.adapter.setData(a.programList, a.mode);
		}
	}

	/** A new programme: the list is loaded again from page 1. */
	static class CreateProgramTask extends AsyncRequestTask<CreateProgramRequest, Void, CreateProgramResponse> {
		private final PrivateRadioDetailActivity activity;

		CreateProgramTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh) {
			super(context, isRefresh);
			this.activity = activity;
		}

		@Override
		protected CreateProgramResponse doLogic(CreateProgramRequest... params) {
			return (CreateProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], CreateProgramResponse.class);
		}

		@Override
		protected void onPostExecute(CreateProgramResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			// A programme id of 0 is treated as failure and only toasts.
			if (result == null || result.data == null || result.data.fm_programme_id == 0) {
				a.showToast(R.string.my_private_radio_add_program_error);
				return;
			}
			a.isDataChanged = true;
			a.loadProgramList(a.fmId, 1, 20, true);
		}
	}

	/** The audio at selectedPosition renamed on the server takes its new title. */
	static class ChangeVodNameTask extends AsyncRequestTask<ChangeVodNameRequest, Void, ChangeVodNameResponse> {
		private final PrivateRadioDetailActivity activity;
		private final String audioName;

		ChangeVodNameTask(Context context, PrivateRadioDetailActivity activity, boolean isRefresh, String audioName) {
			super(context, isRefresh);
			this.activity = activity;
			this.audioName = audioName;
		}

		@Override
		protected ChangeVodNameResponse doLogic(ChangeVodNameRequest... params) {
			return (ChangeVodNameResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], ChangeVodNameResponse.class);
		}

		@Override
		protected void onPostExecute(ChangeVodNameResponse result) {
			super.onPostExecute(result);
			PrivateRadioDetailActivity a = activity;
			if (result == null || result.data == null || result.data.succ != 1 || a.selectedPosition < 0
					|| a.selectedPosition >= a.vodList.size()) {
				return;
			}
			// The row object is changed in place, so a redraw is enough without setData.
			a.vodList.get(a.selectedPosition).audio_name = audioName;
			a.isDataChanged = true;
			a.adapter.notifyDataSetChanged();
		}
	}

	/** The radio's audios sent in their order (vodIds): once stored, the list is up to date. */
	static class LoadAudioListTask extends AsyncRequestTask<PrivateFmAudioListRequest, Void, PrivateFmAudioListResponse> {
		private final PrivateRadioDetailActivity activity;

		LoadAudioListTask(Context context, PrivateRadioDetailActivity activity) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected PrivateFmAudioListResponse doLogic(PrivateFmAudioListRequest... params) {
			return (PrivateFmAudioListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					PrivateFmAudioListResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmAudioListResponse result) {
			super.onPostExecute(result);
			// Only a confirmed store (suss == 1) clears the flag; on failure it stays set, so the
			// next removal sends the ids again.
			if (result != null && result.data != null && result.data.suss == 1) {
				activity.needRefreshIds = false;
			}
		}
	}

	/** A row dragged to another place (edit mode): the radio's audios are stored in the new order. */
	static class DragDropListener implements DragSortListView.DropListener {
		private final PrivateRadioDetailActivity activity;

		DragDropListener(PrivateRadioDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drop(int from, int to) {
			PrivateRadioDetailActivity a = activity;
			// Drops with no move or outside vodList are ignored.
			if (from == to || from < 0 || to < 0 || from >= a.vodList.size() || to >= a.vodList.size()) {
				return;
			}
			// Removes, then inserts at the new index: from 0 to 2 in [a, b, c, d] gives [b, c, a,
			// d]. The new order is then joined into vodIds and sent.
			a.vodList.add(to, a.vodList.remove(from));
			a.adapter.setData(a.vodList, a.mode);
			a.buildVodIds(a.vodList);
			a.isDataChanged = true;
			a.loadAudioList(a.fmId, a.vodIds, 1);
		}
	}

	/**
	 * Confirms the new-programme dialog with the trimmed name.
	 */
	static class AddProgramOkListener implements DialogInterface.OnClickListener {
		private final PrivateRadioDetailActivity activity;
		private final EditText editText;

		AddProgramOkListener(PrivateRadioDetailActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String name = editText.getText().toString().trim();
			// A blank or spaces-only name only gets a toast, and nothing is sent.
			if (TextUtils.isEmpty(name)) {
				activity.showToast(R.string.my_private_radio_control_name_empty);
				return;
			}
			dialog.dismiss();
			activity.createProgram(activity.fmId, name, true);
		}
	}

	/**
	 * Closes the new-programme dialog without any request.
	 */
	static class AddProgramCancelListener implements DialogInterface.OnClickListener {
		AddProgramCancelListener(PrivateRadioDetailActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Confirms the rename dialog, applying the trimmed name to the audio at selectedPosition.
	 */
	static class ChangeNameOkListener implements DialogInterface.OnClickListener {
		private final PrivateRadioDetailActivity activity;
		private final EditText editText;

		ChangeNameOkListener(PrivateRadioDetailActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String name = editText.getText().toString().trim();
			// The same blank-name check as the new-programme dialog.
			if (TextUtils.isEmpty(name)) {
				activity.showToast(R.string.my_private_radio_control_name_empty);
				return;
			}
			dialog.dismiss();
			activity.changeVodName(activity.fmId, name, activity.selectedPosition, true);
		}
	}

	/**
	 * Closes the rename dialog without any request.
	 */
	static class ChangeNameCancelListener implements DialogInterface.OnClickListener {
		ChangeNameCancelListener(PrivateRadioDetailActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
