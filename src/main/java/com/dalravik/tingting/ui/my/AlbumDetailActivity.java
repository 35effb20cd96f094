/*
 * Shows one album's detail screen: a header with cover, blurred background, title, anchors,
 * founder and action buttons sits above a list that switches between three tabs. handleCreate
 * reads the album id from the intent, binds DetailAudioAdapter to audioList and, when the id is
 * positive, starts two async requests. The detail request fills the header through
 * refreshDetailView, and the list request pages audios into audioList. Clicks from both tab rows
 * and the header buttons go through customOnClick, while favorite, subscribe, download and menu
 * results come back as basicHandler messages handled in processMessage. onScroll pins a second tab
 * row under the title, and onResume/onStop add and remove this activity as an audio player so the
 * playing icon follows playback.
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
import android.text.TextUtils;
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
import com.dalravik.tingting.adapter.DetailAudioAdapter;
import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.AnchorIdentityInfo;
import com.dalravik.tingting.bean.AnchorIdentityInfo.AnchorIconType;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.BitmapUtil;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.common.ShareChannel;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.core.BasicAsyncTask;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.download.DownloadManager2;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.request.AlbumAudioDetailRequest;
import com.dalravik.tingting.request.AlbumAudioListRequest;
import com.dalravik.tingting.response.AlbumAudioDetailResponse;
import com.dalravik.tingting.response.AlbumAudioListResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.BitmapUtils;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.util.ShareHelper;
import com.dalravik.tingting.view.GifView;
import com.dalravik.tingting.view.IdentityView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import com.dalravik.tingting.bean.AudioContentBean;
import com.dalravik.tingting.bean.ZhuboItem;
import com.dalravik.tingting.ui.discover.AnchorResultActivity;

/**
 * 专辑，节目，主编节目详情
 *
 */
public class AlbumDetailActivity extends AbstractActivity implements AbsListView.OnScrollListener, OnTingTingListener, XListViewListener,IAudioPlayer {

	/**
	 * Carries headView as a header, so item click positions include the header rows and must be
	 * offset before indexing the adapter's list.
	 */
	XListView listView;
	private View headView;
	private TextView titleText;
	private IdentityView performerView;
	private TextView performerInfoText;
	private RelativeLayout tabLayout01;
	private TextView leftOption;
	private TextView centerOption;
	private TextView rightOption;
	private TextView playAllButton;
	ImageView orderImage;
	private RelativeLayout countLayout;
	/**
	 * Rows of the left tab. Pages are appended in ascending order and prepended in descending
	 * order, and the list is cleared whenever the order is toggled.
	 */
	ArrayList<AlbumAudioInfo> audioList = new ArrayList<AlbumAudioInfo>();
	ArrayList<AlbumAudioDetailResponse.AlbumDetailInfo> albumDetailList = new ArrayList<AlbumAudioDetailResponse.AlbumDetailInfo>();
	/**
	 * Related albums given to the adapter when the middle tab is chosen.
	 */
	ArrayList<AlbumInfo2> albumInfoList = new ArrayList<AlbumInfo2>();
	/**
	 * Page length sent with each audio request. A page shorter than this turns pull-to-load-more
	 * off.
	 */
	private int pageSize = 20;
	/**
	 * Page of the last response that arrived; onLoadMore asks for pageIndex + 1.
	 */
	int pageIndex = 1;
	/**
	 * Taken from the "albumid" extra and 0 when it is absent; nothing is requested unless it is
	 * positive.
	 */
	int albumId;

	/**
	 * Owned by this activity: it is recycled and cleared in onDestroy.
	 */
	private Bitmap blurBitmap;
	private TextView downloadButton;
	private TextView moreButton;
	private TextView commentButton;
	private TextView subscribeButton;
	private TextView favoriteButton;
	/**
	 * Set from the detail response (is_favorite == 1) and flipped by the MSG_ADDED/MSG_REMOVED
	 * replies. It is passed to FavoriteManager.changeFavorite as the current state and decides
	 * whether the menu offers 4112 or 4132.
	 */
	boolean favorited;
	private ImageView coverImage;
	/**
	 * Sent with every audio request. It also decides whether an arriving page is appended or
	 * inserted at the front of audioList.
	 */
	int orderMode = 1;
	/**
	 * orderMode starts at 1. 1 means ascending and 2 means descending.
	 */
	int orderAscending = 1;
	int orderDescending = 2;
	private ImageView bgImage;
	private RelativeLayout titleLayout;
	private RelativeLayout tabLayout02;
	private TextView leftOption2;
	private TextView centerOption2;
	private TextView rightOption2;
	private ImageView arrowImage;
	/**
	 * Set only when a share starts from the menu. onActivityResult hands SSO results to it, and
	 * onDestroy unregisters shareListener from it.
	 */
	private UMSocialService shareController;
	/**
	 * Null until the detail request returns; the click cases that read it check for null first.
	 */
	AlbumAudioDetailResponse.AlbumDetailInfo albumDetail;
	PopupWindow anchorPopup;
	private GifView playingGif;
	
