/*
 * Shows a list of programs grouped by hour for a chosen program class, area, language and day, and
 * lets the list grow one hour range at a time in either direction. onCreateView inflates the
 * layout once; initViews wires the views and starts a conditions request, and a local area
 * broadcast can start that request again. Program requests go through loadPrograms, whose
 * direction is "" for a fresh load, "down" for later hours and "up" for earlier ones. The build
 * and add methods turn each response's h_0 to h_23 lists into Program rows. They stamp sortkey,
 * timeNum, sortareakey, is_leaf and area fields, record each program's subscription flag in
 * subscribeStates, and update programs, hours, minHour and maxHour, which the pull handlers read.
 * Item clicks and the collection callback pick playback or subscription from the adapter's status
 * for the row; the title's right part opens EditProgramTypeActivity, whose result replaces the
 * filters and reloads with direction "", and q must run before r.
 */
package com.dalravik.tingting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FmByProgramAdapter;
import com.dalravik.tingting.analytics.StatisticsAgent;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.bean.Program;
import com.dalravik.tingting.request.GetConditionsResquest;
import com.dalravik.tingting.request.ProgramAllResquest;
import com.dalravik.tingting.response.GetConditionsResponse;
import com.dalravik.tingting.response.ProgramAllResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.discover.EditProgramTypeActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 按节目浏览的界面
 */
