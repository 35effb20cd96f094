/*
 * Runs the app's search screen, whose entry mode (home search, album add, radio add, or adding
 * sounds to a private radio or programme) comes from the launching intent and picks the hint,
 * suggestion type, request type and result list. Buttons, list rows, pull gestures and chosen
 * words all end in startSearch. startSearch posts message 257 to basicHandler, and processMessage
 * sends it to the search method for the current searchMode, which starts an async task. Adapter
 * callbacks record clickedPosition before starting a subscribe, favorite or add/remove change, and
 * processMessage later uses that position to update the item's flag and rebind the adapter. In
 * mode 4355, selectionMap collects sound ids added or removed, and onBackPressed returns them to
 * the caller.
 */
package com.dalravik.tingting.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.SearchFavoriteListener;
import com.dalravik.tingting.adapter.HotWordClickListener;
import com.dalravik.tingting.adapter.ItemClickListener;
import com.dalravik.tingting.adapter.SearchHelpAdapter;
import com.dalravik.tingting.adapter.SearchHelpClickListener;
import com.dalravik.tingting.adapter.SearchResultAdapter;
import com.dalravik.tingting.bean.EnumSearchResultType;
import com.dalravik.tingting.bean.EnumSearchSuggest;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.SearchHistoryItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.SearchFilter;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.HotWordsRequest;
import com.dalravik.tingting.request.SearchByKeyWordRequest;
import com.dalravik.tingting.request.SearchBySuggestWordRequest;
import com.dalravik.tingting.request.SearchByVodWordRequest;
import com.dalravik.tingting.request.SearchRadioRequest;
import com.dalravik.tingting.request.SearchSubscribeRequest;
import com.dalravik.tingting.response.SearchByKeyWordRespone;
import com.dalravik.tingting.response.SearchByVodWordResponse;
import com.dalravik.tingting.response.SearchByVodWordResponse.VodResult;
import com.dalravik.tingting.response.SearchRadioResponse.RadioResult;
import com.dalravik.tingting.response.SearchSubscribeResultResponse;
import com.dalravik.tingting.response.SearchSubscribeResultResponse.SubscribeResult;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.dalravik.tingting.ui.my.BatchAddPrivateFMActivity;
import com.dalravik.tingting.ui.privateradio.MyFavoriteVodActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索主页<br>
 * 
 * 主要同的查询条件，所有、专辑、声音、电台、用户<br>
 * 
 * 进入类型：<br>
 * 4352 -- 首页搜索入口 <br>
 * 4353 -- 专辑添加入口 <br>
 * 4354 -- 电台添加入口 <br>
 * 4355 -- 私人电台添加声音入口，由 userFmId、userFmType 区分<br>
 * 
 * userFmType：1 -- 私人电台（userFmId） 其他 -- 私人电台节目（userFmProgrammeId）<br>
 * 
 * isVodAll：<br>
 * true -- 所有 <br>
 * false -- 专辑<br>
 */
