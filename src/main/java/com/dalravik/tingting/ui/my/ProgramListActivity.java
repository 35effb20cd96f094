/*
 * Shows a paged, pull-to-refresh list of one user's programs; the user id comes from the "userid"
 * extra. handleCreate calls loadPrograms, which sends a ProgramListTask for the current page. When
 * the task returns, it merges the page into programs, stores the total, advances page through
 * updatePaging, updates the empty view and posts message 0. processMessage then sets the title,
 * ends the refresh animation, picks the pull modes from hasMore and hands programs to the adapter.
 * The refresh listener reuses this path, so page, programs, totalCount and hasMore are shared by
 * the activity and its nested classes.
 */
package com.dalravik.tingting.ui.my;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.ForegroundProgramAdapter;
import com.dalravik.tingting.request.ProgramListRequest;
import com.dalravik.tingting.response.UserInfoReadResponse.ProgramInfo;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import com.dalravik.tingting.response.ProgramListResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class ProgramListActivity extends BaseOtherActivity
{
    private PullToRefreshListView listView;
    private ForegroundProgramAdapter adapter;
    /**
     * Holds every page loaded so far, in load order; both the adapter and the item-click listener
     * index into it.
     */
    ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    /**
     * Total count last reported by the server; compared with programs.size() to decide whether
     * another page exists.
     */
    int totalCount;
    private TextView emptyView;

    /**
     * Starts at 1, is raised by updatePaging after a page that leaves more to fetch, and is set
     * back to 1 by a pull-down.
     */
    int page = 1; // 加载到第几页
    private boolean hasMore = true; // 是否有更多
    private int userId;

    /* 初始化页面 */
    @Override
    public View initContentView()
    {
        View paview = LayoutInflater.from(this).inflate(R.layout.my_forward,
                null);
        listView = (PullToRefreshListView) paview
                .findViewById(R.id.my_forword_listview);
        emptyView = (TextView) paview.findViewById(R.id.my_forward_no);
        // This text is replaced by no_program_list in updateEmptyView once a load finds nothing.
        emptyView.setText(R.string.my_program_list_empty);
        listView.setOnItemClickListener(new ProgramItemClickListener(this));
        listView.setOnRefreshListener(new ProgramRefreshListener(this));

        // 设置adapter
        adapter = new ForegroundProgramAdapter(this);
        listView.setAdapter(adapter);

        return paview;
    }

    /**
     * Runs after every load, successful or not; a failed first load still has totalCount 0, so it
     * shows the empty text.
     */
    final void updateEmptyView()
    {
        if (totalCount == 0)
        {
            emptyView.setText(R.string.no_program_list);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCustomClick(View v)
    {

    }

    @Override
    public void handleCreate()
    {

        if (getIntent() != null)
        {
            // A missing extra leaves 0, which processMessage treats as the signed-in user's own
            // list when it picks the title.
            userId = getIntent().getIntExtra("userid", 0);
        }

        loadPrograms(true);

    }

    /**
     * Called only after a successful load, once totalCount has been set. Example: the server
     * reports 25 and page 1 brings 20, so 20 < 25 sets hasMore and page becomes 2; page 2 adds 5,
     * 25 is not below 25, so hasMore turns false and page stays 2.
     */
    final void updatePaging()
    {
        if (programs.size() < totalCount)
        {
            // 还有更多
            hasMore = true;
            // 翻页
            page++;
        }
        else
        {
            // 没有更多
            hasMore = false;
        }
    }

    /**
     * The request carries userId and the page to load. isProgress is handed to the task unchanged.
     */
    final void loadPrograms(boolean isProgress)
    {
        ProgramListRequest request = new ProgramListRequest(userId, page);
        new ProgramListTask(this, this, isProgress).execute(request);
    }

    /**
     * 消息处理
     * 
     * @param msg
     *            消息实体类
     */
    @Override
    protected void processMessage(Message msg)
    {
        super.processMessage(msg);

        switch (msg.what)
        {
        case 0:
            // 更新title
            if (userId != 0 && AccountManager.getUserId() != userId)
            {
                setCenterViewContent(R.string.his_program1);
            }
            else
            {
                setCenterViewContent(R.string.my_program1);
            }
            // Reached after failed loads too, so the pull indicator never stays spinning.
            listView.onRefreshComplete();

            // 是否有更多
            if (!hasMore)
            {
                // With no more pages only pull-down stays active, so the user cannot pull up
                // toward a page that does not exist.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else
            {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // Reapplied on every message 0, failures included, so the list always matches
            // programs.
            adapter.setPrograms(programs);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 统计分析代码
        MobclickAgent.onPageStart("ProgramListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 统计分析代码
        MobclickAgent.onPageEnd("ProgramListActivity");
        MobclickAgent.onPause(this);
    }

    /** Opens the detail of the tapped program. */
    static class ProgramItemClickListener implements AdapterView.OnItemClickListener
    {
        private final ProgramListActivity activity;

        ProgramItemClickListener(ProgramListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position 0 is the pull-to-refresh header.
            int index = position - 1;
            // Also rejects footer rows and positions past the end of the list.
            if (index >= 0 && index < activity.programs.size())
            {
                activity.gotoProgramDetail(activity.programs.get(index).program_id);
            }
        }
    }

    /** Pulling down loads the list again from its first page; pulling up loads the next page. */
    static class ProgramRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
    {
        private final ProgramListActivity activity;

        ProgramRefreshListener(ProgramListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // A pull-up keeps the page that updatePaging already advanced, so it fetches the next
            // unseen page.
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
            {
                activity.page = 1;
            }
            // Refreshes pass false as showDialog, while the first load from handleCreate passes
            // true.
            activity.loadPrograms(false);
        }
    }

    /** Loads the user's programs and shows them through message 0. */
    static class ProgramListTask extends AsyncRequestTask<ProgramListRequest, Void, ProgramListResponse>
    {
        private final ProgramListActivity activity;

        ProgramListTask(Context context, ProgramListActivity activity, boolean showDialog)
        {
            super(context, showDialog);
            this.activity = activity;
        }

        @Override
        protected ProgramListResponse doLogic(ProgramListRequest... params)
        {
            return (ProgramListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], ProgramListResponse.class);
        }

        @Override
        protected void onPostExecute(ProgramListResponse result)
        {
            super.onPostExecute(result);
            ProgramListActivity a = activity;
            // A response missing any level skips the merge, so programs, totalCount and page keep
            // their previous values.
            if (result != null && result.data != null && result.data.program_list != null)
            {
                // A later page adds to the programs held; the first page starts them anew.
                if (a.page == 1)
                {
                    a.programs.clear();
                }
                a.programs.addAll(result.data.program_list);
                // Must be set before updatePaging, which compares it with the new list size.
                a.totalCount = result.data.program_total;
                a.updatePaging();
            }
            a.updateEmptyView();
            a.sendMessage(0);
        }
    }
}
