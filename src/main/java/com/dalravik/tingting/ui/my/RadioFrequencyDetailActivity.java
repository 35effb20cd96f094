/*
 * Shows one radio station's detail screen: a header with the station name, favourite and share
 * actions, a date picker, and a three-way tab strip for the day's programmes, the presenters and
 * the station entry. Startup reads the station id, runs DetailLoadTask for the station details,
 * and that task's result starts DetailRadioFrequencyLoadTask for the per-day schedule, which ends
 * by posting message 1 so processMessage renders the programme tab. Picking a day in the bottom
 * dialog sets selectedIndex and sends a message from 10001 to 10007, which copies that day's
 * programmes into programmeList and posts message 1 again. One adapter serves all three tabs, fed
 * from programmeList, anchorList or frequencyList. The tab strip exists twice, once in the
 * scrolling header and once as a sticky copy under the title bar, so both are always restyled
 * together. While resumed, the screen is registered with the audio controller so its animated
 * indicator follows the playback state.
 */
package com.dalravik.tingting.ui.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.util.ShareToastListener;
import com.dalravik.tingting.adapter.DetailAudioFrequencyAdapter;
import com.dalravik.tingting.adapter.MenuDayAdapter;
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.FrequencyBean;
import com.dalravik.tingting.bean.PopWindowMenu;
import com.dalravik.tingting.bean.RadioFrequency;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.request.DetialRadioFrequencyRequest;
import com.dalravik.tingting.request.RadioFrequencyDetailRequest;
import com.dalravik.tingting.response.DetailRadioFrequencyResponse.DetailRadioFrequency;
import com.dalravik.tingting.response.RadioFrequencyDetailResponse.RadioFrequencyDetailInfo;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.view.GifView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.interfaces.EnumPAOperation;
import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import org.videolan.vlc.interfaces.OnOperationListener;