public class ProgramAllFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 节目界面title
     */
    LinearLayout programTitleLayout;
    /**
     * 节目title
     */
    TextView programTitle;
    /**
     * 选择列表布局
     */
    private RelativeLayout programTitleSelect;
    /**
     * 节目选择左边
     */
    TextView programTitleSelectLeft;

    /**
     * 节目选择右边
     */
    private TextView programTitleSelectRight;
    /**
     * 节目适配器
     */
    FmByProgramAdapter programAdapter;
    /**
     * 本地广播
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 传递城市得到接收器
     */
    private NativeAreaBrocastReceiver nativeAreaReceiver;
    /**
     * 空数据视图
     */
    protected View emptyView;
    /**
     * 节目展示列表
     */
    PullToRefreshListView programList;
    /**
     * 列表
     */
    ListView listView;
    /**
     * 条件
     */
    GetConditionsResponse.Conditions conditions;
    /**
     * 节目
     */
    ProgramAllResponse.ProgramAll programAll;
    /**
     * 默认page
     */
    private final int defaultPage = 1;
    /**
     * 页面index
     */
    private int pageIndex = defaultPage;
    /**
     * 节目链表
     */
    public LinkedList<Program> programs = new LinkedList<Program>();
    /**
     * 小时链表
     */
    LinkedList<Integer> hours = new LinkedList<Integer>();
    /**
     * 导航标题
     */
    List<String> tabNames = new ArrayList<String>();

    /**
     * areaId is the area sent with every program request and handed to the editor as AreaId; it
     * changes only when the editor returns a different area. defaultAreaId and defaultAreaName
     * come only from the area broadcast and are simply passed on to the editor. -1 stands for no
     * value here, matching the -1 defaults that onActivityResult and the receiver test against.
     */
    int areaId = -1, defaultAreaId = -1;
    /**
     * 默认地区名字
     */
    String defaultAreaName = "";
    /**
     * 节目栏目id
     */
    int programClassId = -1;
    /**
     * 节目语言Id
     */
    int programLangId = -1;
    /**
     * 日期下标
     */
    int daySubscript = -1, oldDaySubscript = -1;
    /**
     * 已加载的最大、最小小时
     */
    int maxHour = -1, minHour = -1;
    /**
     * 日期点击
     */
    public ArrayList<Integer> dayClicks = new ArrayList<Integer>();
    /**
     * 节目等待状态
     */
    int pendingState = -2;

    /**
     * Shared message target for this fragment. Both pull handlers send it a message with what 4663
     * when the loaded range already reaches its edge, and collection hands it to
     * AlbumSubscribeHelper.changeSubscribe. It is created with the fragment instance itself, so it
     * exists before onCreateView or any request runs.
     */
    public Handler handler = new ProgramAllHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and initViews runs only on the first call for this fragment
        // instance. Later calls return the same view with its list and loaded rows intact, so the
        // conditions request started in initViews is not repeated when the view is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_by_program, container, false);
            initViews();
        }
        // A cached view can still be attached to the container from an earlier call. Android
        // refuses to add a view that already has a parent and throws IllegalStateException, so it
        // is detached here before being returned.
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every lookup here goes through findView on the inflated layout, so initViews must run
        // only after rootView has been inflated, which is why onCreateView calls it right after
        // inflate.
        programTitleLayout = (LinearLayout) findView(R.id.program_title_layout);
        programTitle = (TextView) findView(R.id.program_title);
        programTitleSelect = (RelativeLayout) findView(R.id.program_title_select);
        // Whatever visibility the layout gives the select bar, it is shown here, since its right
        // part is the view whose clicks open the filter editor in onClick.
        if (programTitleSelect.getVisibility() == View.GONE) {
            programTitleSelect.setVisibility(View.VISIBLE);
        }
        // The left text is where showTitles writes the four filter names after the editor returns;
        // its content is not set in this method.
        programTitleSelectLeft = (TextView) findView(R.id.program_title_select_left);

        programTitleSelectRight = (TextView) findView(R.id.program_title_select_right);
        // Only the right part gets a click listener, and onClick acts on that id alone, so taps on
        // the rest of the bar do nothing.
        programTitleSelectRight.setOnClickListener(this);
        programList = (PullToRefreshListView) findView(R.id.list_by_program);
        // The fragment serves as OnRefreshListener2, so pulling down calls onPullDownToRefresh and
        // pulling up calls onPullUpToRefresh, each requesting hours beyond minHour or maxHour.
        programList.setOnRefreshListener(this);
        // Item clicks are attached to the inner ListView rather than the pull-to-refresh wrapper;
        // onItemClick treats position 1 as the first entry of programs by subtracting one from
        // every position it gets.
        listView = (ListView) programList.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The empty view is inflated without a parent, so no container's layout parameters are
        // applied; it is only created here and not yet attached to the list.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.fm_by_empty_view, null);
        ((BaseOtherActivity) activity).showProgressDlg(R.string.loading_message);
        // conditions starts null and daySubscript -1, while both pull handlers and
        // onActivityResult read conditions.day_list.get(daySubscript), so the conditions request
        // comes first and a pull before both fields are given values would throw. showDlg is false
        // while a progress dialog was opened on the line above.
        loadConditions(false);

    }

    /**
     * q first runs the superclass's q, then registers a new NativeAreaBrocastReceiver for
     * ACTION_NATIVE_AREA on the app-local broadcast manager. Each call replaces
     * nativeAreaReceiver, so every q has to be balanced by one r before the next q, or the
     * receiver registered earlier can no longer be unregistered through this field.
     */
    @Override
    public void q() {
        super.q();
        // The filter holds a single action, so only ACTION_NATIVE_AREA broadcasts reach onReceive;
        // LocalBroadcastManager delivers only intents sent through it inside this app's process.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(IntentKeys.ACTION_NATIVE_AREA);
        nativeAreaReceiver = new NativeAreaBrocastReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.registerReceiver(nativeAreaReceiver, localIntentFilter);

    }

    /**
     * r unregisters through localBroadcastManager, which is assigned only in q; calling r before
     * any q would dereference null and throw NullPointerException.
     */
    @Override
    public void r() {
        super.r();
        localBroadcastManager.unregisterReceiver(nativeAreaReceiver);

    }

    /**
     * 节目栏目收到地区的广播
     */
    class NativeAreaBrocastReceiver extends BroadcastReceiver {
        /**
         * LocalBroadcastManager calls onReceive on the main thread, so the fields it writes are
         * the same ones the click and pull handlers read, with no thread switch in between.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // getExtras returns null for an intent without extras, and the next line would then
            // throw NullPointerException, so senders of ACTION_NATIVE_AREA must attach a bundle.
            Bundle bundle = intent.getExtras();
            // Only broadcasts carrying DefaultArea set to true are acted on; a flag that is absent
            // reads as false and the intent is ignored.
            boolean flag = bundle.getBoolean("DefaultArea", false);
            if (flag) {
                // An absent DefaultAreaid leaves -1 and an absent DefaultAreaName leaves null;
                // both are stored before the reload starts, so the next onClick passes the new
                // values to the editor.
                defaultAreaId = bundle.getInt("DefaultAreaid", -1);
                defaultAreaName = bundle.getString("DefaultAreaName");
                // A fresh conditions request is started with showDlg false; areaId itself is not
                // changed here, only the default area values.
                loadConditions(false);
            }
        }
    }

    /**
     * showDlg is handed straight to the task; initViews and the area receiver both pass false.
     */
    private void loadConditions(final boolean showDlg) {
        // Each call builds its own request and its own task; nothing is kept between calls, and
        // the task gets this fragment and the activity along with showDlg.
        GetConditionsResquest conditionsResquest = new GetConditionsResquest();
        ConditionsLoadTask loadTask = new ConditionsLoadTask(this, activity, showDlg);
        loadTask.execute(new GetConditionsResquest[] {
                conditionsResquest
        });

    }

    private void loadPrograms(int programClassId, int areaId, String day, int programLangId, int hour, String direction,
                              boolean showDlg) {
        // The parameters are the current filters plus the hour to start from and a direction: ""
        // with hour -1 for a fresh load from onActivityResult, "up" with minHour from a pull down,
        // and "down" with maxHour from a pull up.
        ProgramAllResquest programsResquest = new ProgramAllResquest(programClassId, areaId, day, programLangId, hour,
                direction);
        // direction goes to the task as well as to the request, so the code that handles the
        // response sees which of the three cases the rows came from.
        ProgramAllLoadTask loadTask = new ProgramAllLoadTask(this, activity, showDlg, direction);
        loadTask.execute(new ProgramAllResquest[] {
                programsResquest
        });
    }

    @SuppressWarnings("unchecked")
    protected ArrayList<? extends Program> buildProgramList(ProgramAllResponse.ProgramAll programAll, String direction) {
        // Flattens one response into a new list in hour order without touching programs; the
        // caller decides where the list goes. Each non-empty h_N list is tagged with sortkey and
        // timeNum equal to N, so missing hours just leave gaps, and for "down" and "up" the whole
        // min_hour to max_hour range is written to hours, even for hours whose list turned out
        // empty.
        ArrayList<Program> arrayList = new ArrayList<Program>();
        // A fresh load only records the response's hour range; hours is not touched on this path.
        if (direction.equals("")) {
            minHour = programAll.min_hour;
            maxHour = programAll.max_hour;

        } else {
            // For later hours every hour from min_hour to max_hour is appended: min_hour 9 and
            // max_hour 11 append 9, 10 and 11. maxHour always moves to the new top, while minHour
            // is set only if no load had set it yet, so it keeps the earliest hour already shown.
            if (direction.equals("down")) {
                List<Integer> list = new ArrayList<Integer>();
                // The bound max_hour + 1 makes max_hour inclusive; if min_hour is above max_hour
                // the loop adds nothing and hours stays as it was.
                for (int index = programAll.min_hour; index < programAll.max_hour + 1; index++) {
                    list.add(index);
                }
                hours.addAll(list);
                maxHour = programAll.max_hour;
                if (minHour == -1) {
                    minHour = programAll.min_hour;
                }
            } else {
                // Any direction other than "" and "down" is handled as earlier hours. The range is
                // built the same way but inserted at the front: hours [9, 10, 11] and a response
                // with min_hour 6 and max_hour 8 give [6, 7, 8, 9, 10, 11], and minHour becomes 6.
                List<Integer> list = new ArrayList<Integer>();
                for (int index = programAll.min_hour; index < programAll.max_hour + 1; index++) {
                    list.add(index);
                }
                hours.addAll(0, list);
                minHour = programAll.min_hour;
                // maxHour is only filled when still -1, so an "up" load never lowers the latest
                // hour already shown; with maxHour 11 and a response max_hour of 8 it stays 11.
                if (maxHour == -1) {
                    maxHour = programAll.max_hour;
                }

            }
        }
        // Each of the 24 blocks below follows the same pattern for hour N: a null or empty list is
        // skipped, otherwise every row gets the response's is_leaf, sortkey and timeNum set to N
        // and its subscription flag recorded before the whole list is appended. Because the blocks
        // run from h_0 to h_23, the returned list is ordered by hour, and rows keep the server's
        // order within an hour.
        if ((programAll.programme.h_0 != null) && (programAll.programme.h_0.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_0.size(); index < len; index++) {
                programAll.programme.h_0.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_0.get(index).sortkey = 0;
                // subscribeStates is keyed by program_id and maps is_subscribe 0 to false and any
                // other value, such as 1 or 2, to true. A program_id that appears in more than one
                // hour keeps the flag of the last hour processed.
                subscribeStates.put(programAll.programme.h_0.get(index).program_id,
                        (programAll.programme.h_0.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_0.get(index).timeNum = 0;

            }
            // The list receives the same Program objects that were just changed, so the response's
            // own lists and the returned list share those rows.
            arrayList.addAll(programAll.programme.h_0);
        }
        // Rows of hour 1 come straight after those of hour 0: if h_0 held 3 rows, the first h_1
        // row lands at index 3 of the returned list.
        if ((programAll.programme.h_1 != null) && (programAll.programme.h_1.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_1.size(); index < len; index++) {
                programAll.programme.h_1.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_1.get(index).sortkey = 1;
                subscribeStates.put(programAll.programme.h_1.get(index).program_id,
                        (programAll.programme.h_1.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_1.get(index).timeNum = 1;
            }
            arrayList.addAll(programAll.programme.h_1);
        }
        // Empty hours leave no trace: if h_1 was null, the h_2 rows follow the h_0 rows directly
        // and still carry sortkey 2.
        if ((programAll.programme.h_2 != null) && (programAll.programme.h_2.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_2.size(); index < len; index++) {
                programAll.programme.h_2.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_2.get(index).sortkey = 2;
                subscribeStates.put(programAll.programme.h_2.get(index).program_id,
                        (programAll.programme.h_2.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_2.get(index).timeNum = 2;
            }
            arrayList.addAll(programAll.programme.h_2);
        }
        // The key is the hour itself, so an hour between two empty ones still gets sortkey 3, not
        // 1, and once these rows are in programs getProgramIndex(3) finds this block wherever it
        // sits.
        if ((programAll.programme.h_3 != null) && (programAll.programme.h_3.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_3.size(); index < len; index++) {
                programAll.programme.h_3.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_3.get(index).sortkey = 3;
                subscribeStates.put(programAll.programme.h_3.get(index).program_id,
                        (programAll.programme.h_3.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_3.get(index).timeNum = 3;
            }
            arrayList.addAll(programAll.programme.h_3);
        }
        if ((programAll.programme.h_4 != null) && (programAll.programme.h_4.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_4.size(); index < len; index++) {
                programAll.programme.h_4.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_4.get(index).sortkey = 4;
                subscribeStates.put(programAll.programme.h_4.get(index).program_id,
                        (programAll.programme.h_4.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_4.get(index).timeNum = 4;
            }
            arrayList.addAll(programAll.programme.h_4);
        }
        if ((programAll.programme.h_5 != null) && (programAll.programme.h_5.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_5.size(); index < len; index++) {
                programAll.programme.h_5.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_5.get(index).sortkey = 5;
                subscribeStates.put(programAll.programme.h_5.get(index).program_id,
                        (programAll.programme.h_5.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_5.get(index).timeNum = 5;
            }
            arrayList.addAll(programAll.programme.h_5);
        }
        if ((programAll.programme.h_6 != null) && (programAll.programme.h_6.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_6.size(); index < len; index++) {
                programAll.programme.h_6.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_6.get(index).sortkey = 6;
                subscribeStates.put(programAll.programme.h_6.get(index).program_id,
                        (programAll.programme.h_6.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_6.get(index).timeNum = 6;
            }
            arrayList.addAll(programAll.programme.h_6);
        }
        // Empty hours add nothing to the offset: with h_0 to h_6 holding 2, 0, 0, 4, 1, 0 and 3
        // rows, the h_7 rows start at index 10 of the returned list.
        if ((programAll.programme.h_7 != null) && (programAll.programme.h_7.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_7.size(); index < len; index++) {
                programAll.programme.h_7.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_7.get(index).sortkey = 7;
                subscribeStates.put(programAll.programme.h_7.get(index).program_id,
                        (programAll.programme.h_7.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_7.get(index).timeNum = 7;
            }
            arrayList.addAll(programAll.programme.h_7);
        }
        if ((programAll.programme.h_8 != null) && (programAll.programme.h_8.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_8.size(); index < len; index++) {
                programAll.programme.h_8.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_8.get(index).sortkey = 8;
                subscribeStates.put(programAll.programme.h_8.get(index).program_id,
                        (programAll.programme.h_8.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_8.get(index).timeNum = 8;
            }
            arrayList.addAll(programAll.programme.h_8);
        }
        // The subscription flags of a block are recorded before its rows are added, so by the time
        // the list is returned subscribeStates holds an entry for every program_id in it.
        if ((programAll.programme.h_9 != null) && (programAll.programme.h_9.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_9.size(); index < len; index++) {
                programAll.programme.h_9.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_9.get(index).sortkey = 9;
                subscribeStates.put(programAll.programme.h_9.get(index).program_id,
                        (programAll.programme.h_9.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_9.get(index).timeNum = 9;
            }
            arrayList.addAll(programAll.programme.h_9);
        }
        if ((programAll.programme.h_10 != null) && (programAll.programme.h_10.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_10.size(); index < len; index++) {
                programAll.programme.h_10.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_10.get(index).sortkey = 10;
                subscribeStates.put(programAll.programme.h_10.get(index).program_id,
                        (programAll.programme.h_10.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_10.get(index).timeNum = 10;
            }
            arrayList.addAll(programAll.programme.h_10);
        }
        if ((programAll.programme.h_11 != null) && (programAll.programme.h_11.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_11.size(); index < len; index++) {
                programAll.programme.h_11.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_11.get(index).sortkey = 11;
                subscribeStates.put(programAll.programme.h_11.get(index).program_id,
                        (programAll.programme.h_11.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_11.get(index).timeNum = 11;
            }
            arrayList.addAll(programAll.programme.h_11);
        }
        // Each block reads is_leaf from the response itself, so all rows of one response carry the
        // same is_leaf whatever their hour.
        if ((programAll.programme.h_12 != null) && (programAll.programme.h_12.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_12.size(); index < len; index++) {
                programAll.programme.h_12.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_12.get(index).sortkey = 12;
                subscribeStates.put(programAll.programme.h_12.get(index).program_id,
                        (programAll.programme.h_12.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_12.get(index).timeNum = 12;
            }
            arrayList.addAll(programAll.programme.h_12);
        }
        if ((programAll.programme.h_13 != null) && (programAll.programme.h_13.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_13.size(); index < len; index++) {
                programAll.programme.h_13.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_13.get(index).sortkey = 13;
                subscribeStates.put(programAll.programme.h_13.get(index).program_id,
                        (programAll.programme.h_13.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_13.get(index).timeNum = 13;
            }
            arrayList.addAll(programAll.programme.h_13);
        }
        if ((programAll.programme.h_14 != null) && (programAll.programme.h_14.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_14.size(); index < len; index++) {
                programAll.programme.h_14.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_14.get(index).sortkey = 14;
                subscribeStates.put(programAll.programme.h_14.get(index).program_id,
                        (programAll.programme.h_14.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_14.get(index).timeNum = 14;
            }
            arrayList.addAll(programAll.programme.h_14);
        }
        // timeNum and sortkey are both 15 here; in this method the two fields agree for every row,
        // unlike buildAreaPrograms, where sortkey counts the hours present.
        if ((programAll.programme.h_15 != null) && (programAll.programme.h_15.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_15.size(); index < len; index++) {
                programAll.programme.h_15.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_15.get(index).sortkey = 15;
                subscribeStates.put(programAll.programme.h_15.get(index).program_id,
                        (programAll.programme.h_15.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_15.get(index).timeNum = 15;
            }
            arrayList.addAll(programAll.programme.h_15);
        }
        if ((programAll.programme.h_16 != null) && (programAll.programme.h_16.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_16.size(); index < len; index++) {
                programAll.programme.h_16.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_16.get(index).sortkey = 16;
                subscribeStates.put(programAll.programme.h_16.get(index).program_id,
                        (programAll.programme.h_16.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_16.get(index).timeNum = 16;
            }
            arrayList.addAll(programAll.programme.h_16);
        }
        if ((programAll.programme.h_17 != null) && (programAll.programme.h_17.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_17.size(); index < len; index++) {
                programAll.programme.h_17.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_17.get(index).sortkey = 17;
                subscribeStates.put(programAll.programme.h_17.get(index).program_id,
                        (programAll.programme.h_17.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_17.get(index).timeNum = 17;
            }
            arrayList.addAll(programAll.programme.h_17);
        }
        if ((programAll.programme.h_18 != null) && (programAll.programme.h_18.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_18.size(); index < len; index++) {
                programAll.programme.h_18.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_18.get(index).sortkey = 18;
                subscribeStates.put(programAll.programme.h_18.get(index).program_id,
                        (programAll.programme.h_18.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_18.get(index).timeNum = 18;
            }
            arrayList.addAll(programAll.programme.h_18);
        }
        // The loop bound len is taken once from the list size; the body only changes fields of
        // existing rows, never the list itself, so the bound stays correct.
        if ((programAll.programme.h_19 != null) && (programAll.programme.h_19.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_19.size(); index < len; index++) {
                programAll.programme.h_19.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_19.get(index).sortkey = 19;
                subscribeStates.put(programAll.programme.h_19.get(index).program_id,
                        (programAll.programme.h_19.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_19.get(index).timeNum = 19;
            }
            arrayList.addAll(programAll.programme.h_19);
        }
        if ((programAll.programme.h_20 != null) && (programAll.programme.h_20.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_20.size(); index < len; index++) {
                programAll.programme.h_20.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_20.get(index).sortkey = 20;
                subscribeStates.put(programAll.programme.h_20.get(index).program_id,
                        (programAll.programme.h_20.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_20.get(index).timeNum = 20;
            }
            arrayList.addAll(programAll.programme.h_20);
        }
        if ((programAll.programme.h_21 != null) && (programAll.programme.h_21.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_21.size(); index < len; index++) {
                programAll.programme.h_21.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_21.get(index).sortkey = 21;
                subscribeStates.put(programAll.programme.h_21.get(index).program_id,
                        (programAll.programme.h_21.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_21.get(index).timeNum = 21;
            }
            arrayList.addAll(programAll.programme.h_21);
        }
        if ((programAll.programme.h_22 != null) && (programAll.programme.h_22.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_22.size(); index < len; index++) {
                programAll.programme.h_22.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_22.get(index).sortkey = 22;
                subscribeStates.put(programAll.programme.h_22.get(index).program_id,
                        (programAll.programme.h_22.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_22.get(index).timeNum = 22;
            }
            arrayList.addAll(programAll.programme.h_22);
        }
        // h_23 is the last block, so its rows end the returned list; once maxHour reaches 23,
        // onPullUpToRefresh no longer requests more and sends the handler message instead.
        if ((programAll.programme.h_23 != null) && (programAll.programme.h_23.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_23.size(); index < len; index++) {
                programAll.programme.h_23.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_23.get(index).sortkey = 23;
                subscribeStates.put(programAll.programme.h_23.get(index).program_id,
                        (programAll.programme.h_23.get(index).is_subscribe == 0 ? false : true));
                programAll.programme.h_23.get(index).timeNum = 23;
            }
            arrayList.addAll(programAll.programme.h_23);
        }
        // For the "" direction nothing outside the returned list changes except minHour, maxHour,
        // subscribeStates and the row objects; for the other two directions hours has also been
        // extended.
        return arrayList;
    }

    /**
     * 处理地区列表数据
     * @param programAll
     * @param direction 方向 "":首次加载 "down":向下加载 其他:向上加载
     * @return 当前小时第一个节目的下标
     */
    protected int buildAreaPrograms(ProgramAllResponse.ProgramAll programAll, String direction){
        // index starts at 0, so a response without rows for the current hour and one whose
        // current-hour rows start at position 0 both return 0.
        int index = 0;
        // space numbers the area entries that have at least one row across the whole response and
        // restarts at 0 on every call; it becomes sortareakey, so all rows of one area entry share
        // a value and the next non-empty entry gets the next one.
        int space = 0;
        // Only minHour and maxHour depend on direction here; hours is filled block by block below,
        // and rows are appended to the end of programs in every case, including "up".
        if (direction.equals("")) {
            minHour = programAll.min_hour;
            maxHour = programAll.max_hour;
        } else {
            if (direction.equals("down")) {
                // Later hours move only the upper bound and earlier hours only the lower bound;
                // unlike buildProgramList, the other bound is not filled in when it is still -1.
                maxHour = programAll.max_hour;
            } else {
                minHour = programAll.min_hour;
            }
        }
        // time is the device's current hour of day, 0 to 23, in the default time zone; it picks
        // which hour's first row is reported back.
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // 已出现节目的小时个数，用作排序键和小时列表的值
        int hourCount = 0;
        // Each h_N entry here is an area with its own list of rows, and rows copy area_id and
        // area_name from the area entry that holds them, overwriting what the row carried.
        if ((programAll.programme.h_0 != null) && (programAll.programme.h_0.size() > 0)) {
                for (int i = 0, size = programAll.programme.h_0.size(); i < size; i++) {
                    if ((programAll.programme.h_0.get(i).list != null)
                            && (programAll.programme.h_0.get(i).list.size() > 0)) {
                        for (int j = 0, size0 = programAll.programme.h_0.get(i).list.size(); j < size0; j++) {
                            programAll.programme.h_0.get(i).list.get(j).is_leaf = programAll.is_leaf;
                            programAll.programme.h_0.get(i).list.get(j).sortkey = 0;
                            // With h_0 areas holding 3, 0 and 2 rows, the first three rows get
                            // sortareakey 0 and the last two get 1; the empty area takes no
                            // number.
                            programAll.programme.h_0.get(i).list.get(j).sortareakey = space;
                            programAll.programme.h_0.get(i).list.get(j).area_id = programAll.programme.h_0.get(i).area_id;
                            programAll.programme.h_0.get(i).list.get(j).area_name = programAll.programme.h_0.get(i).area_name;
                            subscribeStates.put(
                                    programAll.programme.h_0.get(i).list.get(j).program_id,
                                    (programAll.programme.h_0.get(i).list.get(j).is_subscribe == 0 ? false : true));
                            // programs.size() is read before this area's rows are appended, so
                            // index becomes the position its first row will take: with 10 rows
                            // already present and the clock at hour 0, index is 10. The test
                            // requires i == 0, so it applies only when the first area entry of the
                            // current hour has rows.
                            if (time == 0 && i==0 && j==0) index = programs.size();
                            // timeNum holds the actual clock hour, whereas sortkey in the blocks
                            // below becomes the count of hours already seen in this response.
                            programAll.programme.h_0.get(i).list.get(j).timeNum = 0;
                        }
                        // Rows land at the end of programs, after every row from earlier calls,
                        // whichever direction was passed.
                        programs.addAll(programAll.programme.h_0.get(i).list);
                        // space grows only for area entries that had rows, since the whole body
                        // sits inside the non-empty test.
                        space++;
                    }
                }
            // The hour is recorded once the block is entered, even when every area list in it was
            // empty, so hours can list an hour that added no rows.
            hours.add(0);
            // After hour 0, hourCount is 1, so the next present hour gets sortkey 1 whatever its
            // clock value.
            hourCount++;
        }
        if ((programAll.programme.h_1 != null) && (programAll.programme.h_1.size() > 0)) {
                for (int i = 0, size = programAll.programme.h_1.size(); i < size; i++) {
                    if ((programAll.programme.h_1.get(i).list != null)
                            && (programAll.programme.h_1.get(i).list.size() > 0)) {
                        for (int j = 0, size0 = programAll.programme.h_1.get(i).list.size(); j < size0; j++) {
                            programAll.programme.h_1.get(i).list.get(j).is_leaf = programAll.is_leaf;
                            // sortkey is the ordinal of this hour among hours present in the
                            // response, not the hour: if h_0 is absent, h_1 rows get sortkey 0 and
                            // hours receives 0, while timeNum stays 1.
                            programAll.programme.h_1.get(i).list.get(j).sortkey = hourCount;
                            programAll.programme.h_1.get(i).list.get(j).sortareakey = space;
                            programAll.programme.h_1.get(i).list.get(j).area_id = programAll.programme.h_1.get(i).area_id;
                            programAll.programme.h_1.get(i).list.get(j).area_name = programAll.programme.h_1.get(i).area_name;
                            subscribeStates.put(
                                    programAll.programme.h_1.get(i).list.get(j).program_id,
                                    (programAll.programme.h_1.get(i).list.get(j).is_subscribe == 0 ? false : true));
                            // Same rule as for hour 0, now with the clock at 1: with 7 rows
                            // already in programs, index becomes 7.
                            if (time == 1 && i==0 && j==0) index = programs.size();
                            programAll.programme.h_1.get(i).list.get(j).timeNum = 1;
                        }
                        programs.addAll(programAll.programme.h_1.get(i).list);
                        space++;
                    }
                }
                // hours receives the same ordinal, so getHourIndex for rows built here matches
                // against positions among present hours, not clock hours.
                hours.add(hourCount);
                hourCount++;
        }
        if ((programAll.programme.h_2 != null) && (programAll.programme.h_2.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_2.size(); i < size; i++) {
                if ((programAll.programme.h_2.get(i).list != null)
                        && (programAll.programme.h_2.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_2.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_2.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // With both h_0 and h_1 present, hourCount is 2 and happens to equal the
                        // hour; if only h_1 came before, these rows get sortkey 1.
                        programAll.programme.h_2.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_2.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_2.get(i).list.get(j).area_id = programAll.programme.h_2.get(i).area_id;
                        programAll.programme.h_2.get(i).list.get(j).area_name = programAll.programme.h_2.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_2.get(i).list.get(j).program_id,
                                (programAll.programme.h_2.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 2 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_2.get(i).list.get(j).timeNum = 2;
                    }
                    programs.addAll(programAll.programme.h_2.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_3 != null) && (programAll.programme.h_3.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_3.size(); i < size; i++) {
                if ((programAll.programme.h_3.get(i).list != null)
                        && (programAll.programme.h_3.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_3.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_3.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_3.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_3.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_3.get(i).list.get(j).area_id = programAll.programme.h_3.get(i).area_id;
                        programAll.programme.h_3.get(i).list.get(j).area_name = programAll.programme.h_3.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_3.get(i).list.get(j).program_id,
                                (programAll.programme.h_3.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        // With the clock at 3, index points at the first row of the first area of
                        // hour 3: if 9 rows came before it in programs, index is 9.
                        if (time == 3 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_3.get(i).list.get(j).timeNum = 3;
                    }
                    programs.addAll(programAll.programme.h_3.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_4 != null) && (programAll.programme.h_4.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_4.size(); i < size; i++) {
                if ((programAll.programme.h_4.get(i).list != null)
                        && (programAll.programme.h_4.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_4.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_4.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_4.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_4.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_4.get(i).list.get(j).area_id = programAll.programme.h_4.get(i).area_id;
                        programAll.programme.h_4.get(i).list.get(j).area_name = programAll.programme.h_4.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_4.get(i).list.get(j).program_id,
                                (programAll.programme.h_4.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 4 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_4.get(i).list.get(j).timeNum = 4;
                    }
                    programs.addAll(programAll.programme.h_4.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_5 != null) && (programAll.programme.h_5.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_5.size(); i < size; i++) {
                if ((programAll.programme.h_5.get(i).list != null)
                        && (programAll.programme.h_5.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_5.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_5.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_5.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_5.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_5.get(i).list.get(j).area_id = programAll.programme.h_5.get(i).area_id;
                        programAll.programme.h_5.get(i).list.get(j).area_name = programAll.programme.h_5.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_5.get(i).list.get(j).program_id,
                                (programAll.programme.h_5.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 5 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_5.get(i).list.get(j).timeNum = 5;
                    }
                    programs.addAll(programAll.programme.h_5.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_6 != null) && (programAll.programme.h_6.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_6.size(); i < size; i++) {
                if ((programAll.programme.h_6.get(i).list != null)
                        && (programAll.programme.h_6.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_6.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_6.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_6.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_6.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_6.get(i).list.get(j).area_id = programAll.programme.h_6.get(i).area_id;
                        programAll.programme.h_6.get(i).list.get(j).area_name = programAll.programme.h_6.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_6.get(i).list.get(j).program_id,
                                (programAll.programme.h_6.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        // index is overwritten, not accumulated, and only the block whose number
                        // equals the clock hour can assign it, so at most one assignment happens
                        // per call.
                        if (time == 6 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_6.get(i).list.get(j).timeNum = 6;
                    }
                    programs.addAll(programAll.programme.h_6.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_7 != null) && (programAll.programme.h_7.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_7.size(); i < size; i++) {
                if ((programAll.programme.h_7.get(i).list != null)
                        && (programAll.programme.h_7.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_7.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_7.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_7.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_7.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_7.get(i).list.get(j).area_id = programAll.programme.h_7.get(i).area_id;
                        programAll.programme.h_7.get(i).list.get(j).area_name = programAll.programme.h_7.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_7.get(i).list.get(j).program_id,
                                (programAll.programme.h_7.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 7 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_7.get(i).list.get(j).timeNum = 7;
                    }
                    programs.addAll(programAll.programme.h_7.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_8 != null) && (programAll.programme.h_8.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_8.size(); i < size; i++) {
                if ((programAll.programme.h_8.get(i).list != null)
                        && (programAll.programme.h_8.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_8.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_8.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_8.get(i).list.get(j).sortkey = hourCount;
                        // sortareakey continues from the earlier hours: if hours 0 to 7 held four
                        // non-empty area entries, the first non-empty area here gets 4.
                        programAll.programme.h_8.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_8.get(i).list.get(j).area_id = programAll.programme.h_8.get(i).area_id;
                        programAll.programme.h_8.get(i).list.get(j).area_name = programAll.programme.h_8.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_8.get(i).list.get(j).program_id,
                                (programAll.programme.h_8.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 8 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_8.get(i).list.get(j).timeNum = 8;
                    }
                    programs.addAll(programAll.programme.h_8.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_9 != null) && (programAll.programme.h_9.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_9.size(); i < size; i++) {
                if ((programAll.programme.h_9.get(i).list != null)
                        && (programAll.programme.h_9.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_9.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_9.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_9.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_9.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_9.get(i).list.get(j).area_id = programAll.programme.h_9.get(i).area_id;
                        programAll.programme.h_9.get(i).list.get(j).area_name = programAll.programme.h_9.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_9.get(i).list.get(j).program_id,
                                (programAll.programme.h_9.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 9 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_9.get(i).list.get(j).timeNum = 9;
                    }
                    programs.addAll(programAll.programme.h_9.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_10 != null) && (programAll.programme.h_10.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_10.size(); i < size; i++) {
                if ((programAll.programme.h_10.get(i).list != null)
                        && (programAll.programme.h_10.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_10.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_10.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_10.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_10.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_10.get(i).list.get(j).area_id = programAll.programme.h_10.get(i).area_id;
                        programAll.programme.h_10.get(i).list.get(j).area_name = programAll.programme.h_10.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_10.get(i).list.get(j).program_id,
                                (programAll.programme.h_10.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 10 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_10.get(i).list.get(j).timeNum = 10;
                    }
                    programs.addAll(programAll.programme.h_10.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_11 != null) && (programAll.programme.h_11.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_11.size(); i < size; i++) {
                if ((programAll.programme.h_11.get(i).list != null)
                        && (programAll.programme.h_11.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_11.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_11.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_11.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_11.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_11.get(i).list.get(j).area_id = programAll.programme.h_11.get(i).area_id;
                        programAll.programme.h_11.get(i).list.get(j).area_name = programAll.programme.h_11.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_11.get(i).list.get(j).program_id,
                                (programAll.programme.h_11.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 11 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_11.get(i).list.get(j).timeNum = 11;
                    }
                    programs.addAll(programAll.programme.h_11.get(i).list);
                    space++;
                }
            }
            // For a response covering hours 9 to 11 only, this block adds 2 to hours, because the
            // two earlier present hours took 0 and 1.
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_12 != null) && (programAll.programme.h_12.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_12.size(); i < size; i++) {
                if ((programAll.programme.h_12.get(i).list != null)
                        && (programAll.programme.h_12.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_12.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_12.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_12.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_12.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_12.get(i).list.get(j).area_id = programAll.programme.h_12.get(i).area_id;
                        programAll.programme.h_12.get(i).list.get(j).area_name = programAll.programme.h_12.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_12.get(i).list.get(j).program_id,
                                (programAll.programme.h_12.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 12 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_12.get(i).list.get(j).timeNum = 12;
                    }
                    programs.addAll(programAll.programme.h_12.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_13 != null) && (programAll.programme.h_13.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_13.size(); i < size; i++) {
                if ((programAll.programme.h_13.get(i).list != null)
                        && (programAll.programme.h_13.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_13.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_13.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_13.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_13.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_13.get(i).list.get(j).area_id = programAll.programme.h_13.get(i).area_id;
                        programAll.programme.h_13.get(i).list.get(j).area_name = programAll.programme.h_13.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_13.get(i).list.get(j).program_id,
                                (programAll.programme.h_13.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        // Positions include rows from earlier responses, because programs.size()
                        // counts everything already in the list, not only this response's rows.
                        if (time == 13 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_13.get(i).list.get(j).timeNum = 13;
                    }
                    programs.addAll(programAll.programme.h_13.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_14 != null) && (programAll.programme.h_14.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_14.size(); i < size; i++) {
                if ((programAll.programme.h_14.get(i).list != null)
                        && (programAll.programme.h_14.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_14.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_14.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_14.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_14.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_14.get(i).list.get(j).area_id = programAll.programme.h_14.get(i).area_id;
                        programAll.programme.h_14.get(i).list.get(j).area_name = programAll.programme.h_14.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_14.get(i).list.get(j).program_id,
                                (programAll.programme.h_14.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 14 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_14.get(i).list.get(j).timeNum = 14;
                    }
                    programs.addAll(programAll.programme.h_14.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_15 != null) && (programAll.programme.h_15.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_15.size(); i < size; i++) {
                if ((programAll.programme.h_15.get(i).list != null)
                        && (programAll.programme.h_15.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_15.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_15.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_15.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_15.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_15.get(i).list.get(j).area_id = programAll.programme.h_15.get(i).area_id;
                        programAll.programme.h_15.get(i).list.get(j).area_name = programAll.programme.h_15.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_15.get(i).list.get(j).program_id,
                                (programAll.programme.h_15.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        // Only the first row of the first area entry can set index; later areas
                        // and later rows of hour 15 leave it unchanged.
                        if (time == 15 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_15.get(i).list.get(j).timeNum = 15;
                    }
                    programs.addAll(programAll.programme.h_15.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_16 != null) && (programAll.programme.h_16.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_16.size(); i < size; i++) {
                if ((programAll.programme.h_16.get(i).list != null)
                        && (programAll.programme.h_16.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_16.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_16.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_16.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_16.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_16.get(i).list.get(j).area_id = programAll.programme.h_16.get(i).area_id;
                        programAll.programme.h_16.get(i).list.get(j).area_name = programAll.programme.h_16.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_16.get(i).list.get(j).program_id,
                                (programAll.programme.h_16.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 16 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_16.get(i).list.get(j).timeNum = 16;
                    }
                    programs.addAll(programAll.programme.h_16.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_17 != null) && (programAll.programme.h_17.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_17.size(); i < size; i++) {
                if ((programAll.programme.h_17.get(i).list != null)
                        && (programAll.programme.h_17.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_17.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_17.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_17.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_17.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_17.get(i).list.get(j).area_id = programAll.programme.h_17.get(i).area_id;
                        programAll.programme.h_17.get(i).list.get(j).area_name = programAll.programme.h_17.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_17.get(i).list.get(j).program_id,
                                (programAll.programme.h_17.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 17 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_17.get(i).list.get(j).timeNum = 17;
                    }
                    programs.addAll(programAll.programme.h_17.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_18 != null) && (programAll.programme.h_18.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_18.size(); i < size; i++) {
                if ((programAll.programme.h_18.get(i).list != null)
                        && (programAll.programme.h_18.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_18.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_18.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_18.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_18.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_18.get(i).list.get(j).area_id = programAll.programme.h_18.get(i).area_id;
                        programAll.programme.h_18.get(i).list.get(j).area_name = programAll.programme.h_18.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_18.get(i).list.get(j).program_id,
                                (programAll.programme.h_18.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 18 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_18.get(i).list.get(j).timeNum = 18;
                    }
                    programs.addAll(programAll.programme.h_18.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_19 != null) && (programAll.programme.h_19.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_19.size(); i < size; i++) {
                if ((programAll.programme.h_19.get(i).list != null)
                        && (programAll.programme.h_19.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_19.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_19.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_19.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_19.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_19.get(i).list.get(j).area_id = programAll.programme.h_19.get(i).area_id;
                        programAll.programme.h_19.get(i).list.get(j).area_name = programAll.programme.h_19.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_19.get(i).list.get(j).program_id,
                                (programAll.programme.h_19.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 19 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_19.get(i).list.get(j).timeNum = 19;
                    }
                    programs.addAll(programAll.programme.h_19.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_20 != null) && (programAll.programme.h_20.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_20.size(); i < size; i++) {
                if ((programAll.programme.h_20.get(i).list != null)
                        && (programAll.programme.h_20.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_20.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_20.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // In a response with hours 18 to 23, hour 20 is the third present hour and
                        // gets sortkey 2, while its timeNum is 20.
                        programAll.programme.h_20.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_20.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_20.get(i).list.get(j).area_id = programAll.programme.h_20.get(i).area_id;
                        programAll.programme.h_20.get(i).list.get(j).area_name = programAll.programme.h_20.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_20.get(i).list.get(j).program_id,
                                (programAll.programme.h_20.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 20 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_20.get(i).list.get(j).timeNum = 20;
                    }
                    programs.addAll(programAll.programme.h_20.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_21 != null) && (programAll.programme.h_21.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_21.size(); i < size; i++) {
                if ((programAll.programme.h_21.get(i).list != null)
                        && (programAll.programme.h_21.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_21.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_21.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_21.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_21.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_21.get(i).list.get(j).area_id = programAll.programme.h_21.get(i).area_id;
                        programAll.programme.h_21.get(i).list.get(j).area_name = programAll.programme.h_21.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_21.get(i).list.get(j).program_id,
                                (programAll.programme.h_21.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 21 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_21.get(i).list.get(j).timeNum = 21;
                    }
                    programs.addAll(programAll.programme.h_21.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_22 != null) && (programAll.programme.h_22.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_22.size(); i < size; i++) {
                if ((programAll.programme.h_22.get(i).list != null)
                        && (programAll.programme.h_22.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_22.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_22.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_22.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_22.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_22.get(i).list.get(j).area_id = programAll.programme.h_22.get(i).area_id;
                        programAll.programme.h_22.get(i).list.get(j).area_name = programAll.programme.h_22.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_22.get(i).list.get(j).program_id,
                                (programAll.programme.h_22.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        if (time == 22 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_22.get(i).list.get(j).timeNum = 22;
                    }
                    programs.addAll(programAll.programme.h_22.get(i).list);
                    space++;
                }
            }
            hours.add(hourCount);
            hourCount++;
        }
        if ((programAll.programme.h_23 != null) && (programAll.programme.h_23.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_23.size(); i < size; i++) {
                if ((programAll.programme.h_23.get(i).list != null)
                        && (programAll.programme.h_23.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_23.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_23.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_23.get(i).list.get(j).sortkey = hourCount;
                        programAll.programme.h_23.get(i).list.get(j).sortareakey = space;
                        programAll.programme.h_23.get(i).list.get(j).area_id = programAll.programme.h_23.get(i).area_id;
                        programAll.programme.h_23.get(i).list.get(j).area_name = programAll.programme.h_23.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_23.get(i).list.get(j).program_id,
                                (programAll.programme.h_23.get(i).list.get(j).is_subscribe == 0 ? false : true));
                        // Hour 23 is checked last; if the clock reads 23 and this block's first
                        // area has rows, index points at that area's first row.
                        if (time == 23 && i==0 && j==0) index = programs.size();
                        programAll.programme.h_23.get(i).list.get(j).timeNum = 23;
                    }
                    programs.addAll(programAll.programme.h_23.get(i).list);
                    space++;
                }
            }
            // After the last block, hourCount equals the number of non-null, non-empty hour lists
            // in the response, which is also how many entries this call added to hours.
            hours.add(hourCount);
            hourCount++;
        }
        // Returns the position in programs of the first row for the current hour, or 0; callers
        // also find programs, hours, minHour, maxHour and subscribeStates updated.
        return index;
    }

    /**
     * 获得地区排序列表
     * @param programAll
     * @param direction 方向 "":首次加载 "down":向下加载 "up":向上加载
     * @return 地区节目列表
     */
    protected ArrayList<Program> buildAreaProgramList(ProgramAllResponse.ProgramAll programAll, String direction) {
        // The new rows go into a fresh list; programs is not extended here, and only its
        // sortareakey values change, for "up", at the end.
        ArrayList<Program> arrayList = new ArrayList<Program>();
        // index numbers the non-empty area entries of this response from 0; it becomes each row's
        // sortareakey before the up or down adjustment at the end.
        int index = 0;
        // hours handling matches buildProgramList: a fresh load only sets the two bounds, "down"
        // appends the min_hour to max_hour range and any other value prepends it.
        if (direction.equals("")) {
            minHour = programAll.min_hour;
            maxHour = programAll.max_hour;

        } else {
            if (direction.equals("down")) {
                List<Integer> list = new ArrayList<Integer>();
                for (int index0 = programAll.min_hour; index0 < programAll.max_hour + 1; index0++) {
                    list.add(index0);
                }
                hours.addAll(list);
                maxHour = programAll.max_hour;
                if (minHour == -1) {
                    minHour = programAll.min_hour;
                }
            } else {
                List<Integer> list = new ArrayList<Integer>();
                for (int index0 = programAll.min_hour; index0 < programAll.max_hour + 1; index0++) {
                    list.add(index0);
                }
                // Inserting at index 0 keeps earlier hours first: hours [12, 13] and a range of 10
                // to 11 become [10, 11, 12, 13].
                hours.addAll(0, list);
                minHour = programAll.min_hour;
                if (maxHour == -1) {
                    maxHour = programAll.max_hour;
                }

            }
        }
        // Unlike buildAreaPrograms, sortkey here is the clock hour N and no current-hour position
        // is tracked; rows copy area_id and area_name from their area entry.
        if ((programAll.programme.h_0 != null) && (programAll.programme.h_0.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_0.size(); i < size; i++) {
                if ((programAll.programme.h_0.get(i).list != null)
                        && (programAll.programme.h_0.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_0.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_0.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_0.get(i).list.get(j).sortkey = 0;
                        // Rows in the same area entry share index; an entry with a null or empty
                        // list is skipped and takes no number.
                        programAll.programme.h_0.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_0.get(i).list.get(j).area_id = programAll.programme.h_0.get(i).area_id;
                        programAll.programme.h_0.get(i).list.get(j).area_name = programAll.programme.h_0.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_0.get(i).list.get(j).program_id,
                                (programAll.programme.h_0.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_0.get(i).list.get(j).timeNum = 0;
                    }
                    // Rows are appended area by area within each hour and hour by hour, so the
                    // returned list follows the response's order.
                    arrayList.addAll(programAll.programme.h_0.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_1 != null) && (programAll.programme.h_1.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_1.size(); i < size; i++) {
                if ((programAll.programme.h_1.get(i).list != null)
                        && (programAll.programme.h_1.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_1.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_1.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_1.get(i).list.get(j).sortkey = 1;
                        programAll.programme.h_1.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_1.get(i).list.get(j).area_id = programAll.programme.h_1.get(i).area_id;
                        programAll.programme.h_1.get(i).list.get(j).area_name = programAll.programme.h_1.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_1.get(i).list.get(j).program_id,
                                (programAll.programme.h_1.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_1.get(i).list.get(j).timeNum = 1;
                    }
                    arrayList.addAll(programAll.programme.h_1.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_2 != null) && (programAll.programme.h_2.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_2.size(); i < size; i++) {
                if ((programAll.programme.h_2.get(i).list != null)
                        && (programAll.programme.h_2.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_2.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_2.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // sortkey is the clock hour 2 here even when h_0 and h_1 were absent, so
                        // keys in this list can have gaps.
                        programAll.programme.h_2.get(i).list.get(j).sortkey = 2;
                        programAll.programme.h_2.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_2.get(i).list.get(j).area_id = programAll.programme.h_2.get(i).area_id;
                        programAll.programme.h_2.get(i).list.get(j).area_name = programAll.programme.h_2.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_2.get(i).list.get(j).program_id,
                                (programAll.programme.h_2.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_2.get(i).list.get(j).timeNum = 2;
                    }
                    arrayList.addAll(programAll.programme.h_2.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_3 != null) && (programAll.programme.h_3.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_3.size(); i < size; i++) {
                if ((programAll.programme.h_3.get(i).list != null)
                        && (programAll.programme.h_3.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_3.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_3.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_3.get(i).list.get(j).sortkey = 3;
                        programAll.programme.h_3.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_3.get(i).list.get(j).area_id = programAll.programme.h_3.get(i).area_id;
                        programAll.programme.h_3.get(i).list.get(j).area_name = programAll.programme.h_3.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_3.get(i).list.get(j).program_id,
                                (programAll.programme.h_3.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_3.get(i).list.get(j).timeNum = 3;
                    }
                    arrayList.addAll(programAll.programme.h_3.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_4 != null) && (programAll.programme.h_4.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_4.size(); i < size; i++) {
                if ((programAll.programme.h_4.get(i).list != null)
                        && (programAll.programme.h_4.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_4.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_4.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // With areas of 2 and 3 rows in h_0 and one of 4 rows in h_2, the h_4 rows
                        // start at list index 9 and their first area gets sortareakey 3.
                        programAll.programme.h_4.get(i).list.get(j).sortkey = 4;
                        programAll.programme.h_4.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_4.get(i).list.get(j).area_id = programAll.programme.h_4.get(i).area_id;
                        programAll.programme.h_4.get(i).list.get(j).area_name = programAll.programme.h_4.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_4.get(i).list.get(j).program_id,
                                (programAll.programme.h_4.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_4.get(i).list.get(j).timeNum = 4;
                    }
                    arrayList.addAll(programAll.programme.h_4.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_5 != null) && (programAll.programme.h_5.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_5.size(); i < size; i++) {
                if ((programAll.programme.h_5.get(i).list != null)
                        && (programAll.programme.h_5.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_5.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_5.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_5.get(i).list.get(j).sortkey = 5;
                        programAll.programme.h_5.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_5.get(i).list.get(j).area_id = programAll.programme.h_5.get(i).area_id;
                        programAll.programme.h_5.get(i).list.get(j).area_name = programAll.programme.h_5.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_5.get(i).list.get(j).program_id,
                                (programAll.programme.h_5.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_5.get(i).list.get(j).timeNum = 5;
                    }
                    arrayList.addAll(programAll.programme.h_5.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_6 != null) && (programAll.programme.h_6.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_6.size(); i < size; i++) {
                if ((programAll.programme.h_6.get(i).list != null)
                        && (programAll.programme.h_6.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_6.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_6.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_6.get(i).list.get(j).sortkey = 6;
                        programAll.programme.h_6.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_6.get(i).list.get(j).area_id = programAll.programme.h_6.get(i).area_id;
                        programAll.programme.h_6.get(i).list.get(j).area_name = programAll.programme.h_6.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_6.get(i).list.get(j).program_id,
                                (programAll.programme.h_6.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_6.get(i).list.get(j).timeNum = 6;
                    }
                    arrayList.addAll(programAll.programme.h_6.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_7 != null) && (programAll.programme.h_7.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_7.size(); i < size; i++) {
                if ((programAll.programme.h_7.get(i).list != null)
                        && (programAll.programme.h_7.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_7.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_7.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_7.get(i).list.get(j).sortkey = 7;
                        programAll.programme.h_7.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_7.get(i).list.get(j).area_id = programAll.programme.h_7.get(i).area_id;
                        programAll.programme.h_7.get(i).list.get(j).area_name = programAll.programme.h_7.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_7.get(i).list.get(j).program_id,
                                (programAll.programme.h_7.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_7.get(i).list.get(j).timeNum = 7;
                    }
                    arrayList.addAll(programAll.programme.h_7.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_8 != null) && (programAll.programme.h_8.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_8.size(); i < size; i++) {
                if ((programAll.programme.h_8.get(i).list != null)
                        && (programAll.programme.h_8.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_8.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_8.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_8.get(i).list.get(j).sortkey = 8;
                        // index does not restart per hour: areas of hour 8 continue the numbering
                        // where the areas of earlier hours stopped.
                        programAll.programme.h_8.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_8.get(i).list.get(j).area_id = programAll.programme.h_8.get(i).area_id;
                        programAll.programme.h_8.get(i).list.get(j).area_name = programAll.programme.h_8.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_8.get(i).list.get(j).program_id,
                                (programAll.programme.h_8.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_8.get(i).list.get(j).timeNum = 8;
                    }
                    arrayList.addAll(programAll.programme.h_8.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_9 != null) && (programAll.programme.h_9.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_9.size(); i < size; i++) {
                if ((programAll.programme.h_9.get(i).list != null)
                        && (programAll.programme.h_9.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_9.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_9.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_9.get(i).list.get(j).sortkey = 9;
                        programAll.programme.h_9.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_9.get(i).list.get(j).area_id = programAll.programme.h_9.get(i).area_id;
                        programAll.programme.h_9.get(i).list.get(j).area_name = programAll.programme.h_9.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_9.get(i).list.get(j).program_id,
                                (programAll.programme.h_9.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_9.get(i).list.get(j).timeNum = 9;
                    }
                    arrayList.addAll(programAll.programme.h_9.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_10 != null) && (programAll.programme.h_10.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_10.size(); i < size; i++) {
                if ((programAll.programme.h_10.get(i).list != null)
                        && (programAll.programme.h_10.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_10.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_10.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_10.get(i).list.get(j).sortkey = 10;
                        programAll.programme.h_10.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_10.get(i).list.get(j).area_id = programAll.programme.h_10.get(i).area_id;
                        programAll.programme.h_10.get(i).list.get(j).area_name = programAll.programme.h_10.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_10.get(i).list.get(j).program_id,
                                (programAll.programme.h_10.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_10.get(i).list.get(j).timeNum = 10;
                    }
                    arrayList.addAll(programAll.programme.h_10.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_11 != null) && (programAll.programme.h_11.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_11.size(); i < size; i++) {
                if ((programAll.programme.h_11.get(i).list != null)
                        && (programAll.programme.h_11.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_11.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_11.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_11.get(i).list.get(j).sortkey = 11;
                        programAll.programme.h_11.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_11.get(i).list.get(j).area_id = programAll.programme.h_11.get(i).area_id;
                        programAll.programme.h_11.get(i).list.get(j).area_name = programAll.programme.h_11.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_11.get(i).list.get(j).program_id,
                                (programAll.programme.h_11.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_11.get(i).list.get(j).timeNum = 11;
                    }
                    arrayList.addAll(programAll.programme.h_11.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_12 != null) && (programAll.programme.h_12.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_12.size(); i < size; i++) {
                if ((programAll.programme.h_12.get(i).list != null)
                        && (programAll.programme.h_12.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_12.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_12.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // sortkey and timeNum are both 12 for every row of hour 12 in this method,
                        // so either field identifies the hour.
                        programAll.programme.h_12.get(i).list.get(j).sortkey = 12;
                        programAll.programme.h_12.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_12.get(i).list.get(j).area_id = programAll.programme.h_12.get(i).area_id;
                        programAll.programme.h_12.get(i).list.get(j).area_name = programAll.programme.h_12.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_12.get(i).list.get(j).program_id,
                                (programAll.programme.h_12.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_12.get(i).list.get(j).timeNum = 12;
                    }
                    arrayList.addAll(programAll.programme.h_12.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_13 != null) && (programAll.programme.h_13.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_13.size(); i < size; i++) {
                if ((programAll.programme.h_13.get(i).list != null)
                        && (programAll.programme.h_13.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_13.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_13.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_13.get(i).list.get(j).sortkey = 13;
                        programAll.programme.h_13.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_13.get(i).list.get(j).area_id = programAll.programme.h_13.get(i).area_id;
                        programAll.programme.h_13.get(i).list.get(j).area_name = programAll.programme.h_13.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_13.get(i).list.get(j).program_id,
                                (programAll.programme.h_13.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_13.get(i).list.get(j).timeNum = 13;
                    }
                    arrayList.addAll(programAll.programme.h_13.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_14 != null) && (programAll.programme.h_14.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_14.size(); i < size; i++) {
                if ((programAll.programme.h_14.get(i).list != null)
                        && (programAll.programme.h_14.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_14.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_14.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_14.get(i).list.get(j).sortkey = 14;
                        programAll.programme.h_14.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_14.get(i).list.get(j).area_id = programAll.programme.h_14.get(i).area_id;
                        programAll.programme.h_14.get(i).list.get(j).area_name = programAll.programme.h_14.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_14.get(i).list.get(j).program_id,
                                (programAll.programme.h_14.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_14.get(i).list.get(j).timeNum = 14;
                    }
                    arrayList.addAll(programAll.programme.h_14.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_15 != null) && (programAll.programme.h_15.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_15.size(); i < size; i++) {
                if ((programAll.programme.h_15.get(i).list != null)
                        && (programAll.programme.h_15.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_15.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_15.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_15.get(i).list.get(j).sortkey = 15;
                        programAll.programme.h_15.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_15.get(i).list.get(j).area_id = programAll.programme.h_15.get(i).area_id;
                        programAll.programme.h_15.get(i).list.get(j).area_name = programAll.programme.h_15.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_15.get(i).list.get(j).program_id,
                                (programAll.programme.h_15.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_15.get(i).list.get(j).timeNum = 15;
                    }
                    arrayList.addAll(programAll.programme.h_15.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_16 != null) && (programAll.programme.h_16.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_16.size(); i < size; i++) {
                if ((programAll.programme.h_16.get(i).list != null)
                        && (programAll.programme.h_16.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_16.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_16.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_16.get(i).list.get(j).sortkey = 16;
                        programAll.programme.h_16.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_16.get(i).list.get(j).area_id = programAll.programme.h_16.get(i).area_id;
                        programAll.programme.h_16.get(i).list.get(j).area_name = programAll.programme.h_16.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_16.get(i).list.get(j).program_id,
                                (programAll.programme.h_16.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_16.get(i).list.get(j).timeNum = 16;
                    }
                    arrayList.addAll(programAll.programme.h_16.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_17 != null) && (programAll.programme.h_17.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_17.size(); i < size; i++) {
                if ((programAll.programme.h_17.get(i).list != null)
                        && (programAll.programme.h_17.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_17.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_17.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_17.get(i).list.get(j).sortkey = 17;
                        // area_id and area_name are written onto each row, overwriting whatever
                        // the row carried from the response.
                        programAll.programme.h_17.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_17.get(i).list.get(j).area_id = programAll.programme.h_17.get(i).area_id;
                        programAll.programme.h_17.get(i).list.get(j).area_name = programAll.programme.h_17.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_17.get(i).list.get(j).program_id,
                                (programAll.programme.h_17.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_17.get(i).list.get(j).timeNum = 17;
                    }
                    arrayList.addAll(programAll.programme.h_17.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_18 != null) && (programAll.programme.h_18.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_18.size(); i < size; i++) {
                if ((programAll.programme.h_18.get(i).list != null)
                        && (programAll.programme.h_18.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_18.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_18.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_18.get(i).list.get(j).sortkey = 18;
                        programAll.programme.h_18.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_18.get(i).list.get(j).area_id = programAll.programme.h_18.get(i).area_id;
                        programAll.programme.h_18.get(i).list.get(j).area_name = programAll.programme.h_18.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_18.get(i).list.get(j).program_id,
                                (programAll.programme.h_18.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_18.get(i).list.get(j).timeNum = 18;
                    }
                    arrayList.addAll(programAll.programme.h_18.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_19 != null) && (programAll.programme.h_19.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_19.size(); i < size; i++) {
                if ((programAll.programme.h_19.get(i).list != null)
                        && (programAll.programme.h_19.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_19.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_19.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_19.get(i).list.get(j).sortkey = 19;
                        programAll.programme.h_19.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_19.get(i).list.get(j).area_id = programAll.programme.h_19.get(i).area_id;
                        programAll.programme.h_19.get(i).list.get(j).area_name = programAll.programme.h_19.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_19.get(i).list.get(j).program_id,
                                (programAll.programme.h_19.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_19.get(i).list.get(j).timeNum = 19;
                    }
                    arrayList.addAll(programAll.programme.h_19.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_20 != null) && (programAll.programme.h_20.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_20.size(); i < size; i++) {
                if ((programAll.programme.h_20.get(i).list != null)
                        && (programAll.programme.h_20.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_20.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_20.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_20.get(i).list.get(j).sortkey = 20;
                        programAll.programme.h_20.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_20.get(i).list.get(j).area_id = programAll.programme.h_20.get(i).area_id;
                        programAll.programme.h_20.get(i).list.get(j).area_name = programAll.programme.h_20.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_20.get(i).list.get(j).program_id,
                                (programAll.programme.h_20.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_20.get(i).list.get(j).timeNum = 20;
                    }
                    arrayList.addAll(programAll.programme.h_20.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_21 != null) && (programAll.programme.h_21.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_21.size(); i < size; i++) {
                if ((programAll.programme.h_21.get(i).list != null)
                        && (programAll.programme.h_21.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_21.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_21.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_21.get(i).list.get(j).sortkey = 21;
                        programAll.programme.h_21.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_21.get(i).list.get(j).area_id = programAll.programme.h_21.get(i).area_id;
                        programAll.programme.h_21.get(i).list.get(j).area_name = programAll.programme.h_21.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_21.get(i).list.get(j).program_id,
                                (programAll.programme.h_21.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_21.get(i).list.get(j).timeNum = 21;
                    }
                    arrayList.addAll(programAll.programme.h_21.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_22 != null) && (programAll.programme.h_22.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_22.size(); i < size; i++) {
                if ((programAll.programme.h_22.get(i).list != null)
                        && (programAll.programme.h_22.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_22.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_22.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        programAll.programme.h_22.get(i).list.get(j).sortkey = 22;
                        programAll.programme.h_22.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_22.get(i).list.get(j).area_id = programAll.programme.h_22.get(i).area_id;
                        programAll.programme.h_22.get(i).list.get(j).area_name = programAll.programme.h_22.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_22.get(i).list.get(j).program_id,
                                (programAll.programme.h_22.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_22.get(i).list.get(j).timeNum = 22;
                    }
                    arrayList.addAll(programAll.programme.h_22.get(i).list);
                    index++;
                }
            }
        }
        if ((programAll.programme.h_23 != null) && (programAll.programme.h_23.size() > 0)) {
            for (int i = 0, size = programAll.programme.h_23.size(); i < size; i++) {
                if ((programAll.programme.h_23.get(i).list != null)
                        && (programAll.programme.h_23.get(i).list.size() > 0)) {
                    for (int j = 0, size0 = programAll.programme.h_23.get(i).list.size(); j < size0; j++) {
                        programAll.programme.h_23.get(i).list.get(j).is_leaf = programAll.is_leaf;
                        // After the last block, index equals the number of non-empty area entries
                        // in the response, which the "up" adjustment below uses as its shift.
                        programAll.programme.h_23.get(i).list.get(j).sortkey = 23;
                        programAll.programme.h_23.get(i).list.get(j).sortareakey = index;
                        programAll.programme.h_23.get(i).list.get(j).area_id = programAll.programme.h_23.get(i).area_id;
                        programAll.programme.h_23.get(i).list.get(j).area_name = programAll.programme.h_23.get(i).area_name;
                        subscribeStates.put(
                                programAll.programme.h_23.get(i).list.get(j).program_id,
                                (programAll.programme.h_23.get(i).list.get(j).is_subscribe == 0 ? false : true));

                        programAll.programme.h_23.get(i).list.get(j).timeNum = 23;
                    }
                    arrayList.addAll(programAll.programme.h_23.get(i).list);
                    index++;
                }
            }
        }
        // length is the size of programs before the caller merges the new rows in; only rows
        // already present are candidates for shifting.
        int length = programs.size();
        // Only the exact value "up" shifts keys here, whereas the hours handling above treats
        // every value other than "" and "down" as earlier hours.
        if (direction.equals("up")) {
            for (int j = 0; j < length; j++) {
                // Existing rows move up by the number of new area groups so the new rows, keyed 0
                // to index minus 1, sort before them: with index 3, an existing key 0 becomes 3
                // and key 5 becomes 8.
                programs.get(j).sortareakey = programs.get(j).sortareakey
                        + index;
            }
        } else if (direction.equals("down")) {
            // For "down" the new keys continue from the last existing row, one per area group, so
            // rows of one group keep sharing a key. A last key of 4 and three new groups give 5, 6
            // and 7. programs must hold at least one row here, because its last element is read
            // for every new row.
            for (int j = 0, size0 = arrayList.size(); j < size0; j++) {
                arrayList.get(j).sortareakey = programs.get(length - 1).sortareakey
                        + arrayList.get(j).sortareakey + 1;
            }
        }
        // For "" the keys stay 0 to index minus 1; for "down" they continue after programs' last
        // key; for "up" they are unchanged and the old rows were shifted instead.
        return arrayList;
    }

    /**
     * 添加天数节目
     * @param programAll
     * @param direction
     * @return 当前小时第一个节目的下标
     */
    public int addDayPrograms(ProgramAllResponse.ProgramAll programAll, String direction) {
        // num stays 0 when no block matches the current hour; only the block whose number equals
        // the clock hour can set it.
        int num = 0;
        // The same device-clock hour of day as in buildAreaPrograms, 0 to 23, chooses which hour's
        // first row is reported.
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // As in buildAreaPrograms, direction only moves minHour or maxHour; the rows always go to
        // the end of programs and their hours to the end of hours.
        if (direction.equals("")) {
            minHour = programAll.min_hour;
            maxHour = programAll.max_hour;

        } else {
            if (direction.equals("down")) {
                maxHour = programAll.max_hour;
            } else {
                minHour = programAll.min_hour;
            }
        }
        // Rows here are plain programs with no area level; each non-empty h_N list gets is_leaf,
        // sortkey and timeNum set to N and its subscription flags recorded.
        if ((programAll.programme.h_0 != null) && (programAll.programme.h_0.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_0.size(); index < len; index++) {
                programAll.programme.h_0.get(index).is_leaf = programAll.is_leaf;
                // sortkey and timeNum both hold the clock hour, which is what getProgramIndex
                // compares against for rows built here.
                programAll.programme.h_0.get(index).sortkey = 0;
                subscribeStates.put(programAll.programme.h_0.get(index).program_id,
                        (programAll.programme.h_0.get(index).is_subscribe == 0 ? false : true));
                // For hour 0 the value is programs.size() before the block is appended, plus one
                // for the list's leading row, as for the other hours. With 12 rows already
                // present, num is 13.
                if (time == 0 && index == 0) num = programs.size()+1;
                programAll.programme.h_0.get(index).timeNum = 0;
            }
            // hours receives the clock hour itself, so getHourIndex(0) finds this entry; it is
            // added before the rows, but both calls append, so their order does not change the
            // result.
            hours.add(0);
            // The rows are appended in server order after all rows already in programs, as the
            // same objects that were just modified.
            programs.addAll(programAll.programme.h_0);
        }
        if ((programAll.programme.h_1 != null) && (programAll.programme.h_1.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_1.size(); index < len; index++) {
                programAll.programme.h_1.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_1.get(index).sortkey = 1;
                subscribeStates.put(programAll.programme.h_1.get(index).program_id,
                        (programAll.programme.h_1.get(index).is_subscribe == 0 ? false : true));
                // For the clock at hour 1 with 20 rows already present, num is 21.
                if (time == 1 && index == 0) num = programs.size()+1;
                programAll.programme.h_1.get(index).timeNum = 1;
            }
            // hours gets 1 only when h_1 had rows, so an empty hour leaves no entry and
            // getHourIndex(1) then returns -1.
            hours.add(1);
            programs.addAll(programAll.programme.h_1);
        }
        if ((programAll.programme.h_2 != null) && (programAll.programme.h_2.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_2.size(); index < len; index++) {
                programAll.programme.h_2.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_2.get(index).sortkey = 2;
                subscribeStates.put(programAll.programme.h_2.get(index).program_id,
                        (programAll.programme.h_2.get(index).is_subscribe == 0 ? false : true));
                // For the clock at hour 2 with programs empty and no rows in hours 0 and 1, num is
                // 1.
                if (time == 2 && index == 0) num = programs.size()+1;
                programAll.programme.h_2.get(index).timeNum = 2;
            }
            hours.add(2);
            programs.addAll(programAll.programme.h_2);
        }
        if ((programAll.programme.h_3 != null) && (programAll.programme.h_3.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_3.size(); index < len; index++) {
                programAll.programme.h_3.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_3.get(index).sortkey = 3;
                subscribeStates.put(programAll.programme.h_3.get(index).program_id,
                        (programAll.programme.h_3.get(index).is_subscribe == 0 ? false : true));
                if (time == 3 && index == 0) num = programs.size()+1;
                programAll.programme.h_3.get(index).timeNum = 3;
            }
            hours.add(3);
            programs.addAll(programAll.programme.h_3);
        }
        if ((programAll.programme.h_4 != null) && (programAll.programme.h_4.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_4.size(); index < len; index++) {
                programAll.programme.h_4.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_4.get(index).sortkey = 4;
                subscribeStates.put(programAll.programme.h_4.get(index).program_id,
                        (programAll.programme.h_4.get(index).is_subscribe == 0 ? false : true));
                if (time == 4 && index == 0) num = programs.size()+1;
                programAll.programme.h_4.get(index).timeNum = 4;
            }
            hours.add(4);
            programs.addAll(programAll.programme.h_4);
        }
        if ((programAll.programme.h_5 != null) && (programAll.programme.h_5.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_5.size(); index < len; index++) {
                programAll.programme.h_5.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_5.get(index).sortkey = 5;
                subscribeStates.put(programAll.programme.h_5.get(index).program_id,
                        (programAll.programme.h_5.get(index).is_subscribe == 0 ? false : true));
                // If both h_4 and h_5 are present and the clock reads 5, num counts every row
                // already in programs, including those h_4 appended just before, plus one.
                if (time == 5 && index == 0) num = programs.size()+1;
                programAll.programme.h_5.get(index).timeNum = 5;
            }
            hours.add(5);
            programs.addAll(programAll.programme.h_5);
        }
        if ((programAll.programme.h_6 != null) && (programAll.programme.h_6.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_6.size(); index < len; index++) {
                programAll.programme.h_6.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_6.get(index).sortkey = 6;
                subscribeStates.put(programAll.programme.h_6.get(index).program_id,
                        (programAll.programme.h_6.get(index).is_subscribe == 0 ? false : true));
                if (time == 6 && index == 0) num = programs.size()+1;
                programAll.programme.h_6.get(index).timeNum = 6;
            }
            hours.add(6);
            programs.addAll(programAll.programme.h_6);
        }
        if ((programAll.programme.h_7 != null) && (programAll.programme.h_7.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_7.size(); index < len; index++) {
                programAll.programme.h_7.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_7.get(index).sortkey = 7;
                subscribeStates.put(programAll.programme.h_7.get(index).program_id,
                        (programAll.programme.h_7.get(index).is_subscribe == 0 ? false : true));
                if (time == 7 && index == 0) num = programs.size()+1;
                programAll.programme.h_7.get(index).timeNum = 7;
            }
            hours.add(7);
            programs.addAll(programAll.programme.h_7);
        }
        if ((programAll.programme.h_8 != null) && (programAll.programme.h_8.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_8.size(); index < len; index++) {
                programAll.programme.h_8.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_8.get(index).sortkey = 8;
                subscribeStates.put(programAll.programme.h_8.get(index).program_id,
                        (programAll.programme.h_8.get(index).is_subscribe == 0 ? false : true));
                // If the clock reads 8 but h_8 is null or empty, this block is skipped and num
                // stays 0, since no other block matches hour 8.
                if (time == 8 && index == 0) num = programs.size()+1;
                programAll.programme.h_8.get(index).timeNum = 8;
            }
            hours.add(8);
            programs.addAll(programAll.programme.h_8);
        }
        if ((programAll.programme.h_9 != null) && (programAll.programme.h_9.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_9.size(); index < len; index++) {
                programAll.programme.h_9.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_9.get(index).sortkey = 9;
                subscribeStates.put(programAll.programme.h_9.get(index).program_id,
                        (programAll.programme.h_9.get(index).is_subscribe == 0 ? false : true));
                if (time == 9 && index == 0) num = programs.size()+1;
                programAll.programme.h_9.get(index).timeNum = 9;
            }
            hours.add(9);
            programs.addAll(programAll.programme.h_9);
        }
        if ((programAll.programme.h_10 != null) && (programAll.programme.h_10.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_10.size(); index < len; index++) {
                programAll.programme.h_10.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_10.get(index).sortkey = 10;
                subscribeStates.put(programAll.programme.h_10.get(index).program_id,
                        (programAll.programme.h_10.get(index).is_subscribe == 0 ? false : true));
                if (time == 10 && index == 0) num = programs.size()+1;
                programAll.programme.h_10.get(index).timeNum = 10;
            }
            hours.add(10);
            programs.addAll(programAll.programme.h_10);
        }
        if ((programAll.programme.h_11 != null) && (programAll.programme.h_11.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_11.size(); index < len; index++) {
                programAll.programme.h_11.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_11.get(index).sortkey = 11;
                subscribeStates.put(programAll.programme.h_11.get(index).program_id,
                        (programAll.programme.h_11.get(index).is_subscribe == 0 ? false : true));
                if (time == 11 && index == 0) num = programs.size()+1;
                programAll.programme.h_11.get(index).timeNum = 11;
            }
            hours.add(11);
            programs.addAll(programAll.programme.h_11);
        }
        if ((programAll.programme.h_12 != null) && (programAll.programme.h_12.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_12.size(); index < len; index++) {
                programAll.programme.h_12.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_12.get(index).sortkey = 12;
                subscribeStates.put(programAll.programme.h_12.get(index).program_id,
                        (programAll.programme.h_12.get(index).is_subscribe == 0 ? false : true));
                if (time == 12 && index == 0) num = programs.size()+1;
                programAll.programme.h_12.get(index).timeNum = 12;
            }
            hours.add(12);
            programs.addAll(programAll.programme.h_12);
        }
        if ((programAll.programme.h_13 != null) && (programAll.programme.h_13.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_13.size(); index < len; index++) {
                programAll.programme.h_13.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_13.get(index).sortkey = 13;
                subscribeStates.put(programAll.programme.h_13.get(index).program_id,
                        (programAll.programme.h_13.get(index).is_subscribe == 0 ? false : true));
                if (time == 13 && index == 0) num = programs.size()+1;
                programAll.programme.h_13.get(index).timeNum = 13;
            }
            hours.add(13);
            programs.addAll(programAll.programme.h_13);
        }
        if ((programAll.programme.h_14 != null) && (programAll.programme.h_14.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_14.size(); index < len; index++) {
                programAll.programme.h_14.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_14.get(index).sortkey = 14;
                subscribeStates.put(programAll.programme.h_14.get(index).program_id,
                        (programAll.programme.h_14.get(index).is_subscribe == 0 ? false : true));
                if (time == 14 && index == 0) num = programs.size()+1;
                programAll.programme.h_14.get(index).timeNum = 14;
            }
            hours.add(14);
            programs.addAll(programAll.programme.h_14);
        }
        if ((programAll.programme.h_15 != null) && (programAll.programme.h_15.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_15.size(); index < len; index++) {
                programAll.programme.h_15.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_15.get(index).sortkey = 15;
                subscribeStates.put(programAll.programme.h_15.get(index).program_id,
                        (programAll.programme.h_15.get(index).is_subscribe == 0 ? false : true));
                // Only the row with index 0 of the current hour sets num, so num refers to that
                // hour's first row and not to later rows of the same hour.
                if (time == 15 && index == 0) num = programs.size()+1;
                programAll.programme.h_15.get(index).timeNum = 15;
            }
            hours.add(15);
            programs.addAll(programAll.programme.h_15);
        }
        if ((programAll.programme.h_16 != null) && (programAll.programme.h_16.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_16.size(); index < len; index++) {
                programAll.programme.h_16.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_16.get(index).sortkey = 16;
                subscribeStates.put(programAll.programme.h_16.get(index).program_id,
                        (programAll.programme.h_16.get(index).is_subscribe == 0 ? false : true));
                if (time == 16 && index == 0) num = programs.size()+1;
                programAll.programme.h_16.get(index).timeNum = 16;
            }
            hours.add(16);
            programs.addAll(programAll.programme.h_16);
        }
        if ((programAll.programme.h_17 != null) && (programAll.programme.h_17.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_17.size(); index < len; index++) {
                programAll.programme.h_17.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_17.get(index).sortkey = 17;
                subscribeStates.put(programAll.programme.h_17.get(index).program_id,
                        (programAll.programme.h_17.get(index).is_subscribe == 0 ? false : true));
                if (time == 17 && index == 0) num = programs.size()+1;
                programAll.programme.h_17.get(index).timeNum = 17;
            }
            hours.add(17);
            programs.addAll(programAll.programme.h_17);
        }
        if ((programAll.programme.h_18 != null) && (programAll.programme.h_18.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_18.size(); index < len; index++) {
                programAll.programme.h_18.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_18.get(index).sortkey = 18;
                subscribeStates.put(programAll.programme.h_18.get(index).program_id,
                        (programAll.programme.h_18.get(index).is_subscribe == 0 ? false : true));
                if (time == 18 && index == 0) num = programs.size()+1;
                programAll.programme.h_18.get(index).timeNum = 18;
            }
            hours.add(18);
            programs.addAll(programAll.programme.h_18);
        }
        if ((programAll.programme.h_19 != null) && (programAll.programme.h_19.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_19.size(); index < len; index++) {
                programAll.programme.h_19.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_19.get(index).sortkey = 19;
                subscribeStates.put(programAll.programme.h_19.get(index).program_id,
                        (programAll.programme.h_19.get(index).is_subscribe == 0 ? false : true));
                if (time == 19 && index == 0) num = programs.size()+1;
                programAll.programme.h_19.get(index).timeNum = 19;
            }
            hours.add(19);
            programs.addAll(programAll.programme.h_19);
        }
        if ((programAll.programme.h_20 != null) && (programAll.programme.h_20.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_20.size(); index < len; index++) {
                programAll.programme.h_20.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_20.get(index).sortkey = 20;
                subscribeStates.put(programAll.programme.h_20.get(index).program_id,
                        (programAll.programme.h_20.get(index).is_subscribe == 0 ? false : true));
                if (time == 20 && index == 0) num = programs.size()+1;
                programAll.programme.h_20.get(index).timeNum = 20;
            }
            hours.add(20);
            // Within a call hours grows in ascending clock order, since the blocks run from 0 to
            // 23; rows and hours from any call, "up" included, go after those already present.
            programs.addAll(programAll.programme.h_20);
        }
        if ((programAll.programme.h_21 != null) && (programAll.programme.h_21.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_21.size(); index < len; index++) {
                programAll.programme.h_21.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_21.get(index).sortkey = 21;
                subscribeStates.put(programAll.programme.h_21.get(index).program_id,
                        (programAll.programme.h_21.get(index).is_subscribe == 0 ? false : true));
                if (time == 21 && index == 0) num = programs.size()+1;
                programAll.programme.h_21.get(index).timeNum = 21;
            }
            hours.add(21);
            programs.addAll(programAll.programme.h_21);
        }
        if ((programAll.programme.h_22 != null) && (programAll.programme.h_22.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_22.size(); index < len; index++) {
                programAll.programme.h_22.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_22.get(index).sortkey = 22;
                subscribeStates.put(programAll.programme.h_22.get(index).program_id,
                        (programAll.programme.h_22.get(index).is_subscribe == 0 ? false : true));
                if (time == 22 && index == 0) num = programs.size()+1;
                programAll.programme.h_22.get(index).timeNum = 22;
            }
            hours.add(22);
            programs.addAll(programAll.programme.h_22);
        }
        if ((programAll.programme.h_23 != null) && (programAll.programme.h_23.size() > 0)) {
            for (int index = 0, len = programAll.programme.h_23.size(); index < len; index++) {
                programAll.programme.h_23.get(index).is_leaf = programAll.is_leaf;
                programAll.programme.h_23.get(index).sortkey = 23;
                subscribeStates.put(programAll.programme.h_23.get(index).program_id,
                        (programAll.programme.h_23.get(index).is_subscribe == 0 ? false : true));
                if (time == 23 && index == 0) num = programs.size()+1;
                programAll.programme.h_23.get(index).timeNum = 23;
            }
            // The last possible hour is appended last, so hours ends with 23 whenever h_23 had
            // rows.
            hours.add(23);
            programs.addAll(programAll.programme.h_23);
        }
        // Returns 0 or the current hour's first row position plus one; callers also get programs,
        // hours, the bounds and subscribeStates updated.
        return num;
    }

    /**
     * 初始化列表滑动监听
     */
    final void initScrollListener() {
        // The scroll listener is built with this fragment; the method is final, so subclasses
        // cannot change how the listener is attached.
        listView.setOnScrollListener(new ProgramScrollListener(this));
    }

    /**
     * 获得小时时间下标
     * @param time 时间小时
     * @return 小时下标 -1 没找到
     */
    public int getHourIndex(int time) {
        // Linear scan of hours for the first entry equal to time: hours [6, 7, 8] and time 8 give
        // 2, and time 5 gives -1.
        int num = -1;
        int size = hours.size();
        for (int index = 0; index < size; index++) {
            // Comparing an int with an Integer unboxes the entry, so values compare by number and
            // not by object identity.
            if (time == hours.get(index)) {
                num = index;
                break;
            }
        }
        return num;
    }

    /**
     * 获得节目下标
     * @param time 时间小时
     * @return 节目下标 -1 没找到
     */
    public int getProgramIndex(int time) {
        // Linear scan for the first row whose sortkey equals time. Rows from addDayPrograms or
        // buildProgramList carry the clock hour as sortkey, while rows from buildAreaPrograms
        // carry the ordinal of their hour among those present.
        int num = -1;
        int size=programs.size();
        for (int index = 0; index < size; index++) {
            if (programs.get(index).sortkey == time) {
                num = index;
                break;
            }
        }
        // -1 when no row matches, for example time 4 against rows keyed 6 to 9.
        return num;
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Earlier hours are requested only while the lowest loaded hour is above 0; minHour 6
        // requests from hour 6 with "up". A minHour of 0, or -1 before any load, sends the handler
        // message instead.
        if (minHour > 0) {
            // The request needs conditions and daySubscript to be set; day_list.get(daySubscript)
            // with daySubscript -1 would throw.
            loadPrograms(programClassId, areaId, conditions.day_list.get(daySubscript), programLangId, minHour, "up",true);
        } else{
            // obtainMessage takes a pooled Message already targeted at handler; what 4663 is the
            // only field set before sending.
            Message message = handler.obtainMessage();
            message.what = 4663;
            handler.sendMessage(message);
        }
    }
    /**
     * 上拉刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Later hours are requested while maxHour is below 23; maxHour 20 requests from hour 20
        // with "down". maxHour -1 also passes the test and is then sent as the hour.
        if (maxHour < 23) {
            loadPrograms(programClassId, areaId, conditions.day_list.get(daySubscript), programLangId, maxHour, "down",true);
        } else{
            // At maxHour 23 or above the same message as for the lower edge is sent.
            Message message = handler.obtainMessage();
            message.what = 4663;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter status for position - 1 picks the action: 0 and 2 go to playVod with the
        // row's album type, album id, vod id and program id, 1 goes to playFm and logs the play,
        // and any other value does nothing.
        switch (programAdapter.getBroadcastStatusAt(position - 1)) {
            case 0:
            case 2:
                // position - 1 maps the list view position to programs: a tap at position 3 reads
                // programs.get(2), so programs and the adapter must hold the same rows in the same
                // order.
                playVod(programs.get(position - 1).album_type, programs.get(position - 1).album_id,
                        programs.get(position - 1).vod_id,programs.get(position - 1).program_id);
                break;
            case 1:
                playFm(programs.get(position - 1).fm_id);
                // The source tag program_list_program marks plays started from this list in the
                // statistics.
                StatisticsAgent.getInstance().logPlayFm(activity,"program_list_program");
                break;
            default:
                break;
        }

    }

    @Override
    public void collection(final DiscoverBean item, final int position) {
        // titleRightOption is set to the row's program id before the switch, because the subscribe
        // case and the album case both read it.
        titleRightOption = ((Program) item).program_id;
        // Here position is used directly as the index into the adapter and programs, with no
        // one-row shift as in onItemClick.
        switch (programAdapter.getBroadcastStatusAt(position)) {
            case 0:
                playVod(programs.get(position).album_type, programs.get(position).album_id,
                        programs.get(position).vod_id,programs.get(position).program_id);
                break;
            case 1:
                // Status 1 subscribes the program by its id and logs the subscription with the
                // same source tag as in onItemClick.
                subscribeProgram(titleRightOption);
                StatisticsAgent.getInstance().logSubscribeProgram(activity,"program_list_program");
                break;
            case 2: {
                // The current subscription flag for the program id is passed to changeSubscribe as
                // add, along with the row's album id and handler; the album statistic is logged
                // only when that flag was false.
                boolean add = isSubscribed(titleRightOption);
                AlbumSubscribeHelper.changeSubscribe(activity, programs.get(position).album_id, add, handler);
                if(!add){
                    StatisticsAgent.getInstance().logSubscribeAlbum(activity,"program_list");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.program_title_select_right: {
                // The select bar's screen position and the status bar height are combined into
                // activitystart: a y of 200 with a frame top of 50 gives 250.
                int[] location = new int[2];
                programTitleSelect.getLocationOnScreen(location);
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                Bundle bundle = new Bundle();
                // conditions travels under the key isprogram and comes back under the same key in
                // onActivityResult, which replaces the field with it.
                bundle.putSerializable("isprogram", conditions);
                // defaultFragmentId is the fixed value 4692, passed on as is.
                bundle.putInt("defaultFragmentId", 4692);
                bundle.putInt("activitystart", (location[1] + statusBarHeight));
                bundle.putInt("defaultAreaId", defaultAreaId);
                bundle.putString("defaultAreaName", defaultAreaName);
                bundle.putInt("AreaId", areaId);
                bundle.putInt("programClassId", programClassId);
                bundle.putInt("programLangId", programLangId);
                // The current daySubscript is sent as oldDaySubscript, and dayClicks, in which
                // onActivityResult keeps 1 at the selected day, goes along too.
                bundle.putInt("oldDaySubscript", daySubscript);
                bundle.putIntegerArrayList("dayclick", dayClicks);
                // The editor is started with request code 1; onActivityResult checks only the
                // result code, not the request code.
                openActivityForResult(EditProgramTypeActivity.class, bundle, 1, 1);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The superclass sees every result first, whatever its code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_PROGRAM_TYPE is handled; any other result leaves the filters and the list
        // unchanged.
        if (resultCode == IntentKeys.RESULT_PROGRAM_TYPE) {
            // data and its extras must be present for this result code, or the following lines
            // throw NullPointerException.
            Bundle bundle = data.getExtras();
            // Each filter is updated only when the editor sent a value other than -1. tabNames
            // positions 0 to 3 hold the class, area, language and day names, so tabNames must
            // already have four entries for these set calls.
            if (bundle.getInt("programClassId", -1) != -1) {
                programClassId = bundle.getInt("programClassId", -1);
                tabNames.set(0, bundle.getString("programClassName"));
            }
            if (bundle.getInt("areaId", -1) != -1) {
                // The area name is replaced only when the area actually changed; sending the same
                // area id again keeps the old title text.
                if (areaId != bundle.getInt("areaId", -1)) {
                    areaId = bundle.getInt("areaId", -1);
                    tabNames.set(1, bundle.getString("areaName"));
                }

            }
            if (bundle.getInt("programLangId", -1) != -1) {
                programLangId = bundle.getInt("programLangId", -1);
                tabNames.set(2, bundle.getString("programLangName"));
            }
            if (bundle.getInt("daySubscript", -1) != -1) {
                // The previous day is remembered, then the selection flags in dayClicks move: old
                // 2 and new 4 set entry 2 to 0 and entry 4 to 1. daySubscript must already be a
                // valid index here, because set(-1, 0) throws IndexOutOfBoundsException.
                oldDaySubscript = daySubscript;
                daySubscript = bundle.getInt("daySubscript", -1);
                dayClicks.set(oldDaySubscript, 0);
                dayClicks.set(daySubscript, 1);
                // A formatting failure is printed and otherwise ignored, leaving the day title as
                // before while the day selection itself still changes.
                try {
                    // The day name is formatted from the conditions held before this result; the
                    // new conditions are read from the bundle only afterwards.
                    tabNames.set(3,
                            TimeUtils.formatDay(activity, conditions.day_list.get(daySubscript),
                                    daySubscript));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The titles are shown after all four updates, so the left text reflects every change
            // in one pass.
            showTitles(tabNames,programTitleSelectLeft);
            // The bundle must carry isprogram; without it conditions becomes null and the request
            // on the next line throws.
            conditions = (GetConditionsResponse.Conditions) bundle.getSerializable("isprogram");
            // Hour -1 with direction "" starts a fresh load for the new filters; the build methods
            // then set minHour and maxHour from the response.
            loadPrograms(programClassId, areaId, conditions.day_list.get(daySubscript), programLangId, -1,
                    "", true);
        }
    }
}
