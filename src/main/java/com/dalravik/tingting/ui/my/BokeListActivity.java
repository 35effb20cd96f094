/*
 * Shows a paged pull-to-refresh list of boke entries for the user id in the "userid" extra, with
 * row taps opening AlbumDetailActivity. handleCreate loads page 1. Each pull first calls
 * updatePaging, which advances pageNumber and stops early when everything is held. onJobComplete
 * recomputes hasMore without touching the page, then message 0 makes processMessage set the title,
 * end the refresh and choose the pull mode. A failed load steps the page back, so paging stays in
 * step across retries.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.ForegroundAlbumAdapter;
import com.dalravik.tingting.bean.AlbumInfoBase;
import com.dalravik.tingting.bean.AudioContentBean;
import com.dalravik.tingting.bean.BokeListData;
import com.dalravik.tingting.http.AudioHttpAgent;
import com.dalravik.tingting.http.HttpResultException;
import com.dalravik.tingting.http.HttpTransferException;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.BokeListRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.base.BasicTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists a user's boke entries as AlbumInfoBase rows. Each fetched page is appended, and the whole list
 * is handed to the adapter.
 */
public class BokeListActivity extends BaseOtherActivity{
    /**
     * Its mode is switched in processMessage: both directions while hasMore, pull-from-start once
     * all entries are held.
     */
    private PullToRefreshListView listView;
    private ForegroundAlbumAdapter bokeAdapter;
    
    //用户id
    private int userId;
    
    //列表总数
    int bokeTotal;
    
    //列表数据
    ArrayList<AlbumInfoBase> bokes = new ArrayList<AlbumInfoBase>();
    
    //列表页码
    int pageNumber = 1;
    
    /**
     * Set from each response in onJobComplete, and again by updatePaging before each load-more
     * request.
     */
    private boolean hasMore = true;
    
    /**
     * Starts with the my_boke_list_empty text. updateEmptyView swaps in the no-boke text when the
     * total is zero.
     */
    private TextView emptyView;
    
    @Override
    public View initContentView() {
        View view =LayoutInflater.from(this).inflate(R.layout.my_forward, null);
        listView=(PullToRefreshListView)view.findViewById(R.id.my_forword_listview);
        emptyView = (TextView)view.findViewById(R.id.my_forward_no);
        emptyView.setText(R.string.my_boke_list_empty);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                AudioContentBean audioContentBean = new AudioContentBean();
                // The row id is cast to an index into the adapter's items. Its album id is all
                // that is copied besides the type and the non-private flag.
                AlbumInfoBase albumInfo = (AlbumInfoBase)bokeAdapter.getItem((int)id);
                
                audioContentBean.album_id = albumInfo.getAlbumId();
                audioContentBean.type = AudioContentBean.AUDIO_CONTENT_BEAN_ALBUM;
                audioContentBean.is_private_radio = 0;
                Intent intent = AlbumDetailActivity.createIntent(audioContentBean);
                intent.setClass(BokeListActivity.this, AlbumDetailActivity.class);
                BokeListActivity.this.startActivity(intent);
            }
        });
        
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                
                final String label = DateUtils.formatDateTime(BokeListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
                
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Here the page is advanced before the request. With 30 in total and 20 held,
                // pageNumber goes from 1 to 2. With 30 held, hasMore turns false and no request is
                // sent.
                updatePaging();
                if (!hasMore) {
                    showToast(R.string.has_no_more_data);
                    listView.onRefreshComplete();
                    return;
                }
                // Loads without the progress dialog that the first load shows.
                loadBokes(false);
            }
        });
        
        bokeAdapter = new ForegroundAlbumAdapter(this);
        listView.setAdapter(bokeAdapter);
        return view;
    }

    @Override
    protected void onCustomClick(View view) {
        
    }

    final void updateEmptyView() {
        // Decided by the server total alone, not by the rows held.
        if(bokeTotal == 0) {
            emptyView.setText(R.string.no_boke_list);
            emptyView.setVisibility(View.VISIBLE);
        } else{
            emptyView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void handleCreate() {
        if (getIntent() != null) {
            // A missing extra leaves userId at 0, which the title treats as the signed-in user's
            // own list.
            userId = getIntent().getIntExtra("userid", 0);
        }
        loadBokes(true);
    }

    final void updatePaging() {
        // Called only from the refresh listener; onJobComplete sets hasMore itself and leaves the
        // page as it is.
        if (bokes.size() < bokeTotal) {
            hasMore = true;
            pageNumber++;
        } else {
            hasMore = false;
        }
    }

    final void loadBokes(boolean isShowDialog) {
        // Uses pageNumber as the last updatePaging call set it, or 1 for the first load.
        BokeListRequest request = new BokeListRequest(userId, pageNumber);
        new BasicTask<BokeListRequest, String, BokeListData>(this, isShowDialog) {
            
            @Override
            protected BokeListData doJob(BokeListRequest param) {
                
                BokeListData bokeListData = null;
                try {
                    // Errors are printed and yield null, so onJobComplete steps the page back
                    // and ends the refresh.
                    bokeListData = AudioHttpAgent.getBokeList(param);
                } catch (HttpTransferException e) {
                    e.printStackTrace();
                } catch (HttpResultException e) {
                    e.printStackTrace();
                }
                return bokeListData;
            }

            @Override
            protected void onJobComplete(BokeListData result, boolean success) {
                if (success && result != null) {
                    
                    // The total comes from every response and drives both hasMore and the empty
                    // view.
                    bokeTotal = result.getTotal();
                    
                    if (0 < result.getBokeList().size()) {
                        bokes.addAll(result.getBokeList());
                    }
                    
                    // Recomputed without changing the page; the next pull advances it.
                    hasMore = bokes.size() < bokeTotal;
                    updateEmptyView();
                    
                    sendMessage(0);
                } else {
                    // Steps back the page that the pull advanced, never below 1, so a retry asks
                    // for the same page.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    listView.onRefreshComplete();
                }
            }
        }.execute(request);
    }
    
    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
        case 0:
            // Shows the own-list title when no id was passed or it matches the signed-in account.
            if(userId == 0 || AccountManager.getUserId()==userId){
                setCenterViewContent(getString(R.string.my_boke));
            }else{
                setCenterViewContent(getString(R.string.ta_boke));
            }
            listView.onRefreshComplete();
            if(!hasMore){
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else{
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The adapter always receives the whole accumulated list.
            bokeAdapter.setAlbums(bokes);
            bokeAdapter.notifyDataSetChanged();
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking start here and end in onPause.
        MobclickAgent.onPageStart("BokeListActivity");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BokeListActivity");
        MobclickAgent.onPause(this);
    }
    
}
