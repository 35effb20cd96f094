/*
 * Shows the signed-in user's play history from the local database and opens the matching player
 * when a row is tapped. It also offers an edit mode in which the whole history can be cleared.
 * handleCreate builds the adapter around historyList. Every onResume calls loadHistory, which
 * appends the next page from CategoryDao and posts message 1 so processMessage refreshes the list.
 * editMode is shared by the title button, the clear dialog and the row listener, and while it is
 * on, rows ignore taps.
 */
package com.dalravik.tingting.ui.my;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.PlayHistoryAdapter;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.DialogInterface;
import android.widget.AdapterView;

public class PlayHistoryActivity extends BaseOtherActivity {
    Button clearButton;
    View allDeleteView;
    private PullToRefreshListView listView;

    /**
     * Paging state: pageIndex is the next page to ask for and starts at 1. hasMore turns false
     * once a page comes back short and then stays false, so later loads add nothing.
     */
    private boolean hasMore = true;
    private int pageSize = 50;
    private int pageIndex = 1;

    CategoryDao historyDao;
    /**
     * Handed to the adapter in handleCreate. loadHistory and the clear listener change it and then
     * call notifyDataSetChanged on the adapter.
     */
    ArrayList<PlayHistoryBean> historyList;
    PlayHistoryAdapter adapter;

    public PlayHistoryActivity() {
        historyList = new ArrayList<PlayHistoryBean>();
    }

    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.play_history_clear:
                // Clearing asks first, and only the positive button deletes, through
                // PlayHistoryClearListener.
                mAlertDialog = new AlertDialogBuilder(this).setMessage("确定要删除此数据吗")
                        .setNegativeButton("取消", new PlayHistoryCancelListener(this))
                        .setPositiveButton(R.string.ok, new PlayHistoryClearListener(this)).create();
                mAlertDialog.show();
                break;
        }
    }

    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.play_history, null);

        initViews(contentView);

        return contentView;
    }

    private void initViews(View contentView) {
        listView = (PullToRefreshListView) contentView
                .findViewById(R.id.play_history_listview);
        clearButton = (Button) contentView
                .findViewById(R.id.play_history_clear);
        clearButton.setOnClickListener(this);
        // The clear button and the delete bar belong to edit mode, so they start hidden.
        clearButton.setVisibility(View.GONE);
        allDeleteView = contentView.findViewById(R.id.history_All_delete);
        allDeleteView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new PlayHistoryItemClickListener(this));
    }

    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.my_play);
        setRightView3Visibility(View.VISIBLE);
        setRightView3Content(R.string.myfavorite_edit);
        historyDao = CategoryDao.getInstance(this);
        adapter = new PlayHistoryAdapter(this, historyList);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this screen may append one
        // more page.
        loadHistory();
        MobclickAgent.onPageStart("PlayHistoryActivity");
        MobclickAgent.onResume(this);

    }

    boolean editMode = false;

    @Override
    protected void onRightView3Click() {
        super.onRightView3Click();
        // With an empty list the edit button does nothing, so edit mode can only be entered when
        // there is something to delete.
        if (historyList.size() > 0) {

            if (!editMode) {
                setRightView3Content(R.string.edit_finish);
                clearButton.setVisibility(View.VISIBLE);
                allDeleteView.setVisibility(View.VISIBLE);
            } else {
                setRightView3Content(R.string.myfavorite_edit);
                clearButton.setVisibility(View.GONE);
                allDeleteView.setVisibility(View.GONE);
            }
            // The flag flips after the views change, so the branch above reads the old state: off
            // shows the controls, on hides them.
            editMode = !editMode;
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example with pageSize 50: a first call returning 50 rows keeps hasMore and moves pageIndex
     * to 2. A second call returning 12 rows adds them and sets hasMore false.
     */
    private void loadHistory() {
        if (hasMore) {
            ArrayList<PlayHistoryBean> list = historyDao.getPlayHistory(
                    AccountManager.getUserId(), pageIndex, pageSize);

            // a full page means there may be more to load next time
            if (list.size() == pageSize) {
                hasMore = true;
                ++pageIndex;
            } else {
                hasMore = false;
            }

            if (list.size() > 0) {
                historyList.addAll(list);
            }
        }
        // Posted even when nothing was loaded, so the adapter is refreshed on every call.
        basicHandler.sendEmptyMessage(1);
    }

    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayHistoryActivity");
        MobclickAgent.onPause(this);
    }

    static class PlayHistoryCancelListener implements DialogInterface.OnClickListener {
        /**
         * The activity is taken but not kept, and cancelling only closes the dialog.
         */
        PlayHistoryCancelListener(PlayHistoryActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Confirmed: the user's whole play history goes. */
    static class PlayHistoryClearListener implements DialogInterface.OnClickListener {
        private final PlayHistoryActivity activity;

        PlayHistoryClearListener(PlayHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Deletes from the database first, then empties the in-memory list and leaves edit
            // mode. It puts the title button, the hidden controls and the adapter in the same
            // state that onRightView3Click sets when edit mode is turned off.
            activity.historyDao.clearPlayHistory(AccountManager.getUserId());
            activity.historyList.clear();
            activity.editMode = false;
            activity.setRightView3Content(R.string.myfavorite_edit);
            activity.clearButton.setVisibility(View.GONE);
            activity.allDeleteView.setVisibility(View.GONE);
            activity.adapter.setEditMode(false);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** A row plays what was played: the station live, the private radio, or the album from that audio. */
    static class PlayHistoryItemClickListener implements AdapterView.OnItemClickListener {
        private final PlayHistoryActivity activity;

        PlayHistoryItemClickListener(PlayHistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Items that are not history entries, and any tap while editing, are ignored.
            if (!(item instanceof PlayHistoryBean) || activity.editMode) {
                return;
            }
            PlayHistoryBean bean = (PlayHistoryBean) item;
            switch (bean.getEHItemType()) {
            case HI_TYPE_NORMAL_FM:
                activity.gotoLivePlayActivity(bean.getFm_id());
                break;
            case HI_TYPE_PRIVATE_FM:
                activity.gotoPrivateFmPlayActivity(bean.getAlbum_id(), bean.getVod_id());
                break;
            case HI_TYPE_PRIVATE_PROGRAM_FM:
                activity.gotoPrivateProgramFmPlayActivity(bean.getAlbum_id(), bean.getProgram_id(), bean.getVod_id());
                break;
            // Any other item type opens the on-demand player for the album and audio.
            default:
                activity.gotoDemandPlayActivity(bean.getAlbum_id(), bean.getVod_id());
                break;
            }
        }
    }
}
