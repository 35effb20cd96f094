/*
 * Lets the user choose which favourite audios belong to a private radio or to a radio programme,
 * and browse favourite albums to batch-add from them. handleCreate reads the source type and the
 * IDs already in the target from the intent; FetchFavoriteListTask marks those IDs as checked and
 * asks for page one; FetchCollectionTask then fills vodList or albumList and binds an adapter only
 * while its tab is showing. Toggling an audio sends an add or remove call that answers through
 * basicHandler, and processMessage records the outcome in vodCheckMap and changedMap. On back, if
 * anything changed, changedMap is merged with the IDs returned by the search and batch-add screens
 * and handed back as the result.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FavoriteAdapter;
import com.dalravik.tingting.adapter.FavoriteChangeListener;
import com.dalravik.tingting.adapter.MyFavoriteVodAdapter;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.request.CollectionRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.my.BatchAddPrivateFMActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.response.CollectionResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 我的最爱点播列表
 */
public class MyFavoriteVodActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener,
		FavoriteChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 标准化的下拉刷新控件
	 */
	PullToRefreshListView refreshListView;
	/**
	 * PullToRefreshListView中的ListView
	 */
	ListView listView;
	/**
	 * 列表内容为空时的提示语
	 */
	TextView emptyView;
	/**
	 * Favourite audios gathered across all loaded pages. The adapter's rows index into this list,
	 * and onToggleItem and processMessage look items up by that index.
	 */
	ArrayList<FavoriteAudioItem> vodList = new ArrayList<FavoriteAudioItem>();
	ArrayList<FavoriteAlbumItem> albumList = new ArrayList<FavoriteAlbumItem>();
	/**
	 * IDs already in the target radio or programme, as passed in the intent; it is null when the
	 * extra is missing, which FetchFavoriteListTask.start checks for.
	 */
	ArrayList<Integer> radioVodIds = new ArrayList<Integer>();
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> vodCheckMap = new HashMap<Integer, Boolean>();

	/**
	 * Both adapters are created lazily by FetchCollectionTask on the first response of their type.
	 * A null adapter tells onCustomClick that the tab has never been loaded and must be requested.
	 */
	MyFavoriteVodAdapter vodAdapter;
	FavoriteAdapter albumAdapter;

	private final int firstPage = 1;
	/**
	 * Last page that came back with data for each tab; a pull-up asks for the page after it. A
	 * failed load leaves it unchanged, so the same page is asked for again.
	 */
	int vodPage = 1;
	int albumPage = 1;

	/** 当前列表类型，1为点播，2为专辑 */
	int currentType = 1;

	/** 电台id */
	private int radio_id = -1;

	/**
	 * 当前所处的电台id
	 */
	private int crrRadioId = -1;

	/** 当前操作的点播位置 */
	private int clickPosition = -1;

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private final int searchRequestCode = 16;
	private final int batchAddRequestCode = 21;

	/** 来源类型，1280为私人电台，1281为电台节目 */
	private int fromType = 0x500;

	/** 是否有改动 */
	private boolean isChanged = false;
	/**
	 * Vod id mapped to the outcome of its last successful toggle: true means added, false means
	 * removed. Later toggles overwrite the entry, so adding and then removing the same audio ends
	 * up as a single removal.
	 */
	HashMap<Integer, Boolean> changedMap = new HashMap<Integer, Boolean>();

	/**
	 * IDs reported as added by the search and batch-add screens; getAddList appends the additions
	 * recorded in changedMap to this list.
	 */
	private ArrayList<Integer> add_list = new ArrayList<Integer>();

	/**
	 * IDs reported as removed by the search screen; getRemoveList appends the removals recorded in
	 * changedMap to this list.
	 */
	private ArrayList<Integer> remove_list = new ArrayList<Integer>();

	TextView tv_vod;

	private TextView tv_album_vod;

	private RelativeLayout top_bar;

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_favorite_vod, null);
		/* 找到PullToRefreshListView控件 */
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.my_favorite_vod_list);
		// Both pull directions call back here, but only onPullUpToRefresh acts: it loads the next
		// page.
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);

		emptyView = (TextView) contentView.findViewById(R.id.my_favorite_vod_list_empty);

		top_bar = (RelativeLayout) contentView.findViewById(R.id.my_favorite_vod_select_titlebar_layout);
		top_bar.setOnClickListener(this);

		tv_vod = (TextView) contentView.findViewById(R.id.my_favorite_vod_tv);
		tv_vod.setOnClickListener(this);

		tv_album_vod = (TextView) contentView.findViewById(R.id.my_favorite_vod_album_tv);
		tv_album_vod.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void handleCreate() {
		setRightLayoutHide();

		// 设置标题栏的显示内容
		setCenterViewContent(R.string.my_private_radio_vod_list_title_value);

		// A missing extra gives -1 and closes the screen at once. Any value other than 1280 or
		// 1281 leaves the screen open without ever sending a request.
		fromType = getIntent().getIntExtra("key_to_add_vod_to_radio_or_program", -1);
		switch (fromType) {
		case -1:
			finish();
			break;
		case 1280:
			// 加载数据并显示加载提示
			radio_id = getIntent().getIntExtra(IntentKeys.KEY_RADIO_ID, -1);
			// Must be set before the task starts, because start() seeds the check marks from it
			// before the first page is drawn.
			radioVodIds = getIntent().getIntegerArrayListExtra(IntentKeys.KEY_VOD_ID_LIST);
			new FetchFavoriteListTask(this).start();
			showProgressDlg(R.string.loading_message);
			break;
		case 1281:
			// 加载数据并显示加载提示
			radio_id = getIntent().getIntExtra(IntentKeys.KEY_RADIO_ID, -1);
			crrRadioId = getIntent().getIntExtra(IntentKeys.KEY_CURRENT_RADIO_ID, -1);
			radioVodIds = getIntent().getIntegerArrayListExtra(IntentKeys.KEY_VOD_ID_LIST);
			new FetchFavoriteListTask(this).start();
			showProgressDlg(R.string.loading_message);
			break;
		default:
			break;
		}
	}

	/**
	 * 收藏列表请求
	 * 
	 * @param type
	 *            收藏类型，1为点播，2为专辑
	 * @param pageIndex
	 *            请求页码
	 * @param reset
	 *            是否重置列表
	 */
	private void requestFavorites(int type, int pageIndex, boolean reset) {
		// 构造请求
		CollectionRequest request = new CollectionRequest(type, pageIndex, 20);
		// FetchCollectionTask does not use the reset flag. It clears the list whenever the
		// requested page is 1 or lower, so every first-page request replaces the list.
		new FetchCollectionTask(this, this, reset, AppConstants.COLLECTION_SERVICE, type, request)
				.execute(request);
	}

	@Override
	protected void onCustomClick(View view) {
		int id = view.getId();
		// 跳转到搜索页添加更多点播
		if (id == R.id.my_favorite_vod_select_titlebar_layout) {
			Intent intent = new Intent().setClassName(this, IntentKeys.SEARCH_SCREEN);
			Bundle bundle = new Bundle();
			bundle.putInt(IntentKeys.KEY_FROM, 4355);
			// The private-radio path sends only the radio id. The programme path also sends the
			// current radio id. The flag KEY_IS_PRIVATE_RADIO tells the two apart.
			if (fromType == 1280) {
				bundle.putInt(IntentKeys.KEY_RADIO_ID, radio_id);
				bundle.putInt(IntentKeys.KEY_IS_PRIVATE_RADIO, 1);
			} else {
				bundle.putInt(IntentKeys.KEY_RADIO_ID, radio_id);
				bundle.putInt(IntentKeys.KEY_CURRENT_RADIO_ID, crrRadioId);
				bundle.putInt(IntentKeys.KEY_IS_PRIVATE_RADIO, 0);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, searchRequestCode);

			StatisticsAgent.getInstance().trackSearchClick(this, "privateRadio");
		} else if (id == R.id.my_favorite_vod_tv) {
			// 选中点播列表
			currentType = 1;
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (vodAdapter != null) {
				// Switching back to a tab that is already loaded rebinds the cached list without a
				// network call, and shows the empty text if the list has nothing in it.
				if (vodList.size() > 0) {
					emptyView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.my_private_radio_vod_list_empty);
					refreshListView.setVisibility(View.GONE);
				}
				vodAdapter.updateData(vodList, vodCheckMap);
				listView.setAdapter(vodAdapter);
			} else {
				// First visit to the audio tab: page 1 is requested, and the adapter and empty
				// view are set up when the response arrives.
				requestFavorites(currentType, 1, false);
			}
		} else if (id == R.id.my_favorite_vod_album_tv) {
			// 选中专辑列表
			currentType = 2;
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (albumAdapter != null) {
				if (albumList.size() > 0) {
					emptyView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.my_private_radio_vod_album_list_empty);
					refreshListView.setVisibility(View.GONE);
				}
				albumAdapter.setAlbumData(albumList);
				listView.setAdapter(albumAdapter);
			} else {
				// First visit to the album tab: page 1 is requested, and the response builds
				// albumAdapter.
				requestFavorites(currentType, 1, false);
			}
		}
	}

	// 接收返回的选中ID集合
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case searchRequestCode:
			if (resultCode == IntentKeys.RESULT_CODE_CHANGED) {
				isChanged = true;
				// When the result code is RESULT_CODE_CHANGED, both extras must be present,
				// because addAll throws on a null list. The IDs are appended to earlier ones
				// without removing duplicates.
				ArrayList<Integer> add_list = data.getIntegerArrayListExtra("addlist");
				ArrayList<Integer> remove_list = data.getIntegerArrayListExtra("removelist");

				this.add_list.addAll(add_list);
				this.remove_list.addAll(remove_list);
			}
			break;
		case batchAddRequestCode:
			if (resultCode == RESULT_OK) {
				// 批量添加回来的选中Id数组
				ArrayList<Integer> addAlbumList = data.getIntegerArrayListExtra("addAlbumlist");
				add_list.addAll(addAlbumList);

				isChanged = true;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		// Each success case updates the audio at clickPosition, so clickPosition must still point
		// at the item that onToggleItem toggled. The numeric cases only show a failure toast and
		// leave both maps unchanged.
		case IntentKeys.MSG_RADIO_VOD_ADDED:
			showToast(R.string.my_private_radio_detail_add_vod_success);
			changedMap.put(vodList.get(clickPosition).getVod_id(), true);
			vodCheckMap.put(vodList.get(clickPosition).getVod_id(), true);
			vodAdapter.updateData(vodList, vodCheckMap);
			break;
		case 285212673:
			showToast(R.string.my_private_radio_detail_add_vod_failed);
			break;
		case IntentKeys.MSG_RADIO_VOD_REMOVED:
			showToast(R.string.my_private_radio_detail_delete_vod_success);
			changedMap.put(vodList.get(clickPosition).getVod_id(), false);
			vodCheckMap.put(vodList.get(clickPosition).getVod_id(), false);
			vodAdapter.updateData(vodList, vodCheckMap);
			break;
		case 285212675:
			showToast(R.string.my_private_radio_detail_delete_vod_failed);
			break;
		case IntentKeys.MSG_PROGRAM_VOD_ADDED:
			changedMap.put(vodList.get(clickPosition).getVod_id(), true);
			showToast(R.string.my_private_radio_detail_add_vod_success);
			vodCheckMap.put(vodList.get(clickPosition).getVod_id(), true);
			vodAdapter.updateData(vodList, vodCheckMap);
			break;
		case 301989889:
			showToast(R.string.my_private_radio_detail_add_vod_failed);
			break;
		case IntentKeys.MSG_PROGRAM_VOD_REMOVED:
			changedMap.put(vodList.get(clickPosition).getVod_id(), false);
			showToast(R.string.my_private_radio_detail_delete_vod_success);
			vodCheckMap.put(vodList.get(clickPosition).getVod_id(), false);
			vodAdapter.updateData(vodList, vodCheckMap);
			break;
		case 301989891:
			showToast(R.string.my_private_radio_detail_delete_vod_failed);
			break;
		default:
			break;
		}
		super.processMessage(msg);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 直接进入播放页面
		if (currentType == 1) {
			// The pull-to-refresh header takes row 0, so subtracting one gives the list index.
			// Tapping an audio plays it rather than toggling it; toggling comes through
			// onToggleItem.
			gotoDemandPlayActivity(0, vodList.get(position - 1).getVod_id());
		} else if (currentType == 2 && position - 1 < albumList.size()) {
			// 获取专辑Id
			gotoBatchAdd(albumList.get(position - 1).getAlbum_id(), albumList.get(position - 1).getProgram_id(),
					albumList.get(position - 1).getAlbum_type());
		}
	}

	// 跳转批量添加页面
	private void gotoBatchAdd(int album_id, int program_id, int type) {
		Intent intent = new Intent(MyFavoriteVodActivity.this, BatchAddPrivateFMActivity.class);
		// For album type 1 the target screen gets the programme id; any other type gets the album
		// id.
		if (type == 1) {
			intent.putExtra(IntentKeys.KEY_PROGRAM_ID, program_id);
		} else {
			intent.putExtra(IntentKeys.KEY_ALBUM_ID, album_id);
		}
		intent.putExtra(IntentKeys.KEY_BATCH_ADD_FROM, 1);
		intent.putExtra(IntentKeys.KEY_ALBUM_TYPE, type);
		// The batch-add screen is told whether to add to the private radio (radio_id) or to the
		// programme's radio (crrRadioId).
		if (fromType == 1280) {
			intent.putExtra(IntentKeys.KEY_ADD_TO_RADIO, true);
			intent.putExtra(IntentKeys.KEY_TARGET_ID, radio_id);
		} else {
			intent.putExtra(IntentKeys.KEY_ADD_TO_RADIO, false);
			intent.putExtra(IntentKeys.KEY_TARGET_ID, crrRadioId);
		}
		startActivityForResult(intent, batchAddRequestCode);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (currentType == 1) {
			// For example, if vodPage is 2 this asks for page 3, and vodPage becomes 3 only if the
			// response carries an audio list.
			requestFavorites(currentType, vodPage + 1, false);
		} else if (currentType == 2) {
			requestFavorites(currentType, albumPage + 1, false);
		}
	}

	@Override
	public void onToggleItem(final int position) {
		// isChanged is set before the server answers, so back returns a result even when this
		// toggle fails.
		if (isChanged != true) {
			isChanged = true;
		}
		clickPosition = position;
		FavoriteAudioItem item = vodList.get(position);
		// Picks the action. Present and true means remove; present and false, or absent, means
		// add. For example, id 42 from radioVodIds was seeded as true, so tapping it sends a
		// remove.
		if (vodCheckMap.containsKey(item.getVod_id())) {
			if (vodCheckMap.get(item.getVod_id()) == true) {
				if (fromType == 1280) {
					IntentKeys.removeVodFromRadio(MyFavoriteVodActivity.this,
							radio_id, item.getVod_id(),
							true, basicHandler);
				} else if (fromType == 1281) {
					IntentKeys
							.deleteVodFromUserFmProgramme(MyFavoriteVodActivity.this,
									crrRadioId,
									item.getVod_id() + "",
									true, basicHandler);
				}
			} else {
				if (fromType == 1280) {
					IntentKeys.addVodToRadio(MyFavoriteVodActivity.this,
							radio_id, item.getVod_id() + "",
							true, basicHandler);
				} else if (fromType == 1281) {
					IntentKeys.addVodToProgram(MyFavoriteVodActivity.this,
							crrRadioId,
							item.getVod_id() + "",
							true, basicHandler);
				}
			}
		} else {
			if (fromType == 1280) {
				IntentKeys.addVodToRadio(MyFavoriteVodActivity.this, radio_id,
						item.getVod_id() + "", true, basicHandler);
			} else if (fromType == 1281) {
				IntentKeys.addVodToProgram(MyFavoriteVodActivity.this, crrRadioId, item.getVod_id()
						+ "", true, basicHandler);
			}
		}
	}

	@Override
	protected void onLeftView1Click() {
		onBackPressed();
	}

	// 返回来源页面并携带改动的数据
	@Override
	public void onBackPressed() {
		// With no change, the normal back runs and no result is set. With a change but a fromType
		// other than 1280 or 1281, no branch matches and the screen stays open.
		if (isChanged) {
			// 判断来源进行跳转
			switch (fromType) {
			case 1280:
				Intent intent = new Intent(MyFavoriteVodActivity.this, PrivateRadioDetailActivity.class);
				// getAddList and getRemoveList append changedMap to the stored lists each time
				// they are called; here each is called once before finish.
				intent.putExtra("addList", getAddList());
				intent.putExtra("removeList", getRemoveList());
				setResult(IntentKeys.RESULT_CODE_CHANGED, intent);
				finish();
				break;
			case 1281:
				Intent intent2 = new Intent(MyFavoriteVodActivity.this, ProgramByRadioDetailActivity.class);
				intent2.putExtra("addList", getAddList());
				intent2.putExtra("removeList", getRemoveList());
				setResult(IntentKeys.RESULT_CODE_CHANGED, intent2);
				finish();
				break;
			default:
				break;
			}
		} else {
			super.onBackPressed();
		}
	}

	/***
	 * 获取需要添加的list
	 */
	private ArrayList<Integer> getAddList() {
		// Collects every vod id whose last toggle added it. For example, changedMap {7=true,
		// 9=false} adds 7 here, while getRemoveList picks up 9.
		ArrayList<Integer> addChecked = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : changedMap.entrySet()) {
			boolean value = entry.getValue();
			if (value) {
				Integer key = entry.getKey();
				addChecked.add(key);
			}
		}
		add_list.addAll(addChecked);
		return add_list;
	}

	/**
	 * 获取需要删除的list
	 */
	private ArrayList<Integer> getRemoveList() {
		ArrayList<Integer> removeChecked = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : changedMap
				.entrySet()) {
			boolean value = entry.getValue();
			if (!value) {
				Integer key = entry.getKey();
				removeChecked.add(key);
			}
		}
		remove_list.addAll(removeChecked);
		return remove_list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume for analytics, paired with the page end and pause in onPause.
		MobclickAgent.onPageStart("MyFavoriteVodActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFavoriteVodActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts the picker: the audios already in the radio (or programme) count as added, then the
	 * first page of favourite audios is asked for.
	 */
	static class FetchFavoriteListTask {
		private final MyFavoriteVodActivity activity;

		/**
		 * Holds the activity so start() can seed its check map and make its first request.
		 */
		FetchFavoriteListTask(MyFavoriteVodActivity activity) {
			this.activity = activity;
		}

		void start() {
			MyFavoriteVodActivity a = activity;
			// Each ID already in the target is marked true, so its first toggle removes it.
			if (a.radioVodIds != null) {
				for (Integer id : a.radioVodIds) {
					a.vodCheckMap.put(id, true);
				}
			}
			// currentType is still 1 at this point, so the first load is always the audio tab.
			a.requestFavorites(a.currentType, a.firstPage, true);
		}
	}

	/** A page of the favourites of one kind (1 audios, 2 albums), shown in its tab. */
	static class FetchCollectionTask extends AsyncRequestTask<CollectionRequest, Void, CollectionResponse> {
		private final MyFavoriteVodActivity activity;
		private final String url;
		private final int type;
		private final CollectionRequest request;

		FetchCollectionTask(Context context, MyFavoriteVodActivity activity, boolean reset, String url, int type,
				CollectionRequest request) {
			super(context, false);
			this.activity = activity;
			this.url = url;
			this.type = type;
			this.request = request;
		}

		@Override
		protected CollectionResponse doLogic(CollectionRequest... params) {
			// Sends the single request passed to execute. The result may be null, and
			// onPostExecute handles that case.
			return (CollectionResponse) HttpClient2.doRequest(url, params[0], CollectionResponse.class);
		}

		@Override
		protected void onPostExecute(CollectionResponse result) {
			super.onPostExecute(result);
			MyFavoriteVodActivity a = activity;
			// The dialog and refresh indicator are cleared on every response, including failed
			// ones.
			a.dismissDlg();
			a.refreshListView.onRefreshComplete();
			// Page 1 or lower counts as a fresh load: the list is cleared before new items are
			// added. A failed first load therefore leaves the tab empty.
			boolean first = request.page <= 1;
			if (type == 1) {
				if (first) {
					a.vodList.clear();
				}
				if (result != null && result.data != null && result.data.audioList != null) {
					a.vodList.addAll(result.data.audioList);
					// The page is recorded only when data arrives; Math.max keeps it at 1 or more.
					a.vodPage = Math.max(request.page, 1);
				}
				if (a.vodAdapter == null) {
					a.vodAdapter = new MyFavoriteVodAdapter(a, a.vodList, a.vodCheckMap);
					a.vodAdapter.setListener(a);
				}
				a.vodAdapter.updateData(a.vodList, a.vodCheckMap);
				// The data is stored either way, but it is bound to the list only if the audio tab
				// is still selected. A response that arrives after the user has switched tabs must
				// not replace the album list on screen.
				if (a.currentType == 1) {
					a.listView.setAdapter(a.vodAdapter);
					a.showEmpty(a.vodList.isEmpty(), R.string.my_private_radio_vod_list_empty);
				}
			} else {
				if (first) {
					a.albumList.clear();
				}
				if (result != null && result.data != null && result.data.albumList != null) {
					a.albumList.addAll(result.data.albumList);
					a.albumPage = Math.max(request.page, 1);
				}
				if (a.albumAdapter == null) {
					a.albumAdapter = new FavoriteAdapter(a, 2);
				}
				a.albumAdapter.setAlbumData(a.albumList);
				// The same rule applies for albums: bind and show the empty text only while the
				// album tab is current.
				if (a.currentType == 2) {
					a.listView.setAdapter(a.albumAdapter);
					a.showEmpty(a.albumList.isEmpty(), R.string.my_private_radio_vod_album_list_empty);
				}
			}
		}
	}

	/**
	 * Shows either the empty text or the list, never both: empty hides the refresh list and shows
	 * textId.
	 */
	final void showEmpty(boolean empty, int textId) {
		if (empty) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(textId);
			refreshListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
		}
	}
}