public class SearchHomePageActivity extends AbstractActivity implements OnFocusChangeListener,
		OnItemClickListener, SearchHelpClickListener, HotWordClickListener,
		ItemClickListener, SearchFavoriteListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	String suggestType;
	
	// 标题栏
	private ImageView backButton;
	/**
	 * Filter button row (all, album, sound, radio, user). It starts hidden; searchKeyword shows
	 * it, and loadSuggest and loadAlbumDetail hide it.
	 */
	private RelativeLayout optionsLayout;
	/**
	 * Text source for every search; a KeywordTextWatcher is attached in bindViews.
	 */
	private EditText searchEditText;
	private ImageView clearButton;
	private Button searchButton;

	// 结果显示列表
	PullToRefreshListView resultListView;
	/**
	 * Inner ListView of the pull-to-refresh wrapper; onItemClick subtracts one from each clicked
	 * position before indexing a result list.
	 */
	ListView listView;
	View emptyView;
	/**
	 * Single adapter shared by all modes; each result case in processMessage passes it a different
	 * list through setData or setDataWithMode.
	 */
	SearchResultAdapter resultAdapter;
	SearchHelpAdapter historyAdapter;
	SearchHelpAdapter hotAdapter;

	// 过滤选项
	private RadioButton allOption;
	private RadioButton albumsOption;
	private RadioButton vodOption;
	private RadioButton radioOption;
	private RadioButton userOption;

	private RadioButton myVodOption;
	private RadioButton myVodAlbumOption;
	/**
	 * Toggle between sound results and album results in mode 4355; searchVod and searchSubscribe
	 * show it, while loadSuggest and loadAlbumDetail hide it.
	 */
	private RadioGroup vodRadioGroup;

	// 搜索提示面板
	LinearLayout helpPathLayout;
	RelativeLayout historyLayout;
	private ImageView clearHistoryImage;
	private RelativeLayout hotLayout;

	GridView historyGrid;
	GridView hotGrid;

	/**
	 * Keyword of the last search. The radio, album and keyword searches skip the request when
	 * word, filter and page all match, and startSearch saves history only when the word differs
	 * from it. Clearing it to "" forces the next search to run.
	 */
	String lastKeyword = "";
	/**
	 * Only searchKeyword updates this, and only when it actually sends a request, so the repeat
	 * check compares against the filter of the last real request.
	 */
	private SearchFilter lastFilter = SearchFilter.all;
	/**
	 * Set by the filter buttons; searchKeyword sends its enum name as a string parameter.
	 */
	public SearchFilter filter = SearchFilter.all;

	/**
	 * Flags passed to the adapter with every list; onItemClick reads showHotWords and
	 * showSuggestions to decide what a clicked row stands for.
	 */
	boolean showHotWords = true;
	boolean showSuggestions = false;
	boolean showDescription = true;

	private final int startPage = 1;
	/**
	 * Current page. It is compared with the requested page in the repeat checks, and pull-up
	 * requests pageNumber + 1 after getPageToLoad may have reset it to 0.
	 */
	int pageNumber = 1;
	/**
	 * Row index recorded by the adapter callbacks before an async change; the result cases in
	 * processMessage read it to find the item to update.
	 */
	private int clickedPosition = -1;
	protected boolean pendingLoad = false;
	/**
	 * Request code for BatchAddPrivateFMActivity, matched in onActivityResult.
	 */
	private final int REQUEST_ADD_FM =21;
	// 数据列表
	List<String> defaultWords = new ArrayList<String>();
	List<String> allWords = new ArrayList<String>();
	List<String> albumWords = new ArrayList<String>();
	List<String> vodWords = new ArrayList<String>();
	List<String> radioWords = new ArrayList<String>();
	List<String> userWords = new ArrayList<String>();
	List<String> unusedWords = new ArrayList<String>();

	/**
	 * Results for mode 4352, opened by openSearchResult.
	 */
	List<SearchByKeyWordRespone.SearchResult> keywordResults = new ArrayList<SearchByKeyWordRespone.SearchResult>();
	/**
	 * Album results for mode 4353, and for mode 4355 when isVodAll is false; setSubscribed and the
	 * 4102/4103 cases index it by position.
	 */
	List<SubscribeResult> subscribeResults = new ArrayList<SearchSubscribeResultResponse.SubscribeResult>();
	/**
	 * Radio results for mode 4354, indexed by setFavoriteRadio and the 8193/8195 cases.
	 */
	List<RadioResult> radioResults = new ArrayList<RadioResult>();
	/**
	 * onItemClick treats the adapter list as history when it equals this list.
	 */
	List<SearchHistoryItem> historyItems = new ArrayList<SearchHistoryItem>();
	//所有的私人电台详情 的声音数据
	List<VodResult> vodResults = new ArrayList<SearchByVodWordResponse.VodResult>();

	/**
	 * Becomes true on the first add/remove toggle or after any successful batch add; only then
	 * does onBackPressed in mode 4355 return change lists instead of closing normally.
	 */
	private boolean hasChanged = false;
	
	/* 进入模式 4352,4353,4354,4355  */
	int searchMode = 4352;
	
	/* 私人电台Id */
	private int userFmId = -1;

	/* 私人电台节目Id */
	private int userFmProgrammeId = -1;
	/* 私人电台类型，1 为私人电台 */
	
	int userFmType = 1;
	/* 过滤 */
	boolean isVodAll = true;

	/**
	 * onItemClick sets this to SOURCE_WORD for a hot word row, SOURCE_HISTORY for a history row
	 * and SOURCE_HOT for a suggestion row.
	 */
	int historySource = -1;
	private final int SOURCE_WORD = 1;
	private final int SOURCE_HISTORY = 2;
	private final int SOURCE_HOT = 3;
	
	/**
	 * Sound id mapped to true (added) or false (removed). put overwrites, so the last result for
	 * an id wins; for example add then remove leaves false.
	 */
	HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		// The layout is inflated with no parent, which is why the lint warning is suppressed;
		// handleCreate relies on the views bound here.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_search, null);
		bindViews(contentView);
		return contentView;
	}

	/**
	 * Looks up the views and registers this activity as their listener. The result list and the
	 * help panel both start hidden until a search or suggestion load makes the list visible.
	 */
	private void bindViews(View contentView) {
		// 标题栏
		backButton = (ImageView) contentView
				.findViewById(R.id.tt_search_subscribe_titlebar_back_btn);
		backButton.setOnClickListener(this);

		optionsLayout = (RelativeLayout) contentView
				.findViewById(R.id.select_options_layout);
		optionsLayout.setVisibility(View.GONE);

		searchEditText = (EditText) contentView
				.findViewById(R.id.select_titlebar_text);

		searchEditText.addTextChangedListener(new KeywordTextWatcher(this));
		searchEditText.setOnFocusChangeListener(this);

		clearButton = (ImageView) contentView
				.findViewById(R.id.select_titlebar_clear_btn);
		clearButton.setOnClickListener(this);

		searchButton = (Button) contentView
				.findViewById(R.id.select_titlebar_search_btn);
		searchButton.setOnClickListener(this);

		resultListView = (PullToRefreshListView) contentView
				.findViewById(R.id.select_list);
		resultListView.setOnRefreshListener(this);

		// Item clicks are set on the inner list, not on the pull-to-refresh wrapper.
		listView = resultListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		emptyView = LayoutInflater.from(this).inflate(
				R.layout.search_by_empty_view, null);

		allOption = (RadioButton) contentView
				.findViewById(R.id.select_option_all);
		allOption.setOnClickListener(this);

		albumsOption = (RadioButton) contentView
				.findViewById(R.id.select_option_albums);
		albumsOption.setOnClickListener(this);

		vodOption = (RadioButton) contentView
				.findViewById(R.id.select_option_vod);
		vodOption.setOnClickListener(this);

		radioOption = (RadioButton) contentView
				.findViewById(R.id.select_option_radio);
		radioOption.setOnClickListener(this);

		userOption = (RadioButton) contentView
				.findViewById(R.id.select_option_user);
		userOption.setOnClickListener(this);
		
		// 选择我的声音
		vodRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.my_search_vod_layout);
		myVodOption = (RadioButton) contentView
				.findViewById(R.id.my_search_vod_tv);
		myVodOption.setOnClickListener(this);
		myVodAlbumOption = (RadioButton) contentView
				.findViewById(R.id.my_search_vod_album_tv);
		myVodAlbumOption.setOnClickListener(this);

		// 默认提示面板
		helpPathLayout = (LinearLayout) contentView
				.findViewById(R.id.select_help_path);
		historyLayout = (RelativeLayout) contentView
				.findViewById(R.id.select_help_path_history);
		hotLayout = (RelativeLayout) contentView
				.findViewById(R.id.select_help_path_hot);
		clearHistoryImage = (ImageView) contentView
				.findViewById(R.id.select_help_path_history_clear_iamge);
		clearHistoryImage.setOnClickListener(this);

		historyGrid = (GridView) contentView
				.findViewById(R.id.select_help_path_history_view);
		hotGrid = (GridView) contentView
				.findViewById(R.id.select_help_path_hot_view);
		resultListView.setVisibility(View.GONE);
		helpPathLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void handleCreate() {
		// The mode defaults to 4352 when the extras lack the key.
		searchMode = getIntent().getExtras().getInt(
				IntentKeys.SEARCH_MODE, 4352);
		
		// The mode picks the search box hint and the suggestType that loadSuggest sends; every
		// mode other than 4353, 4354 and 4355 uses the discover type.
		if(searchMode == 4353) {
			searchEditText.setHint(R.string.select_selectbar_hint_album);
			suggestType = EnumSearchSuggest.subscribe.toString();
		} else if (searchMode == 4354) {
			searchEditText.setHint(R.string.select_selectbar_hint_radio);
			suggestType = EnumSearchSuggest.favorite_fm.toString();
		} else if (searchMode == 4355) {
			// The type defaults to 1. Both branches read the radio id, but only the programme
			// branch reads the programme id, which otherwise stays -1.
			userFmType = getIntent().getExtras().getInt(IntentKeys.USER_FM_TYPE, 1);
			if (userFmType == 1) {
				this.userFmId = getIntent().getExtras().getInt(IntentKeys.USER_FM_ID, -1);
			} else {
				this.userFmId = getIntent().getExtras().getInt(IntentKeys.USER_FM_ID, -1);
				this.userFmProgrammeId = getIntent().getExtras().getInt(
						IntentKeys.USER_FM_PROGRAMME_ID, -1);
			}
			searchEditText.setHint(R.string.select_selectbar_hint_audio);
			
			suggestType = EnumSearchSuggest.userfm.toString();
		} else {
			suggestType = EnumSearchSuggest.discover.toString();
		}

		// The home entry has nowhere to go back to, so the back button is hidden.
		if(searchMode == 4352) {
			backButton.setVisibility(View.GONE);
		}
		initPullMode();
	}

	/**
	 * Swaps the help panel for the result list, hides both filter rows, then asks for suggestions
	 * of the given type through SuggestWordTask.
	 */
	public void loadSuggest(String suggestType,String keywork, boolean showfeedsLoading) {
		helpPathLayout.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		vodRadioGroup.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
	 
			SearchBySuggestWordRequest request = new SearchBySuggestWordRequest(suggestType,keywork);
			new SuggestWordTask(this, this, showfeedsLoading).execute(request);
	}
	
	/**
	 * Only changes the button states; the callers set filter to all themselves so that the checks
	 * match the filter.
	 */
	public void resetOptionChecks(){
		allOption.setChecked(true);
		albumsOption.setChecked(false);
		vodOption.setChecked(false);
		radioOption.setChecked(false);
		userOption.setChecked(false);
	}
	
	@Override
	protected void processMessage(Message msg) {
		
		// The base class handles the message first, then the codes below run.
		super.processMessage(msg);

		switch (msg.what) {
		// Queued once by initPullMode from handleCreate.
		case 256:
			// 加载批量的热词
			loadHotWords(true);

			break;
		// Posted by startSearch; the bundle keys match the ones written there.
		case 257:
			Bundle bundle = msg.getData();

			switch (searchMode) {
			case 4352: 
				searchKeyword(bundle.getString("key_search_by_word"),
						bundle.getBoolean("key_search_is_show_dialog"),
						bundle.getInt("key_search_page_number"));
				break;
			case 4353: 
				searchAlbums(bundle.getString("key_search_by_word"),
						bundle.getBoolean("key_search_is_show_dialog"),
						bundle.getInt("key_search_page_number"));
				break;
			case 4354:
				searchRadio(bundle.getString("key_search_by_word"),
						bundle.getBoolean("key_search_is_show_dialog"),
						bundle.getInt("key_search_page_number"));
				break;
			// isVodAll true searches sounds, with programme id -1 for a plain private radio; false
			// searches albums through searchSubscribe, whose parameters take the page before the
			// dialog flag.
			case 4355:
				
				if (isVodAll) {
					if (userFmType == 1) {
						searchVod(bundle.getString("key_search_by_word"),
								bundle.getBoolean("key_search_is_show_dialog"),
								bundle.getInt("key_search_page_number"), userFmId,
								-1);
					} else {
						searchVod(bundle.getString("key_search_by_word"),
								bundle.getBoolean("key_search_is_show_dialog"),
								bundle.getInt("key_search_page_number"), userFmId,
								userFmProgrammeId);
					}
				} else {
					searchSubscribe(bundle.getString("key_search_by_word"),
							bundle.getInt("key_search_page_number"),
							bundle.getBoolean("key_search_is_show_dialog"));

				}
				break;
			}

			break;
		// Posted by sendRefreshMessage; loads detail for the signed-in user's id.
		case 258:
			Bundle b = msg.getData();
			loadAlbumDetail(AccountManager.getUserId(),
					b.getBoolean("key_search_is_show_dialog"));
			break;

		// Posted by startSearch for an empty keyword, just to stop the refresh indicator.
		case 259:
			
			resultListView.onRefreshComplete();
			break;
		// Subscribe result codes; they set is_subscribe on the row at clickedPosition and rebind
		// so the row redraws.
		case 4102:
			showToast(R.string.subscribe_success);
			subscribeResults.get(clickedPosition).is_subscribe = 1;
			resultAdapter.setData(subscribeResults, showHotWords,
					showSuggestions, showDescription,searchMode);
			break;
		case 4103:
			showToast(R.string.subscribe_cancel_success);
			subscribeResults.get(clickedPosition).is_subscribe = 0;
			resultAdapter.setData(subscribeResults, showHotWords,
					showSuggestions, showDescription,searchMode);
			break;
		// Radio favorite result codes; they set is_fav on the clicked radio and rebind.
		case 8193:
			radioResults.get(clickedPosition).is_fav = 1;
			resultAdapter.setData(radioResults, showHotWords,
					showSuggestions, showDescription,searchMode);
			break;
		case 8195:
			radioResults.get(clickedPosition).is_fav = 0;
			resultAdapter.setData(radioResults, showHotWords,
					showSuggestions, showDescription,searchMode);
			break;
		// Private radio add/remove results. On success the id is recorded in selectionMap,
		// in_userfm is updated and the list is rebound; on failure only a toast is shown.
		case 285212672:
			showToast(R.string.my_private_radio_detail_add_vod_success);
			selectionMap.put(vodResults.get(clickedPosition).id, true);
			vodResults.get(clickedPosition).in_userfm = 1;
			resultAdapter.setDataWithMode(vodResults, showHotWords, showSuggestions, showDescription, searchMode,userFmType,isVodAll);
			break;
		case 285212673:
			showToast(R.string.my_private_radio_detail_add_vod_failed);
			break;

		case 285212674:
			showToast(R.string.my_private_radio_detail_delete_vod_success);
			selectionMap.put(vodResults.get(clickedPosition).id, false);
			vodResults.get(clickedPosition).in_userfm = 0;
			resultAdapter.setData(vodResults, showHotWords, showSuggestions, showDescription, searchMode);
			break;
		case 285212675:
			showToast(R.string.my_private_radio_detail_delete_vod_failed);
			break;
			/* 节目 */
		case 301989888:
			// Same as the radio codes above, but for a programme target, so in_userfm_programme is
			// updated instead.
			showToast(R.string.my_private_radio_detail_add_vod_success);
			selectionMap.put(vodResults.get(clickedPosition).id, true);
			vodResults.get(clickedPosition).in_userfm_programme = 1;
			resultAdapter.setDataWithMode(vodResults, showHotWords, showSuggestions, showDescription, searchMode,userFmType,isVodAll);
			break;
		case 301989889:
			showToast(R.string.my_private_radio_detail_add_vod_failed);
			break;
		case 301989890:
			showToast(R.string.my_private_radio_detail_delete_vod_success);
			selectionMap.put(vodResults.get(clickedPosition).id, false);
			vodResults.get(clickedPosition).in_userfm_programme = 0;
			resultAdapter.setDataWithMode(vodResults, showHotWords, showSuggestions, showDescription, searchMode,userFmType,isVodAll);
			break;
		case 301989891:
			showToast(R.string.my_private_radio_detail_delete_vod_failed);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索专辑
	 * 
	 * @param word
	 * @param showfeedsLoading
	 * @param page
	 */
	private void searchSubscribe(String word, int page,
			boolean showfeedsLoading) {
		// Unlike the other search methods there is no repeat check, so every call sends a request;
		// the sound/album toggle is shown so the user can switch back.
		helpPathLayout.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		vodRadioGroup.setVisibility(View.VISIBLE);
		SearchSubscribeRequest request = new SearchSubscribeRequest(word, page,
				20, "all");
		new SubscribeSearchTask(this, this, showfeedsLoading,request).execute(request);
	}

	/**
	 * 搜索声音
	 * 
	 * @param word
	 * @param showfeedsLoading
	 * @param page
	 * @param userFmId2
	 * @param userFmProgrammeId2
	 */
	private void searchVod(String word, boolean showfeedsLoading, int page,
			int userFmId2, int userFmProgrammeId2) {
		// The request variant depends on userFmType; for a plain private radio (type 1) the
		// programme id argument is not used.
		SearchByVodWordRequest request = null;
		if (userFmType == 1) {
			request = new SearchByVodWordRequest(word, page, 20, userFmId2);
		} else {
			request = new SearchByVodWordRequest(word, page, 20, userFmId2,
					userFmProgrammeId2);
		}
		vodRadioGroup.setVisibility(View.VISIBLE);
		// The task gets the word and page along with the request.
		new VodSearchTask(this, this, showfeedsLoading, word, page).execute(request);

	}
	
	/**
	 * 搜索电台
	 */
	private void searchRadio(String word, boolean showfeedsLoading, int page) {
		// Repeat check: with lastKeyword "jazz", filter all and pageNumber 1, asking for "jazz"
		// page 1 only ends the refresh. Neither lastKeyword nor pageNumber is written in this
		// method.
		if (word.equals(lastKeyword) && filter.equals(lastFilter)
				&& pageNumber == page) {
			resultListView.onRefreshComplete();
		} else {
			SearchRadioRequest request = new SearchRadioRequest(word, page, 20);
			new RadioSearchTask(this, this, showfeedsLoading, request).execute(request);
		}
	}
	
	/**
	 * 筛选非敏感内容
	 */
	public ArrayList<RadioResult> filterRadioList(ArrayList<RadioResult> mRadioResults){
		// If the account may not view all content, the list goes through CategoryDao's filter;
		// otherwise the same list object is returned.
		ArrayList<RadioResult> list=null;
		if(!AccountManager.canViewAllContent()){
			list=CategoryDao.getInstance(this).filterRadioResults(mRadioResults);
		}
		else{
			list=mRadioResults;
		}
		return list;
	}


	/**
	 * 搜索专辑
	 */
	private void searchAlbums(String word, boolean showfeedsLoading, int page) {
		// Same repeat check as searchRadio, for album results.
		if (word.equals(lastKeyword) && filter.equals(lastFilter)
				&& pageNumber == page) {
			resultListView.onRefreshComplete();
		} else {
			SearchSubscribeRequest request = new SearchSubscribeRequest(word,
					page, 20);
			new AlbumSearchTask(this, this, showfeedsLoading,request).execute(request);
		}
	}

	private void loadAlbumDetail(int id, boolean showfeedsLoading) {
		// showfeedsLoading is not passed on to the task; only the id is.
		vodRadioGroup.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		new AlbumDetailTask(SearchHomePageActivity.this)
				.execute(id);
	}

	/**
	 * @param showfeedsLoading
	 * @param page
	 */
	private void searchKeyword(String word, boolean showfeedsLoading, int page) {
		// Shows the filter row first, even when the search is then skipped as a repeat.
		optionsLayout.setVisibility(View.VISIBLE);
		if (word.equals(lastKeyword) && filter.equals(lastFilter)
				&& pageNumber == page) {
			resultListView.onRefreshComplete();
		} else {
			// lastFilter is updated only when a request is sent, so a skipped repeat leaves it
			// unchanged.
			lastFilter = filter;
			SearchByKeyWordRequest request = new SearchByKeyWordRequest(word,
					page, 20, String.valueOf(filter));
			new KeywordSearchTask(this, this, showfeedsLoading, request).execute(request);
		}
	}

	/**
	 * 关闭上拉刷新并加载热词
	 */
	private void initPullMode() {
		// Turns pull-to-refresh off and queues message 256, so the hot words load from
		// processMessage rather than inside handleCreate.
		resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 加载批量的热词
		basicHandler.sendMessage(basicHandler.obtainMessage(256));

	}

	/**
	 * 加载对应的热词
	 */
	private void loadHotWords(boolean showfeedsLoading) {
		// HotWordsTask is handed this activity along with the request.
		HotWordsRequest request = new HotWordsRequest();
		new HotWordsTask(this, this, showfeedsLoading).execute(request);
	}

	/**********************************************************************/
	/*************************** 界面交互事件 ****************************/
	/**********************************************************************/
	@Override
	protected void customOnClick(View view) {
		// Each filter button sets filter first. With hot words on and an empty box it swaps in
		// that filter's word list (updateWordList); otherwise it searches the current text from
		// page 1.
		switch (view.getId()) {
		case R.id.select_option_all:
			filter = SearchFilter.all;
			if (showHotWords && searchEditText.getText().toString().equals("")) {
				updateWordList(allWords);
			} else {
				startSearch(searchEditText.getText().toString(), true, startPage);
			}
			break;
		case R.id.select_option_albums:
			filter = SearchFilter.album;
			if (showHotWords && searchEditText.getText().toString().equals("")) {
				updateWordList(albumWords);
			} else {
				startSearch(searchEditText.getText().toString(), true, startPage);
			}
			break;
		case R.id.select_option_vod:
			filter = SearchFilter.vod;
			if (showHotWords && searchEditText.getText().toString().equals("")) {
				updateWordList(vodWords);
			} else {
				startSearch(searchEditText.getText().toString(), true, startPage);
			}
			break;
		case R.id.select_option_radio:
			filter = SearchFilter.radio;
			if (showHotWords && searchEditText.getText().toString().equals("")) {
				updateWordList(radioWords);
			} else {
				startSearch(searchEditText.getText().toString(), true, startPage);
			}
			break;
		case R.id.select_option_user:
			filter = SearchFilter.user;
			if (showHotWords && searchEditText.getText().toString().equals("")) {
				updateWordList(userWords);
			} else {
				startSearch(searchEditText.getText().toString(), true, startPage);
			}
			break;
			
		// Switching only happens when the other mode is active, so a second tap on the selected
		// side sends nothing.
		case R.id.my_search_vod_tv:
			if (!isVodAll) {
				isVodAll = true;
				if (userFmType == 1) {
					searchVod(searchEditText.getText().toString(), true,
							startPage, userFmId, -1);
				} else {
					searchVod(searchEditText.getText().toString(), true,
							startPage, userFmId, userFmProgrammeId);
					}
			}
			break;
		case R.id.my_search_vod_album_tv:
			if (isVodAll) {
				isVodAll = false;
				searchSubscribe(searchEditText.getText().toString(), startPage, true);
			}
			break;
		case R.id.select_help_path_history_clear_iamge:
			clearHistory();
			break;
		case R.id.select_titlebar_search_btn:
			// startSearch also rejects an empty word; this check just shows the toast without
			// touching the list.
			if (!searchEditText.getText().toString().equals("")) {
				startSearch(searchEditText.getText().toString(),
						true, startPage);
			} else {
				showToast(R.string.search_interface_no_key_word);
			}
			break;
		case R.id.tt_search_subscribe_titlebar_back_btn:
			onBackPressed();
			break;
		case R.id.select_titlebar_clear_btn:
			// Resetting lastKeyword makes retyping the same word search and save history again.
			searchEditText.setText("");
			lastKeyword = "";
			break;
		default:
			break;
		}

	}
	
	private void clearHistory() {
		// ClearHistoryTask runs with this activity as its only argument.
		new ClearHistoryTask(SearchHomePageActivity.this).execute();
	}



	@Override
	public void onBackPressed() {

		// In mode 4355 with changes, back returns RESULT_VOD_CHANGED with added and removed id
		// lists built from selectionMap; the intent's target class only carries the extras. Any
		// other mode, or no changes, uses normal back handling.
		switch (searchMode) {
		case 4355:

			if (hasChanged) {
				Intent i = new Intent(SearchHomePageActivity.this, MyFavoriteVodActivity.class);
				// 添加的id
				i.putExtra("addlist", getSelectedIds());
				// 删除的id
				i.putExtra("removelist", getUnselectedIds());
				setResult(IntentKeys.RESULT_VOD_CHANGED, i);
				finish();

			} else {
				super.onBackPressed();
			}

			break;


		default:
			super.onBackPressed();
			break;
		}

	}

	/**
	 * Ids mapped to true, in HashMap iteration order rather than the order they were added; an
	 * empty map gives an empty list.
	 */
	private ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> selectList = new ArrayList<Integer>();

		for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
			if (entry.getValue()) {
				selectList.add(entry.getKey());
			}
		}

		return selectList;
	}

	/**
	 * Ids mapped to false, with the same ordering as getSelectedIds.
	 */
	private ArrayList<Integer> getUnselectedIds() {
		ArrayList<Integer> unSelectList = new ArrayList<Integer>();

		for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
			if (!entry.getValue()) {
				unSelectList.add(entry.getKey());
			}
		}

		return unSelectList;
	}

	/**
	 * 刷新帮助列表，如果列表前后相同，不刷新
	 * 
	 * @param list
	 */
	private void updateWordList(List<String> list) {
		// Does nothing when there is no adapter yet. List.equals compares element by element, so a
		// list with the same contents is not rebound.
		if (resultAdapter != null && !list.equals(resultAdapter.getList())) {
			resultAdapter.setData(list, showHotWords, showSuggestions,
					showDescription,searchMode);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down always reloads page 1 of the current text.
		startSearch(searchEditText.getText().toString(), true, startPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The return value is ignored; the call matters only because it resets pageNumber to 0
		// when the current list holds under 20 items. For example, pageNumber 2 with 40 results
		// asks for page 3, but 15 results ask for page 1.
		getPageToLoad();
		startSearch(searchEditText.getText().toString(),
				false, pageNumber + 1);
	}

	/**
	 * 点击列表的条目
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// With hot words shown, position 1 is ignored and any other position picks list element
		// arg2 - 1; for example, arg2 3 gives element 2.
		if (showHotWords) {
			if (arg2 != 1) {
				// 如果是热门搜索
				String word = resultAdapter.getList().get(arg2 - 1).toString();
				searchEditText.setText(word);
				startSearch(word, true, startPage);
				historySource = SOURCE_WORD;
				
			}
		} else {
			// History rows are recognised by comparing the adapter's list with historyItems.
			if (resultAdapter.getList().equals(historyItems)) {
				// 如果是搜索历史
				String word = ((SearchHistoryItem) resultAdapter.getList().get(
						arg2 - 1)).getHistory().toString();
				searchEditText.setText(word);
				// Clearing lastKeyword and resetting the filter to all makes the search run even
				// if the same word was just searched.
				lastKeyword = "";
				filter = SearchFilter.all;
				resetOptionChecks();
				startSearch(word, true, startPage);
				historySource = SOURCE_HISTORY;
			} else {
				// Suggestion rows search the same way as history rows.
				if (showSuggestions) {
					String word = resultAdapter.getList().get(arg2 - 1)
							.toString();
					searchEditText.setText(word);
					lastKeyword = "";
					filter = SearchFilter.all;
					resetOptionChecks();
					startSearch(word, true, startPage);
					historySource = SOURCE_HOT;

				} else {
					// 如果是搜索结果
					switch (searchMode) {
					// Result rows open by mode: keyword results go to openSearchResult; albums
					// with album_type 1 open program detail, other albums open album detail;
					// radios open by id. In 4355 only album rows open batch add, and sound rows do
					// nothing here.
					case 4352: 
						openSearchResult(keywordResults.get(arg2 - 1));
						break;
					case 4353: 
						if (subscribeResults.get(arg2 - 1).album_type == 1) {
							gotoProgramDetail(subscribeResults.get(arg2 - 1).program_id);
						} else {
							gotoAlbumDetailActivity(subscribeResults
								.get(arg2 - 1).album_id);
						}
						break;
					case 4354: 
						gotoFrequencyFMId(radioResults.get(arg2 - 1).id);
						break;
					case 4355: 
						if (!isVodAll) {
							openBatchAddFm(subscribeResults.get(arg2 - 1).album_id);
						}
						
						break;
					}
				}
			}
		}
	}

	/**
	 * Matches the result type against enum names. An unknown type does nothing, and each matched
	 * type logs a "search" statistic except user results.
	 */
	private void openSearchResult(SearchByKeyWordRespone.SearchResult searchResult) {
		if (searchResult.type.equals(EnumSearchResultType.album.toString())) {
			if (searchResult.album_type == 1) {
				gotoProgramDetail(searchResult.program_id);
				//log
				StatisticsAgent.getInstance().logProgramDetail(this, "search");
			} else {
				gotoAlbumDetailActivity(searchResult.album_id);
				//log
				StatisticsAgent.getInstance().logAlbumDetail(this, "search");
			}
			
		} else if (searchResult.type.equals(EnumSearchResultType.vod.toString())) {
			gotoDemandPlayActivity(0,searchResult.id);
			//log
			StatisticsAgent.getInstance().logVodPlay(this, "search");
		} else if (searchResult.type.equals(EnumSearchResultType.user
				.toString())) {
			gotoUserForegroundActivity(searchResult.id);
		} else if (searchResult.type.equals(EnumSearchResultType.radio
				.toString())) {
			gotoInstituteDetail(searchResult.id);
			//log
			StatisticsAgent.getInstance().logInstituteDetail(this, "search");
		} else if (searchResult.type.equals(EnumSearchResultType.fm.toString())) {
			gotoFrequencyFMId(searchResult.id);
			//log
			StatisticsAgent.getInstance().logFrequencyFm(this, "search");
		}
	}

	/**
	 * 开始搜索
	 * 
	 * @param word
	 * @param showfeedsLoading
	 * @param page
	 */
	private void startSearch(String word, boolean showfeedsLoading, int page) {
		// The result list is shown even for an empty word, which then only gets a toast and
		// message 259 to stop the refresh.
		helpPathLayout.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		if (word.equals("")) {
			showToast(R.string.search_interface_no_key_word);
			basicHandler.sendMessage(basicHandler.obtainMessage(259));
		} else {
			// 光标移到搜索框文字末尾
			searchEditText.setSelection(searchEditText.length());
			// 保存搜索历史
			if (!word.equals(lastKeyword)) {
				saveHistory(word);
			}

			// The request is posted as message 257 rather than run here, so processMessage chooses
			// the mode-specific search.
			IntentKeys.hideSoftInput(SearchHomePageActivity.this);
			
			// 发送搜索请求
			final Message message = basicHandler.obtainMessage(257);
			Bundle bundle = new Bundle();
			bundle.putString("key_search_by_word", word);
			bundle.putBoolean("key_search_is_show_dialog", showfeedsLoading);
			bundle.putInt("key_search_page_number", page);
			message.setData(bundle);
			basicHandler.sendMessage(message);
		}
	}

	/**
	 * 存储搜索
	 * 
	 * @param word
	 */
	private void saveHistory(String word) {
		// SaveHistoryTask is given the word.
		new SaveHistoryTask(this).execute(word);
	}

	/***********************************************************************************************************************/
	/********************************** 交互更新 *********************************************************************************/
	/***********************************************************************************************************************/

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	
	}

	/**
	 * 刷新消息
	 * 
	 * @param showfeedsLoading
	 */
	private void sendRefreshMessage(boolean showfeedsLoading) {
		// Posts message 258 with the dialog flag; processMessage then calls loadAlbumDetail for
		// the current user.
		Message message = basicHandler.obtainMessage(258);
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_search_is_show_dialog",
				showfeedsLoading);
		message.setData(bundle);
		basicHandler.sendMessage(message);
	}

	/**********************************************************************/
	/*********** 项目内的其他子条目的点击事件 ****************************/
	/**********************************************************************/

	@Override
	public void setSubscribed(int position, int subscribedFlag) {
		// Flag 0 asks for unsubscribe and any other value for subscribe. The handler is passed so
		// the outcome comes back through processMessage, which reads clickedPosition.
		clickedPosition = position;
		boolean subscribed = true;
		if (subscribedFlag == 0) {
			subscribed = false;
		} else {
			subscribed = true;
		}
		AlbumSubscribeHelper.changeSubscribe(this, subscribeResults.get(position).id, subscribed,
				basicHandler);
		
		// The statistic is logged only when the flag was 0.
		if (!subscribed) {
			StatisticsAgent.getInstance().logSubscribe(this, "subscription_search");
		}

	}

	@Override
	public void setFavoriteRadio(int position, int isCurrentRadioFavorite) {
		// Copies the radio's fields, including its playing program, into a favorite item; the
		// playing field must be non-null for this to work. A flag of 0 means not favorite, and the
		// statistic is logged only then.
		clickedPosition = position;
		boolean isFavorite = isCurrentRadioFavorite == 0 ? false : true;
		
		FavoriteMyRadioItem myRadioItem = new FavoriteMyRadioItem();
		
		myRadioItem.setFm_id(radioResults.get(position).id);
		myRadioItem.setName(radioResults.get(position).title);
		myRadioItem.setCover_url(radioResults.get(position).img);
		myRadioItem.setTotal_play_times(radioResults.get(position).total_play_times);
		myRadioItem.setProgram_id(radioResults.get(position).playing.program_id);
		myRadioItem.setProgram_name(radioResults.get(position).playing.program_name);
		
		FavoriteManager.changeFavorite(this, myRadioItem, isFavorite, basicHandler);
		
		if (!isFavorite) {
			StatisticsAgent.getInstance().logFavoriteRadio(this, "search_radio");
		}
		
	}

	@Override
	public void setVodInUserFm(int position, int inUserFm) {
		// The add or remove choice comes from the item's current flag, not the inUserFm argument.
		// userFmType 1 targets the private radio by userFmId; any other type targets the programme
		// by userFmProgrammeId.
		if (!hasChanged) {
			hasChanged = true;
		}
		clickedPosition = position;
		if (userFmType == 1) {

			if (vodResults.get(position).in_userfm == 0) {
				IntentKeys.addVodToRadio(SearchHomePageActivity.this, userFmId, String.valueOf(vodResults.get(position).id), true, basicHandler);
				
			} else {
				IntentKeys.removeVodFromRadio(SearchHomePageActivity.this, userFmId, vodResults.get(position).id, true, basicHandler);
			}
		} else {
			// 节目
			if (vodResults.get(position).in_userfm_programme == 0) {
				IntentKeys.addVodToProgram(SearchHomePageActivity.this, userFmProgrammeId, String.valueOf(vodResults.get(position).id), true, basicHandler);
			} else {
				IntentKeys.deleteVodFromUserFmProgramme(SearchHomePageActivity.this, userFmProgrammeId, String.valueOf(vodResults.get(position).id), true, basicHandler);
			}
		}
	}
	
	@Override
	/**
	 * 友盟统计
	 */
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one given to onPageEnd in onPause for the page
		// time to pair up.
		MobclickAgent.onPageStart("SearchHomepageActivity");
		MobclickAgent.onResume(SearchHomePageActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchHomepageActivity");
		MobclickAgent.onPause(SearchHomePageActivity.this);
	}
	
	/*******************************************************************************************************************/
	/********************************* 批量添加声音到私人电台 *****************************************/
	/*******************************************************************************************************************/
	
	private void openBatchAddFm(int audioNumber) {
		// The argument is an album id; source 2 and the target id (radio or programme, by
		// userFmType) tell the batch screen where to add.
		Intent intent = new Intent(this, BatchAddPrivateFMActivity.class);
		intent.putExtra(IntentKeys.BATCH_ADD_ALBUM_ID, audioNumber);
		// 来源
		intent.putExtra(IntentKeys.BATCH_ADD_SOURCE, 2);
		if (userFmType == 1) {
			// 一级
			intent.putExtra(IntentKeys.BATCH_ADD_IS_USER_FM, true);
			intent.putExtra(IntentKeys.BATCH_ADD_TARGET_ID,
					userFmId);
		} else {
			intent.putExtra(IntentKeys.BATCH_ADD_IS_USER_FM, false);
			intent.putExtra(IntentKeys.BATCH_ADD_TARGET_ID,
					userFmProgrammeId);
		}
		startActivityForResult(intent, REQUEST_ADD_FM);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, every id in "addAlbumlist" is marked as added. hasChanged is set even when
		// that list is empty or missing, and super runs for every request code.
		switch (requestCode) {
		case REQUEST_ADD_FM:
			if (resultCode == Activity.RESULT_OK) {
				// retrieve the object id list and change the views
				ArrayList<Integer> objectIds = data.getIntegerArrayListExtra("addAlbumlist");
				if (objectIds != null && objectIds.size() > 0) {
					int length = objectIds.size();
					for (int i = 0; i < length; i++) {
						selectionMap.put(objectIds.get(i), true);
					}
				}
				hasChanged = true;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/*******************************************************************************************************************/
	/********************************* 选取搜索提示 *****************************************/
	/*******************************************************************************************************************/

	@Override
	public void onWordSelected(String word) {
		// Unlike history and suggestion rows, this keeps lastKeyword and the current filter, so
		// repeating the same word can be skipped as a repeat.
		searchEditText.setText(word);
		startSearch(word, true, startPage);
	}
	
	/**
	 * Returns pageNumber when the current mode's list holds at least 20 items. Otherwise it sets
	 * pageNumber to 0 and returns 0, so the next pageNumber + 1 request is page 1; an unknown mode
	 * returns pageNumber unchanged.
	 */
	public int getPageToLoad() {
		
		int np = 0;
		
		switch (searchMode) {
		case 4352: 
			if(keywordResults.size() >= 20) {
				np = pageNumber;
			} 
			else {
				pageNumber = 0;
			}
			break;
		case 4353: 
			if(subscribeResults.size() >= 20) {
				np = pageNumber;
			} else {
				pageNumber = 0;
			}
			break;
		case 4354: 
			if(radioResults.size() >= 20) {
				np = pageNumber;
			} else {
				pageNumber = 0;
			}
			break;
		case 4355: 
			if(vodResults.size() >= 20) {
				np = pageNumber;
			} else {
				pageNumber = 0;
			}
			break;
		default:
			np = pageNumber;
			break;
		}
		
		
		return np;
		
	}

}
