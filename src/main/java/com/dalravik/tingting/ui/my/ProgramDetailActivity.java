/*
 * Shows one program's detail screen. handleCreate reads the program id from the Intent and fetches
 * the program detail. On success that fills the list header and chains a paged request for the
 * program's audio into an XListView whose header holds the program info. The left and right tabs
 * exist twice, once in the scrolling header and once in a sticky bar shown by onScroll, and both
 * copies swap the same adapter between audioList and programList. Results from favorite,
 * subscribe, download and menu actions come back as messages to processMessage. The screen
 * registers as an IAudioPlayer while resumed so the title GIF follows playback.
 */
package com.dalravik.tingting.ui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.AnchorPopAdapter;
import com.dalravik.tingting.adapter.ProgramAudioAdapter;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.AudioBean;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.ProgramBean;
import com.dalravik.tingting.common.BitmapUtil;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.common.ShareChannel;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.download.DownloadManager2;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.request.GsonPostTask;
import com.dalravik.tingting.request.ProgramAudioListRequest;
import com.dalravik.tingting.request.ProgramDetailRequest;
import com.dalravik.tingting.response.ResponseEntity;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.Processor;
import com.dalravik.tingting.util.ShareHelper;
import com.dalravik.tingting.view.GifView;
import com.dalravik.tingting.view.IdentityView;
import com.dalravik.tingting.view.OnIdentityListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import com.dalravik.tingting.play.interfaces.IAudioPlayer;

