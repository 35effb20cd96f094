/*
 * Lets the user choose which storage path downloads use. The list comes from
 * CacheUtils.getSdcardPaths through SdcardAdapter. ItemClickListener writes the chosen path to the
 * "tingting_setting" preferences, then posts refreshMsg so processMessage redraws the list and
 * shows a success toast.
 */
package com.dalravik.tingting.ui.my;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.SdcardAdapter;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.widget.AdapterView;

/**
 * 下载设置
 */
public class DownLoadActivity extends BaseOtherActivity {

    private ListView listView;
    SdcardAdapter adapter;
    /**
     * 刷新列表
     */
    final int refreshMsg = 101;

    @Override
    public View initContentView() {
        View viewChild = LayoutInflater.from(this).inflate(R.layout.setdownload, null);
        bindViews(viewChild);
        return viewChild;
    }

    /**
     * Fills the adapter with the storage paths before attaching it and the click listener.
     */
    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.setDownloadListView);
        adapter = new SdcardAdapter(this);
        adapter.setPaths(CacheUtils.getSdcardPaths(this));
        listView.setAdapter(adapter);
        bindItemClick();
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new ItemClickListener(this));// 设置列表的点击事件
    }

    // 设置标题内容
    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.downd_set);// 标题内容
        setRightView1Visibility(View.GONE);
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case refreshMsg:
                // Skips the redraw and toast if the message arrives before bindViews has created
                // the adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(DownLoadActivity.this, getResources().getString(R.string.setting_success));
                }
                break;
            default:
                break;
        }
        super.processMessage(msg);
    }

    /**
     * No views on this page are handled here; every click falls to default.
     */
    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DownloadActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownloadActivity");
        MobclickAgent.onPause(this);
    }

    /** A storage tapped becomes where downloads go (kept in the settings); the list shows the mark. */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Held to reach the activity's adapter, preferences and handler.
         */
        private final DownLoadActivity activity;

        ItemClickListener(DownLoadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item at the tapped position is the path string itself.
            String path = (String) activity.adapter.getItem(position);
            activity.getSharedPreferences("tingting_setting", Context.MODE_PRIVATE).edit()
                    .putString("downlaodPaht", path).apply();
            activity.sendMessage(activity.refreshMsg);
        }
    }
}
