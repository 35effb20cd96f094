/*
 * Lets the user search users by keyword, page through the matches and toggle any of them into a
 * selection map that goes back to the caller when the back button is pressed. Every edit of the
 * search box resets paging to page 1 and starts a SearchTask. Pulling the list from its end posts
 * a message whose handler requests the next page. The task copies the page and keyword when it is
 * created and drops its result if either has changed by the time it returns, so a late response
 * cannot overwrite a newer one.
 */
package com.dalravik.tingting.ui.download;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.SearchFollwerAdapter;
import com.dalravik.tingting.bean.SelectFollwer;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.request.SearchByKeyWordRequest;
import com.dalravik.tingting.response.SearchByKeyWordRespone;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class SearchFollwersActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText keywordInput;
    PullToRefreshListView resultListView;
    SearchFollwerAdapter followerAdapter;
    private ImageView backButton;
    private ImageView clearButton;
    /**
     * Page to request next; reset to 1 on every edit of the search box and advanced by
     * updateLoadMode only after a full page arrives.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * Message codes read in processMessage; 17 is posted by the pull-to-refresh listener to load
     * the next page.
     */
    private final int updateMessage=16;
    private final int searchMessage =17;
    String keyword;
    ArrayList<SearchByKeyWordRespone.SearchResult> searchResults = new ArrayList<SearchByKeyWordRespone.SearchResult>();
    /**
     * Keyed by user id, so a user is held at most once; handed to the adapter in handleCreate and
     * returned to the caller as the "mUsers" extra.
     */
    private Map<Integer,SelectFollwer> selectedFollowers = new HashMap<Integer, SelectFollwer>();
    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.search_forward_follwers, null);
        keywordInput=(EditText) view.findViewById(R.id.search_titlebar_text);
        clearButton =(ImageView) view.findViewById(R.id.forward_follwer_clear_btn);
        clearButton.setOnClickListener(this);
        resultListView = (PullToRefreshListView) view.findViewById(R.id.search_user_listview);
        setupRefreshListener();
        resultListView.setOnItemClickListener(this);
        setupKeywordWatcher();
        backButton=(ImageView) view.findViewById(R.id.title_left1);
        backButton.setOnClickListener(this);
        return view;
    }
    private void setupKeywordWatcher() {
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the empty text set by the clear button, so
                // clearing the box also empties the list.
                applyKeyword(s.toString());
            }
        });
    }
    private void setupRefreshListener() {
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the current value of page, which updateLoadMode already advanced after
                // the last full page.
                basicHandler.sendEmptyMessage(searchMessage);
            }
        });
    }

    private void applyKeyword(String text) {
        page = 1;
        if (TextUtils.isEmpty(text)) {
            // Empty text leaves keyword as it was and only empties the list when it holds results.
            if (searchResults!=null && searchResults.size()>0) {
                searchResults.clear();
                followerAdapter.setResults(searchResults);
                followerAdapter.notifyDataSetChanged();
            }
        } else {
            keyword = text;
            performSearch();
        }
    }

    private void performSearch() {
        // Whitespace-only keywords send nothing; the request carries the trimmed keyword, page,
        // pageSize and the "user" type.
        if (!keyword.trim().equals("")){
            SearchByKeyWordRequest searchByKeyWordRequest=new SearchByKeyWordRequest(keyword.trim(),page,pageSize,"user");
            new SearchTask(this, this,false)
                .execute(searchByKeyWordRequest);
        }

    }
    /**
     * Example: a full page of 10 results switches the list to pull-from-end and moves page from 1
     * to 2; a later page of 4 disables pulling and leaves page at 2. The 10 here matches pageSize.
     */
    final void updateLoadMode(int itemcount) {
        if (itemcount>=10){
            resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            page++;
        }
        else{
            resultListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void handleCreate() {
        followerAdapter = new SearchFollwerAdapter(this);
        followerAdapter.setSelectedMap(selectedFollowers);
    }
    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case updateMessage:
                followerAdapter.notifyDataSetChanged();
                break;
            case searchMessage:
                performSearch();
                break;
        }
        // Every message reaches the base class after the local cases.
        super.processMessage(msg);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row id is used as the index into searchResults; tapping a selected user again
        // removes it, otherwise a SelectFollwer copy with the tapped position is stored.
        SearchByKeyWordRespone.SearchResult result = searchResults.get((int)id);
        if (selectedFollowers.get(result.id) == null) {
            SelectFollwer mSelectFollwer = new SelectFollwer();
            mSelectFollwer.id = result.id;
            mSelectFollwer.name = result.name;
            mSelectFollwer.face_url = result.face_url;
            mSelectFollwer.position = position;
            selectedFollowers.put(result.id, mSelectFollwer);
        }else {
            selectedFollowers.remove(result.id);
        }
        // Runs after the map has changed, with the user id and the activity's handler; the adapter
        // is then told to redraw its rows.
        AlbumSubscribeHelper.handleSelect(SearchFollwersActivity.this,result.id, basicHandler);
        followerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchFollwersActivity");
        MobclickAgent.onResume(SearchFollwersActivity.this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchFollwersActivity");
        MobclickAgent.onPause(SearchFollwersActivity.this);
    }
    @Override
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.title_left1:
                Intent intent = getIntent();
                // The whole selection map goes back with result code 1 before the activity closes.
                intent.putExtra("mUsers",(Serializable)selectedFollowers);
                setResult(1, intent);
                finish();
                break;
            case R.id.forward_follwer_clear_btn:
                // Setting empty text fires afterTextChanged, which resets page and clears the
                // results.
                keywordInput.setText("");
                break;
        }
    }

    /** A page of users whose names match the keyword (page 1 replaces them). */
    static class SearchTask extends AsyncRequestTask<SearchByKeyWordRequest, Void, SearchByKeyWordRespone> {
        private final SearchFollwersActivity activity;
        private final int page;
        private final String keyword;

        SearchTask(Context context, SearchFollwersActivity activity, boolean showDialog) {
            super(context, showDialog);
            this.activity = activity;
            // Snapshot of the request's page and keyword, compared in onPostExecute to spot stale
            // responses.
            this.page = activity.page;
            this.keyword = activity.keyword;
        }

        @Override
        protected SearchByKeyWordRespone doLogic(SearchByKeyWordRequest... params) {
            // Sends the first request to its own URL and casts the parsed response; a null
            // response is handled in onPostExecute as zero results.
            return (SearchByKeyWordRespone) HttpClient2.doRequest(params[0].getUrl(), params[0], SearchByKeyWordRespone.class);
        }

        @Override
        protected void onPostExecute(SearchByKeyWordRespone result) {
            super.onPostExecute(result);
            SearchFollwersActivity a = activity;
            // Stops the pull indicator before the staleness check, so it ends even when the result
            // is discarded.
            a.resultListView.onRefreshComplete();
            // Example: typing "ab" then "abc" starts two tasks; if the "ab" response arrives last,
            // its keyword no longer matches and it is dropped.
            if (page != a.page || !TextUtils.equals(keyword, a.keyword)) {
                return;
            }
            if (page <= 1) {
                a.searchResults.clear();
            }
            int count = 0;
            if (result != null && result.data != null) {
                a.searchResults.addAll(result.data);
                count = result.data.size();
            }
            // Called before setResults and may advance the page counter for the next pull.
            a.updateLoadMode(count);
            a.followerAdapter.setResults(a.searchResults);
            if (page <= 1) {
                // Page 1 sets the adapter on the list again; later pages only notify it of the
                // appended rows.
                a.resultListView.setAdapter(a.followerAdapter);
            } else {
                a.followerAdapter.notifyDataSetChanged();
            }
        }
    }
}
