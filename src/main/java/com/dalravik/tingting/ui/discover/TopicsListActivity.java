/*
 * Lists discover topics, with two radio buttons that switch between recommended topics and all
 * topics. Each mode sends its own request, GetRecommTopicsRequest or GetAllTopicsRequest with 20
 * per page, through RecommTopicsTask or AllTopicsTask. filterMode records the active mode so that
 * pull-up loading and repeated taps pick the matching loader. Tapping a row opens that topic by
 * its special_id.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.TopicsAdapter;
import com.dalravik.tingting.bean.Topic;
import com.dalravik.tingting.request.GetAllTopicsRequest;
import com.dalravik.tingting.request.GetRecommTopicsRequest;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicsListActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @Override
    public View initContentView() {
        // titleView holds the view with the empty-topics id.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.activity_topics_list,
                null);
        recommendButton = (RadioButton) contentView.findViewById(R.id.topics_recomment);
        allButton = (RadioButton) contentView.findViewById(R.id.topics_all);
        recommendButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_topics);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.activity_topics_empty);
        return contentView;
    }

    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.discover_fm_with_topics);
        // Starts in recommended mode, matching the initial filterMode of -1, at page 1.
        loadRecommendTopics(1, true);
    }

    private void loadRecommendTopics(int pageIndex, boolean refreshing) {
        GetRecommTopicsRequest request = new GetRecommTopicsRequest(pageIndex, 20);
        RecommTopicsTask task = new RecommTopicsTask(this, this, refreshing, request);
        task.execute(request);
    }
    
    public void loadAllTopics(int pageIndex, boolean refreshing) {
        GetAllTopicsRequest request = new GetAllTopicsRequest(pageIndex, 20);
        AllTopicsTask task = new AllTopicsTask(this, this, refreshing, request);
        task.execute(request);
    }

    /**
     * 热门专题
     */
    private RadioButton recommendButton;
    /**
     * 更多专题
     */
    private RadioButton allButton;
	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.topics_recomment:
			// The backgrounds swap on every tap, but data reloads only when filterMode changes.
			recommendButton.setBackgroundResource(R.drawable.search_private_radio_rb_selector);
			allButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
			if(filterMode != -1){
				filterMode=-1;
				loadRecommendTopics(1, true);
			}
			break;
		case R.id.topics_all:
			allButton.setBackgroundResource(R.drawable.search_private_radio_rb_selector);
			recommendButton.setBackgroundResource(R.drawable.search_private_radio_rb_nomal_selector);
			if(filterMode != 0){
				filterMode=0;
				// All topics start at page 0, while recommended topics start at page 1.
				loadAllTopics(0, true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * -1 means recommended, 0 means all topics.
	 */
	private int filterMode = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // position minus one indexes topics, so list position 1 opens topics[0].
	    gotoTopics(topics.get(position - 1).special_id);
	    StatisticsAgent.getInstance().recordEvent(this,"discover_topics");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// May reset currentPage to 0 when fewer than 20 topics are held. Recommended mode then
		// loads currentPage, all mode loads allPageIndex, and both show the dialog.
		resolvePageIndex();
		if(filterMode == -1){
			loadRecommendTopics(currentPage, true);
		}else{
			loadAllTopics(allPageIndex, true);
		}
	}
	
	
	TopicsAdapter adapter;
	
	/**
	 * For example, 15 topics set currentPage to 0 and return 0, while 20 or more return
	 * currentPage unchanged.
	 */
	public int resolvePageIndex(){
	    int pageIndex;
	    if (topics.size() >= 20) {
            pageIndex = currentPage;
        } else {
            pageIndex = 0;
            currentPage = 0;
        }
	    return pageIndex;
	}
	List<Topic> topics = new ArrayList<Topic>();
	int allPageIndex = 0;
}