public class ProgramDetailActivity extends AbstractActivity implements
		AbsListView.OnScrollListener, OnTingTingListener, XListViewListener,
		IAudioPlayer {

	/**
	 * The audio list with the program header attached; header row is position 0, so adapter
	 * indices are position minus one.
	 */
	XListView listView;
	private View headerView;
	private RelativeLayout titleLayout;
	private RelativeLayout tabLayout;
	private RelativeLayout stickyTabLayout;
	/**
	 * Blurred, downscaled copy of the cover used as header background; recycled in onDestroy.
	 */
	private Bitmap blurredBitmap;
	private ImageView backgroundImage;
	private ImageView drownArrow;
	private ImageView albumIcon;
	private TextView leftTab1;
	private TextView rightTab1;
	private TextView moreButton;
	TextView subscribeButton;
	private TextView leftOption;
	private TextView rightOption;
	private TextView shareButton;
	private TextView frequencyButton;
	private TextView favoriteButton;
	private TextView playButton;
	private ImageView orderImage;
	private RelativeLayout countLayout;
	private TextView titleText;
	private GifView playGif;
	ProgramAudioAdapter audioAdapter;
	/**
	 * Audio rows loaded so far in the current order; first-page responses replace it and later
	 * pages append to it.
	 */
	ArrayList<AudioBean> audioList = new ArrayList<AudioBean>();
	ArrayList<ProgramBean> programList = new ArrayList<ProgramBean>();
	private IdentityView hostPerformerView;
	/**
	 * Last tab view clicked. A header option and its sticky copy count as the same side, so a
	 * second click on either does nothing.
	 */
	private View selectedTab;
	/**
	 * Page numbers start at 1; currentPage is the last page successfully appended.
	 */
	int firstPage = 1;
	int currentPage = firstPage;
	/**
	 * A later page shorter than this turns pull-to-load off.
	 */
	private int pageSize = 10;
	/**
	 * Threshold for onScroll; it stays 0 until the window first gains focus.
	 */
	private int tabLayoutHeight; // 在拿到焦点时赋值
	/**
	 * Values sent as the list direction; order starts as orderDesc and flips between these two.
	 */
	private int orderAsc = 1;
	private int orderDesc = 2;
	int order;
	int programId;
	/**
	 * Starts false and changes only through FavoriteManager's added and removed messages.
	 */
	boolean isFavorite;
	ProgramBean program;
	private UMSocialService socialService;
	PopupWindow anchorPopWindow;
	/**
	 * Builds the layout. order is set first so bindProgramInfo later picks the descending icon.
	 */
	@Override
	public View initContentView() {
		order = orderDesc;
		View view = LayoutInflater.from(this).inflate(
				R.layout.program_detail, null);
		initViews(view);
		return view;
	}
	/**
	 * A missing extra gives id 0, and then no request is made, so the screen stays empty and
	 * program stays null.
	 */
	@Override
	public void handleCreate() {
		if(getIntent() != null){
			programId = getIntent().getIntExtra("program_id", 0);
		}
		if (programId > 0) 
			requestProgramDetail(programId);
	}
	/**
	 * Central click dispatch; most actions need program, which is null until the detail request
	 * succeeds.
	 */
	@Override
	protected void customOnClick(View v) {
		switch (v.getId()) {
		case R.id.program_select_option_left1:
		case R.id.program_select_option_left:
			// Acts only when the left side isn't already selected and an adapter exists, which
			// means the first audio page has loaded.
			if ((selectedTab == null
					|| (selectedTab != leftTab1 && selectedTab != leftOption))
					&& audioAdapter != null) {
				// The same adapter is reused and only its items change; pull-to-load and the count
				// row apply to the audio list only.
				audioAdapter.setItems(audioList);
				listView.setPullLoadEnable(true);
				countLayout.setVisibility(View.VISIBLE);
				// Style code 0 marks the left side pressed, on both the sticky tabs and the header
				// options, keeping the two copies in step.
				setTabStyle(0);
				setOptionStyle(0);
				selectedTab = v;
				LogUtil.log("RadioGroup  click left");
			}
			break;
		case R.id.program_select_option_right1:
		case R.id.program_select_option_right:
			if ((selectedTab == null
					|| (selectedTab != rightTab1 && selectedTab != rightOption))
					&& audioAdapter != null) {
				// Right side: list pull-to-load is off and the count/play row is hidden.
				audioAdapter.setItems(programList);
				listView.setPullLoadEnable(false);
				countLayout.setVisibility(View.GONE);
				setTabStyle(2);
				setOptionStyle(2);
				selectedTab = v;
				LogUtil.log("RadioGroup  click right");
			}
			break;
		case R.id.program_drown_arrow:
			showAnchorPop(getAnchorIdentityList());
			break;
		case R.id.program_detail_frequency_performer:
			if (program != null) {
				gotoFrequencyFMId(program.getFm_id());
				StatisticsAgent.getInstance()
						.logFrequencyClick(this,
								"program_information");
			}
			break;

		// Subscribing happens at once, while unsubscribing first asks for confirmation in
		// showUnsubscribeDialog.
		case R.id.program_detail_subc:// 订阅
			if (program != null) {
				if (program.getIs_subscribe()) { //取消订阅
					showUnsubscribeDialog();
				} else {
					// Passes the current flag so the helper toggles it; the new state arrives
					// later as MSG_SUBSCRIBED or MSG_UNSUBSCRIBED.
					AlbumSubscribeHelper.changeSubscribe(this, program.getAlbum_id(),
							program.getIs_subscribe(), basicHandler);
					if (!program.getIs_subscribe()) {
						StatisticsAgent.getInstance().logSubscribe(this,
								"information");
					}
				}
			}
			break;
		case R.id.program_detail_share:
			if (program != null) {
				socialService = ShareHelper.share(ShareChannel.ShareAlbum, this,
						program.getName(),
						program.getRecommendation(),
						BitmapUtils.getShareImage(program.getCover_base_url()),
						AppConstants.PROGRAM_SHARE_URL + program.getProgram_id(), shareListener);
			}
			break;
		case R.id.program_detail_favorite:
			if (program != null) {
				// Builds the favorite record from the loaded program; album_type 1 is set for
				// every entry made here.
				FavoriteAlbumItem favoriteAlbum = new FavoriteAlbumItem();
				favoriteAlbum.setAlbum_id(program.getAlbum_id());
				favoriteAlbum.setProgram_id(program.getProgram_id());
				favoriteAlbum.setAlbum_type(1);
				favoriteAlbum.setTitle(program.getName());
				favoriteAlbum.setCover_url(program.getCover_base_url());
				favoriteAlbum.setPlay_times(program.getPlay_times());
				favoriteAlbum.setVod_num(program.getCount_program_vod());
				// Passing isFavorite lets the manager toggle; the result comes back as MSG_ADDED
				// or MSG_REMOVED.
				FavoriteManager.changeFavorite(this, favoriteAlbum,
						isFavorite, basicHandler);
				if (!isFavorite)
					StatisticsAgent.getInstance().logFavorite(this,
							"information");
			}
			break;
		case R.id.program_detail_more:
			// One-item menu; the chosen item's value comes back through basicHandler and is
			// handled under the same number in processMessage.
			int[] items = {4114};
			DialogManager.getInstance().showMenu(
					ProgramDetailActivity.this, items, basicHandler);
			break;
		case R.id.program_detail_count_layout_play:
			if (program != null) {
				// Index 0 starts playback from the first audio of the album.
				gotoDemandPlayActivity(1, program.getAlbum_id(), 0,
						program.getProgram_id());
				StatisticsAgent.getInstance().logPlay(this,
						"program_information_play");
			}
			break;
		case R.id.detail_program_item_order:
			if (program != null) {
				// Flipping order clears the loaded rows and reloads from page 1, where fillAdapter
				// builds a new adapter for the new order.
				if (order == orderAsc) {
					order = orderDesc;
					audioList.clear();
					orderImage.setImageResource(R.drawable.detail_order_d);
					requestProgramAudioList(programId, program.getFm_id(),
							this.firstPage, order, program.getAlbum_id());
				} else if (order == orderDesc) {
					order = orderAsc;
					audioList.clear();
					orderImage.setImageResource(R.drawable.detail_order_u);
					requestProgramAudioList(programId, program.getFm_id(),
							this.firstPage, order, program.getAlbum_id());
				}
			}
			break;
		case R.id.title_left1:
			finish();
			break;

		// title_right2 is the play GIF, which opens the player if something is playing.
		case R.id.title_right2:{
			showPlayer();
		}
		default:
			break;
		}
	}
	/**
	 * Finds views and wires listeners. Views of the scrolling header are looked up in headerView;
	 * the title bar and sticky tab bar are in the activity layout.
	 */
	private void initViews(View view) {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.program_detail_head, null);
		listView = (XListView) view.findViewById(R.id.xListViewlistview);
		playGif = (GifView) view.findViewById(R.id.title_right2);
		// The header is added here, before any adapter is set.
		listView.addHeaderView(headerView);
		listView.setPullLoadEnable(true);
		// Only pull-to-load is used; onRefresh is empty.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// Clicks on these views go to customOnClick through this activity.
		playGif.setOnClickListener(this);
		listView.setDragEnabled(false);
		View backLeft1 = view.findViewById(R.id.title_left1);
		subscribeButton = (TextView) headerView
				.findViewById(R.id.program_detail_subc);
		moreButton = (TextView) headerView
				.findViewById(R.id.program_detail_more);
		favoriteButton = (TextView) headerView
				.findViewById(R.id.program_detail_favorite);
		frequencyButton = (TextView) headerView
				.findViewById(R.id.program_detail_frequency_performer);
		hostPerformerView = (IdentityView) headerView
				.findViewById(R.id.program_detail_host_performer);

		tabLayout = (RelativeLayout) headerView
				.findViewById(R.id.program_detail_tab_layout_01);
		shareButton = (TextView) headerView
				.findViewById(R.id.program_detail_share);
		leftOption = (TextView) headerView
				.findViewById(R.id.program_select_option_left);
		rightOption = (TextView) headerView
				.findViewById(R.id.program_select_option_right);
		playButton = (TextView) headerView
				.findViewById(R.id.program_detail_count_layout_play);
		orderImage = (ImageView) headerView
				.findViewById(R.id.detail_program_item_order);
		countLayout = (RelativeLayout) headerView
				.findViewById(R.id.program_detail_count_layout);
		albumIcon = (ImageView) headerView
				.findViewById(R.id.program_detail_ablum_icon);
		titleText = (TextView) view.findViewById(R.id.title_content);
		titleLayout = (RelativeLayout) view
				.findViewById(R.id.program_detail_title_01);
		stickyTabLayout = (RelativeLayout) view
				.findViewById(R.id.program_detail_tab_layout_02);
		leftTab1 = (TextView) view.findViewById(R.id.program_select_option_left1);
		rightTab1 = (TextView) view
				.findViewById(R.id.program_select_option_right1);
		backgroundImage = (ImageView) headerView
				.findViewById(R.id.program_detail_bg);
		drownArrow = (ImageView) headerView
				.findViewById(R.id.program_drown_arrow);

		backLeft1.setOnClickListener(this);
		playButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		leftTab1.setOnClickListener(this);
		rightTab1.setOnClickListener(this);
		leftOption.setOnClickListener(this);
		rightOption.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		subscribeButton.setOnClickListener(this);
		frequencyButton.setOnClickListener(this);
		hostPerformerView.setOnIdentityListener(identityListener);
		drownArrow.setOnClickListener(this);
		orderImage.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}

	/**
	 * Styles the header options: 0 left pressed, 2 right pressed, 1 neither pressed; any other
	 * value leaves them as they are.
	 */
	private void setOptionStyle(int i) {
		switch (i) {
		case 0:
			leftOption.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			rightOption.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			break;
		case 1:
			leftOption.setBackgroundResource(R.drawable.search_options_right_normal);
			leftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			rightOption.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			break;
		case 2:
			leftOption.setBackgroundResource(R.drawable.search_options_left_normal);
			leftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			rightOption.setBackgroundResource(R.drawable.search_options_right_pressed);
			rightOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			break;

		default:
			break;
		}
	}

	/**
	 * Same scheme as setOptionStyle, for the sticky tab copies.
	 */
	private void setTabStyle(int i) {
		switch (i) {
		case 0:
			leftTab1.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftTab1.setTextColor(getResources()
					.getColor(R.color.color_ffffff));
			rightTab1
					.setBackgroundResource(R.drawable.search_options_right_normal);
			rightTab1.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			break;
		case 1:
			leftTab1.setBackgroundResource(R.drawable.search_options_right_normal);
			leftTab1.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			rightTab1
					.setBackgroundResource(R.drawable.search_options_right_normal);
			rightTab1.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			break;
		case 2:
			leftTab1.setBackgroundResource(R.drawable.search_options_left_normal);
			leftTab1.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			rightTab1
					.setBackgroundResource(R.drawable.search_options_right_pressed);
			rightTab1.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the program. A response with data sets program, binds the header and then requests
	 * the first audio page, so the audio request always follows a successful detail load.
	 */
	private void requestProgramDetail(int programId){
		LogUtil.log("XXXXXXXXXXXXXXXXXXX  requestAlbumAudioData "
				+ System.currentTimeMillis());
		ProgramDetailRequest request = new ProgramDetailRequest(programId);
		new GsonPostTask<ProgramDetailRequest, ResponseEntity<ProgramBean>>(
				ProgramDetailActivity.this){

			@Override
			protected void fillAdapter(ResponseEntity<ProgramBean> result,
					int resultCode) {
				super.fillAdapter(result, resultCode);
				if (result != null && result.getData() != null) {
					program = result.getData();
					bindProgramInfo();
					// Uses the activity field, which handleCreate set to the same id.
					requestProgramAudioList(ProgramDetailActivity.this.programId,
							program.getFm_id(), firstPage, order,
							program.getAlbum_id());
				}
			}

		}.execute(request);
	}
	/**
	 * Requests one page of audio for the program. fillAdapter uses the page number stored in the
	 * request to choose between replacing the list (page 1) and appending (later pages).
	 */
	final void requestProgramAudioList(int programId,int fmId,int page,int direction,int albumId) {
		LogUtil.log("XXXXXXXXXXXXXXXXXXX  requestAlbumAudioData "
				+ System.currentTimeMillis());
		final ProgramAudioListRequest request = new ProgramAudioListRequest(
				programId,
				fmId,
				page,
				pageSize,
				direction);
		new GsonPostTask<ProgramAudioListRequest, ResponseEntity<ArrayList<AudioBean>>>(
				ProgramDetailActivity.this) {

			@Override
			protected void fillAdapter(
					ResponseEntity<ArrayList<AudioBean>> result,
					int resultCode) {
				super.fillAdapter(result, resultCode);
				if (result != null) {
					// The branch depends on the request's own page, not currentPage, so each
					// response is handled as the page it asked for.
					if (request.getPage() == firstPage) {
						if (result.getData() != null
								&& result.getData().size() > 0) {
							// A non-empty first page resets paging and builds a fresh adapter. Any
							// tab switch made earlier then points at this new adapter.
							currentPage = firstPage;
							listView.setPullLoadEnable(true);
							audioList.clear();
							audioList.addAll(result.getData());
							audioAdapter = new ProgramAudioAdapter(
									ProgramDetailActivity.this, programId);
							audioAdapter.setItems(audioList);
							audioAdapter.setListener(ProgramDetailActivity.this);
							listView.setAdapter(audioAdapter);
						} else {
							// An empty first page removes the adapter, leaving no audio rows.
							listView.setAdapter(null);
						}
					} else {
						if (result.getData() != null && audioAdapter != null) {
							// currentPage only advances when a later page arrives. Example: page 2
							// returns 7 rows, so currentPage becomes 2 and, as 7 < 10,
							// pull-to-load turns off.
							currentPage++;
							audioList.addAll(result.getData());
							audioAdapter.notifyDataSetChanged();
							if (result.getData().size() < pageSize)
								listView.setPullLoadEnable(false);
							else
								listView.setPullLoadEnable(true);
						} else
							listView.setPullLoadEnable(false);
					}
				}
				LogUtil.log("XXXXXXXXXXXXXXXXXXX  requestAlbumAudioData 2 "
						+ System.currentTimeMillis());
			}

			@Override
			protected void stopLoadingView() {
				super.stopLoadingView();
				listView.stopRefresh();
				listView.stopLoadMore();
			}

		}.execute(request);
	}
	/**
	 * Fills the header from program and must run after program is set. Favorite state comes from
	 * isFavorite, not from the program.
	 */
	final void bindProgramInfo() {
		if (order == orderAsc) {
			orderImage.setImageResource(R.drawable.detail_order_u);
		} else {
			orderImage.setImageResource(R.drawable.detail_order_d);
		}
		if (isFavorite) {
			setFavoriteButton(
					R.drawable.detail_favorite_pressed,
					R.string.my_private_radio_detail_favorited);
		} else {
			setFavoriteButton(
					R.drawable.detail_favorite_normal,
					R.string.my_private_radio_detail_favorite);
		}
		
		titleText.setText(program.getName());
		// More than three anchors shows the arrow that opens showAnchorPop, which lists anchors
		// from the fourth on.
		if (program != null && program.getAnchors_info_list().size() != 0) {
			hostPerformerView.setVisibility(View.VISIBLE);
			hostPerformerView.setAnchors(
					getString(R.string.detail_program_zhujiang),
					getAnchorIdentityList());
			if (program.getAnchors_info_list().size() > 3) {
				drownArrow.setVisibility(View.VISIBLE);
			} else {
				drownArrow.setVisibility(View.GONE);
			}
		} else {
			hostPerformerView.setVisibility(View.INVISIBLE);
		}
		playButton.setText(getString(
				R.string.play_all,
				program.getCount_program_vod()));
		// The FM button text is the station name with its frequency appended; it is hidden when
		// the name is null or empty.
		if (program.getFm_info().getName() != null
				&& !program.getFm_info().getName().equals("")) {
			frequencyButton.setVisibility(View.VISIBLE);
			frequencyButton.setText(program.getFm_info().getName()
					+ program.getFm_info().getFrequency());
		} else {
			frequencyButton.setVisibility(View.GONE);
		}
		// On a loaded cover the blurred copy becomes the background; on failure the background is
		// left unchanged.
		ImageLoader.getInstance().displayImage(program.getCover_base_url(),
				albumIcon, false, true, new Processor() {
					
					@Override
					public void onLoaded(Bitmap b) {
						if (b != null) {
							blurBackground(b);
						}
					}
					
					@Override
					public void onFailed() {
						
					}
				});
	}

	/**
	 * Handles results posted to basicHandler by the download, favorite and subscribe helpers and
	 * by the menu.
	 */
	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case DownloadManager2.MSG_QUEUED:
			audioAdapter.notifyDataSetChanged();
			break;
		// Marks the left sticky tab selected and styles both left copies pressed, without
		// restyling the right side or changing adapter items.
		case 1:

			selectedTab = leftTab1;
			leftTab1.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftTab1.setTextColor(getResources()
					.getColor(R.color.color_ffffff));
			leftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption.setTextColor(getResources()
					.getColor(R.color.color_ffffff));
			audioAdapter.notifyDataSetChanged();
			break;
		case FavoriteManager.MSG_ADDED:
			isFavorite = true;
			setFavoriteButton(
					R.drawable.detail_favorite_pressed,
					R.string.my_private_radio_detail_favorited);
			break;

		case FavoriteManager.MSG_REMOVED:
			isFavorite = false;
			setFavoriteButton(
					R.drawable.detail_favorite_normal,
					R.string.my_private_radio_detail_favorite);
			break;

		// The subscribe flag and button text change only here, after the helper reports back.
		case AlbumSubscribeHelper.MSG_SUBSCRIBED:
			program.setIs_subscribe(true);
			subscribeButton.setText(R.string.subscribed);
			break;
		case AlbumSubscribeHelper.MSG_UNSUBSCRIBED:
			program.setIs_subscribe(false);
			subscribeButton.setText(R.string.subscribe);
			break;
		// The forward menu entry needs a logged-in account; otherwise only a toast is shown.
		case 4114: {
			if (AccountManager.isLogin()) {
				Forward forward = new Forward();
				forward.setForwardType("program");
				forward.setForwardUrlType("program");
				forward.setForwardId(program.getProgram_id());
				forward.setForwardTitle(program.getName());
				forward.setForwardCoverUrl(program.getCover_base_url());
				forward.setForwardTitle2(program.getFm_info().getName());
				AlbumSubscribeHelper.forward(this, forward);
			} else {
				Toast.makeText(this, R.string.discover_add_no_login, Toast.LENGTH_LONG).show();
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Opens the player screen only when the player reports a play type other than PLAYTYPE_NONE.
	 */
	private void showPlayer() {  
        PlayType type = PlayerManager.getPlayType();  
        if (type != PlayType.PLAYTYPE_NONE)  
            // 如果有播放的操作  
            PlayerLauncher.launch(ProgramDetailActivity.this);  
    }  
	
	/**
	 * The cover is scaled down to 1/8 of its size before blurring, so the blur runs on a small
	 * bitmap. For example, a 640×640 cover gives an 80×80 bitmap. The result is recycled in
	 * onDestroy.
	 */
	private void blurBackground(Bitmap bitmap) {

		// Integer truncation applies to odd sizes; for example a 100 px wide cover gives a 12 px
		// wide bitmap.
		blurredBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / 8f),
				(int) (bitmap.getHeight() / 8f), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(blurredBitmap);

		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale so fewer hard edges reach the blur.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, 0, blurredBitmap.getWidth(),
				blurredBitmap.getHeight()), paint);
		blurredBitmap = BitmapUtil.blur(blurredBitmap, 5,
				true);
		backgroundImage.setImageBitmap(blurredBitmap);
	}

	/**
	 * Opens playback at the tapped audio; for example position 3 plays audioList index 2. The
	 * upper bound skips rows past the loaded audio.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position 0 is the list header
			if (program != null && audioList.size() != 0
					&& position > 0 && position - 1 < audioList.size()) {
				gotoDemandPlayActivity(1, program.getAlbum_id(), position - 1,
						program.getProgram_id());
			}
		}
	};
	/**
	 * A tapped anchor in the host row opens that person's detail page by id.
	 */
	private OnIdentityListener identityListener = new OnIdentityListener() {
		@Override
		public void onIdentityClick(AnchorIdentityInfo identity) {
			if (identity != null)
				gotoHumenDetail(identity.getId());
		}
	};

	/**
	 * Called by the audio adapter with an audio id. Audio already downloaded for this program only
	 * shows a toast; otherwise a download starts and its MSG_QUEUED message refreshes the rows.
	 * paramType and albumTitle are not used.
	 */
	@Override
	public void listenerMethod(int paramType, String albumTitle, int audioId) {
		if (AlbumSubscribeHelper.isDownloaded(programId,
				audioId)) {
			Toast.makeText(this, R.string.download_downloaded_audio, Toast.LENGTH_SHORT)
					.show();
		} else {
			new DownloadManager2(this, basicHandler).download(
					program.getAlbum_id(), String.valueOf(audioId));
			StatisticsAgent.getInstance().logDownload(this, "information");
		}
	}

	/**
	 * Empty because pull-to-refresh is disabled in initViews.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * Releases what this screen owns: the blurred bitmap, an open anchor popup and the share
	 * listener registration.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtils.recycle(blurredBitmap);
		if (anchorPopWindow != null) {
			anchorPopWindow.dismiss();
			anchorPopWindow = null;
		}
		if (socialService != null) {
			socialService.unregisterListener(shareListener);
		}
	}

	/**
	 * Passes sign-in results from share flows to the social service's handler for that request
	 * code; socialService is set only once a share has started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Asks before unsubscribing; the positive button sends the current flag so the helper toggles
	 * it off.
	 */
	private void showUnsubscribeDialog() {
		mAlertDialog = new AlertDialogBuilder(this)
				.setMessage(R.string.my_program_cancle_subscrible)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (program != null) {
									AlbumSubscribeHelper.changeSubscribe(
											ProgramDetailActivity.this, program.getAlbum_id(),
											program.getIs_subscribe(), basicHandler);
								}
							}
						}).create();
		mAlertDialog.show();

	}

	/**
	 * Maps the share result status to a toast: each listed status has its own message, and any
	 * other status shows the failure text.
	 */
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
			switch (status) {
			case 200:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.my_private_radio_detail_share_success,
						Toast.LENGTH_SHORT).show();
				break;
			case 40000:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.my_private_radio_detail_share_success_custom,
						Toast.LENGTH_SHORT).show();
				break;
			case -101:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.news_detail_no_permission,
						Toast.LENGTH_SHORT).show();
				break;
			case 5002:
			case 5001:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.news_detail_share_is_empty,
						Toast.LENGTH_SHORT).show();
				break;
			case 5003:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.news_detail_share_frequently,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(ProgramDetailActivity.this,
						R.string.my_private_radio_detail_share_fail,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Asks for the page after the last one appended; without a program it just stops the loading
	 * indicator.
	 */
	@Override
	public void onLoadMore() {
		if (program != null) {
			requestProgramAudioList(programId, program.getFm_id(), currentPage + 1,
					order, program.getAlbum_id());
		}else{
			listView.stopLoadMore();
		}
	}


	/**
	 * The tab bar's height is only known after layout, so it is read once the window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			tabLayoutHeight = tabLayout.getHeight();
		}
	}

	/**
	 * Shows the sticky tab bar and colors the title bar once the header tab bar rises to the title
	 * bar. Example: title at y=50 and tab height 100; a header tab at y=140 gives 140 <= 150, so
	 * the sticky bar appears.
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		int[] tabLayoutLocations = new int[2];
		int[] titleLayoutLocations = new int[2];
		tabLayout.getLocationInWindow(tabLayoutLocations);
		titleLayout.getLocationInWindow(titleLayoutLocations);
		// 在顶部
		if (tabLayoutLocations[1] <= titleLayoutLocations[1] + tabLayoutHeight) {
			titleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.color_1fa7cd));
			stickyTabLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));
			stickyTabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Stops receiving player callbacks while not visible; onResume registers again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mAudioController != null)
			mAudioController.removeAudioPlayer((IAudioPlayer) this);
	}

	@Override
	protected void onResume() {
		// Registers for player updates and sets the GIF to match: it animates only when audio is
		// playing and the GIF is visible.
		super.onResume();
		if (mAudioController != null) {
			mAudioController.addAudioPlayer((IAudioPlayer) this);
			if (mAudioController.isPlaying() && playGif.getVisibility()==View.VISIBLE){
				playGif.setPaused(false);
			}else{
				playGif.setPaused(true);
			}
		} 
		MobclickAgent.onPageStart("ProgramDetailActivity");
	    MobclickAgent.onResume(this);
		// Refreshes rows, since state such as downloads may have changed while the screen was
		// away.
		if (audioAdapter != null) {
			audioAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProgramDetailActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void mediaPlayerPlaying() {
	}
	/**
	 * Player callback that keeps the GIF animation in step with the playing state.
	 */
	@Override
	public void update() {
		 if (mAudioController.isPlaying()){
			 playGif.setPaused(false);
		 }else{
			 playGif.setPaused(true);
		 }
	}
	/**
	 * Converts the program's anchors into identity items with one icon type. It returns null when
	 * there is no program or the anchor list is null or empty.
	 */
	private ArrayList<AnchorIdentityInfo> getAnchorIdentityList() {
		if (program == null || program.getAnchors_info_list() == null || program.getAnchors_info_list().size() == 0) {
			return null;
		}
		ArrayList<AnchorIdentityInfo> anchorList = new ArrayList<AnchorIdentityInfo>();
		for (int i = 0; i < program.getAnchors_info_list().size(); i++) {
			AnchorIdentityInfo hostInfo = new AnchorIdentityInfo();
			hostInfo.setId(program.getAnchors_info_list().get(i).getUserid());
			hostInfo.setName(program.getAnchors_info_list().get(i).getAnchor_name());
			hostInfo.setType(AnchorIdentityInfo.AnchorIconType.ICONTYPE_ONE);
			anchorList.add(hostInfo);
		}
		return anchorList;
	}
	/**
	 * Sets the icon above the text; setCompoundDrawables needs bounds set first, so the drawable's
	 * own minimum size is used.
	 */
	private void setFavoriteButton(int resId, int indicator) {
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		favoriteButton.setCompoundDrawables(null, drawable, null, null);
		favoriteButton.setText(indicator);
	}
	
	@Override
	public void updateProgress() {
		
	}
	/**
	 * Pops up the anchors beyond the first three; for example 5 anchors shows those at indices 3
	 * and 4. With three or fewer, nothing happens.
	 */
	public void showAnchorPop(ArrayList<AnchorIdentityInfo> list) {
		if (list.size() > 3) {
			List<AnchorIdentityInfo> array = list.subList(3, list.size());
			View contentView = getLayoutInflater().inflate(
					R.layout.anchor_pop_window, null);
			ListView popLv = (ListView) contentView.findViewById(R.id.pop);
			popLv.setAdapter(new AnchorPopAdapter(this, array));
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// Half the screen width, with height wrapping the list.
			anchorPopWindow = new PopupWindow(contentView, width / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			anchorPopWindow.setFocusable(true);
			anchorPopWindow.setOutsideTouchable(true);
			contentView.setFocusableInTouchMode(true);
			// Outside touches close the popup because outside-touchable is set together with a
			// background drawable.
			anchorPopWindow.setBackgroundDrawable(new PaintDrawable());
			popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (anchorPopWindow != null) {
						anchorPopWindow.dismiss();
					}
					gotoHumenDetail(((AnchorIdentityInfo) parent.getAdapter()
							.getItem(position)).getId());
				}
			});

			if (anchorPopWindow.isShowing()) {
				anchorPopWindow.dismiss();
			} else {

				anchorPopWindow.showAtLocation(
						(View) findViewById(R.id.program_detail_host_performer),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getAnchorPopYOffset());
			}
			// The focusable content view handles Back so it closes the popup instead of reaching
			// the activity.
			contentView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && anchorPopWindow != null) {
						anchorPopWindow.dismiss();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Screen y of the bottom edge of the host row, so a popup placed with TOP gravity sits just
	 * below it; for example top 400 and height 60 give 460.
	 */
	private int getAnchorPopYOffset() {
		int[] location = new int[2];
		findViewById(R.id.program_detail_host_performer).getLocationOnScreen(location);
		return location[1] + findViewById(R.id.program_detail_host_performer).getHeight();
	}
}
