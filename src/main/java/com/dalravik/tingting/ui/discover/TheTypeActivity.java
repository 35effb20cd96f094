/*
 * Shows the albums of one category chosen on the discover screen, with a row of tag tabs above a
 * pull-to-refresh list. handleCreate builds tagList from the intent's LeixingItem, puts a toggle
 * tag in front, selects the first real tag and requests page 1. Tapping a tab, tapping one of the
 * two sort texts or pulling the list sets categoryId and typeName and starts TypeResultTask, or
 * TypeAllResultTask for the last tag; both pass the response and its page to showResults. The
 * toggle tag animates centerViewLayout to expand or fold the tag cloud, and taps on it are ignored
 * until MSG_HEAD_ANIMATED arrives. The item popup's favorite and subscribe actions report back
 * through basicHandler to processMessage, which updates the state at pendingPosition.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.LeixingItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.TypeALLResultRequest;
import com.dalravik.tingting.request.TypeResultRequest;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.view.DiscoverTypeTitleChangeView;
import com.dalravik.tingting.view.JustTwoRowsListener;
import com.dalravik.tingting.view.OnTitleItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import com.dalravik.tingting.response.TypeResultResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import android.widget.AbsListView;

/**
 * 分类页面
 */
public class TheTypeActivity extends AlbumBaseActivity implements OnTitleItemClickListener, JustTwoRowsListener {
    /**
     * Inflates the layout and wires the listeners. The second and third texts and the list
     * register this activity, and their ids are handled in onCustomClick. firstText gets no
     * listener; it only shows the selected tag's title through setFirstTitle.
     */
    @Override
	public View initContentView() {
		@SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_the_type, null);
		titleHeadView = (LinearLayout) contentView.findViewById(R.id.type_title_head_view);
		centerViewLayout = (LinearLayout) contentView.findViewById(R.id.type_center_view_layout);
		//中间变
		firstText = (TextView) contentView.findViewById(R.id.type_center_view_first_text);
		
		secondText = (TextView) contentView.findViewById(R.id.type_center_view_second_text);
		secondText.setOnClickListener(this);
		
		thirdText = (TextView) contentView.findViewById(R.id.type_center_view_third_text);
		thirdText.setOnClickListener(this);
		