import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.DetailRadioFrequencyResponse;
import com.dalravik.tingting.response.RadioFrequencyDetailResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class RadioFrequencyDetailActivity extends AbstractActivity implements
		AbsListView.OnScrollListener, XListViewListener, IAudioPlayer, OnOperationListener {

	/**
	 * Station details from the last successful DetailLoadTask; it stays null until then, which is
	 * why the performer, favourite and share clicks check it first.
	 */
	RadioFrequencyDetailInfo detailInfo;
	/**
	 * Whether this station is in the favourites; DetailLoadTask sets it, and the FavoriteManager
	 * result messages in processMessage update it.
	 */
	boolean favorited;
	/**
	 * Day string of the schedule currently shown; it is handed to the adapter with each setData
	 * call and to the live player when a programme is tapped.
	 */
	String currentDay;
	/**
	 * Index into dayList of the day being shown; the schedule task and the day menu set it, and
	 * the 1000x message cases read it.
	 */
	int selectedIndex;

	private DetailAudioFrequencyAdapter programAdapter;

	private XListView listView;

	private RelativeLayout programListLayout;

	TextView dateView;

	/**
	 * Backing list for the programme tab; its contents are replaced in place (clear, then addAll)
	 * rather than reassigned, so the adapter given this list in handleCreate keeps seeing the
	 * current day.
	 */
	ArrayList<RadioFrequency> programmeList = new ArrayList<RadioFrequency>();

	/**
	 * One entry per day returned by the schedule request, in server order; the day menu lists it
	 * in reverse.
	 */
	ArrayList<DetailRadioFrequency> dayList = new ArrayList<DetailRadioFrequency>();

	/**
	 * Holds only the station's own entry (viewtype 1), shown by the right tab.
	 */
	ArrayList<FrequencyBean> frequencyList = new ArrayList<FrequencyBean>();

	/**
	 * Presenters of the station (viewtype 2), shown by the centre tab.
	 */
	ArrayList<AnchorBean> anchorList = new ArrayList<AnchorBean>();

	private TextView favoriteView;

	private TextView shareView;

	private TextView performerView;

	private TextView headerLeftOption;

	private TextView headerCenterOption;

	private TextView headerRightOption;

	private TextView titleLeftOption;

	private TextView titleCenterOption;

	private TextView titleRightOption;

	private ImageView backButton;

	private TextView titleView;

	private View headerView;

	private Context context;

	boolean refreshing;

	/**
	 * The tab view last chosen, from either copy of the strip; the click cases compare against
	 * both copies so a repeat tap on the active tab, from either strip, does nothing.
	 */
	private View selectedOptionView;

	/**
	 * Per-position checked flags passed to the adapter; messages 4102 and 4103 write the flag for
	 * pendingPosition.
	 */
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

	private RelativeLayout titleBarLayout;
	private RelativeLayout tabLayout01;
	/**
	 * Copy of the tab strip pinned under the title bar; onScroll shows it once the header copy
	 * scrolls up to the title bar.
	 */
	private RelativeLayout stickyTabLayout;

	private TextView playCountView;

	/**
	 * Station id used when no "fm_id" extra is supplied; it is replaced from the launching intent
	 * and from onActivityResult.
	 */
	int fmId = 47;

	private HashMap<String, Integer> dayIndexMap = new HashMap<String, Integer>();

	/**
	 * List position whose checked flag messages 4102 and 4103 set in checkedMap.
	 */
	int pendingPosition = 0;

	private GifView gifView;

	private UMSocialService umShareService;

	private TextView onPlayView;

	private Dialog menuDialog;

	private MenuDayAdapter menuDayAdapter;

	private ListView menuListView;

	private Calendar calendar;

	private String selectedDay;

	/**
	 * Height of the header tab strip, measured in onWindowFocusChanged; it stays 0 until the
	 * window first gains focus.
	 */
	private int tabLayoutHeight;

	private int dayOfWeek;

	public RadioFrequencyDetailActivity() {
		calendar = Calendar.getInstance();
	}

	/**
	 * Item-click listeners for the programme and presenter tabs; the tab handlers swap them onto
	 * the shared list view.
	 */
	AdapterView.OnItemClickListener leftOptionListener = new LeftOptionItemClickListener(this);

	AdapterView.OnItemClickListener centerOptionListener = new CenterOptionItemClickListener(this);

	@Override
	public View initContentView() {
		// The context must be set before initViews and the load tasks, since they use it for
		// inflation and requests.
		context = this;
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_radio_frequency, null);

		initViews(view);
		return view;
	}

	/**
	 * Inflates the header separately and attaches it to the XListView, so the station info, date
	 * and tab strip scroll with the list, while the title bar and its sticky tab copy stay fixed
	 * in the main layout.
	 */
	private void initViews(View view) {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.frequency_detail_head, null);
		listView = (XListView) view
				.findViewById(R.id.detail_radio_frequency_listview);
		gifView = (GifView) view.findViewById(R.id.title_right2);
		listView.addHeaderView(headerView);
		// Pull-to-refresh, load-more and dragging are all turned off, so onRefresh and onLoadMore
		// are never triggered from here.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setDragEnabled(false);
		playCountView = (TextView) headerView
				.findViewById(R.id.detail_frequency_count_layout_play);
		programListLayout = (RelativeLayout) headerView
				.findViewById(R.id.detail_radio_frequency_rela);
		dateView = (TextView) headerView
				.findViewById(R.id.detail_radio_frequency_date);
		performerView = (TextView) headerView
				.findViewById(R.id.detail_frequency_performer);
		favoriteView = (TextView) headerView
				.findViewById(R.id.detail_frequency_favorite);
		shareView = (TextView) headerView
				.findViewById(R.id.detail_frequency_share);
		headerLeftOption = (TextView) headerView
				.findViewById(R.id.frequency_select_option_left);
		headerCenterOption = (TextView) headerView
				.findViewById(R.id.frequency_select_option_center);
		headerRightOption = (TextView) headerView
				.findViewById(R.id.frequency_select_option_right);
		tabLayout01 = (RelativeLayout) headerView
				.findViewById(R.id.frequency_detail_tab_layout_01);

		backButton = (ImageView) view.findViewById(R.id.title_left1);
		titleView = (TextView) view.findViewById(R.id.title_content);
		titleLeftOption = (TextView) view
				.findViewById(R.id.frequency_select_option_left1);
		titleCenterOption = (TextView) view
				.findViewById(R.id.frequency_select_option_center1);
		titleRightOption = (TextView) view
				.findViewById(R.id.frequency_select_option_right1);
		titleBarLayout = (RelativeLayout) view
				.findViewById(R.id.frequncy_detail_title_01);
		stickyTabLayout = (RelativeLayout) view
				.findViewById(R.id.frequency_detail_tab_layout_02);
		onPlayView = (TextView) view
				.findViewById(R.id.detail_radio_frequency_list_item_onplay);

		// Every clickable view routes to this activity, whose customOnClick dispatches on view id.
		headerLeftOption.setOnClickListener(this);
		titleLeftOption.setOnClickListener(this);
		headerCenterOption.setOnClickListener(this);
		titleCenterOption.setOnClickListener(this);
		headerRightOption.setOnClickListener(this);
		titleRightOption.setOnClickListener(this);
		backButton.setOnClickListener(this);
		dateView.setOnClickListener(this);
		favoriteView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		performerView.setOnClickListener(this);
		gifView.setOnClickListener(this);
		playCountView.setOnClickListener(this);
		onPlayView.setOnClickListener(this);
	}

	/**
	 * 处理选择频率的返回结果以及分享授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned station choice reloads the whole screen for the new id, with the same default
		// as the intent.
		if (resultCode == RESULT_OK) {
			fmId = data.getIntExtra("fm_id", 47);
			loadDetail(fmId);
		}
		// The result is also offered to the share service's single-sign-on handler for this
		// request code, so a share login that returns here can finish its authorization.
		if (umShareService != null) {
			UMSsoHandler ssoHandler = umShareService.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void handleCreate() {
		// The adapter is given programmeList and checkedMap before the first load, and loadDetail
		// runs last, because its results refill those same lists and then notify this adapter.
		if (getIntent() != null) {
			fmId = getIntent().getIntExtra("fm_id", 47);
		}
		programAdapter = new DetailAudioFrequencyAdapter(this);
		programAdapter.setData(programmeList, checkedMap, currentDay);
		programAdapter.setOperationListener(this);

		listView.setAdapter(programAdapter);

		loadDetail(fmId);
	}

	/**
	 * 根据开始时间和结束时间判断当前节目的播放状态
	 * 
	 * @param starttime
	 * @param endtime
	 * @return 0代表正在播出，1代表等待播出，-1代表已播出或时间解析失败。
	 */
	private int getBroadcastStatus(String starttime, String endtime) {
		// Builds full timestamps from today's date plus the "HH:mm" times and compares them with
		// the clock: 0 while now is inside [begin, end] inclusive, 1 before begin, and -1 after
		// end or on a parse failure. For example, "08:00" to "09:00" checked at 08:30 gives 0.
		int status = -1;

		SimpleDateFormat format = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
		long begin;
		long end;
		try {
			begin = format.parse(toDateTimeString(starttime)).getTime();
			end = format.parse(toDateTimeString(endtime)).getTime();
			long now = System.currentTimeMillis();
			if (now >= begin && now <= end) {
				status = 0;
			} else if (begin > now) {
				status = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Prefixes today's date as "yyyy:MM:dd" and appends ":00" for seconds, so "08:30" becomes
	 * "<today>:08:30:00", which the caller parses with its "yy:MM:dd:HH:mm:ss" pattern.
	 */
	private static String toDateTimeString(String time) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy:MM:dd");
		return format1.format(new Date()) + ":" + time + ":00";
	}

	@Override
	protected void customOnClick(View view) {
		// The header and title copies of each tab share one case, so a tap on either copy has the
		// same effect.
		switch (view.getId()) {
		case R.id.title_left1: {
			finish();
		}
			break;
		case R.id.frequency_select_option_left1:
		case R.id.frequency_select_option_left: {
			// Switching to the programme tab: if the chosen day has no programmes, the list area
			// is hidden and the "on play" entry is shown instead, on a different background
			// colour.
			if ((selectedOptionView == null)
					|| !((selectedOptionView == headerLeftOption) || selectedOptionView == titleLeftOption)) {
				listView.setOnItemClickListener(leftOptionListener);
				programListLayout.setVisibility(View.VISIBLE);
				if (programmeList.size() == 0) {
					programListLayout.setVisibility(View.GONE);
					onPlayView.setVisibility(View.VISIBLE);
					listView.setBackgroundColor(getResources().getColor(R.color.color_ebebeb));
				}else{
					listView.setBackgroundColor(getResources().getColor(R.color.color_fcfcfc));
					onPlayView.setVisibility(View.GONE);
				}
				programAdapter.setData(programmeList, checkedMap, currentDay);
				updateHeaderOptions(0);
				updateTitleOptions(0);
				selectedOptionView = view;
				LogUtil.log("RadioGroup  click left");
			}
		}
			break;
		case R.id.frequency_select_option_center1:
		case R.id.frequency_select_option_center: {
			if ((selectedOptionView == null)
					|| !((selectedOptionView == headerCenterOption) || (selectedOptionView == titleCenterOption))) {
				// The presenter and station tabs reuse the same adapter through setItems; only the
				// programme tab uses setData with the checked map and day.
				listView.setOnItemClickListener(centerOptionListener);
				listView.setBackgroundColor(getResources().getColor(
						R.color.color_fcfcfc));
				programAdapter.setItems(anchorList);
				programListLayout.setVisibility(View.GONE);
				onPlayView.setVisibility(View.GONE);
				updateHeaderOptions(1);
				updateTitleOptions(1);
				selectedOptionView = view;
				LogUtil.log("RadioGroup  click right");
			}
		}
			break;
		case R.id.frequency_select_option_right1:
		case R.id.frequency_select_option_right: {
			if ((selectedOptionView == null)
					|| !((selectedOptionView == headerRightOption) || (selectedOptionView == titleRightOption))) {
				listView.setBackgroundColor(getResources().getColor(
						R.color.color_fcfcfc));
				programAdapter.setItems(frequencyList);
				programListLayout.setVisibility(View.GONE);
				onPlayView.setVisibility(View.GONE);
				updateHeaderOptions(2);
				updateTitleOptions(2);
				selectedOptionView = view;
				LogUtil.log("RadioGroup  click right");
			}
		}
			break;
		case R.id.detail_radio_frequency_list_item_onplay: {
			gotoLivePlayActivity(fmId);
		}
			break;
		case R.id.detail_frequency_performer: {
			if (detailInfo != null) {
				gotoInstituteDetail(detailInfo.fm_info.getRadio_id());
				StatisticsAgent.getInstance().onPerformerClick(context, "radio_information");
			}
		}
			break;
		case R.id.detail_frequency_favorite: {
			if (detailInfo != null) {
				FavoriteMyRadioItem item = new FavoriteMyRadioItem();
				item.setFm_id(detailInfo.fm_info.getFm_id());
				item.setCover_url(detailInfo.fm_info.getCovers_url());
				item.setName(detailInfo.fm_info.getName());
				item.setTotal_play_times(detailInfo.fm_info
						.getTotal_play_times());
				// FavoriteManager is told the current state and reports back through basicHandler
				// with MSG_ADDED or MSG_REMOVED, and processMessage then flips favorited and the
				// icon; the click itself changes neither.
				FavoriteManager.changeFavorite(context, item,
						favorited, basicHandler);
				// The favourite statistic is recorded only when adding, judged by the state before
				// the toggle.
				if (!favorited) {
					StatisticsAgent.getInstance().onFavoriteClick(this, "program_list");
				}
			}
		}
			break;
		case R.id.detail_frequency_share: {
			if (detailInfo!=null) {
				// Sharing needs a signed-in account; otherwise only a toast is shown.
				if(AccountManager.isLogin()) {
					Forward forward = new Forward();
					forward.setForwardType("fm");
					forward.setForwardUrlType("fm");
					forward.setForwardCoverUrl(null);
					forward.setForwardId(detailInfo.fm_info.getFm_id());
					forward.setForwardTitle(detailInfo.fm_info.getName());
					forward.setForwardTitle2(detailInfo.fm_info.getRadio_name());
					AlbumSubscribeHelper.forward(this,forward);

				} else{
					Toast.makeText(this, R.string.discover_add_no_login, Toast.LENGTH_LONG).show();
				}
			}
		}
			break;
		case R.id.detail_radio_frequency_date: {
			ArrayList<PopWindowMenu> menus = new ArrayList<PopWindowMenu>();
			try {
				// Walks dayList from last to first, so the menu lists the last day at the top.
				// Each item id is 10000 plus the weekday (Monday 1 to Sunday 7), which makes the
				// ids 10001 to 10007 that processMessage handles.
				for (int i = dayList.size(); i > 0; i--) {
					PopWindowMenu dayMenu;
					dayOfWeek = getDayOfWeek(dayList.get(i - 1).day);
					selectedDay = dayList.get(i - 1).day;
					dayMenu = new PopWindowMenu(dayOfWeek + 10000, 0,
							getWeekdayLabel(dayOfWeek, selectedDay));
					menus.add(dayMenu);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The menu is shown even if building the items threw partway, in which case it
			// contains only the days added before the failure.
			showDateMenu(this, menus, basicHandler);
		}
			break;
		case R.id.detail_frequency_count_layout_play: {
			gotoLivePlayActivity(fmId);
			StatisticsAgent.getInstance().onPlayClick(this, "radio_information_playing");
		}
			break;
		case R.id.title_right2: {
			launchPlayer();
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the long menu label: the day strings of dayList entries 0 and 1 get the "today" and
	 * "yesterday" strings, and any other day gets its weekday string formatted with the date. Both
	 * lookups assume dayList holds at least two entries.
	 */
	private String getWeekdayLabel(int day, String result) {
		String str = "";
		if (result == dayList.get(0).day) {
			str = getString(R.string.today);
		} else if (result == dayList.get(1).day) {
			str = getString(R.string.yesterday);
		} else {
			// The weekday numbers 1 to 7 come from getDayOfWeek, with Monday as 1; any other value
			// leaves the label empty.
			switch (day) {
			case 1: {
				str = getString(R.string.monday, result);
			}
				break;
			case 2: {
				str = getString(R.string.tuesday, result);
			}
				break;
			case 3: {
				str = getString(R.string.wednesday, result);
			}
				break;
			case 4: {
				str = getString(R.string.thursday, result);
			}
				break;
			case 5: {
				str = getString(R.string.friday, result);
			}
				break;
			case 6: {
				str = getString(R.string.saturday, result);
			}
				break;
			case 7: {
				str = getString(R.string.sunday, result);
			}
				break;
			}
		}
		return str;
	}

	/**
	 * Short form for the date view, using the same first-two-entries rule, but the weekday strings
	 * take no date argument.
	 */
	private String getWeekdayShortLabel(int day, String result) {
		String str = "";
		if (result == dayList.get(0).day) {
			str = getString(R.string.today);
		} else if (result == dayList.get(1).day) {
			str = getString(R.string.yesterday);
		} else {
			switch (day) {
			case 1: {
				str = getString(R.string.monday1);
			}
				break;
			case 2: {
				str = getString(R.string.tuesday1);
			}
				break;
			case 3: {
				str = getString(R.string.wednesday1);
			}
				break;
			case 4: {
				str = getString(R.string.thursday1);
			}
				break;
			case 5: {
				str = getString(R.string.friday1);
			}
				break;
			case 6: {
				str = getString(R.string.saturday1);
			}
				break;
			case 7: {
				str = getString(R.string.sunday1);
			}
				break;
			}
		}
		return str;
	}

	/**
	 * Styles the header strip so that only the selected option (0 left, 1 centre, 2 right) gets
	 * the pressed background and white text; any other value leaves the strip as it was.
	 */
	private void updateHeaderOptions(int option) {
		switch (option) {
		case 0: {
			headerLeftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			headerLeftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			headerCenterOption
					.setBackgroundResource(R.color.color_ffffff);
			headerCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headerRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			headerRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
		}
			break;
		case 1: {
			headerLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			headerLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headerCenterOption.setBackgroundResource(R.color.color_ff1fa7cb);
			headerCenterOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			headerRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			headerRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
		}
			break;
		case 2: {
			headerLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			headerLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headerCenterOption
					.setBackgroundResource(R.color.color_ffffff);
			headerCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headerRightOption
					.setBackgroundResource(R.drawable.search_options_right_pressed);
			headerRightOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
		}
			break;
		}
	}

	/**
	 * Same styling for the sticky copy under the title bar; callers invoke both methods together
	 * so the two strips stay in sync.
	 */
	private void updateTitleOptions(int option) {
		switch (option) {
		case 0: {
			titleLeftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			titleLeftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			titleCenterOption.setBackgroundResource(R.color.color_ffffff);
			titleCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			titleRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			titleRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
		}
			break;
		case 1: {
			titleLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			titleLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			titleCenterOption.setBackgroundResource(R.color.color_ff1fa7cb);
			titleCenterOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			titleRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			titleRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
		}
			break;
		case 2: {
			titleLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			titleLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			titleCenterOption.setBackgroundResource(R.color.color_ffffff);
			titleCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			titleRightOption
					.setBackgroundResource(R.drawable.search_options_right_pressed);
			titleRightOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
		}
			break;
		}
	}

	/**
	 * First step of loading: fetches the station info, and the task's onPostExecute then starts
	 * the schedule load.
	 */
	private void loadDetail(int fmId) {
		RadioFrequencyDetailRequest request = new RadioFrequencyDetailRequest(
				fmId);
		DetailLoadTask task = new DetailLoadTask(this, context);
		task.execute(request);
	}

	/**
	 * The value passed is the station id (DetailLoadTask calls this with fmId), and the URL comes
	 * from a fixed constant rather than from the request.
	 */
	final void loadDayFrequencies(int day) {
		DetialRadioFrequencyRequest request = new DetialRadioFrequencyRequest(
				day);
		DetailRadioFrequencyLoadTask task = new DetailRadioFrequencyLoadTask(
				this, context, AppConstants.DETAIL_RADIO_FREQUENCY);

		task.execute(request);
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		// Results of FavoriteManager.changeFavorite: the flag and the icon are updated together.
		case FavoriteManager.MSG_ADDED: {
			favorited = true;
			setFavoriteState(R.drawable.detail_favorite_pressed,
					R.string.my_private_radio_detail_favorited);
		}
			break;
		case FavoriteManager.MSG_REMOVED: {
			favorited = false;
			setFavoriteState(R.drawable.detail_favorite_normal,
					R.string.my_private_radio_detail_favorite);
		}
			break;
		// Set or clear the checked flag of pendingPosition, then redraw the list.
		case 4102: {
			checkedMap.put(pendingPosition, true);
			programAdapter.notifyDataSetChanged();
		}
			break;
		case 4103: {
			checkedMap.put(pendingPosition, false);
			programAdapter.notifyDataSetChanged();
		}
			break;
		// Renders the programme tab from programmeList; both schedule loading and every day choice
		// end here, and it also marks the left tab as selected.
		case 1: {
			selectedOptionView = headerLeftOption;
			listView.setOnItemClickListener(leftOptionListener);
			programListLayout.setVisibility(View.VISIBLE);
			updateHeaderOptions(0);
			updateTitleOptions(0);
			if (programmeList.size() == 0) {
				programListLayout.setVisibility(View.GONE);
				onPlayView.setVisibility(View.VISIBLE);
				listView.setBackgroundColor(getResources().getColor(R.color.color_e3e3e3));
			}else{
				onPlayView.setVisibility(View.GONE);
				listView.setBackgroundColor(getResources().getColor(R.color.color_fcfcfc));
			}
			programAdapter.setData(programmeList, checkedMap, currentDay);
			// The adapter is reattached as well as refreshed, which rebuilds the list from its
			// start.
			listView.setAdapter(programAdapter);
			programAdapter.notifyDataSetChanged();
		}
			break;
		// Each case from 10001 to 10007 carries the weekday that the menu encoded in its id, and
		// selectedIndex has already been set by MenuDayItemClickListener; for example, id 10003
		// labels the day with the Wednesday short string.
		case 10001: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(1,
					dayList.get(selectedIndex).day));
			// programmeList is refilled in place because the adapter holds this list; a day with a
			// null programme list leaves it empty, and message 1 then shows the "on play" entry.
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			// The rendering is posted through the handler as message 1 rather than done inline, so
			// it shares one path with the initial load.
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}
			break;
		case 10002: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(2,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		case 10003: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(3,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		case 10004: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(4,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		case 10005: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(5,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		case 10006: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(6,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		case 10007: {
			currentDay = dayList.get(selectedIndex).day;
			dateView.setText(getWeekdayShortLabel(7,
					dayList.get(selectedIndex).day));
			programmeList.clear();
			if (dayList.get(selectedIndex).programme != null) {
				programmeList.addAll(dayList.get(selectedIndex).programme);
			}
			basicHandler.obtainMessage(1)
					.sendToTarget();
		}

			break;
		default:
			break;
		}
	}

	/**
	 * Requires detailInfo to be set; it is called only from DetailLoadTask after that task has
	 * checked fm_info.
	 */
	final void updateDetailInfo() {
		if (favorited) {
			setFavoriteState(R.drawable.detail_favorite_pressed,
					R.string.my_private_radio_detail_favorited);
		} else {
			setFavoriteState(R.drawable.detail_favorite_normal,
					R.string.my_private_radio_detail_favorite);
		}
		// The title is the station name followed directly by its frequency, with no separator.
		titleView.setText(detailInfo.fm_info.getName()
				+ detailInfo.fm_info.getFrequency());
		if (detailInfo.fm_info.getRadio_name() != null) {
			performerView.setVisibility(View.VISIBLE);
		} else {
			performerView.setVisibility(View.GONE);
		}
		performerView.setText(detailInfo.fm_info.getRadio_name());
	}

	/**
	 * Parses a "yyyy-MM-dd" day and maps Calendar's Sunday-first numbering to Monday-first: a
	 * Monday (2) becomes 1, and a Sunday (1) becomes 7. An unparseable string throws
	 * ParseException to the caller.
	 */
	private int getDayOfWeek(String str) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(formatter.parse(str));
		// 星期一为1，星期日为7
		int day = cal.get(Calendar.DAY_OF_WEEK);
		return day != Calendar.SUNDAY ? day - 1 : 7;
	}

	/**
	 * 显示日期选择菜单
	 */
	public void showDateMenu(Context context, ArrayList<PopWindowMenu> menus,
			Handler handler) {
		// A new dialog is created on each open and kept in menuDialog so that dismissMenu can
		// close it; it sits at the bottom of the screen at full screen width.
		menuDialog = new Dialog(context, R.style.defind_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.subscribe_menu_popwindow, null);
		initMenuView(context, view, menus, handler);
		menuDialog.getWindow().setGravity(Gravity.BOTTOM);
		menuDialog.setCancelable(true);
		menuDialog.setContentView(view);
		// The width is set only after setContentView, through the window's attributes.
		WindowManager.LayoutParams p = menuDialog.getWindow().getAttributes();
		int screenWidth = ScreenUtils.getScreenWidth();
		p.width = screenWidth;
		menuDialog.getWindow().setAttributes(p);
		menuDialog.show();
	}

	/** 初始化日期菜单列表 */
	private void initMenuView(Context context, View view,
			ArrayList<PopWindowMenu> menus, Handler handler) {
		menuListView = (ListView) view.findViewById(R.id.menu_listview);
		initMenuCloseListener(view);
		// The current date label is passed so the menu adapter can mark the day already shown.
		menuDayAdapter = new MenuDayAdapter(context, menus, dateView.getText()
				.toString());
		menuListView.setAdapter(menuDayAdapter);
		// The listener gets the same menu list so it can map a tapped row back to its id and to
		// its dayList index.
		menuListView.setOnItemClickListener(new MenuDayItemClickListener(this,
				handler, menus));
	}

	/** 设置选项菜单点击关闭事件 */
	private void initMenuCloseListener(View view) {
		LinearLayout menuLayout = (LinearLayout) view
				.findViewById(R.id.menu_linearlayout);
		// Tapping the menu's root layout closes the dialog.
		menuLayout.setOnClickListener(new MenuCloseClickListener(this));
	}

	/** 关闭选项菜单 */
	public void dismissMenu() {
		// Safe to call before any menu has been shown.
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Measured here because the view has no height yet during setup; onScroll uses this
			// value as the offset that triggers the sticky strip.
			tabLayoutHeight = tabLayout01.getHeight();
		}
	}

	/**
	 * Returns the stored flag for the position, or the given playing value when none has been
	 * recorded.
	 */
	private boolean isChecked(int position, Boolean playing) {
		return checkedMap.get(position) == null ? playing : checkedMap
				.get(position);
	}

	@Override
	public void mediaPlayerPlaying() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Compares window y positions: once the header tab strip's top reaches the title bar's top
		// plus the strip height, the title bar becomes solid and the sticky copy appears. For
		// example, title at 50 and strip height 40 make the sticky copy appear when the header
		// strip's y is 90 or less.
		int[] location01 = new int[2];
		int[] location02 = new int[2];
		tabLayout01.getLocationInWindow(location01);
		titleBarLayout.getLocationInWindow(location02);
		if (location01[1] <= location02[1] + tabLayoutHeight) {
			titleBarLayout.setBackgroundColor(getResources().getColor(
					R.color.color_1fa7cd));
			stickyTabLayout.setVisibility(View.VISIBLE);
		} else {
			titleBarLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			stickyTabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void update() {
		// Audio-controller callback: the animated indicator runs only while audio is playing.
		if (mAudioController.isPlaying()) {
			gifView.setPaused(false);
		} else {
			gifView.setPaused(true);
		}
	}

	@Override
	public void updateProgress() {

	}

	@Override
	public void onOperation(EnumPAOperation op, int position) {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistered on stop and registered again on resume, so playback callbacks reach only a
		// visible screen.
		if(mAudioController!=null){
			mAudioController.removeAudioPlayer(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mAudioController!=null){
			mAudioController.addAudioPlayer(this);
			// The animation resumes only if the indicator is visible as well as audio playing.
			if(mAudioController.isPlaying()&&gifView.getVisibility() == View.VISIBLE){
				gifView.setPaused(false);
			}else{
				gifView.setPaused(true);
			}
		}
		MobclickAgent.onPageStart("RadioFrequencyDetailActivity");
		MobclickAgent.onResume(this);

		
	}

	/**
	 * Draws the icon above the text at its intrinsic size; setCompoundDrawables needs those
	 * bounds, or the icon would not appear.
	 */
	private void setFavoriteState(int resId, int text) {
		Drawable favoriteDrawable = getResources().getDrawable(resId);
		favoriteDrawable.setBounds(0, 0,
				favoriteDrawable.getMinimumWidth(),
				favoriteDrawable.getMinimumHeight());
		favoriteView.setCompoundDrawables(null, favoriteDrawable, null, null);
		favoriteView.setText(text);
	}
	
	private void launchPlayer()
	{
		// Opens the player only when something has been set to play; otherwise the tap does
		// nothing.
		if(PlayerManager.getPlayType() != PlayType.PLAYTYPE_NONE)
		{
			PlayerLauncher.launch(this);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RadioFrequencyDetailActivity");
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (umShareService != null) {
			// Removes the share listener from the share service when the screen is destroyed, if
			// the service exists.
			umShareService.unregisterListener(shareListener);
		}
	}

	/**
	 * Share listener that reports share results as toasts.
	 */
	private SnsPostListener shareListener = new ShareToastListener(this);
	

	/** The station: its header, its introduction and presenters (tabs), then its week of programmes. */
	static class DetailLoadTask extends AsyncRequestTask<RadioFrequencyDetailRequest, Void, RadioFrequencyDetailResponse> {
		private final RadioFrequencyDetailActivity activity;

		DetailLoadTask(RadioFrequencyDetailActivity activity, Context context) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected RadioFrequencyDetailResponse doLogic(RadioFrequencyDetailRequest... params) {
			return (RadioFrequencyDetailResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					RadioFrequencyDetailResponse.class);
		}

		@Override
		protected void onPostExecute(RadioFrequencyDetailResponse result) {
			super.onPostExecute(result);
			RadioFrequencyDetailActivity a = activity;
			// Missing data or a missing fm_info stops the load with a network error toast, and the
			// schedule load is never started.
			if (result == null || result.data == null || result.data.fm_info == null) {
				a.showToast(R.string.net_error);
				return;
			}
			a.detailInfo = result.data;
			a.frequencyList.clear();
			// View types tell the shared adapter which row layout to use: 0 for programmes, 1 for
			// the station entry, 2 for presenters.
			result.data.fm_info.setViewtype(1);
			a.frequencyList.add(result.data.fm_info);
			a.anchorList.clear();
			if (result.data.anchor_list != null) {
				for (AnchorBean anchor : result.data.anchor_list) {
					anchor.setViewtype(2);
					a.anchorList.add(anchor);
				}
			}
			// The favourite state is read locally by station id before the header is drawn.
			a.favorited = FavoriteManager.has(a, FavoriteManager.KIND_FM, a.fmId);
			a.updateDetailInfo();
			// The schedule is fetched only after the details succeed; its result then renders the
			// programme tab.
			a.loadDayFrequencies(a.fmId);
		}
	}

	/** The station's programmes day by day; today's (else the first day's) are shown (message 1). */
	static class DetailRadioFrequencyLoadTask extends AsyncRequestTask<DetialRadioFrequencyRequest, Void, DetailRadioFrequencyResponse> {
		private final RadioFrequencyDetailActivity activity;
		private final String url;

		DetailRadioFrequencyLoadTask(RadioFrequencyDetailActivity activity, Context context, String url) {
			super(context, false);
			this.activity = activity;
			this.url = url;
		}

		@Override
		protected DetailRadioFrequencyResponse doLogic(DetialRadioFrequencyRequest... params) {
			return (DetailRadioFrequencyResponse) HttpClient2.doRequest(url, params[0], DetailRadioFrequencyResponse.class);
		}

		@Override
		protected void onPostExecute(DetailRadioFrequencyResponse result) {
			super.onPostExecute(result);
			RadioFrequencyDetailActivity a = activity;
			// The days are always cleared, so a failed schedule request ends with an empty list
			// and message 1 shows the "on play" entry.
			a.dayList.clear();
			if (result != null && result.data != null && result.data.fm_programme_list != null) {
				a.dayList.addAll(result.data.fm_programme_list);
			}
			a.programmeList.clear();
			if (!a.dayList.isEmpty()) {
				String today = TimeUtils.getCurrentDate();
				a.selectedIndex = 0;
				// The loop runs to the end, so if the same day appears twice the later match wins;
				// if today is absent, index 0 is kept.
				for (int i = 0; i < a.dayList.size(); i++) {
					if (today.equals(a.dayList.get(i).day)) {
						a.selectedIndex = i;
					}
				}
				DetailRadioFrequency day = a.dayList.get(a.selectedIndex);
				a.currentDay = day.day;
				a.dateView.setText(day.day);
				if (day.programme != null) {
					for (RadioFrequency programme : day.programme) {
						// Marks each row as a programme for the adapter before it is added to
						// programmeList.
						programme.setViewtype(0);
						a.programmeList.add(programme);
					}
				}
			}
			// Posts message 1 even when no days came back, so the tab is always rendered after the
			// request.
			a.sendMessage(1);
		}
	}

	/** A programme of the day: the station played from it (live, or its replay that day). */
	static class LeftOptionItemClickListener implements AdapterView.OnItemClickListener {
		private final RadioFrequencyDetailActivity activity;

		LeftOptionItemClickListener(RadioFrequencyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RadioFrequencyDetailActivity a = activity;
			// getItemAtPosition counts the list header, so the item is resolved from the adapter
			// view and then located in programmeList with indexOf to get its index within the day.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof RadioFrequency) {
				a.gotoLivePlayActivity(a.fmId, a.programmeList.indexOf(item), a.currentDay);
			}
		}
	}

	/** A presenter opens the presenter's page. */
	static class CenterOptionItemClickListener implements AdapterView.OnItemClickListener {
		private final RadioFrequencyDetailActivity activity;

		CenterOptionItemClickListener(RadioFrequencyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof AnchorBean) {
				// The tapped presenter's user id opens that presenter's page; rows of any other
				// type are ignored.
				activity.gotoUserForegroundActivity(((AnchorBean) item).getAnchor_userid());
			}
		}
	}

	/** A day of the menu (listed last day first) shows that day's programmes (its message 1000x). */
	static class MenuDayItemClickListener implements AdapterView.OnItemClickListener {
		private final RadioFrequencyDetailActivity activity;
		private final Handler handler;
		private final ArrayList<PopWindowMenu> menus;

		MenuDayItemClickListener(RadioFrequencyDetailActivity activity, Handler handler, ArrayList<PopWindowMenu> menus) {
			this.activity = activity;
			this.handler = handler;
			this.menus = menus;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RadioFrequencyDetailActivity a = activity;
			// The menu is closed before the range check, so an out-of-range tap still dismisses
			// it.
			a.dismissMenu();
			if (position < 0 || position >= menus.size() || position >= a.dayList.size()) {
				return;
			}
			// Converts the reversed menu order back to a dayList index: with 7 days, row 0 gives
			// index 6 and row 6 gives index 0.
			a.selectedIndex = a.dayList.size() - 1 - position;
			// Sends the row's id (10000 plus the weekday) so processMessage labels the day and
			// loads its programmes.
			handler.sendEmptyMessage(menus.get(position).getId());
		}
	}

	static class MenuCloseClickListener implements View.OnClickListener {
		private final RadioFrequencyDetailActivity activity;

		MenuCloseClickListener(RadioFrequencyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the day menu when its background is tapped.
			activity.dismissMenu();
		}
	}
}