	/**
	 * Height of the header tab row. It is measured in onWindowFocusChanged because layout has
	 * finished by then, and onScroll uses it as the pinning threshold.
	 */
	private int tabHeight;
	@Override
	public View initContentView() {
		// Inflated without a parent. bindViews runs here so that listView, its header and
		// playAllButton exist before handleCreate uses them.
		View view = LayoutInflater.from(this).inflate(R.layout.detail_album, null);
		bindViews(view);
		return view;
	}

	@Override
	public void handleCreate() {
		if (getIntent() != null) {
			// Stays 0 when the extra is missing, which skips both requests below.
			albumId = getIntent().getIntExtra("albumid", 0);
		}
		// The adapter starts on audioList, the left tab's list, so later pages appear once
		// setItems is called with it again.
		detailAdapter = new DetailAudioAdapter(this, albumId);
		detailAdapter.setOnTingTingListener(this);
		detailAdapter.setItems(audioList);
		listView.setAdapter(detailAdapter);
		// Shows zero audios until the detail response supplies vod_num in refreshDetailView.
		playAllButton.setText(getString(R.string.play_all, 0));
		if (albumId > 0) {
			// The two requests run independently, so either may finish first.
			requestAlbumDetail(albumId, true);
			requestAlbumAudios(albumId, pageIndex, orderMode, true);
		}
	}

	@Override
	protected void customOnClick(View source) {
		// The header tab row and the pinned row share each tab case, so a click on either keeps
		// both rows in step.
		switch (source.getId()) {
		case R.id.title_left1:
			finish();
			break;

		case R.id.detail_album_count_layout_play:
			if (albumDetail != null) {
				gotoDemandPlayActivity(albumDetail.album_id, 0);
				StatisticsAgent.getInstance().onPlay(this, "album_information_play");
			}
			break;

		case R.id.detail_album_all_download:
			// A new DownloadManager2 is made per click. Its results reach processMessage through
			// basicHandler, where MSG_QUEUED refreshes the list.
			DownloadManager2 downloadManager2 = new DownloadManager2(this, basicHandler);
			downloadManager2.download(albumId, "");
			break;

		case R.id.detail_album_subscribe:
			// An album that is already subscribed asks for confirmation before changing. Otherwise
			// changeSubscribe is called at once with false as the current state, and the
			// MSG_SUBSCRIBED reply updates the button.
			if (albumDetail != null) {
				if (isSubscribed(albumDetail.is_subscribe)) {
					showUnsubscribeDialog();
				} else {
					boolean isSubscribe = isSubscribed(albumDetail.is_subscribe);
					AlbumSubscribeHelper.changeSubscribe(this, albumId, isSubscribe, basicHandler);
					if (!isSubscribe) {
						StatisticsAgent.getInstance().onSubscribe(this, "information");
					}
				}
			}
			break;

		case R.id.detail_album_favorite:
			if (albumDetail == null) {
				break;
			}
			// Builds the same favorite item as processMessage does for menu codes 4112/4132,
			// passing the current favorited state.
			FavoriteAlbumItem favoriteAlbumItem = new FavoriteAlbumItem();
			favoriteAlbumItem.setAlbum_id(albumDetail.album_id);
			favoriteAlbumItem.setAlbum_type(albumDetail.album_type);
			favoriteAlbumItem.setCover_url(albumDetail.cover_url);
			favoriteAlbumItem.setIs_end(albumDetail.is_end);
			favoriteAlbumItem.setPlay_times(albumDetail.play_times);
			favoriteAlbumItem.setProgram_id(albumDetail.program_id);
			favoriteAlbumItem.setTitle(albumDetail.title);
			favoriteAlbumItem.setVod_num(albumDetail.vod_num);
			FavoriteManager.changeFavorite(this, favoriteAlbumItem, favorited, basicHandler);
			break;

		case R.id.title_right2:
			openPlayer();
			break;

		case R.id.detail_album_more:
			// The menu offers a favorite entry only when is_end is not 1. Those are exactly the
			// albums whose favorite button refreshDetailView hides, so ended albums use the
			// visible button instead.
			if (albumDetail != null) {
				// 4112: favorite, 4132: remove favorite, 4113: share, 4114: add to private FM, 4137: batch add
				int option = 4112;
				if (favorited) {
					option = 4132;
				}
				int[] options = null;
				if (albumDetail.is_end == 1) {
					options = new int[] { 4113, 4114, 4137 };
				} else {
					options = new int[] { option, 4113, 4114, 4137 };
				}
				DialogManager.getInstance().showMenu(this, options, basicHandler);
			}
			break;

		case R.id.detail_album_comment:
			if (albumDetail != null) {
				AlbumSubscribeHelper.openComment(this, "3", albumDetail.title, String.valueOf(albumId));
			}
			break;
		case R.id.select_option_left:
		case R.id.select_option_left1:
			// optionIndex tells itemClickListener how to read the adapter's rows. The block only
			// runs when the left tab isn't already selected, so a repeat click neither resets the
			// list nor scrolls it. Only this tab re-enables load-more and shows the count/order
			// row.
			optionIndex = 1;
			if (selectedOptionView == null || !(selectedOptionView == leftOption || selectedOptionView == leftOption2)) {
				listView.setPullLoadEnable(true);
				countLayout.setVisibility(View.VISIBLE);
				detailAdapter.setItems(audioList);
				setTabState(0);
				setTopTabState(0);
				selectedOptionView = source;
				listView.setSelection(0);
				LogUtil.debug("RadioGroup  click left");
			}
			break;
		case R.id.select_option_center:
		case R.id.select_option_center1:
			optionIndex = 2;
			// The middle tab hides the play-all/order row and disables load-more, since its albums
			// are not paged.
			if (selectedOptionView == null || !(selectedOptionView == centerOption || selectedOptionView == centerOption2)) {
				countLayout.setVisibility(View.GONE);
				listView.setPullLoadEnable(false);
				detailAdapter.setItems(albumInfoList);
				setTabState(1);
				setTopTabState(1);
				selectedOptionView = source;
				LogUtil.debug("RadioGroup  click center");
			}

			break;
		case R.id.select_option_right:
		case R.id.select_option_right1:
			if (selectedOptionView == null || !(selectedOptionView == rightOption || selectedOptionView == rightOption2)) {
				listView.setPullLoadEnable(false);
				countLayout.setVisibility(View.GONE);
				detailAdapter.setItems(albumDetailList);
				setTabState(2);
				setTopTabState(2);
				selectedOptionView = source;
				LogUtil.debug("RadioGroup  click right");
			}
			break;
		case R.id.detail_album_item_order:
			// Each toggle clears audioList and reloads page 1 in the new order. For example, from
			// ascending, orderMode becomes 2, the icon swaps to the descending image and page 1 is
			// requested with order 2.
			if (orderMode == orderAscending) {
				orderMode = orderDescending;
				audioList.clear();
				orderImage.setImageResource(R.drawable.detail_order_d);
				requestAlbumAudios(albumId, 1, orderDescending, true);
			} else if (orderMode == orderDescending) {
				orderMode = orderAscending;
				audioList.clear();
				orderImage.setImageResource(R.drawable.detail_order_u);
				requestAlbumAudios(albumId, 1, orderAscending, true);
			}

			break;
		case R.id.detail_album_performer_info:
			if (albumDetail != null) {
				gotoUserForegroundActivity(albumDetail.userid);
			}
			break;
		case R.id.album_drown_arrow:
			// Rebuilds the anchor list from albumDetail at click time, so it reflects the latest
			// detail response.
			showAnchorPopup(buildAnchorList());
			break;
		default:
			break;
		}

	}