		lineView = contentView.findViewById(R.id.type_center_view_line);
		
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_type_by_tag);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new TypeScrollListener(this));
		return contentView;
	}
    /**
     * Holds the sort texts and the list. Its top margin is set once from the title view's height,
     * and animateHead moves it when the tag cloud expands or folds.
     */
    LinearLayout centerViewLayout;
    int currentIndex = 0;
    /**
     * 记录第一次进入
     */
    private boolean firstLayout = true;
    /**
     * 用于记录头部是否被移除过
     */
    private boolean headRemoved = false;
	/**
	 * Needs extras that carry EXTRA_TYPE_ITEM, and typeItem.tags must hold at least one tag, or
	 * tagList.get(1) throws.
	 */
	@Override
	public void handleCreate() {
		extras = getIntent().getExtras();
		typeItem = (LeixingItem) extras.getSerializable(IntentKeys.EXTRA_TYPE_ITEM);
		setCenterViewContent(typeItem.name);
		LeixingItem.LeixingIemTags leixingIemTags = typeItem.getLeixingIemTags();
		// This tag becomes index 0, the expand/fold toggle. onTitleItemClick recognises it by
		// equals against tagList.get(0), not by this id.
		leixingIemTags.id = 10000;
		leixingIemTags.name = getResources().getString(R.string.discover_type_headview_first_text_value);
		tagList.add(leixingIemTags);
		tagList.addAll(typeItem.tags);
		// tagList.get(1) is the type's first own tag. For example, tags [A, B, C] give tagList
		// [toggle, A, B, C], and A at position 1 starts selected.
		categoryId = tagList.get(1).id;
		currentTitle = tagList.get(1).name;
		setFirstTitle(currentTitle);
		selectedPosition=1;
		selectedTag =  tagList.get(1);
		
		// The default view hides the two sort texts; only ordinary tags show them.
		setCenterViewsVisible(View.GONE);
		initTitleTabs(tagList);
		// The first load uses TYPE_DEFAULT at page 1 and shows the dialog.
		typeName = IntentKeys.TYPE_DEFAULT;

		loadTypeResults(categoryId, typeName, 1, true);
	}
	
	/**
	 * Gate for the toggle tag, set false when an animation starts.
	 */
	boolean clickable = true;
	/**
	 * True while the whole tag cloud is shown. TypeScrollListener reads it to fold the cloud when
	 * scrolling starts.
	 */
	boolean headExpanded = false;
	/**
	 * Records which sort text is active: true for the second (TYPE_SECOND_TAB), false for the
	 * third (TYPE_THIRD_TAB). onCustomClick reloads only when this flips.
	 */
	private boolean secondTabSelected=true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once, on the first focus change. It sets centerViewLayout's top margin to
		// getThesecondhight so the list starts below the folded tag cloud. Later moves are left to
		// animateHead.
		if(firstLayout){
			int width=FrameLayout.LayoutParams.MATCH_PARENT;
			int height=FrameLayout.LayoutParams.MATCH_PARENT;
			FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(width, height);
			int h = titleChangeView.getThesecondhight();
			params.setMargins(0, h, 0, 0);
			centerViewLayout.setLayoutParams(params);
			centerViewLayout.requestLayout();
			firstLayout = false;
		}
	}
	
    /**
     * Formats the resource string with the tag name.
     */
    private void setFirstTitle(String title){
    	firstText.setText(getString(R.string.discover_type_centerview_first_text_value,title));
    }
    
    /**
     * Shows or hides both sort texts and the line between them together.
     */
    private void setCenterViewsVisible(int visibility){
    	secondText.setVisibility(visibility);
    	thirdText.setVisibility(visibility);
    	lineView.setVisibility(visibility);
    }
    
    /**
     * 标题之间跳转的视图
     */
    DiscoverTypeTitleChangeView titleChangeView;
    /**
     * 初始化标题
     * @param tagList
     */
    private void initTitleTabs(ArrayList<LeixingItem.LeixingIemTags> tagList){
    	// Creates the tab view with paddingDp converted to pixels and the screen width. It adds
    	// one TextView per tag in tagList order, so child index equals tagList index, which
    	// setTitleItemSelected and setTitleItemNormal rely on.
    	@SuppressWarnings("deprecation") DiscoverTypeTitleChangeView discoverTypeTitleChangeView = new DiscoverTypeTitleChangeView(this, DensityUtil.dpToPx(
                this, paddingDp), 2, ScreenUtils.getScreenWidth(), 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        discoverTypeTitleChangeView.setBackgroundResource(R.color.color_fcfcfc);
        discoverTypeTitleChangeView.setLayoutParams(params);
        int size=tagList.size();
        for(int i=0;i<size;i++){
        	addInitialTitleItem(this, discoverTypeTitleChangeView, tagList.get(i), i);
        }
        discoverTypeTitleChangeView.setItemViewOnClickListener(this);
        discoverTypeTitleChangeView.setJustTwoRowsListener(this);
        titleChangeView = discoverTypeTitleChangeView;
        titleHeadView.addView(discoverTypeTitleChangeView);
    }
    
    /**
     * 从第二个标题开始更新滑动框
     * @param tagList
     */
    private void updateTitleTabs(ArrayList<LeixingItem.LeixingIemTags> tagList){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleChangeView.setBackgroundResource(R.color.color_fcfcfc);
        titleChangeView.setLayoutParams(params);
        // Runs after the toggle tag is dropped. It adds a view for each remaining tag to the same
        // titleChangeView, with index 0 highlighted, and sets the listeners again.
        int size=tagList.size();
        for(int i=0;i<size;i++){
        	addUpdatedTitleItem(this, titleChangeView, tagList.get(i), i);
        }
        titleChangeView.setItemViewOnClickListener(this);
        titleChangeView.setJustTwoRowsListener(this);
    }
    /**
     * 标题之间跳转的视图,选择第一tag作为标题
     * @param context
     * @param discoverTypeTitleChangeView
     * @param item
     * @param index
     */
    private void addInitialTitleItem(Context context, DiscoverTypeTitleChangeView discoverTypeTitleChangeView, LeixingItem.LeixingIemTags item,
            int index) {
    	// The toggle at index 0 gets the down-arrow background and grey text. Index 1 gets the
    	// highlight colour because handleCreate selects it, and the rest are grey. A drawable of
    	// -1 means no background.
    	if(index == 0){
    		addTitleTextView(context, discoverTypeTitleChangeView, item, index,R.drawable.type_head_more_text_down,getResources().getColor(R.color.color_999999));
    	}else if(index == 1){
    		addTitleTextView(context, discoverTypeTitleChangeView, item, index,-1,getResources().getColor(R.color.color_ff1fa7cb));
    	}else{
    		addTitleTextView(context, discoverTypeTitleChangeView, item, index,-1,getResources().getColor(R.color.color_999999));
    	}
    }
    
    private void addUpdatedTitleItem(Context context, DiscoverTypeTitleChangeView discoverTypeTitleChangeView, LeixingItem.LeixingIemTags item,
            int index) {
        
        // After removal, index 0 is the first real tag. Highlighting it matches selectedPosition
        // 0, which onTitleHeadRemoved sets.
        if (index == 0) {
            addTitleTextView(context, discoverTypeTitleChangeView, item, index,-1,getResources().getColor(R.color.color_ff1fa7cb));
        } else {
            addTitleTextView(context, discoverTypeTitleChangeView, item, index,-1,getResources().getColor(R.color.color_999999));
        }
    }
    
    @SuppressLint("ResourceAsColor")
	private void addTitleTextView(Context context, DiscoverTypeTitleChangeView discoverTypeTitleChangeView, LeixingItem.LeixingIemTags item,
            int index, int drawable, int tvTextColor) {
        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextView.setText(item.name);
        // getDimension returns pixels, and unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is
        // applied without being scaled a second time.
        float tvSize = context.getResources().getDimension(R.dimen.text_size_44);
        titleTextView.setTextSize(0, tvSize);
        titleTextView.setTextColor(tvTextColor);
        // The tag object is stored on the view. onTitleItemClick gets it back and compares it with
        // tagList entries using equals.
        titleTextView.setTag(item);
        titleTextView.setGravity(Gravity.CENTER);
        if(drawable != -1){
        	titleTextView.setBackgroundResource(drawable);
        }
        titleTextView.setLayoutParams(params);
        discoverTypeTitleChangeView.addView(titleTextView);
    }
    
    
    
    /**
     * Page size is fixed at 20, and typeName is sent as the request's second argument. refreshing
     * becomes the task's showDialog flag: tab switches and pull-down show the dialog, pull-up
     * loads do not.
     */
    private void loadTypeResults(int categoryId, String tagId, int pageIndex, boolean refreshing) {
        TypeResultRequest typeResultRequest = new TypeResultRequest(categoryId, tagId, pageIndex,
                20);
        new TypeResultTask(this, this, refreshing, typeResultRequest).execute(typeResultRequest);
    }
    
    /**
     * Used for the last tag, whose request carries no typeName.
     */
    public void loadAllTypeResults(int categoryId, int pageIndex, boolean refreshing){
    	TypeALLResultRequest request = new TypeALLResultRequest(categoryId, pageIndex, 20);
    	new TypeAllResultTask(this, this, refreshing, request).execute(request);
    }
	
	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		// Reloads only if the second text was active, so repeated taps do not refetch. The colours
		// change either way.
		case R.id.type_center_view_third_text:
			selectThirdTab();
			if(secondTabSelected){
				typeName = IntentKeys.TYPE_THIRD_TAB;
				secondTabSelected=false;
				loadTypeResults(categoryId, typeName, 1, true);
			}
			break;
		case R.id.type_center_view_second_text:
			//最新更新
			selectSecondTab();
			if(!secondTabSelected){
				typeName = IntentKeys.TYPE_SECOND_TAB;
				secondTabSelected=true;
				loadTypeResults(categoryId, typeName, 1, true);	
			}
			break;
		case R.id.discover_leixing_favorite_layout:
			//（取消）收藏
			dismissPopup();
			// Built from selectedItem, which must be set when the popup is shown. The current
			// state comes from isFavorite(pendingPosition). The outcome comes back as MSG_ADDED or
			// MSG_REMOVED in processMessage.
			FavoriteAlbumItem favoriteItem = new FavoriteAlbumItem();
			favoriteItem.setAlbum_id(selectedItem.album_id);
			favoriteItem.setTitle(selectedItem.title);
			favoriteItem.setIs_end(selectedItem.is_end);
			favoriteItem.setCover_url(selectedItem.img);
			favoriteItem.setPlay_times(selectedItem.playtimes);
			favoriteItem.setVod_num(selectedItem.vod_num);
			FavoriteManager.changeFavorite(this, favoriteItem, isFavorite(pendingPosition), basicHandler);
			StatisticsAgent.getInstance().recordEntry(this, "discover");
			break;
		case R.id.discover_leixing_subscribe_layout:
			// Same pattern as the favorite case: the current state comes from
			// isCollected(pendingPosition), and the result arrives in processMessage.
			AlbumSubscribeHelper.changeSubscribe(this, selectedItem.album_id,
					this.isCollected(pendingPosition), basicHandler);
			dismissPopup();
			break;
		case R.id.discover_leixing_pop_close_view:
			//关闭
			dismissPopup();
			break;
		default:
			break;
		}
	}
	
	public void selectSecondTab(){
		secondText.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
		thirdText.setTextColor(getResources().getColor(R.color.color_999999));
	}
	
	public void selectThirdTab(){
		secondText.setTextColor(getResources().getColor(R.color.color_999999));
		thirdText.setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
	}
    /**
     * Tabs in display order. Index 0 is the toggle tag until onTitleHeadRemoved drops it. The last
     * entry is loaded with loadAllTypeResults.
     */
    private ArrayList<LeixingItem.LeixingIemTags> tagList = new ArrayList<LeixingItem.LeixingIemTags>();
    private String currentTitle = "";
    /**
     * 选中标签的索引
     */
    private int selectedPosition=1;
	@Override
	public void onTitleItemClick(Object tag) {
		// Before removal, index 0 is the toggle. After it, every index shifts down by one and
		// index 0 is the default tag, so the second branch repeats these cases without the toggle.
		if(!headRemoved){
			//头部没有增加新的云
			if(tag.equals(tagList.get(0))){
				//点击更多 头部
				if(headExpanded){
					// clickable stays false until processMessage receives MSG_HEAD_ANIMATED, so a tap during
					// the animation is ignored.
					if(clickable){
						clickable = false;
						//downUp
						((TextView)titleChangeView.getChildAt(0)).setBackgroundResource(R.drawable.type_head_more_text_down);
						setTitleItemNormal(0);
						headExpanded = false;
						//收起动画的效果应该是反向的
						int y=centerViewLayout.getTop();
						// Folding uses the negative of the expand distance. With getThesecondhight
						// 200 and getAllhight 500, expanding moves by +300 and folding by -300.
						int length=titleChangeView.getThesecondhight()-titleChangeView.getAllhight();
						IntentKeys.animateHead(centerViewLayout,y,length, basicHandler);
					}
				}else{
					if(clickable){
						clickable = false;
						//upDown
						((TextView)titleChangeView.getChildAt(0)).setBackgroundResource(R.drawable.type_head_more_text_up);
						setTitleItemSelected(0);
						headExpanded = true;
						int y=centerViewLayout.getTop();
						int length=titleChangeView.getAllhight()-titleChangeView.getThesecondhight();
						IntentKeys.animateHead(centerViewLayout,y,length, basicHandler);
					}
					
				}
			}else if(tag.equals(tagList.get(1))){
				//最新 头部
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				// Reached only when a different tab is tapped. The early return keeps
				// setTitleItemSelected and setTitleItemNormal from acting on the same index, which
				// would leave the tab grey.
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.GONE);
				typeName = IntentKeys.TYPE_DEFAULT;
				
				switchTitleItemAndLoad(((LeixingItem.LeixingIemTags) tag), typeName);
				
			}else if(tag.equals(tagList.get(tagList.size()-1))){
				//全部 头部
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.GONE);
				typeName = IntentKeys.TYPE_ALL;
				// The last tag goes through switchTitleItem, which calls loadAllTypeResults
				// instead of loadTypeResults.
				switchTitleItem(((LeixingItem.LeixingIemTags) tag), typeName);
			}else if(((LeixingItem.LeixingIemTags) tag).album_type != 0){
				switch (((LeixingItem.LeixingIemTags) tag).album_type) {
				case 1:
					gotoProgramDetail(((LeixingItem.LeixingIemTags) tag).program_id);
					break;
				case 2:
				case 3:
					gotoAlbumDetailActivity(((LeixingItem.LeixingIemTags) tag).album_id);
					break;
				}
			}else{
				// Ordinary tags show the sort texts and always start on the second one. Resetting
				// secondTabSelected lets a later tap on the third text reload.
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.VISIBLE);
				typeName = IntentKeys.TYPE_SECOND_TAB;
				selectSecondTab();
				secondTabSelected=true;
				switchTitleItemAndLoad(((LeixingItem.LeixingIemTags) tag), typeName);
			}
		}else{
			if(tag.equals(tagList.get(0))){
				//最新 头部
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.GONE);
				typeName = IntentKeys.TYPE_DEFAULT;
				switchTitleItemAndLoad(((LeixingItem.LeixingIemTags) tag), typeName);
				
			}else if(tag.equals(tagList.get(tagList.size()-1))){
				//全部 头部
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.GONE);
				typeName = IntentKeys.TYPE_ALL;
				switchTitleItem(((LeixingItem.LeixingIemTags) tag), typeName);
			}else{
				if(selectedTag.equals(((LeixingItem.LeixingIemTags) tag)))return;
				setFirstTitle(((LeixingItem.LeixingIemTags) tag).name);
				setCenterViewsVisible(View.VISIBLE);
				typeName = IntentKeys.TYPE_SECOND_TAB;
				selectSecondTab();
				secondTabSelected=true;
				switchTitleItemAndLoad(((LeixingItem.LeixingIemTags) tag), typeName);
			}
		}
	}
	/**
	 * Finds the tag's index to move the highlight from selectedPosition. If the tag is not found,
	 * no colours change, but categoryId still becomes the tag's id and its data loads. selectedTag
	 * is updated last.
	 */
	private void switchTitleItem(Object tag,String typeName){
		int index;
    	for (index = 0; index < tagList.size(); index++) {
			if(tag.equals(tagList.get(index))){
				//其他头
				setTitleItemSelected(index);
				setTitleItemNormal(selectedPosition);
				selectedPosition = index;
				break;
			}
		}
    	categoryId = ((LeixingItem.LeixingIemTags) tag).id;
    	loadAllTypeResults(categoryId, 1, true);
    	selectedTag = (LeixingItem.LeixingIemTags) tag;
	}
	/**
	 * The child at index must be a TextView, which holds because the tab views are added in
	 * tagList order.
	 */
	final void setTitleItemNormal(int index){
		((TextView)titleChangeView.getChildAt(index)).setTextColor(getResources().getColor(R.color.color_999999));
	}
	private void setTitleItemSelected(int index){
		((TextView)titleChangeView.getChildAt(index)).setTextColor(getResources().getColor(R.color.color_ff1fa7cb));
	}
	/**
	 * Same steps as switchTitleItem, but loads through loadTypeResults with typeName.
	 */
	private void switchTitleItemAndLoad(Object tag, String typeName){
    	int index;
    	for (index = 0; index < tagList.size(); index++) {
			if(tag.equals(tagList.get(index))){
				//其他头
				setTitleItemSelected(index);
				setTitleItemNormal(selectedPosition);
				selectedPosition = index;
				break;
			}
		}
    	categoryId = ((LeixingItem.LeixingIemTags) tag).id;
    	loadTypeResults(categoryId, typeName, 1, true);
    	selectedTag = (LeixingItem.LeixingIemTags) tag;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The last tag needs its own request type, so the loader is chosen by typeName. Both
		// restart at page 1 with the dialog.
		if(typeName.equals(IntentKeys.TYPE_ALL)){
			loadAllTypeResults(categoryId, 1, true);
		}else{
			loadTypeResults(categoryId, typeName, 1, true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests currentPage + 1 without the dialog. The task hands request.page back to
		// showResults along with the result.
		nextPage();
		
		if(typeName.equals(IntentKeys.TYPE_ALL)){
			loadAllTypeResults(categoryId, currentPage + 1, false);
		}else{
			loadTypeResults(categoryId, typeName, currentPage + 1, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is shifted down by one to index items, so list position 1 is items[0].
		// album_type 1 opens a program; any other value opens an album.
		if(items.get(position - 1).album_type == 1){
			gotoProgramDetail(items.get(position - 1).program_id);
		}else{
			gotoAlbumDetailActivity(items.get(position - 1).album_id);
		}
		StatisticsAgent.getInstance().recordItemClick(this,typeItem.name, items.get(position - 1).album_type);
	}
	
	@Override
	@SuppressLint("InflateParams")
	protected View createPopupView(int position) {
		
		// A new popup is inflated on each call, and subscribeText and favoriteText are replaced,
		// so processMessage updates the latest popup.
		View concertPopupView = LayoutInflater.from(this).inflate(R.layout.type_item_control_pop, null);
		concertPopupView.findViewById(R.id.discover_leixing_subscribe_layout).setOnClickListener(this);
		concertPopupView.findViewById(R.id.discover_leixing_favorite_layout).setOnClickListener(this);
		concertPopupView.findViewById(R.id.discover_leixing_pop_close_view).setOnClickListener(this);
		subscribeText = (TextView) concertPopupView.findViewById(R.id.discover_leixing_subscribe_text);
		favoriteText = (TextView) concertPopupView.findViewById(R.id.discover_leixing_favorite_text);
		// The map can return null for a position never set. The null check avoids unboxing it and
		// shows the not-favorited text.
		if(favoriteStates.get(position) != null && favoriteStates.get(position)){
			favoriteText.setText(R.string.favorited);
		}else{
			favoriteText.setText(R.string.favorite);
		}
		if(collectStates.get(position) != null && collectStates.get(position)){
			subscribeText.setText(R.string.subscribed);
		}else{
			subscribeText.setText(R.string.subscribe);
		}
		return concertPopupView;
	}
	
	private LeixingItem typeItem;
	private TextView subscribeText;
	private TextView favoriteText;
	/**
	 * 当前总的标签
	 */
	private LinearLayout titleHeadView;
	private TextView firstText;
	private TextView				secondText;
	private TextView				thirdText;
	
	/**
	 * 中间条的View
	 */
	private View                    lineView;
	/**
	 * 选中的标签
	 */
	private LeixingItem.LeixingIemTags selectedTag;

	@Override
	protected void processMessage(Message msg) {
		// Each result writes at pendingPosition, so that field must still name the item the popup
		// was opened for when the message arrives.
		switch (msg.what) {
		case FavoriteManager.MSG_ADDED://收藏
			favoriteStates.put(pendingPosition, true);
			favoriteText.setText(R.string.favorited);
			showToast(R.string.favorite_success);
			break;
		case FavoriteManager.MSG_REMOVED://取消收藏
			favoriteStates.put(pendingPosition, false);
			favoriteText.setText(R.string.favorite);
			showToast(R.string.favorite_cancel_success);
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
		case 4097:
			showToast(R.string.subscribe_cancel_success);
			collectStates.put(pendingPosition, false);
			break;
		case IntentKeys.MSG_HEAD_ANIMATED:
			clickable = true;
			break;
		default:
			break;
		}
		// The base handling runs after this class's cases, for every message.
		super.processMessage(msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired between onResume and onPause under the same page
		// name.
		MobclickAgent.onPageStart("TheTypeActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TheTypeActivity");
		MobclickAgent.onPause(this);
	}
	
    /**
     * 内间距
     */
    private int paddingDp = 15;

	/**
	 * Callback for the JustTwoRowsListener registered on the title view. It removes the toggle tag
	 * and rebuilds the tabs, and headRemoved switches onTitleItemClick and TypeScrollListener to
	 * the shifted indices.
	 */
	@Override
	public void onTitleHeadRemoved() {
		// Every remaining tagList index moves down by one.
		tagList.remove(0);
		updateTitleTabs(tagList);
		headRemoved = true;
		// Index 0 is the tab that addUpdatedTitleItem highlighted.
		selectedPosition=0;
	}

	/** Loads one page of albums and shows it. */
	static class TypeResultTask extends AsyncRequestTask<TypeResultRequest, Void, TypeResultResponse> {
		private final TheTypeActivity activity;
		/**
		 * Kept so onPostExecute can pass the requested page on to showResults.
		 */
		private final TypeResultRequest request;

		/**
		 * showDialog goes to AsyncRequestTask. This file's callers pass the activity as both
		 * context and activity.
		 */
		TypeResultTask(Context context, TheTypeActivity activity, boolean showDialog, TypeResultRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TypeResultResponse doLogic(TypeResultRequest... params) {
			// Uses the first request only; the URL comes from the request itself and the reply is
			// parsed as TypeResultResponse.
			return (TypeResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TypeResultResponse.class);
		}

		@Override
		protected void onPostExecute(TypeResultResponse result) {
			super.onPostExecute(result);
			// Runs after the base handling, so the page number travels with the result.
			activity.showResults(result, request.page);
		}
	}

	/** Loads one page of albums and shows it. */
	static class TypeAllResultTask extends AsyncRequestTask<TypeALLResultRequest, Void, TypeResultResponse> {
		private final TheTypeActivity activity;
		private final TypeALLResultRequest request;

		TypeAllResultTask(Context context, TheTypeActivity activity, boolean showDialog, TypeALLResultRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TypeResultResponse doLogic(TypeALLResultRequest... params) {
			// Same as TypeResultTask.doLogic, but for the request without typeName.
			return (TypeResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TypeResultResponse.class);
		}

		@Override
		protected void onPostExecute(TypeResultResponse result) {
			super.onPostExecute(result);
			activity.showResults(result, request.page);
		}
	}

	/** Folds the expanded tag cloud back to two rows once the list is scrolled. */
	static class TypeScrollListener implements AbsListView.OnScrollListener {
		private final TheTypeActivity activity;

		TypeScrollListener(TheTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			TheTypeActivity a = activity;
			// Only a non-idle state with the cloud expanded folds it, by replaying a tap on
			// tagList.get(0). headRemoved is checked because after removal index 0 is a real tag,
			// and the tap would switch category. While clickable is false the replayed tap is
			// ignored.
			if (scrollState != SCROLL_STATE_IDLE && a.headExpanded && !a.headRemoved && !a.tagList.isEmpty()) {
				a.onTitleItemClick(a.tagList.get(0));
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
