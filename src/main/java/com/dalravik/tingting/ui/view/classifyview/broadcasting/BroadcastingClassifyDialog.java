/*
 * Dialog that lists broadcast categories and marks the current one. On a tap it reports the chosen
 * item to a Handler and closes. The list view is found in initContentView while the superclass
 * constructor runs, and the adapter is attached only afterwards, in this constructor.
 */
package com.dalravik.tingting.ui.view.classifyview.broadcasting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.BroadcastingClassifyBean;
import com.dalravik.tingting.ui.view.classifyview.BaseClassifyDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.common.bean.StatisticsEventBean;

import java.util.List;

public class BroadcastingClassifyDialog extends BaseClassifyDialog implements AdapterView.OnItemClickListener{

    private List<BroadcastingClassifyBean> classifyList;
    /**
     * Assigned from within the superclass constructor, so it must keep no field initializer: one
     * would run after super(context) and reset the value.
     */
    private ListView listView;

    private String selectedValue;
    private BroadcastingClassifyAdapter adapter;

    //选中后，消息协议
    private Handler handler;

    public BroadcastingClassifyDialog(Context context, List<BroadcastingClassifyBean> classifyList, String selectedValue, int from) {
        super(context);
        this.selectedValue = selectedValue;
        this.classifyList = classifyList;
        setupListView();
        // from selects the statistics page id: 1 gives GB006, and any other value gives GB007.
        if(from == 1){
            pageId = StatisticsEventBean.TTStatisticsPageType.GB006.toString();
        } else {
            pageId = StatisticsEventBean.TTStatisticsPageType.GB007.toString();
        }
    }

    /**
     * Must run after super(context), since listView is null until initContentView has run.
     */
    private void setupListView(){
        adapter = new BroadcastingClassifyAdapter(context, classifyList, selectedValue);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.window_broadcasting_classify, null, false);
    }

    @Override
    protected void initContentView(final View parentView) {
        listView = parentView.findViewById(R.id.lv_broadcasting_classify);
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    @Override
    protected void onContentClick(View view) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        BroadcastingClassifyBean classifyBean = adapter.getItem(position);
        // The adapter's selection is updated so the check mark moves to the tapped row, even
        // though the dialog closes right after.
        adapter.setSelectedValue(classifyBean.getValue());
        adapter.notifyDataSetChanged();

        if(handler != null){
            // The message has what 1 and the chosen bean as obj; with no handler set, the choice
            // is dropped and the dialog still closes.
            Message.obtain(handler, 1, classifyBean).sendToTarget();
        }
        // Goes through onCloseClick rather than dismiss, so the statistics page opened by show()
        // is ended.
        onCloseClick();
        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
    }


}
