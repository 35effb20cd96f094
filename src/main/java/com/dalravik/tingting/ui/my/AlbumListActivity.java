/*
 * Shows a paged pull-to-refresh list of albums for the user id read from the "userid" extra, or 0
 * when there is no intent. handleCreate fetches the first page. Each successful BasicTask result
 * is appended to albums, then updatePaging picks the next page and sets hasMore. sendMessage(0)
 * routes the UI work to processMessage, which sets the title, ends the refresh, chooses the pull
 * mode and gives the whole list to the adapter. Tapping a row opens AlbumDetailActivity for that
 * album.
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
import com.dalravik.tingting.bean.AlbumListData;
import com.dalravik.tingting.bean.AudioContentBean;
import com.dalravik.tingting.http.AudioHttpAgent;
import com.dalravik.tingting.http.HttpResultException;
import com.dalravik.tingting.http.HttpTransferException;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.AlbumListRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.base.BasicTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumListActivity extends BaseOtherActivity{
    /**
     * Its mode is switched in processMessage, so the pull-up gesture that fetches more is offered
     * only while hasMore is true.
     */
    private PullToRefreshListView listView;
    /**
     * Receives the full accumulated albums list on each update, not only the newest page.
     */
    private ForegroundAlbumAdapter albumAdapter;
    
    //用户id
    private int userId;
    
    //专辑总数
    int albumTotal;
    
    //专辑信息
    ArrayList<AlbumInfoBase> albums = new ArrayList<AlbumInfoBase>();
    
    //专辑页码
    int pageNumber = 1;
    
    /**
     * True while fewer albums are held than the server total; the refresh listener checks it
     * before sending any request.
     */
    private boolean hasMore = true;

    /**
     * Made visible with the no-albums text only when the server reports a total of zero.
     */
    private TextView emptyView;
    
    @Override
    public View initContentView() {
        View view =LayoutInflater.from(this).inflate(R.layout.common_listview, null);
        
        listView=(PullToRefreshListView)view.findViewById(R.id.fans_listview);
        emptyView = (TextView)view.findViewById(R.id.my_album_no);
        
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                AudioContentBean audioContentBean = new AudioContentBean();
                // The row id is cast to an index into the adapter's items. Besides the type and
                // the non-private flag, only that item's album id goes into the bean.
                AlbumInfoBase albumInfo = (AlbumInfoBase)albumAdapter.getItem((int)id);
                
                audioContentBean.album_id = albumInfo.getAlbumId();
                audioContentBean.type = AudioContentBean.AUDIO_CONTENT_BEAN_ALBUM;
                audioContentBean.is_private_radio = 0;
                Intent intent = AlbumDetailActivity.createIntent(audioContentBean);
                intent.setClass(AlbumListActivity.this, AlbumDetailActivity.class);
                AlbumListActivity.this.startActivity(intent);
            }
        });
        
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                
                // Stamps the pull header with the current time, in abbreviated form, as the
                // last-updated label.
                final String label = DateUtils.formatDateTime(AlbumListActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
                
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
               
                // hasMore and pageNumber were already set by updatePaging when the previous page
                // completed, so loadAlbums requests the next page directly.
                // Everything is already loaded, so the pull is closed without sending a request.
                if (!hasMore) {
                    showToast(R.string.has_no_more_data);
                    listView.onRefreshComplete();
                    return;
                }
                // Loads without the progress dialog that the first load in handleCreate shows.
                loadAlbums(false);
            }
        });
        
        albumAdapter=new ForegroundAlbumAdapter(this);
        listView.setAdapter(albumAdapter);
        return view;
    }

    @Override
    protected void onCustomClick(View view) {
        
    }

    @Override
    public void handleCreate() {
        if (getIntent() != null) {
            // A missing extra leaves userId at 0, which processMessage treats as the signed-in
            // user's own list when choosing the title.
            userId = getIntent().getIntExtra("userid", 0);
        }
        // The first page is fetched with the progress dialog shown.
        loadAlbums(true);
    }
    
    /**
     * Depends only on albumTotal from the latest successful response, not on how many rows are
     * held.
     */
    final void updateEmptyView() {
        if(albumTotal == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_album_list);
        } else{
            emptyView.setVisibility(View.GONE);
        }
    }
    
    final void updatePaging() {
        // Moves to the next page only while fewer albums are held than the total. With a total of
        // 25 and 20 held, hasMore stays true and pageNumber goes from 1 to 2. With 25 held,
        // hasMore turns false and pageNumber is left alone.
        if (albums.size() < albumTotal) {
            hasMore = true;
            pageNumber++;
        } else {
            hasMore = false;
        }
    }
    
    final void loadAlbums(boolean isShowDialog) {
        // Built from pageNumber at call time, so it fetches whichever page updatePaging last
        // selected.
        AlbumListRequest request = new AlbumListRequest(userId, pageNumber);
        new BasicTask<AlbumListRequest, String, AlbumListData>(this, isShowDialog) {
            
            @Override
            protected AlbumListData doJob(AlbumListRequest param) {
                
                AlbumListData albumListData = null;
                try {
                    // Transfer and result errors are printed and give null, which onJobComplete
                    // treats as a failure.
                    albumListData = AudioHttpAgent.getAlbums(param);
                } catch (HttpTransferException e) {
                    e.printStackTrace();
                } catch (HttpResultException e) {
                    e.printStackTrace();
                }
                return albumListData;
            }

            @Override
            protected void onJobComplete(AlbumListData result, boolean success) {
                if (success && result != null) {
                    
                    // The total is taken from every response, so paging follows the server's
                    // latest count.
                    albumTotal = result.getTotal();
                    
                    // Each page is appended, and earlier pages stay in the list.
                    if (0 < result.getAlbums().size()) {
                        albums.addAll(result.getAlbums());
                    }
                    
                    updatePaging();
                    updateEmptyView();
                    
                    // The view update itself happens in processMessage under message 0.
                    sendMessage(0);
                } else {
                    // On failure pageNumber is unchanged, so the next pull asks for the same page
                    // again.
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
            // The title reads as the user's own albums when no id was passed or the id equals the
            // signed-in account.
            if(userId == 0 || AccountManager.getUserId()==userId){
                setCenterViewContent(getString(R.string.my_album));
            }else{
                setCenterViewContent(getString(R.string.ta_album));
            }
            listView.onRefreshComplete();
            // With no more pages only pull-from-start stays enabled; otherwise both directions are
            // allowed.
            if(!hasMore){
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else{
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The adapter gets the same accumulated list and is then told to redraw.
            albumAdapter.setAlbums(albums);
            albumAdapter.notifyDataSetChanged();
            break;
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking start here and end in onPause, so the two calls stay
        // paired.
        MobclickAgent.onPageStart("AlbumListActivity");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AlbumListActivity");
        MobclickAgent.onPause(this);
    }
    
}