	private void bindViews(View rootView) {
		// The header is inflated separately and added to the list below, so it scrolls together
		// with the rows.
		headView = LayoutInflater.from(this).inflate(R.layout.ablum_detail_head, null);
		listView = (XListView) rootView.findViewById(R.id.detail_listview_one);
		playingGif=(GifView) rootView.findViewById(R.id.title_right2);
		// The header is added here, before handleCreate sets the adapter, which ListView requires
		// on older platform versions.
		listView.addHeaderView(headView);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh stays off, which is why onRefresh is empty; only load-more is used.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// Scroll events drive the pinned tab row in onScroll.
		listView.setOnScrollListener(this);
		playingGif.setOnClickListener(this);
		rootView.findViewById(R.id.title_left1).setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.title_content);
		performerView = (IdentityView) headView.findViewById(R.id.detail_album_performer);
		performerInfoText = (TextView) headView.findViewById(R.id.detail_album_performer_info);
		tabLayout01 = (RelativeLayout) headView.findViewById(R.id.detail_tab_layout_01);
		leftOption = (TextView) headView.findViewById(R.id.select_option_left);
		centerOption = (TextView) headView.findViewById(R.id.select_option_center);
		rightOption = (TextView) headView.findViewById(R.id.select_option_right);
		playAllButton = (TextView) headView.findViewById(R.id.detail_album_count_layout_play);
		orderImage = (ImageView) headView.findViewById(R.id.detail_album_item_order);
		countLayout = (RelativeLayout) headView.findViewById(R.id.detail_album_count_layout);
		coverImage = (ImageView) headView.findViewById(R.id.detail_ablum_icon);
		downloadButton = (TextView) headView.findViewById(R.id.detail_album_all_download);
		subscribeButton = (TextView) headView.findViewById(R.id.detail_album_subscribe);
		favoriteButton = (TextView) headView.findViewById(R.id.detail_album_favorite);
		commentButton = (TextView) headView.findViewById(R.id.detail_album_comment);
		moreButton = (TextView) headView.findViewById(R.id.detail_album_more);
		bgImage = (ImageView) headView.findViewById(R.id.detail_bg);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.detail_title_01);
		tabLayout02 = (RelativeLayout) rootView.findViewById(R.id.detail_tab_layout_02);
		leftOption2 = (TextView) rootView.findViewById(R.id.select_option_left1);
		centerOption2 = (TextView) rootView.findViewById(R.id.select_option_center1);
		rightOption2 = (TextView) rootView.findViewById(R.id.select_option_right1);
		arrowImage = (ImageView) headView.findViewById(R.id.album_drown_arrow);
		commentButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		playAllButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		subscribeButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		leftOption.setOnClickListener(this);
		centerOption.setOnClickListener(this);
		rightOption.setOnClickListener(this);
		leftOption2.setOnClickListener(this);
		centerOption2.setOnClickListener(this);
		rightOption2.setOnClickListener(this);
		orderImage.setOnClickListener(this);
		performerInfoText.setOnClickListener(this);
		arrowImage.setOnClickListener(this);
		listView.setDragEnabled(false);
	}

	/**
	 * 更新顶部滚动条下方tab
	 */
	private void setTopTabState(int currentIndex) {
		// Indexes 0, 1 and 2 mark left, center and right. The selected option gets the pressed or
		// accent background with white text, and the others get the normal background with accent
		// text.
		switch (currentIndex) {
		case 0:
			leftOption2.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption2.setTextColor(getResources().getColor(R.color.color_ffffff));
			centerOption2.setBackgroundResource(R.color.color_ffffff);
			centerOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			rightOption2.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			break;

		case 1:
			leftOption2.setBackgroundResource(R.drawable.search_options_left_normal);
			leftOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			centerOption2.setBackgroundResource(R.color.color_ff1fa7cb);
			centerOption2.setTextColor(getResources().getColor(R.color.color_ffffff));
			rightOption2.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			break;
		case 2:
			leftOption2.setBackgroundResource(R.drawable.search_options_left_normal);
			leftOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			centerOption2.setBackgroundResource(R.color.color_ffffff);
			centerOption2.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			rightOption2.setBackgroundResource(R.drawable.search_options_right_pressed);
			rightOption2.setTextColor(getResources().getColor(R.color.color_ffffff));

			break;
		default:
			break;
		}
	}

	/**
	 * 更新中部tab
	 */
	private void setTabState(int currentIndex) {
		// Same styling as setTopTabState, applied to the header row; each tab case in
		// customOnClick calls both.
		switch (currentIndex) {
		case 0:
			leftOption.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption.setTextColor(getResources().getColor(R.color.color_ffffff));
			centerOption.setBackgroundResource(R.color.color_ffffff);
			centerOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			rightOption.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			break;

		case 1:
			leftOption.setBackgroundResource(R.drawable.search_options_left_normal);
			leftOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			centerOption.setBackgroundResource(R.color.color_ff1fa7cb);
			centerOption.setTextColor(getResources().getColor(R.color.color_ffffff));
			rightOption.setBackgroundResource(R.drawable.search_options_right_normal);
			rightOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			break;
		case 2:
			leftOption.setBackgroundResource(R.drawable.search_options_left_normal);
			leftOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			centerOption.setBackgroundResource(R.color.color_ffffff);
			centerOption.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
			rightOption.setBackgroundResource(R.drawable.search_options_right_pressed);
			rightOption.setTextColor(getResources().getColor(R.color.color_ffffff));

			break;
		default:
			break;
		}
	}

	DetailAudioAdapter detailAdapter;

	Map<Integer, Integer> downloadedMap = new HashMap<Integer, Integer>();
	private View selectedOptionView;

	final void requestAlbumAudios(int index, int page, int order, boolean isRefresh) {
		LogUtil.debug("XXXXXXXXXXXXXXXXXXX  requestAlbumAudioData " + System.currentTimeMillis());
		// Declared final so that onFinished can read request.page once the response arrives.
		final AlbumAudioListRequest request = new AlbumAudioListRequest(index, page, order, pageSize);
		new BasicAsyncTask<AlbumAudioListRequest, Void, AlbumAudioListResponse>(this, isRefresh) {

			protected void onFinished(AlbumAudioListResponse result, boolean cacheEnable) {
				if (result != null) {
					List<AlbumAudioInfo> items = result.getList();
					// Records the page that just arrived, which is the base for the next
					// onLoadMore.
					pageIndex = request.page;
					int itemSize = 0;
					// Ascending pages go to the end. In descending mode each page is inserted at
					// index 0, ahead of earlier pages: after pages 1 and 2 arrive, the list holds
					// page 2's rows followed by page 1's.
					if (orderMode == orderAscending) {
						if (items != null) {
							itemSize = items.size();
							audioList.addAll(items);
						} else {
							itemSize = 0;
							request.page--;
						}

					} else {
						request.page--;
						if (items != null) {
							itemSize = items.size();
							audioList.addAll(0, items);
						} else {
							itemSize = 0;
						}
					}
					// A short page ends paging. With pageSize 20, a page of 13 rows turns
					// load-more off, while a full page of 20 keeps it on.
					if (itemSize < pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					detailAdapter.setItems(audioList);
					// Both loading indicators are stopped whether or not a result arrived, so the
					// footer never stays spinning.
					listView.stopLoadMore();
					listView.stopRefresh();
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
				}

			}
		}.execute(request);

	}

	private void requestAlbumDetail(int index, boolean firstLoad) {
		LogUtil.debug("YYYYYYYYYYYYYYYYYYYYYYY  requestAlbumDetail" + System.currentTimeMillis());
		AlbumAudioDetailRequest request = new AlbumAudioDetailRequest(index);
		new BasicAsyncTask<AlbumAudioDetailRequest, Void, AlbumAudioDetailResponse>(this, firstLoad) {
			protected void onFinished(AlbumAudioDetailResponse result, boolean cacheEnable) {
				if (result != null) {
					albumDetail = result.getAlbumDetail();
					// Only the value 1 counts as favorited.
					favorited = result.getIs_favorite() == 1 ? true : false;
					// The header is refreshed only when the response carries a detail, since
					// refreshDetailView reads albumDetail without checking it.
					if (albumDetail != null) {
						refreshDetailView();
					}
				}
			}

		}.execute(request);

	}

	final void refreshDetailView() {
		titleText.setText(albumDetail.title);
		// Ended albums (is_end == 1) show the favorite button and others show the subscribe
		// button, so only one of the two is visible.
		if (albumDetail.is_end == 1) {
			favoriteButton.setVisibility(View.VISIBLE);
			subscribeButton.setVisibility(View.GONE);
		} else {
			subscribeButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.GONE);
		}
		if (isSubscribed(albumDetail.is_subscribe)) {
			subscribeButton.setText(R.string.subscribed);
		} else {
			subscribeButton.setText(R.string.subscribe);
		}
		if (favorited) {
			setFavoriteButton(R.drawable.detail_favorite_pressed, R.string.my_private_radio_detail_favorited);
		} else {
			setFavoriteButton(R.drawable.detail_favorite_normal, R.string.my_private_radio_detail_favorite);
		}
		// Beyond three speakers the arrow appears and showAnchorPopup lists the rest. With no
		// speakers the view becomes INVISIBLE, which keeps its space in the layout.
		if (albumDetail != null && albumDetail.speakers_name_list != null && albumDetail.speakers_name_list.size() != 0) {
			performerView.setVisibility(View.VISIBLE);
			performerView.setAnchors(albumDetail.speaker_status_name, buildAnchorList());
			if (albumDetail.speakers_name_list.size() > 3) {
				arrowImage.setVisibility(View.VISIBLE);
			} else {
				arrowImage.setVisibility(View.GONE);
			}
		} else {
			performerView.setVisibility(View.INVISIBLE);
		}

		String cerwu = albumDetail.nickname;
		// The founder line is set only for a non-empty nickname; otherwise the view keeps its
		// layout state.
		if (!TextUtils.isEmpty(cerwu)) {
			performerInfoText.setVisibility(View.VISIBLE);
			performerInfoText.setText(getString(R.string.detail_founder, cerwu));
		}

		playAllButton.setText(getString(R.string.play_all, albumDetail.vod_num));
		// The background is blurred from the loaded cover, so bgImage stays unchanged if loading
		// fails or is cancelled.
		ImageLoader.getInstance().displayImage(albumDetail.cover_url, coverImage, false, true, new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						blurBackground(arg2);

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				});
	}

	/**
	 * The cover is drawn into a bitmap one eighth of its size, then blurred with radius 5.
	 * A 400×400 px cover becomes 50×50, which keeps the blur cheap.
	 */
	private void blurBackground(Bitmap bitmap) {
		int width = (int) (bitmap.getWidth() / 8f);
		blurBitmap = Bitmap.createBitmap(width, (int) (bitmap.getHeight() / 8f), Bitmap.Config.ARGB_8888);
		Canvas srcbitmap = new Canvas(blurBitmap);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale so the blur starts from averaged pixels rather
		// than sampled ones.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		srcbitmap.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, blurBitmap.getWidth(),
						blurBitmap.getHeight()), paint);
		blurBitmap = BitmapUtil.blur(blurBitmap, (int) 5f, true);
		bgImage.setImageBitmap(blurBitmap);
	}

	@Override
	protected void processMessage(Message msg) {
		// The base class handles the message first; the cases below only add this screen's
		// reactions.
		super.processMessage(msg);
		FavoriteAlbumItem favoriteAlbumItem;
		switch (msg.what) {
		// favorite / remove favorite chosen from the more dialog
		case 4112:
		case 4132:
			// Favorite and unfavorite share one path because FavoriteManager receives the current
			// favorited state and replies with MSG_ADDED or MSG_REMOVED.
			favoriteAlbumItem = new FavoriteAlbumItem();
			favoriteAlbumItem.setAlbum_id(albumDetail.album_id);
			favoriteAlbumItem.setAlbum_type(albumDetail.album_type);
			favoriteAlbumItem.setCover_url(albumDetail.cover_url);
			favoriteAlbumItem.setIs_end(albumDetail.is_end);
			favoriteAlbumItem.setPlay_times(albumDetail.play_times);
			favoriteAlbumItem.setProgram_id(albumDetail.program_id);
			favoriteAlbumItem.setTitle(albumDetail.title);
			favoriteAlbumItem.setVod_num(albumDetail.vod_num);
			FavoriteManager.changeFavorite(this, favoriteAlbumItem, favorited, basicHandler);
			StatisticsAgent.getInstance().onFavorite(this, "information");
			break;
		// favorite added
		case FavoriteManager.MSG_ADDED:
			// The state and button change only on this reply, not on the click itself.
			favorited = true;
			setFavoriteButton(R.drawable.detail_favorite_pressed, R.string.my_private_radio_detail_favorited);
			showToast(R.string.favorite_success);
			break;
		// favorite removed
		case FavoriteManager.MSG_REMOVED:
			favorited = false;
			setFavoriteButton(R.drawable.detail_favorite_normal, R.string.my_private_radio_detail_favorite);
			showToast(R.string.favorite_cancel_success);
			break;
		// subscribed
		case AlbumSubscribeHelper.MSG_SUBSCRIBED:
			// is_subscribe is updated locally so that the next click on the subscribe button takes
			// the unsubscribe branch without a new detail request.
			albumDetail.is_subscribe = 1;
			subscribeButton.setText(R.string.subscribed);
			showToast(R.string.subscribe_success);
			break;
		// subscription cancelled
		case AlbumSubscribeHelper.MSG_UNSUBSCRIBED:
			albumDetail.is_subscribe = 0;
			subscribeButton.setText(R.string.subscribe);
			showToast(R.string.subscribe_cancel_success);
			break;
		// share
		case 4113:
			// The share link is ALBUM_SHARE_URL with the album id appended; album 57, for example,
			// gets the constant followed by "57". The controller is kept for onActivityResult and
			// onDestroy.
			shareController = ShareHelper.share(ShareChannel.ShareAlbum, this, albumDetail.title, albumDetail.recommendation, BitmapUtils.getBitmap(albumDetail.cover_url), AppConstants.ALBUM_SHARE_URL + albumDetail.album_id, shareListener);
			break;
		// add to private FM
		case 4114:
			// Adding to private FM needs a logged-in account; otherwise only a toast is shown.
			if (AccountManager.isLogin()) {
				Forward forward = new Forward();
				forward.setForwardId(albumDetail.album_id);
				forward.setForwardTitle(albumDetail.title);
				forward.setForwardCoverUrl(albumDetail.cover_url);
				forward.setForwardTitle2(albumDetail.nickname);
				forward.setForwardType("album");
				forward.setForwardUrlType("album");
				AlbumSubscribeHelper.addToPrivateFm(this, forward);
			}else{
				showToast(R.string.discover_add_no_login);
			}
			break;
		// batch add to private FM
		case 4137:
			// Passes the album id and type so the batch screen can load this album's audios.
			Intent intent = new Intent(AlbumDetailActivity.this, BatchAddPrivateFMActivity.class);
			intent.putExtra(IntentKeys.ALBUM_ID, albumDetail.album_id);
			intent.putExtra(IntentKeys.ALBUM_TYPE, albumDetail.album_type);
			startActivity(intent);
			break;
		// select the left tab
		case 1:
			// Message 1 re-marks the left tab in both rows and refreshes the list. It restyles
			// only the left buttons, leaving center and right as they were.
			selectedOptionView = leftOption;
			leftOption.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption.setTextColor(getResources().getColor(R.color.color_ffffff));
			leftOption2.setBackgroundResource(R.drawable.search_options_left_pressed);
			leftOption2.setTextColor(getResources().getColor(R.color.color_ffffff));
			detailAdapter.notifyDataSetChanged();
			break;
		case DownloadManager2.MSG_QUEUED:
			// Refreshes the rows so that newly queued downloads show their state.
			detailAdapter.notifyDataSetChanged();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void listenerMethod(int optionType, String msg, int id) {
		// Adapter callback registered in handleCreate, where id is the row's audio. An audio
		// already downloaded only gets a toast; otherwise a download of that single audio is
		// started.
		if (AlbumSubscribeHelper.isDownloaded(albumId, id)) {
			Toast.makeText(this, R.string.download_downloaded_audio, Toast.LENGTH_SHORT).show();
		} else {
			DownloadManager2 downloadManager2 = new DownloadManager2(this, basicHandler);
			downloadManager2.download(albumDetail.album_id, id+"");
			StatisticsAgent.getInstance().onDownload(this, "information");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			// Only requests that belong to an SSO handler are passed on; other request codes give
			// a null handler and are ignored.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The blurred bitmap is created in this class, so it is recycled here.
		if (blurBitmap != null) {
			blurBitmap.recycle();
		}
		blurBitmap = null;
		if (anchorPopup != null) {
			anchorPopup =null;
		}
		if (shareController != null) {
			// Unregistering stops shareListener from being called after the activity is gone.
			shareController.unregisterListener(shareListener);
		}
		
	}

	/**
	 * 显示取消订阅栏目
	 */
	private void showUnsubscribeDialog() {
		// The positive button passes true as the current subscribed state, and the reply message
		// updates the button.
		mAlertDialog = new AlertDialogBuilder(this).setMessage(R.string.my_program_cancle_subscrible).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlbumSubscribeHelper.changeSubscribe(AlbumDetailActivity.this, albumId, true, basicHandler);
				dialog.dismiss();
			}
		}).create();
		mAlertDialog.show();
	}

	/**
	 * 1 selects the left tab's audio rows and 2 the middle tab's albums; itemClickListener reads
	 * it to pick the row type.
	 */
	int optionIndex = 1;


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Converts the list position to an adapter index. For example, if
			// getHeaderViewsCount() returns 2, position 2 becomes index 0.
			position = position - listView.getHeaderViewsCount();
			switch (optionIndex) {
			case 1:
				ArrayList<AlbumAudioInfo> items = (ArrayList<AlbumAudioInfo>) detailAdapter.getItems();
				int index1 = position;
				gotoDemandPlayActivity(index1, items.get(index1), false);
				break;
			case 2:
				ArrayList<AlbumInfo2> albums = (ArrayList<AlbumInfo2>) detailAdapter.getItems();
				int index = position - 1;
				gotoAlbumDetailActivity(albums.get(index).album_id, 4);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Any non-zero value counts as subscribed.
	 */
	final boolean isSubscribed(int type) {
		return type != 0;
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Requests the next page in the current order; pageIndex is advanced only when that
		// response arrives.
		requestAlbumAudios(albumId, pageIndex + 1, orderMode, true);
	}
	private SnsPostListener shareListener = new SnsPostListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Shows one toast on success and another for every other status code.
			if (eCode == StatusCode.ST_CODE_SUCCESSED) {
				Toast.makeText(AlbumDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(AlbumDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Measured here rather than in handleCreate because views have no height before
			// layout.
			tabHeight =  tabLayout01.getHeight();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Pins the tabs by comparing window y positions. With the title bar at y 50 and tabHeight
		// 100, once the header tab row's top reaches y 150 or less, the title is coloured and the
		// pinned row appears; scrolling back reverses both.
		int[]  pos01 = new int[2];
		int[]  pos02 = new int[2];
		tabLayout01.getLocationInWindow(pos01);
		titleLayout.getLocationInWindow(pos02);
		if (pos01[1] <= pos02[1] +tabHeight) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.color_1fa7cd));
			tabLayout02.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			tabLayout02.setVisibility(View.GONE);
		}
	}
	private void setFavoriteButton(int resId, int stringId) {
		Drawable drawable1 = getResources().getDrawable(resId);
		// Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws nothing without them.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		favoriteButton.setCompoundDrawables(null, drawable1, null, null);
		favoriteButton.setText(stringId);
	}
	@Override
	public void update() {
		// Player callback that keeps the title GIF animating only while audio plays.
		if (mAudioController.isPlaying()) {
			playingGif.setPaused(false);
		}else{
			playingGif.setPaused(true);
		}
	}
	@Override
	public void updateProgress() {
		
	}
	@Override
	public void mediaPlayerPlaying() {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mAudioController != null){
			// Paired with addAudioPlayer in onResume, so updates only arrive while the screen is
			// visible.
			mAudioController.removeAudioPlayer(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mAudioController != null){
			mAudioController.addAudioPlayer(this);
			// The GIF animates only when audio is playing and the icon is visible; otherwise it
			// stays paused.
			if (mAudioController.isPlaying() && playingGif.getVisibility() == View.VISIBLE){
				playingGif.setPaused(false);
			}else{
				playingGif.setPaused(true);
			}
		}
		if (detailAdapter != null) {
			// Refreshes rows on return, so download or playing state changed elsewhere shows up.
			detailAdapter.notifyDataSetChanged();
		}
	}
	private void openPlayer() {
		PlayType currPlayType = PlayerManager.getPlayType();
		// With nothing loaded in the player, the click does nothing.
		if (currPlayType == PlayType.PLAYTYPE_NONE) {
			return;
		} else {
			PlayerLauncher.launch(this);
		}
	}
	
	/**
	 * 主播超过三个时，弹出其余主播列表
	 * 
	 */
	public void showAnchorPopup(ArrayList<AnchorIdentityInfo> anchorList) {
		// Only anchors past the first three go into the popup: subList(3, size) with 5 anchors
		// lists the last 2. The sublist is a view of anchorList.
		if (anchorList.size() > 3) {
			List<AnchorIdentityInfo> list = anchorList.subList(3, anchorList.size());
			View popview = getLayoutInflater().inflate(R.layout.anchor_pop_window, null);
			ListView listview = (ListView) popview.findViewById(R.id.pop);
			AnchorPopAdapter anchorPopAdapter = new AnchorPopAdapter(this, list);
			listview.setAdapter(anchorPopAdapter);
			// The popup takes half the screen width.
			int popWidth = getWindowManager().getDefaultDisplay().getWidth();
			anchorPopup = new PopupWindow(popview, popWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			anchorPopup.setFocusable(true);
			anchorPopup.setOutsideTouchable(true);
			popview.setFocusableInTouchMode(true);
			// A background drawable lets outside touches dismiss the popup on older platform
			// versions.
			anchorPopup.setBackgroundDrawable(new PaintDrawable());
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					anchorPopup.dismiss();
					// The anchor id is read from the row view's tag, which must be an Integer.
					gotoAnchorPlayListActivityByAnchor((Integer)view.getTag());
				}
			});
			if (anchorPopup.isShowing()) {
				anchorPopup.dismiss();
			} else {
				// Placed at the bottom edge of the performer view, centred horizontally.
				anchorPopup.showAtLocation((View) findViewById(R.id.detail_album_performer), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getPopupY());
			}

			popview.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returns false even after dismissing, so the back key event is not consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK && anchorPopup.isShowing()) {
						anchorPopup.dismiss();
					}
					return false;
				}
			});
		}
	}

	/**
	 * 弹出框y轴
	 */
	private int getPopupY() {
		// Screen y of the performer view's bottom edge: a top at 300 px and a height of 80 px give
		// 380.
		int[] location = new int[2];
		findViewById(R.id.detail_album_performer).getLocationOnScreen(location);
		return location[1] + findViewById(R.id.detail_album_performer).getHeight();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session for this screen.
		MobclickAgent.onPageEnd(AlbumDetailActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
	private ArrayList<AnchorIdentityInfo> buildAnchorList() {
		// Returns null when there are no speakers; callers such as refreshDetailView check the
		// speaker list first.
		if (albumDetail == null || albumDetail.speakers_name_list == null || albumDetail.speakers_name_list.size() == 0) {
			return null;
		}
		ArrayList<AnchorIdentityInfo> list = new ArrayList<AnchorIdentityInfo>();
		AnchorIdentityInfo anchor = null;
		for (int i = 0; i < albumDetail.speakers_name_list.size(); i++){
			anchor =  new AnchorIdentityInfo();
			anchor.setId(albumDetail.speakers_name_list.get(i).id);
			anchor.setName(albumDetail.speakers_name_list.get(i).name);
			// Every anchor built here has no identity icon.
			anchor.setType(AnchorIconType.ICONTYPE_NONE);
			list.add(anchor);
		}
		return list;
	}

	/** The intent that opens the album of audioContentBean here. */
	public static Intent createIntent(AudioContentBean audioContentBean) {
		// Carries only the "albumid" extra that handleCreate reads; the caller sets the target.
		Intent intent = new Intent();
		intent.putExtra("albumid", audioContentBean.album_id);
		return intent;
	}

	/**
	 * Plays this album on demand from the audio at index of the list. fromStart plays from the
	 * audio's beginning rather than from where it was left.
	 */
	final void gotoDemandPlayActivity(int index, AlbumAudioInfo audio, boolean fromStart) {
		// Forwards this album's id, the audio's vod_id and the list index to the four-argument
		// overload.
		gotoDemandPlayActivity(albumId, audio.vod_id, index, 0);
	}

	/** Opens another album of type albumType (the related albums of the middle tab). */
	final void gotoAlbumDetailActivity(int albumId, int albumType) {
		Intent intent = new Intent(this, AlbumDetailActivity.class);
		intent.putExtra("albumid", albumId);
		intent.putExtra("albumtype", albumType);
		startActivity(intent);
	}

	/** Opens the list of what the anchor anchorId presents. */
	final void gotoAnchorPlayListActivityByAnchor(Integer anchorId) {
		// Only the id is filled in before the item is passed to AnchorResultActivity.
		ZhuboItem anchor = new ZhuboItem();
		anchor.id = anchorId;
		Intent intent = new Intent(this, AnchorResultActivity.class);
		intent.putExtra(IntentKeys.ANCHOR_ITEM, anchor);
		intent.putExtra(IntentKeys.SOURCE_TYPE, 65808);
		startActivity(intent);
	}
}
