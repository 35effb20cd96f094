/*
 * Dialog offering class types in a list under a fixed title. It marks the current type and, on a
 * tap, posts the chosen item to a Handler before closing. It reuses the broadcast category content
 * layout, and unlike the broadcast picker it sets a title and does not set pageId.
 */
package com.dalravik.tingting.ui.view.classifyview.wonderfulprogram;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.ClassTypeInfo;
import com.dalravik.tingting.ui.view.classifyview.BaseClassifyDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class WonderfulProgramClassifyDialog extends BaseClassifyDialog implements AdapterView.OnItemClickListener {

    private List<ClassTypeInfo> classifyList;
    /**
     * Filled by initContentView while the superclass constructor runs; it has no field
     * initializer, so that value is kept.
     */
    private ListView listView;

    private String selectedValue;
    private WonderfulProgramClassifyAdapter adapter;

    //选中后，消息协议
    private Handler handler;

    public WonderfulProgramClassifyDialog(Context context, List<ClassTypeInfo> classifyList, String selectedValue) {
        super(context);
        this.selectedValue = selectedValue;
        this.classifyList = classifyList;

        // Both the title and the list setup rely on views that the superclass constructor already
        // created.
        setTitle(context.getString(R.string.class_type_label_04));

        setupListView();
    }

    private void setupListView() {
        adapter = new WonderfulProgramClassifyAdapter(context, classifyList, selectedValue);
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

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onContentClick(View view) {

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ClassTypeInfo classifyBean = adapter.getItem(position);
        adapter.setSelectedValue(classifyBean.getValue());
        adapter.notifyDataSetChanged();

        if (handler != null) {
            // The message has what 1 and the ClassTypeInfo as obj; without a handler, only the
            // close happens.
            Message.obtain(handler, 1, classifyBean).sendToTarget();
        }
        // onCloseClick ends the statistics page and then dismisses the dialog.
        onCloseClick();
        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
    }
}
