/*
 * Backs the search screen's list by binding one list of mixed elements in one of several modes:
 * hot words, search history, keyword suggestions, or typed search results. The mode flags and
 * resultType, set by a constructor or by setData/setDataWithMode, decide in getView which element
 * type is cast and which row layout is built, so the flags must always match what items holds.
 * Every get*View method reuses a recycled row only when its tag holds the matching holder class,
 * and otherwise inflates a fresh row. Buttons on result rows get small listener objects that read
 * the adapter's listener fields at click time and report the row position together with the state
 * flag shown at bind time.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.SearchHistoryItem;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.SearchByKeyWordRespone;
import com.dalravik.tingting.response.SearchByVodWordResponse;
import com.dalravik.tingting.response.SearchByVodWordResponse.VodResult;
import com.dalravik.tingting.response.SearchRadioResponse;
import com.dalravik.tingting.response.SearchRadioResponse.RadioResult;
import com.dalravik.tingting.response.SearchSubscribeResultResponse;
import com.dalravik.tingting.response.SearchSubscribeResultResponse.SubscribeResult;

import java.util.List;

/**
 * 搜索页各种查询结果和历史记录的adapter
 */
public class SearchResultAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows and to resolve colors and format strings.
	 */
	public Context context;
	/**
	 * The element type depends on the mode: SearchHistoryItem in history mode, any object shown
	 * through toString for hot words and keywords, and otherwise the response result class picked
	 * by resultType. getView casts without checking, so a mismatch throws ClassCastException.
	 */
	public List<?> items;

	/**
	 * Checked first in getView, so it wins over historyMode and keywordMode when several flags are
	 * true; getItemViewType also ignores historyMode while this flag is set.
	 */
	public boolean hotWordMode;
	public boolean keywordMode;
	public boolean historyMode;
	/**
	 * Read only when hotWordMode, historyMode and keywordMode are all false.
	 */
	public int resultType;

	/** 节目/专辑专用 */
	public int displayMode;
	/**
	 * Matters only for resultType 4355: true binds VodResult rows, false binds SubscribeResult
	 * rows through the album layout. It keeps this default of true when the shorter constructor is
	 * used.
	 */
	public boolean vodResultMode = true;


	/**
	 * These listener fields are read by the click listeners only when a click happens, so a
	 * listener set after rows are bound still gets later clicks; a null field makes the click do
	 * nothing.
	 */
	public HistoryClickListener historyListener = null;
	public ItemClickListener itemListener = null;
	public HotWordClickListener hotWordListener = null;
	public SearchFavoriteListener subscribeListener = null;

	/**
	 * 搜索结果数据适配器
	 */
	public SearchResultAdapter(Context context, List<?> items,
			boolean hotWordMode, boolean keywordMode, boolean historyMode, int resultType) {
		// Leaves displayMode at 0, so getVodView takes the in_userfm_programme branch until
		// displayMode is set to 1.
		this.context= context;
		this.items = items;
		this.hotWordMode = hotWordMode;
		this.keywordMode = keywordMode;
		this.resultType = resultType;

		this.historyMode = historyMode;
	}

	/**
	 * 搜索结果数据适配器
	 */
	public SearchResultAdapter(Context context, List<?> items,
			boolean hotWordMode, boolean keywordMode,boolean historyMode, int resultType,int displayMode, boolean vodResultMode) {
		this.context= context;
		this.items = items;
		this.hotWordMode = hotWordMode;
		this.keywordMode = keywordMode;
		this.resultType = resultType;

		// These two fields affect only rows of resultType 4355.
		this.displayMode = displayMode;
		this.vodResultMode = vodResultMode;

		this.historyMode = historyMode;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the list asks for no rows in either case.
		return items != null && items.size()!=0?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; on a non-empty list, an out-of-range position
		// throws from List.get.
		return items != null && items.size()!=0?items.get(position):null;
	}

	public List<?> getList() {
		// Returns the same list object the adapter binds from, not a copy.
		return this.items;
	}


	/**
	 * Replaces the list and the mode flags together, then calls notifyDataSetChanged so every row
	 * is rebound under the new mode; displayMode and vodResultMode keep their previous values.
	 */
	public void setData(List<?> items, boolean hotWordMode, boolean keywordMode,boolean historyMode,int resultType) {
		this.items = items;
		this.hotWordMode = hotWordMode;
		this.keywordMode = keywordMode;
		this.historyMode = historyMode;
		this.resultType = resultType;
		this.notifyDataSetChanged();
	}

	/**
	 * Like setData, but it also sets displayMode and vodResultMode before the single
	 * notifyDataSetChanged, so no row is bound with the new list and old flags.
	 */
	public void setDataWithMode(List<?> items, boolean hotWordMode, boolean keywordMode,boolean historyMode,int resultType,int displayMode,boolean vodResultMode) {
		this.items = items;
		this.hotWordMode = hotWordMode;
		this.keywordMode = keywordMode;
		this.historyMode = historyMode;
		this.resultType = resultType;

		this.displayMode = displayMode;
		this.vodResultMode = vodResultMode;

		this.notifyDataSetChanged();

	}
	@Override
	public int getItemViewType(int position) {
		int type;
		// 仅历史记录模式区分条目类型：4096为历史记录，4097为清空按钮
		if (!hotWordMode && historyMode) {
			// Casts directly, so in history mode every element must be a SearchHistoryItem.
			SearchHistoryItem history = (SearchHistoryItem) items.get(position);
			switch (history.getTypeKey()) {
			case 4096:
				type = 4096;
				break;
			case 4097:
				type = 4097;
				break;

			// Any type key other than 4097 is treated as a plain history row; for example, a key
			// of 5 maps to 4096.
			default:
				type = 4096;
				break;
			}
		}else {
			// Outside history mode the BaseAdapter default applies, which gives 0 for every
			// position.
			type = super.getItemViewType(position);
		}
		return type;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, or 0 for an empty list, so ids do not follow an element when the
		// list changes.
		return items != null && items.size()!=0?position:0;
	}

	/**
	 *  根据搜索结果的类型决定使用哪种View模式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The mode checks run in this order: hotWordMode wins over historyMode, historyMode wins
		// over keywordMode, and search results are bound only when all three are false.
		if (hotWordMode) {
			view = getHotWordView(convertView,items.get(position).toString(),position);
		}else if (historyMode) {
			SearchHistoryItem history = (SearchHistoryItem) items.get(position);
			// Goes through getItemViewType so that history rows and the clear-button row are told
			// apart by the same type-key rule.
			switch (getItemViewType(position)) {
			case 4096:
				view = getHistoryView(convertView,history,position);
				break;
			case 4097:
				view = getClearView(convertView);
				break;

			default:
				break;
			}
		}else if (keywordMode) {
			// The keyword shown is the element's toString.
			view = getKeywordView(convertView,items.get(position).toString(),position);
		}else {
			// 4352关键词结果，4353专辑订阅，4354电台，4355点播或专辑
			switch (resultType) {
			case 4352:
				view = getSearchResultView(convertView,(SearchByKeyWordRespone.SearchResult)items.get(position),position);
				break;
			case 4353:
				view = getSubscribeView(convertView, (SearchSubscribeResultResponse.SubscribeResult)items.get(position), position);
				break;
			case 4354:
				view = getRadioView(convertView, (SearchRadioResponse.RadioResult)items.get(position), position);
				break;
			case 4355:
				// vodResultMode tells which of two element types a 4355 list holds, and the cast
				// fails if the flag disagrees with the list.
				if (vodResultMode) {
					view = getVodView(convertView, (SearchByVodWordResponse.VodResult)items.get(position), position);
				}else {
					view = getAlbumView(convertView, (SearchSubscribeResultResponse.SubscribeResult)items.get(position), position);
				}
				break;
			}
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private View getClearView(View convertView){
		ClearHolder holder = null;
		// A recycled row is reused only if it already carries a ClearHolder; a history or result
		// row carries another holder, so the clear layout is inflated instead.
		if (convertView == null || ! (convertView.getTag() instanceof ClearHolder) ) {
			convertView = inflateLayout(convertView,R.layout.item_search_clear_btn);//填充出来的View为convertView
			holder = createClearHolder(null,convertView);
			convertView.setTag(holder);
		}else {
			holder = (ClearHolder)convertView.getTag();
		}
		// A new listener is attached on every bind and replaces any earlier one on a reused row.
		holder.clearButton.setOnClickListener(new ClearClickListener(this));

		return convertView;
	}

	/**
	 * 绑定搜索结果   点击搜索后的界面显示的搜索结果
	 */
	@SuppressLint("InflateParams")
	private View getSearchResultView(View convertView, SearchByKeyWordRespone.SearchResult searchResult, int position){
		View view = convertView;
		NormalHolder holder = null;
		// There are three cases: no recycled row; a recycled row already built from this layout,
		// whose tag is a NormalHolder; or a row built from another layout, which is dropped and
		// rebuilt.
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof NormalHolder) {
			holder = (NormalHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}
		// The color is set on every bind because hot-word rows share this layout and may leave the
		// highlight color on a recycled row.
		holder.valueText.setTextColor(context.getResources().getColor(R.color.color_333333));
		// The name must be non-null; trim removes leading and trailing whitespace before it is
		// shown.
		holder.valueText.setText(searchResult.name.trim());
		holder.typeText.setText(searchResult.typeName);
		
		
		return view;
	}
	
	/**
	 * 绑定搜索电台结果
	 */
	private View getRadioView(View convertView, RadioResult radioResult,
			int position) {
		View view = convertView;
		RadioHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_radio);
			holder = createRadioHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof RadioHolder) {
			holder = (RadioHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_radio);
			holder = createRadioHolder(null,view);
			view.setTag(holder);
		}
		// Any non-zero is_fav counts as favorited, so both 1 and 2 show the selected drawable.
		if (radioResult.is_fav != 0) {
			holder.subscribeButton.setBackgroundResource(R.drawable.search_add_radio_selected);
		}else {
			holder.subscribeButton.setBackgroundResource(R.drawable.search_add_radio_normal);
		}
		// The listener keeps the position and the favorite state as they were when this row was
		// bound.
		final int feild = radioResult.is_fav;
		final int fposition = position;
		holder.subscribeButton.setOnClickListener(new RadioClickListener(this, fposition, feild));
		holder.nameText.setText(radioResult.title);
		// Puts the program name into the formatted string resource, so playing must be non-null.
		holder.playingText.setText(context.getString(R.string.search_interface_radio_program_name,radioResult.playing.program_name));
		
		return view;
	}
	
	/**
	 * 绑定搜索点播内容   搜索点播内容的界面显示的搜索结果
	 */
	private View getVodView(View convertView, VodResult vodResult, int position) {
		View view = convertView;
		VodHolder2 holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_myfavoritevod);
			holder = createVodHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof VodHolder2) {
			holder = (VodHolder2)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_myfavoritevod);
			holder = createVodHolder(null,view);
			view.setTag(holder);
		}
		// displayMode 1 reads in_userfm, while any other value, including the default 0, reads
		// in_userfm_programme; a zero flag shows add_vod_to_radio and any non-zero flag shows the
		// _even drawable.
		if (displayMode == 1) {
			if (vodResult.in_userfm == 0) {
				holder.addButton.setBackgroundResource(R.drawable.add_vod_to_radio);
			}else {
				holder.addButton.setBackgroundResource(R.drawable.add_vod_to_radio_even);
			}
		}else {
			if (vodResult.in_userfm_programme == 0) {
				holder.addButton.setBackgroundResource(R.drawable.add_vod_to_radio);
			}else {
				holder.addButton.setBackgroundResource(R.drawable.add_vod_to_radio_even);
			}
		}

		// The listener follows the same split, so the flag it passes matches the drawable chosen
		// above.
		if (displayMode == 1) {
			final int feild = vodResult.in_userfm;
			final int fposition = position;
			holder.addButton.setOnClickListener(new VodClickListener2(this,fposition,feild));
		}else {
			final int feild = vodResult.in_userfm_programme;
			final int fposition = position;
			holder.addButton.setOnClickListener(new VodProgrammeClickListener(this,fposition,feild));
		}
		
		holder.titleText.setText(vodResult.title);
		holder.albumText.setText(vodResult.album_title);
		holder.playCountText.setText(DensityUtil.formatCount(vodResult.play_times));
		holder.durationText.setText(TimeUtils.formatTime(vodResult.duration));
		
		return view;
	}
	private View getAlbumView(View convertView, SubscribeResult subscribeResult,
			int position) {
		View view = convertView;
		AlbumHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_by_album);
			holder = createAlbumHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof AlbumHolder) {
			holder = (AlbumHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_by_album);
			holder = createAlbumHolder(null,view);
			view.setTag(holder);
		}
		// ImageLoader puts the cover from the img URL into the reused ImageView, replacing
		// whatever a recycled row showed.
		ImageLoader.getInstance().displayImage(subscribeResult.img, holder.coverImage);
		
		holder.titleText.setText(subscribeResult.title);
		holder.playCountText.setText(DensityUtil.formatCount(subscribeResult.play_times));
		// Joining with "" turns the count into a String; a bare int passed to setText would be
		// taken as a string resource id.
		holder.vodNumText.setText("" + subscribeResult.vod_num);
		
		return view;
	}
	
	/**
	 * 点击搜索后的界面显示的搜索专辑结果
	 */
	private View getSubscribeView(View convertView, SubscribeResult subscribeResult, int position){
		View view = convertView;
		SubscribeHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_subscribe);
			holder = createSubscribeHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof SubscribeHolder) {
			holder = (SubscribeHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_subscribe);
			holder = createSubscribeHolder(null,view);
			view.setTag(holder);
		}
		ImageLoader.getInstance().displayImage(subscribeResult.img, holder.coverImage);
		holder.titleText.setText(subscribeResult.title);
		holder.vodNumText.setText("" + subscribeResult.vod_num);
		// The modification time is cast to long and shown through the same TimeUtils.formatTime
		// used for durations.
		holder.updateTimeText.setText(TimeUtils.formatTime((long)subscribeResult.mtime));

		// As for radio rows, any non-zero is_subscribe shows the selected button.
		if (subscribeResult.is_subscribe != 0) {
			holder.subscribeButton.setBackgroundResource(R.drawable.search_subscribe_button_selected);
		} else {
			holder.subscribeButton.setBackgroundResource(R.drawable.search_subscribe_button_normal);
		}
		final int feild = subscribeResult.is_subscribe;
		final int fposition = position;
		holder.subscribeButton.setOnClickListener(new SubscribeButtonClickListener(this,fposition,feild));

		return view;
	}

	/**
	 * 绑定搜索关键词
	 */
	private View getKeywordView(View convertView, String hotWordResult, int position){
		View view = convertView;
		NormalHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof NormalHolder) {
			holder = (NormalHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}
		holder.valueText.setTextColor(context.getResources().getColor(R.color.color_333333));
		holder.valueText.setText(hotWordResult);
		// Clears the type label, which a recycled search-result row of the same layout may still
		// show.
		holder.typeText.setText("");
		return view;
	}
	
	/**
	 * 绑定搜索历史记录
	 */
	private View getHistoryView(View convertView, SearchHistoryItem histroy, int position){
		View view = convertView;
		NormalHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof NormalHolder) {
			holder = (NormalHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}
		holder.valueText.setTextColor(context.getResources().getColor(R.color.color_333333));
		holder.valueText.setText(histroy.getHistory());
		// As in getKeywordView, the type label is emptied for recycled rows.
		holder.typeText.setText("");
		return view;
	}

	/**
	 * 绑定热门搜索词，第一项使用高亮颜色
	 */
	private View getHotWordView(View convertView, String hotWordResult, int position){
		View view = convertView;
		NormalHolder holder = null;
		if (view == null) {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}else if (view.getTag() instanceof NormalHolder) {
			holder = (NormalHolder)view.getTag();
		}else {
			view = inflateLayout(view,R.layout.item_search_normal);
			holder = createNormalHolder(null,view);
			view.setTag(holder);
		}
		// Only the first hot word gets the highlight color; other rows reset to the normal color
		// because a recycled row may have been at position 0 before.
		if (position == 0) {
			holder.valueText.setTextColor(context.getResources().getColor(R.color.item_search_hot_word_color));
		}else {
			holder.valueText.setTextColor(context.getResources().getColor(R.color.color_333333));
		}
		holder.valueText.setText(hotWordResult);
		return view;
	}
	
	/**
	 * Ignores the passed convertView and always inflates a new row. Because no parent is passed,
	 * the layout_ attributes on the XML root are not applied, which is the lint warning that the
	 * InflateParams suppressions silence.
	 */
	public View inflateLayout(View convertView, int rLayout) {
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater vi;
		vi = (LayoutInflater) context.getSystemService(inflater);
		convertView = vi.inflate(rLayout, null);
		return convertView;
	}

	/**
	 * The holder argument is overwritten at once, and callers pass null. This looks up the two
	 * text views of item_search_normal, the layout shared by hot-word, keyword, history and
	 * search-result rows.
	 */
	public NormalHolder createNormalHolder(NormalHolder holder, View convertView) {
		holder = new NormalHolder(this);
		holder.valueText = (TextView) convertView.findViewById(R.id.select_item_left_value);
		holder.typeText = (TextView) convertView.findViewById(R.id.select_item_right_type);
		return holder;
	}

	public ClearHolder createClearHolder(ClearHolder holder, View convertView){
		holder = new ClearHolder(this);
		holder.clearButton = (RelativeLayout) convertView.findViewById(R.id.search_history_clear_layout_btn);

		return holder;
	}

	private RadioHolder createRadioHolder(RadioHolder holder, View convertView){
		holder = new RadioHolder(this);
		holder.subscribeButton = (ImageView) convertView.findViewById(R.id.item_search_radio_subscribe_btn);
		holder.nameText = (TextView) convertView.findViewById(R.id.item_search_radio_left_layout_top_radio_name_text);
		holder.playingText = (TextView) convertView.findViewById(R.id.item_search_radio_left_layout_playing);
		return holder;
	}

	/**
	 * Reads the ids of item_myfavoritevod, the layout getVodView inflates.
	 */
	private VodHolder2 createVodHolder(VodHolder2 holder, View convertView){
		holder = new VodHolder2(this);
		holder.addButton = (ImageView) convertView.findViewById(R.id.my_favorite_item_fav_btn);
		holder.titleText = (TextView) convertView.findViewById(R.id.my_favorite_item_title);
		holder.albumText = (TextView) convertView.findViewById(R.id.my_favorite_item_forword);
		holder.playCountText = (TextView) convertView.findViewById(R.id.my_favorite_item_play_count);
		holder.durationText = (TextView) convertView.findViewById(R.id.my_favorite_item_play_time);
		return holder;
	}

	public SubscribeHolder createSubscribeHolder(SubscribeHolder holder, View convertView){
		holder = new SubscribeHolder(this);
		holder.subscribeButton = (ImageView) convertView.findViewById(R.id.item_search_subscribe_subscribe_btn);
		holder.coverImage = (ImageView) convertView.findViewById(R.id.item_search_subscribe_left_layout_left_imageview);
		holder.titleText = (TextView) convertView.findViewById(R.id.item_search_subscribe_left_layout_top_album_name_text);
		holder.vodNumText = (TextView) convertView.findViewById(R.id.item_search_subscribe_left_layout_vod_num);
		holder.updateTimeText = (TextView) convertView.findViewById(R.id.item_search_subscribe_left_layout_updatetime);
		return holder;
	}

	private AlbumHolder createAlbumHolder(AlbumHolder holder, View convertView){
		holder = new AlbumHolder(this);
		holder.coverImage = (ImageView) convertView.findViewById(R.id.my_search_listview_item_album);
		holder.titleText = (TextView) convertView.findViewById(R.id.my_search_listview_item_title);
		holder.playCountText = (TextView) convertView.findViewById(R.id.my_search_listview_item_play);
		holder.vodNumText = (TextView) convertView.findViewById(R.id.my_search_listview_item_program_num);
		return holder;
	}

	public void setItemListener(ItemClickListener listener) {
		this.itemListener = listener;
	}
	
	public void setHotWordListener(HotWordClickListener listener){
		this.hotWordListener = listener;
	}

	public void setSubscribeListener(SearchFavoriteListener listener) {
		this.subscribeListener = listener;
	}

	/**
	 * The holders keep looked-up child views so a recycled row skips findViewById; the owner
	 * argument is not stored.
	 */
	static class NormalHolder {
		TextView typeText;
		TextView valueText;

		NormalHolder(SearchResultAdapter owner) {
		}
	}

	static class ClearHolder {
		RelativeLayout clearButton;

		ClearHolder(SearchResultAdapter owner) {
		}
	}

	static class RadioHolder {
		TextView nameText;
		TextView playingText;
		ImageView subscribeButton;

		RadioHolder(SearchResultAdapter owner) {
		}
	}

	static class VodHolder2 {
		ImageView addButton;
		TextView albumText;
		TextView durationText;
		TextView playCountText;
		TextView titleText;

		VodHolder2(SearchResultAdapter owner) {
		}
	}

	static class SubscribeHolder {
		ImageView coverImage;
		ImageView subscribeButton;
		TextView titleText;
		TextView updateTimeText;
		TextView vodNumText;

		SubscribeHolder(SearchResultAdapter owner) {
		}
	}

	static class AlbumHolder {
		ImageView coverImage;
		TextView playCountText;
		TextView titleText;
		TextView vodNumText;

		AlbumHolder(SearchResultAdapter owner) {
		}
	}
	/** Empties the search history through the screen (its history listener). */
	static class ClearClickListener implements View.OnClickListener {
		private final SearchResultAdapter adapter;

		ClearClickListener(SearchResultAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Does nothing when no history listener is set at click time.
			if (adapter.historyListener != null) {
				adapter.historyListener.onHistoryCleared();
			}
		}
	}

	/** Adds the station at position to the favorites, or takes it out (flag: it is one now). */
	static class RadioClickListener implements View.OnClickListener {
		private final SearchResultAdapter adapter;
		private final int position;
		/**
		 * The position and flag are fixed at bind time, so until the row is bound again a click
		 * reports those values even if the list has changed.
		 */
		private final int flag;

		RadioClickListener(SearchResultAdapter adapter, int position, int flag) {
			this.adapter = adapter;
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// subscribeListener is read here, at click time, so a null listener drops the click.
			if (adapter.subscribeListener != null) {
				adapter.subscribeListener.setFavoriteRadio(position, flag);
			}
		}
	}

	/** Puts the audio at position into the private radio, or takes it out (flag: it is in now). */
	static class VodClickListener2 implements View.OnClickListener {
		private final SearchResultAdapter adapter;
		private final int position;
		private final int flag;

		VodClickListener2(SearchResultAdapter adapter, int position, int flag) {
			this.adapter = adapter;
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			if (adapter.subscribeListener != null) {
				adapter.subscribeListener.setVodInUserFm(position, flag);
			}
		}
	}

	/** As VodClickListener2, for a program of the private radio. */
	static class VodProgrammeClickListener extends VodClickListener2 {
		/**
		 * It inherits onClick unchanged, so it also ends in setVodInUserFm; only the flag that
		 * getVodView passes in differs.
		 */
		VodProgrammeClickListener(SearchResultAdapter adapter, int position, int flag) {
			super(adapter, position, flag);
		}
	}

	/** Subscribes to the album at position, or unsubscribes (flag: it is subscribed now). */
	static class SubscribeButtonClickListener implements View.OnClickListener {
		private final SearchResultAdapter adapter;
		private final int position;
		private final int flag;

		SubscribeButtonClickListener(SearchResultAdapter adapter, int position, int flag) {
			this.adapter = adapter;
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Reports the position and the subscribed flag captured when the row was bound.
			if (adapter.subscribeListener != null) {
				adapter.subscribeListener.setSubscribed(position, flag);
			}
		}
	}
}
