/*
 * Shows one institution's details in a list whose three tabs reuse one adapter by swapping its
 * item list: stations (left), anchors (center, paged) and the institution's own radio entry
 * (right). handleCreate reads the radio id and starts FrequencyLoadTask. Its onPostExecute fills
 * radioList and frequencyList, posts message 1 to select the left tab, and then chains
 * AnchorLoadTask for the first anchor page. The tab bar exists twice, once in the list header and
 * once pinned under the title bar; every click styles both copies, and onScroll decides when the
 * pinned copy shows. Registering with the audio controller in onResume and removing it in onStop
 * lets update() animate the playing indicator.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.InstituteFrequencyAdapter;
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.InstituRadioBean;
import com.dalravik.tingting.bean.InstitutionFrequencyBean;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.playback.PlayerLauncher;
import com.dalravik.tingting.request.InstitutionAnchorRequest;
import com.dalravik.tingting.request.InstitutionFrequencyRequest;
import com.dalravik.tingting.response.InstitutionDetailResponse;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import com.dalravik.tingting.response.InstitutionAnchorResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class InstitutionFrequencyDetailActivity extends AbstractActivity
		implements AbsListView.OnScrollListener, XListViewListener, IAudioPlayer {
	/**
	 * Set in initContentView and handed to both load tasks as their Context.
	 */
	Context context;
	private ImageView backImage;
	private TextView headLeftOption;
	private TextView headCenterOption;
	private TextView titleCenterOption;
	private TextView headRightOption;
	private TextView titleRightOption;
	private TextView titleText;
	private TextView titleLeftOption;
	XListView listView;
	InstituteFrequencyAdapter adapter;
	private View headView;
	private RelativeLayout tabLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout stickyTabLayout;
	/**
	 * The tab view clicked last, which may be the header copy or the title copy; tab checks
	 * compare against both copies so either counts as the same tab.
	 */
	private View selectedView;
	private  GifView playingGif;
	/**
	 * Height of the header tab bar, measured in onWindowFocusChanged; it stays 0 until the window
	 * first gains focus.
	 */
	private int tabHeight;
	/**
	 * Filled by FrequencyLoadTask; updateTitle reads its radio_info.
	 */
	InstitutionDetailResponse.InstitutionDetailInfo detailInfo;
	/**
	 * Falls back to 0 when the intent carries no "radio_id" extra.
	 */
	int radioId;
	/**
	 * The three lists are handed to the adapter by reference, so the tasks clear and refill them
	 * in place and then notify the adapter instead of replacing them.
	 */
	ArrayList<InstitutionFrequencyBean> frequencyList = new ArrayList<InstitutionFrequencyBean>();
	ArrayList<InstituRadioBean> radioList = new ArrayList<InstituRadioBean>();
	ArrayList<AnchorBean> anchorList = new ArrayList<AnchorBean>();
	int firstPage = 1;
	/**
	 * Last anchor page loaded; onLoadMore asks for currentPage + 1, so after page 1 the next
	 * request is page 2 with 20 items.
	 */
	int currentPage = firstPage;
	int pageSize = 20;

	

	@Override
	public View initContentView() {
		context = this;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.institu_frequency_detail, null);
		this.bindViews(contentView);
		return contentView;
	}

	/**
	 * The header is inflated on its own and added to the list so its tab bar scrolls away with the
	 * rows, while the title bar copy stays fixed in the content layout.
	 */
	private void bindViews(View contentView) {
		headView = LayoutInflater.from(this).inflate(
				R.layout.institute_detail_head, null);
		listView = (XListView) contentView
				.findViewById(R.id.detail_radio_institution_listview);
		// The header is attached here, before handleCreate sets the adapter.
		listView.addHeaderView(headView);
		// Load-more starts off and only the anchor tab turns it on; pull-to-refresh stays off
		// because onRefresh does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setDragEnabled(false);

		backImage = (ImageView) contentView.findViewById(R.id.title_left1);
		titleText = (TextView) contentView.findViewById(R.id.title_content);
		playingGif = (GifView) contentView.findViewById(R.id.title_right2);
		
		
		headLeftOption = (TextView) headView
				.findViewById(R.id.institution_select_option_left);
		headCenterOption = (TextView) headView
				.findViewById(R.id.institution_select_option_center);
		headRightOption = (TextView) headView
				.findViewById(R.id.institution_select_option_right);
		tabLayout = (RelativeLayout) headView
				.findViewById(R.id.institution_detail_tab_layout_01);
		
		titleLeftOption = (TextView) contentView
				.findViewById(R.id.institution_select_option_left1);
		titleCenterOption = (TextView) contentView
				.findViewById(R.id.institution_select_option_center1);
		titleRightOption = (TextView) contentView
				.findViewById(R.id.institution_select_option_right1);
		titleLayout = (RelativeLayout) contentView
				.findViewById(R.id.institution_detail_title_01);
		stickyTabLayout = (RelativeLayout) contentView
				.findViewById(R.id.institution_detail_tab_layout_02);

		// Both copies of each tab send their clicks to customOnClick, so header and title tabs
		// behave identically.
		headLeftOption.setOnClickListener(this);
		titleLeftOption.setOnClickListener(this);
		headCenterOption.setOnClickListener(this);
		titleCenterOption.setOnClickListener(this);
		headRightOption.setOnClickListener(this);
		titleRightOption.setOnClickListener(this);
		backImage.setOnClickListener(this);
		playingGif.setOnClickListener(this);
		
	}

	@Override
	public void handleCreate() {

		if (getIntent() != null) {
			 radioId = getIntent().getIntExtra("radio_id", 0);
		}

		// The adapter starts on frequencyList, the left tab's list, which is empty until
		// FrequencyLoadTask fills it.
		adapter = new InstituteFrequencyAdapter(this, frequencyList);
		adapter.setItems(frequencyList);
		listView.setAdapter(adapter);

		// Only the detail request starts here; anchors are requested once it succeeds.
		loadFrequencies(radioId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void customOnClick(View v) {
		// Each tab case runs only when selectedView is neither copy of that tab. For example,
		// clicking titleCenterOption while selectedView is headCenterOption does nothing. A switch
		// swaps the adapter's items, load-more and the row click listener, and restyles both bars.
		switch (v.getId()) {
		case R.id.institution_select_option_left1:
		case R.id.institution_select_option_left:
			if (selectedView == null
					|| !(selectedView.equals(headLeftOption) || selectedView
							.equals(titleLeftOption))) {
				adapter.setItems(frequencyList);
				listView.setPullLoadEnable(false);
				listView.setOnItemClickListener(frequencyItemClickListener);
				this.setTabSelected(0);
				this.setTitleTabSelected(0);
				selectedView = v;
				// Only the left tab sets the adapter on the list again; the other tabs rely on
				// setItems alone.
				listView.setAdapter(adapter);
			}
			break;
		case R.id.institution_select_option_center1:
		case R.id.institution_select_option_center:
			if (selectedView == null
					|| !(selectedView.equals(headCenterOption) || selectedView
							.equals(titleCenterOption))) {
				adapter.setItems(anchorList);
				listView.setPullLoadEnable(true);
				listView.setOnItemClickListener(anchorItemClickListener);
				this.setTabSelected(1);
				this.setTitleTabSelected(1);
				selectedView = v;
				LogUtil.log("RadioGroup  click right");
			}
			break;
		case R.id.institution_select_option_right1:
		case R.id.institution_select_option_right:
			if (selectedView == null
					|| !(selectedView.equals(headRightOption) || selectedView
							.equals(titleRightOption))) {
				listView.setPullLoadEnable(false);
				adapter.setItems(radioList);
				this.setTabSelected(2);
				this.setTitleTabSelected(2);
				selectedView = v;
				LogUtil.log("RadioGroup  click right");

			}
			break;
		case R.id.title_left1:
			this.finish();
			break;
			case R.id.title_right2:
				openPlayerIfPlaying();
				break;
	
		default:
			break;
		}
	}

	/**
	 * Index 0, 1 or 2 marks the left, center or right header tab as pressed (white text) and the
	 * other two as normal (blue text). The center tab takes plain colours instead of drawables,
	 * and any other index leaves the styles unchanged.
	 */
	private void setTabSelected(int index) {
		switch (index) {
		case 0:
			headLeftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			headLeftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			headCenterOption.setBackgroundResource(R.color.color_ffffff);
			headCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			headRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));

			break;
		case 1:
			headLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			headLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headCenterOption.setBackgroundResource(R.color.color_ff1fa7cb);
			headCenterOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			headRightOption
					.setBackgroundResource(R.drawable.search_options_right_normal);
			headRightOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			break;
		case 2:
			headLeftOption
					.setBackgroundResource(R.drawable.search_options_left_normal);
			headLeftOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headCenterOption.setBackgroundResource(R.color.color_ffffff);
			headCenterOption.setTextColor(getResources().getColor(
					R.color.color_ff1fa7cb));
			headRightOption
					.setBackgroundResource(R.drawable.search_options_right_pressed);
			headRightOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			break;
		default:
			break;
		}

	}

	/**
	 * Mirrors setTabSelected for the title bar copy; callers invoke both with the same index so
	 * the two bars always match.
	 */
	private void setTitleTabSelected(int index) {
		switch (index) {
		case 0:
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

			break;
		case 1:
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
			break;
		case 2:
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
			break;
		default:
			break;
		}

	}

	/**
	 * Both listeners are built once and swapped onto the list by the tab clicks and by message 1.
	 */
	AdapterView.OnItemClickListener frequencyItemClickListener = new FrequencyItemClickListener(
			this);

	AdapterView.OnItemClickListener anchorItemClickListener = new AnchorItemClickListener(
			this);

	private void loadFrequencies(int radioId) {
		
		InstitutionFrequencyRequest request = new InstitutionFrequencyRequest(radioId);

		new FrequencyLoadTask(this, context).execute(request);
	}

	/**
	 * The request is also passed to the task's constructor so onPostExecute knows which page came
	 * back.
	 */
	final void loadAnchors(int radioId, int page, int pageSize) {
		InstitutionAnchorRequest request = new InstitutionAnchorRequest(
				radioId, page, pageSize);
		new AnchorLoadTask(this, context, request).execute(request);
	}

	/**
	 * Requires detailInfo.radio_info to be non-null; its only caller checks that first.
	 */
	final void updateTitle() {

		titleText.setText(detailInfo.radio_info.getShow_name());

	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 1:
			// If no tab has been chosen yet, this selects the left tab in both bars without going
			// through setTabSelected, so only the left styles change here. Setting selectedView
			// makes a later left-tab click a no-op.
			if (selectedView == null) {
			selectedView = headLeftOption;
			listView.setOnItemClickListener(frequencyItemClickListener);
			headLeftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			headLeftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			titleLeftOption
					.setBackgroundResource(R.drawable.search_options_left_pressed);
			titleLeftOption.setTextColor(getResources().getColor(
					R.color.color_ffffff));
			}
			// Runs whether or not a tab was just selected, so refreshed station data shows on the
			// current tab.
			adapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Show the pinned tab bar once the header tabs scroll under the title bar
		int[] leftLoc = new int[2];
		int[] titleLoc = new int[2];
		// Window y positions are compared. For example, with the title bar at y=50 and
		// tabHeight=100, a header tab bar at y=140 gives 140 <= 150, so the title turns solid and
		// the pinned copy appears. While tabHeight is still 0, this happens only once the header
		// tabs reach the title's top.
		tabLayout.getLocationInWindow(leftLoc);
		titleLayout.getLocationInWindow(titleLoc);
		if (leftLoc[1] <= titleLoc[1] + tabHeight) {
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.color_1fa7cd));
			stickyTabLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			stickyTabLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Only reachable on the anchor tab, the one tab that enables load-more.
		this.loadAnchors(radioId, currentPage + 1, pageSize);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {  
	    super.onWindowFocusChanged(hasFocus);  
	    if(hasFocus){  
	    	// Measured here because a view's height is still 0 before the window has been laid
	    	// out.
	    	tabHeight = tabLayout.getHeight();
	    }  
	}

	@Override
	public void update() {
		// Callback from the audio controller; the indicator animates only while audio plays.
		if(mAudioController.isPlaying()){
			   playingGif.setPaused(false);
		   }else{
			  playingGif.setPaused(true);
		   }
	}

	@Override
	public void updateProgress() {
		
	}
	
	   

	 @Override
	protected void onStop() {
		super.onStop();
		if (mAudioController != null) {
	           // Unregistering on stop pairs with registration in onResume, so player callbacks
	           // arrive only while the screen can be seen.
	           mAudioController.removeAudioPlayer((IAudioPlayer) this);
	       }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAudioController != null) {
	           mAudioController.addAudioPlayer((IAudioPlayer) this);
	           // On resume the indicator also stays paused when it is not visible.
	           if(mAudioController.isPlaying()&&playingGif.getVisibility()==View.VISIBLE){
	        	   playingGif.setPaused(false);
	           }else{
	        	  playingGif.setPaused(true);
	           }
	       }
        MobclickAgent.onPageStart("InstitutionFrequencyDetailActivity");
		MobclickAgent.onResume(this);
	}
	
	 private void openPlayerIfPlaying() {
	        // The player screen opens only if some play type is set; otherwise the click is
	        // ignored.
	        if (PlayerManager.getPlayType() != PlayType.PLAYTYPE_NONE) {
	            PlayerLauncher.launch(this);
	        }
	    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InstitutionFrequencyDetailActivity"); 
		MobclickAgent.onPause(this);
       }


	@Override
	public void mediaPlayerPlaying() {
		
	}

	/**
	 * The institution: its introduction (the radios' tab), its stations (the first tab, shown
	 * now) and then the first page of its anchors.
	 */
	static class FrequencyLoadTask extends AsyncRequestTask<InstitutionFrequencyRequest, Void, InstitutionDetailResponse> {
		private final InstitutionFrequencyDetailActivity activity;

		FrequencyLoadTask(InstitutionFrequencyDetailActivity activity, Context context) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected InstitutionDetailResponse doLogic(InstitutionFrequencyRequest... params) {
			return (InstitutionDetailResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					InstitutionDetailResponse.class);
		}

		@Override
		protected void onPostExecute(InstitutionDetailResponse result) {
			super.onPostExecute(result);
			InstitutionFrequencyDetailActivity a = activity;
			// A missing result or data leaves every list untouched and skips the anchor request.
			if (result == null || result.data == null) {
				return;
			}
			a.detailInfo = result.data;
			a.radioList.clear();
			if (result.data.radio_info != null) {
				// Each kind of row gets its own viewtype (0 radio, 1 station, 2 anchor), since the
				// one adapter shows all three lists.
				result.data.radio_info.setViewtype(0);
				a.radioList.add(result.data.radio_info);
				a.updateTitle();
			}
			a.frequencyList.clear();
			if (result.data.fm_list != null) {
				for (InstitutionFrequencyBean frequency : result.data.fm_list) {
					frequency.setViewtype(1);
					a.frequencyList.add(frequency);
				}
			}
			// Message 1 selects the left tab if none is chosen and refreshes the adapter with the
			// new stations.
			a.sendMessage(1);
			// Anchors always start from firstPage after a successful detail load.
			a.loadAnchors(a.radioId, a.firstPage, a.pageSize);
		}
	}

	/** A page of the institution's anchors (page 1 replaces them). */
	static class AnchorLoadTask extends AsyncRequestTask<InstitutionAnchorRequest, Void, InstitutionAnchorResponse> {
		private final InstitutionFrequencyDetailActivity activity;
		private final InstitutionAnchorRequest request;

		AnchorLoadTask(InstitutionFrequencyDetailActivity activity, Context context, InstitutionAnchorRequest request) {
			super(context, false);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected InstitutionAnchorResponse doLogic(InstitutionAnchorRequest... params) {
			return (InstitutionAnchorResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					InstitutionAnchorResponse.class);
		}

		@Override
		protected void onPostExecute(InstitutionAnchorResponse result) {
			super.onPostExecute(result);
			InstitutionFrequencyDetailActivity a = activity;
			// The load-more footer is reset before the null check, so it stops spinning even when
			// the request fails.
			a.listView.stopLoadMore();
			if (result == null || result.data == null || result.data.anchor_list == null) {
				return;
			}
			// Page 1 or lower replaces the anchor list; later pages append to it.
			if (request.page <= 1) {
				a.anchorList.clear();
			}
			// For example, a page 3 response sets currentPage to 3, so the next load asks for 4. A
			// failed response returns early and leaves currentPage as it was, so the next load
			// retries the same page.
			a.currentPage = Math.max(request.page, 1);
			for (AnchorBean anchor : result.data.anchor_list) {
				anchor.setViewtype(2);
				a.anchorList.add(anchor);
			}
			a.adapter.notifyDataSetChanged();
		}
	}

	/** A station plays live. */
	static class FrequencyItemClickListener implements AdapterView.OnItemClickListener {
		private final InstitutionFrequencyDetailActivity activity;

		FrequencyItemClickListener(InstitutionFrequencyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition counts the header row, and the instanceof check skips the header
			// and any row that is not a station.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof InstitutionFrequencyBean) {
				activity.gotoLivePlayActivity(((InstitutionFrequencyBean) item).getFm_id());
			}
		}
	}

	/** An anchor opens the anchor's page. */
	static class AnchorItemClickListener implements AdapterView.OnItemClickListener {
		private final InstitutionFrequencyDetailActivity activity;

		AnchorItemClickListener(InstitutionFrequencyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// As with stations, only AnchorBean rows open a page; header and other rows are
			// ignored.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof AnchorBean) {
				activity.gotoUserForegroundActivity(((AnchorBean) item).getAnchor_userid());
			}
		}
	}
}
