/*
 * Lists albums for a BokeItem passed as BOKE_ITEM, in one of three modes. An id of 0 marks the
 * centre podcast, loaded through InvitationalRequest with the new option hidden and the new sort
 * first; other ids load by category with a sort type when TYPE_MODE is -1, or otherwise by area
 * with no sort and the sort bar hidden. The radio buttons change sortMode and typeName and reload
 * page 1; pull down reloads page 1 and pull up loads the next page in the same mode. Every task
 * hands its response and requested page to the inherited showResults, and the popup's favourite
 * and subscribe results come back as handler messages.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.BokeItem;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.request.InvitationalRequest;
import com.dalravik.tingting.request.TypeResultRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import com.dalravik.tingting.response.TypeResultResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class BokeResultActivity extends AlbumBaseActivity{
	
	private RadioButton recommendOption;
	private RadioButton newOption;
	private RadioButton hotOption;
	private RelativeLayout optionLayout;
	/**
	 * Podcast whose albums are listed; its name is the title and its id becomes categoryId.
	 */
	private BokeItem boke;
	private TextView subscribeText;
	private TextView favoriteText;
	/**
	 * -1 selects category loading with sort options; any other value selects area loading.
	 */
	private int typeMode = -1;
	/**推荐排序 */
	private final int sortRecommend = 0;
	/**最新排序 */
	private final int sortNew = 1;
	/**最热排序 */
	private final int sortHot = 2;
	/**当前页数据的排序模式 */
	private int sortMode = sortRecommend;
	/** 是否是中心播客 */
	private boolean isCenterBoke = false;
	
	
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_boke_result, null);
		// The three sort options register this activity as click listener, and onCustomClick
		// handles their ids.
		recommendOption = (RadioButton) view.findViewById(R.id.album_by_boke_option_recommend);
		recommendOption.setOnClickListener(this);
		newOption = (RadioButton) view.findViewById(R.id.album_by_boke_option_new);
		newOption.setOnClickListener(this);
		hotOption = (RadioButton) view.findViewById(R.id.album_by_boke_option_hot);
		hotOption.setOnClickListener(this);
		optionLayout = (RelativeLayout) view.findViewById(R.id.album_by_boke_layout);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_album_by_boke);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		titleView = (TextView) view.findViewById(R.id.activity_boke_empty);
		return view;
	}

	@Override
	public void handleCreate() {
		extras = getIntent().getExtras();
		boke = (BokeItem) extras.getSerializable(IntentKeys.BOKE_ITEM);
		setCenterViewContent(boke.name);
		categoryId = boke.id;
		// Id 0 marks the centre podcast, which uses the invitational request instead of category
		// or area loading.
		if (categoryId == 0) {
			isCenterBoke = true;
		}
		typeName = IntentKeys.SORT_RECOMMEND;
		// Bundle.getInt gives 0 when TYPE_MODE is absent, which takes the area branch;
		// AllLevelActivity passes 0 explicitly.
		typeMode = extras.getInt(IntentKeys.TYPE_MODE);
		if (!isCenterBoke) {
			if (typeMode == -1) {
				loadTypeResultsByCategory(categoryId, typeName, 1, true);
			}else{
				optionLayout.setVisibility(View.GONE);
				loadTypeResultsByArea(categoryId, 1, true);
			}
		}else{
			// The centre podcast has no new option; its recommend button is relabelled and, like
			// this first load, uses the new sort.
			newOption.setVisibility(View.GONE);
			recommendOption.setText(R.string.discover_boke_radiobutton_center_text_value);
			typeName = IntentKeys.SORT_NEW;
			loadInvitational(typeName, 1, true);
		}
	}

	/**
	 * 按分类id和排序类型加载数据
	 */
	private void loadTypeResultsByCategory(int id, String type, int page, boolean showLoading) {
		// 20 rows per page, the same count nextPage tests against.
		TypeResultRequest request = new TypeResultRequest(id, type, page, 20);
		new TypeResultByCategoryTask(this, this, showLoading, request).execute(request);
	}

	/**
	 * 按排序类型加载中心播客的数据
	 */
	private void loadInvitational(String type, int page, boolean showLoading) {
		InvitationalRequest request = new InvitationalRequest(type, page, 20);
		new InvitationalTask(this, this, showLoading, request).execute(request);
	}

	/**
	 * 按id加载数据，不区分排序类型
	 */
	private void loadTypeResultsByArea(int id, int page, boolean showLoading) {
		// This request constructor takes no sort type, so area results ignore typeName.
		TypeResultRequest request = new TypeResultRequest(id, page, 20);
		new TypeResultByAreaTask(this, this, showLoading, request).execute(request);
	}


	@Override
	protected void onCustomClick(View v) {
		// A sort button reloads page 1 only when its sort differs from sortMode, so tapping the
		// current one does nothing. For the centre podcast, recommend maps to SORT_NEW and hot to
		// SORT_HOT through loadInvitational; the new option loads by category.
		switch (v.getId()) {
		case R.id.album_by_boke_option_recommend:
			if (!isCenterBoke) {
				if (sortMode != sortRecommend) {
					sortMode = sortRecommend;
					typeName = IntentKeys.SORT_RECOMMEND;
					loadTypeResultsByCategory(categoryId, typeName, 1, true);
				}
			}else{
				if (sortMode != sortRecommend) {
					sortMode = sortRecommend;
					typeName = IntentKeys.SORT_NEW;
					loadInvitational(typeName, 1, true);
				}
			}
			break;

		case R.id.album_by_boke_option_new:
			if (sortMode != sortNew) {
				sortMode = sortNew;
				typeName = IntentKeys.SORT_NEW;
				loadTypeResultsByCategory(categoryId, typeName, 1, true);
			}
			break;

		case R.id.album_by_boke_option_hot:
			if (!isCenterBoke) {
				if (sortMode != sortHot) {
					sortMode = sortHot;
					typeName = IntentKeys.SORT_HOT;
					loadTypeResultsByCategory(categoryId, typeName, 1, true);
				}
			}else{
				if (sortMode != sortHot) {
					sortMode = sortHot;
					typeName = IntentKeys.SORT_HOT;
					loadInvitational(typeName, 1, true);
				}
			}
			break;
			
		case R.id.discover_leixing_favorite_layout:
			dismissPopup();
			// Copies the row chosen in showItemMenu into a FavoriteAlbumItem and toggles it using
			// the row's current favourite state; the outcome arrives as MSG_ADDED or MSG_REMOVED.
			FavoriteAlbumItem item = new FavoriteAlbumItem();
			item.setAlbum_id(selectedItem.album_id);
			item.setTitle(selectedItem.title);
			item.setIs_end(selectedItem.is_end);
			item.setCover_url(selectedItem.img);
			item.setPlay_times(selectedItem.playtimes);
			item.setVod_num(selectedItem.vod_num);
			FavoriteManager.changeFavorite(this, item, isFavorite(pendingPosition), basicHandler);
			StatisticsAgent.getInstance().onFavorite(this, "discover");
			break;

		case R.id.discover_leixing_subscribe_layout:
			// Toggles the subscription of selectedItem using the row's current state; the outcome
			// arrives in processMessage.
			AlbumSubscribeHelper.changeSubscribe(this, selectedItem.album_id, isCollected(pendingPosition), basicHandler);
			dismissPopup();
			break;
			
		case R.id.discover_leixing_pop_close_view:
			dismissPopup();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting 1 maps the list position to items, so position 1 opens the first album. The
		// statistic uses the podcast name in category mode and a fixed area label otherwise.
		gotoAlbumDetailActivity(items.get(position-1).album_id);
		if (typeMode == -1) {
			StatisticsAgent.getInstance().onBokeAlbumClick(this, boke.name);
		}else{
			StatisticsAgent.getInstance().onAlbumClick(this, "podcast_area");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page 1 in the current mode and sort.
		if (!isCenterBoke) {
			if (typeMode == -1) {
				loadTypeResultsByCategory(categoryId, typeName, 1, true);
			}else{
				loadTypeResultsByArea(categoryId, 1, true);
			}
		}else{
			loadInvitational(typeName, 1, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// nextPage resets currentPage to 0 when fewer than 20 rows are loaded, so the request
		// becomes page 1.
		nextPage();
		if (!isCenterBoke) {
			if (typeMode == -1) {
				loadTypeResultsByCategory(categoryId, typeName, currentPage + 1, false);
			}else {
				loadTypeResultsByArea(categoryId, currentPage + 1, false);
			}
		}else{
			loadInvitational(typeName, currentPage + 1, true);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createPopupView(int positon) {
		// Labels read favourited or subscribed only when the state map holds true for this row; a
		// missing key counts as not set. The two TextViews are kept so processMessage can relabel
		// them while the popup is open.
		View view = LayoutInflater.from(this).inflate(R.layout.type_item_control_pop, null);
		view.findViewById(R.id.discover_leixing_subscribe_layout).setOnClickListener(this);
		view.findViewById(R.id.discover_leixing_favorite_layout).setOnClickListener(this);
		view.findViewById(R.id.discover_leixing_pop_close_view).setOnClickListener(this);
		subscribeText = (TextView) view.findViewById(R.id.discover_leixing_subscribe_text);
		favoriteText = (TextView) view.findViewById(R.id.discover_leixing_favorite_text);
		if (favoriteStates.get(positon) != null && favoriteStates.get(positon)) {
			favoriteText.setText(R.string.favorited);
		}else{
			favoriteText.setText(R.string.favorite);
		}
		
		if (collectStates.get(positon) != null && collectStates.get(positon)) {
			subscribeText.setText(R.string.subscribed);
		}else{
			subscribeText.setText(R.string.subscribe);
		}
		return view;
	}

	@Override
	protected void processMessage(Message msg) {
		// Each result updates the state of pendingPosition, so it must still name the row the
		// popup was opened for. 4097 only clears the subscription state without relabelling; the
		// other cases also change the popup text. Every message then goes to the base handler.
		switch (msg.what) {
		case FavoriteManager.MSG_ADDED:
			favoriteStates.put(pendingPosition, true);
			favoriteText.setText(R.string.favorited);
			showToast(R.string.favorite_success);
			break;

		case FavoriteManager.MSG_REMOVED:
			favoriteStates.put(pendingPosition, false);
			favoriteText.setText(R.string.favorite);
			showToast(R.string.favorite_cancel_success);
			break;

		case 4097:
			showToast(R.string.subscribe_cancel_success);
			collectStates.put(pendingPosition, false);
			break;

		case AlbumSubscribeHelper.MSG_SUBSCRIBED:
			showToast(R.string.subscribe_success);
			collectStates.put(pendingPosition, true);
			subscribeText.setText(R.string.subscribed);
			break;

		case AlbumSubscribeHelper.MSG_UNSUBSCRIBED:
			showToast(R.string.subscribe_cancel_success);
			collectStates.put(pendingPosition, false);
			subscribeText.setText(R.string.subscribe);
			break;
		}
		super.processMessage(msg);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("BokeResultActivity");
	    MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("BokeResultActivity");
	    MobclickAgent.onPause(this);
	}

	/** Loads one page of albums and shows it. */
	static class TypeResultByCategoryTask extends AsyncRequestTask<TypeResultRequest, Void, TypeResultResponse> {
		private final BokeResultActivity activity;
		/**
		 * Kept so onPostExecute can pass the requested page to showResults.
		 */
		private final TypeResultRequest request;

		TypeResultByCategoryTask(Context context, BokeResultActivity activity, boolean showDialog, TypeResultRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TypeResultResponse doLogic(TypeResultRequest... params) {
			return (TypeResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TypeResultResponse.class);
		}

		@Override
		protected void onPostExecute(TypeResultResponse result) {
			super.onPostExecute(result);
			// A null result still reaches showResults, which then only stops the refresh indicator
			// and sets the empty message.
			activity.showResults(result, request.page);
		}
	}

	/** Loads one page of albums and shows it. */
	static class InvitationalTask extends AsyncRequestTask<InvitationalRequest, Void, TypeResultResponse> {
		private final BokeResultActivity activity;
		private final InvitationalRequest request;

		InvitationalTask(Context context, BokeResultActivity activity, boolean showDialog, InvitationalRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TypeResultResponse doLogic(InvitationalRequest... params) {
			return (TypeResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TypeResultResponse.class);
		}

		@Override
		protected void onPostExecute(TypeResultResponse result) {
			super.onPostExecute(result);
			// The page comes from the request, so the sort change and pull-down both arrive as
			// page 1.
			activity.showResults(result, request.page);
		}
	}

	/** Loads one page of albums and shows it. */
	static class TypeResultByAreaTask extends AsyncRequestTask<TypeResultRequest, Void, TypeResultResponse> {
		private final BokeResultActivity activity;
		private final TypeResultRequest request;

		TypeResultByAreaTask(Context context, BokeResultActivity activity, boolean showDialog, TypeResultRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TypeResultResponse doLogic(TypeResultRequest... params) {
			return (TypeResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TypeResultResponse.class);
		}

		@Override
		protected void onPostExecute(TypeResultResponse result) {
			super.onPostExecute(result);
			// Area results go through the same showResults, so favourite and subscription states
			// are kept here too.
			activity.showResults(result, request.page);
		}
	}
}
