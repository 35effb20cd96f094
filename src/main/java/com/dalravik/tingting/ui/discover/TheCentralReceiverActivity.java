/*
 * Lists a broadcaster's radio stations grouped by area, with a title bar over the list naming the
 * area of the top visible station. TheCentralLoadTask fetches groups 20 per page, flattens their
 * stations into items and fmIds in group order, and keys favoriteStates by each station's index in
 * items. Pull-down reloads page 1, and pull-up loads the next page. collection builds a favourite
 * record from a station and stores its index in pendingPosition, so processMessage can flip that
 * entry and redraw once the favourite reply arrives. Tapping a row opens live play for that
 * station.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.adapter.TheCentralFmAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.TheCentralFmRequest;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.response.TheCentralFmResponse;
import com.dalravik.tingting.response.TheCentralFmResponse.TheCentralFmSecondItem;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 *发现  中央频道
 */
public class TheCentralReceiverActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
        OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Stations of all loaded pages, flattened in group order. List positions minus the header map
     * onto this index, and favoriteStates uses the same index as its key.
     */
    public ArrayList<TheCentralFmSecondItem> items = new ArrayList<TheCentralFmSecondItem>();
    /**
     * fm_id of each station, kept parallel to items, so an index from indexOfFmId is also an items
     * index.
     */
    List<Integer> fmIds = new ArrayList<Integer>();
    LinearLayout titleLayout;
    TextView titleText;
    /**
     * Sort key of the station whose area the title shows. It is -2 until the scroll listener sets
     * it, and again after each first-page load.
     */
    int lastSortKey = -2;
    /**
     * Set as the list's empty view only when no stations are loaded.
     */
    protected View emptyView;
    TheCentralFmAdapter adapter;
    private DisccoverInfoResponse.GuangboItem guangbo;
    private int guangboId;
    /**
     * Groups as received, including groups without stations; recreated on each first-page load.
     */
    public ArrayList<TheCentralFmResponse.TheCentralFmFirstItem> firstItems;
    public ArrayList<TheCentralFmSecondItem> secondItems;

    /*
     * 初始化视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_the_central, null);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_the_central_fm);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.fm_by_the_central_fm_title_layout);
        titleText = (TextView) contentView.findViewById(R.id.fm_by_the_central_fm_title);
        emptyView = LayoutInflater.from(this).inflate(R.layout.fm_by_empty_view, null);
        return contentView;
    }

    /**
     * 获取数据
     */
    @Override
    public void handleCreate() {

        // The intent must carry the broadcaster item. Its name titles the page, and its id is sent
        // with every request.
        extras = getIntent().getExtras();
        guangbo = (DisccoverInfoResponse.GuangboItem) extras.getSerializable(IntentKeys.EXTRA_GUANGBO_ITEM);

        setCenterViewContent(guangbo.name);
        guangboId = guangbo.id;
        loadData(guangboId, 1, true);
    }

    /**
     * 专场电台的 请求获取节目列表接口
     */
    private void loadData(int guangboId, int page, final boolean isRefresh) {
        // 20 per page; isRefresh only chooses whether the task shows its dialog.
        final TheCentralFmRequest request = new TheCentralFmRequest(guangboId, page, 20);
        TheCentralLoadTask loadTask = new TheCentralLoadTask(this, this, isRefresh, request);
        loadTask.execute(request);
    }

    @Override
    protected void onCustomClick(View v) {
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case FavoriteManager.MSG_ADDED:// 收藏成功
                showToast(R.string.discover_interface_option_fav_success);
                // pendingPosition is the items index set in collection, so the flip lands on the
                // right row before the adapter redraws. The failure cases only toast and leave the
                // map unchanged.
                favoriteStates.put(pendingPosition, true);
                adapter.updateData(items, favoriteStates);
                break;
            case FavoriteManager.MSG_ADD_FAILED:// 收藏失败
                showToast(R.string.discover_interface_option_fav_failed);
                break;
            case FavoriteManager.MSG_REMOVED:// 取消收藏成功
                showToast(R.string.discover_interface_option_quit_fav_success);
                favoriteStates.put(pendingPosition, false);
                adapter.updateData(items, favoriteStates);
                break;
            case FavoriteManager.MSG_REMOVE_FAILED:// 取消收藏失败
                showToast(R.string.discover_interface_option_quit_fav_failed);
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        // Subtract 1 for the pull-to-refresh header.
        TheCentralFmSecondItem fmItem = items.get(positon - 1);
        gotoLivePlayActivity(fmItem.fm_id);
        // Play statistics are logged only when a real current program is named: the name is not
        // null, not empty, and not the "nothing playing" text.
        if (fmItem.fm_current_program.program_name != null && !fmItem.fm_current_program.program_name.equals("")
                && !fmItem.fm_current_program.program_name.equals(getResources().
                getString(R.string.discover_fm_no_playing_value))) {
            StatisticsAgent.getInstance().logPlayLiveProgram(this, "discover_centre");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(guangboId, 1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetPageOffset();
        // Pull-up loads without the dialog. If fewer than 20 stations are loaded in total,
        // resetPageOffset makes this page 1, which replaces the list.
        loadData(guangboId, currentPage + 1, false);
    }

    @Override
    public void collection(DiscoverBean bean, int position) {
        // position is the station's index in items, which is also its key in favoriteStates.
        this.pendingPosition = position;
        final TheCentralFmSecondItem radioItem = (TheCentralFmSecondItem) bean;
        FavoriteMyRadioItem fmItem = new FavoriteMyRadioItem();
        fmItem.setFm_id(radioItem.fm_id);
        fmItem.setName(radioItem.name);
        fmItem.setFrequency(radioItem.frequency);
        fmItem.setCover_url(radioItem.cover_base_url);
        fmItem.setTotal_play_times(radioItem.total_play_times);
        fmItem.setProgram_id(radioItem.fm_current_program.program_id);
        fmItem.setProgram_name(radioItem.fm_current_program.program_name);
        // The current state is sent along with the record; processMessage handles the reply.
        FavoriteManager.changeFavorite(this, fmItem, isFavorite(position), basicHandler);
        StatisticsAgent.getInstance().logFavoriteRadio(this, "discover");
    }

    /**界面滚动**/
    final void setScrollListener() {
        AbsListView.OnScrollListener listener = new TheCentralScrollListener(this);
        listView.setOnScrollListener(listener);
    }
/*
 *根据fmid获取相应的位置
 */

    public int indexOfFmId(int fmId) {
        // Linear search where the first match wins and -1 means absent. With fmIds [101, 205,
        // 101], 101 gives 0 and 300 gives -1.
        int index = -1;
        final int size = fmIds.size();
        for (int i = 0; i < size; i++) {
            if (fmId == fmIds.get(i)) {
                return i;
            }
        }
        return index;
    }

    /**
     * The same kind of search over items by sortkey; -1 when no station has that key.
     */
    public int indexOfSortKey(int sortkey) {
        int index = -1;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).sortkey == sortkey) {
                return i;
            }
        }
        return index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TheCentralReceiverActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TheCentralReceiverActivity");
        MobclickAgent.onPause(this);
    }

    /**下拉刷新    上拉加载  进行处理**/

    public int resetPageOffset() {
        // Same rule as a page count: below 20 stations in total, currentPage becomes 0, so the
        // next request is page 1.
        if (items.size() >= 20) {
            return currentPage;
        } else {
            currentPage = 0;
            return currentPage;
        }
    }

    /**
     * Loads one page of the broadcaster's stations, grouped by area. The stations go into one list
     * in group order, each carrying its group's id and name; the first page replaces the list.
     */
    static class TheCentralLoadTask extends AsyncRequestTask<TheCentralFmRequest, Void, TheCentralFmResponse> {
        private final TheCentralReceiverActivity activity;
        private final TheCentralFmRequest request;

        TheCentralLoadTask(Context context, TheCentralReceiverActivity activity, boolean showDialog,
                TheCentralFmRequest request) {
            super(context, showDialog);
            this.activity = activity;
            this.request = request;
        }

        @Override
        protected TheCentralFmResponse doLogic(TheCentralFmRequest... params) {
            return (TheCentralFmResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TheCentralFmResponse.class);
        }

        @Override
        protected void onPostExecute(TheCentralFmResponse result) {
            super.onPostExecute(result);
            TheCentralReceiverActivity a = activity;
            // Ends the pull animation even when the request failed.
            a.refreshListView.onRefreshComplete();
            if (result != null && result.data != null && result.data.fm_list != null) {
                // Also resets when firstItems is still null, so the first successful reply starts
                // clean whatever page it was for.
                if (request.page == a.firstPage || a.firstItems == null) {
                    a.firstItems = new ArrayList<TheCentralFmResponse.TheCentralFmFirstItem>();
                    a.items.clear();
                    a.fmIds.clear();
                    // favoriteStates is keyed by items index, so it must be cleared together with
                    // items; otherwise old flags would land on new rows.
                    a.favoriteStates.clear();
                    a.lastSortKey = -2;
                }
                a.currentPage = request.page;
                for (TheCentralFmResponse.TheCentralFmFirstItem group : result.data.fm_list) {
                    a.firstItems.add(group);
                    // Groups without stations are still kept in firstItems but add no rows.
                    if (group.fm_list == null) {
                        continue;
                    }
                    for (TheCentralFmSecondItem item : group.fm_list) {
                        item.titleId = group.area_id;
                        item.titleName = group.area_name;
                        // The key is the index the item is about to take. With groups of 3 and 2
                        // stations on page 1, the keys are 0 to 4, and the first station of page 2
                        // gets 5.
                        a.favoriteStates.put(a.items.size(), item.is_collection == 1);
                        a.items.add(item);
                        a.fmIds.add(item.fm_id);
                    }
                }
                if (a.adapter == null) {
                    a.adapter = new TheCentralFmAdapter(a, a.items, a.favoriteStates);
                    a.adapter.setCollectionListener(a);
                    a.listView.setAdapter(a.adapter);
                    // The scroll listener is attached once, together with the first adapter.
                    a.setScrollListener();
                } else {
                    a.adapter.updateData(a.items, a.favoriteStates);
                }
            }
            // Only the empty case touches the title bar here; when rows exist, the scroll listener
            // makes it visible.
            if (a.items.isEmpty()) {
                a.refreshListView.setEmptyView(a.emptyView);
                a.titleLayout.setVisibility(View.GONE);
            }
        }
    }

    /** Keeps the title bar over the list showing the area of the first station in view. */
    static class TheCentralScrollListener implements AbsListView.OnScrollListener {
        private final TheCentralReceiverActivity activity;

        TheCentralScrollListener(TheCentralReceiverActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            TheCentralReceiverActivity a = activity;
            // Position 0 is the pull-to-refresh header.
            int index = Math.max(firstVisibleItem - 1, 0);
            // Guards an empty list and positions past the last station.
            if (index >= a.items.size()) {
                return;
            }
            TheCentralFmSecondItem item = a.items.get(index);
            // Rewrites the title only when the area changes or the bar is hidden, so scrolling
            // within one area changes nothing. TextUtils.equals also accepts null names.
            if (!TextUtils.equals(item.titleName, a.titleText.getText())
                    || a.titleLayout.getVisibility() != View.VISIBLE) {
                a.lastSortKey = item.sortkey;
                a.titleText.setText(item.titleName);
                a.titleLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
