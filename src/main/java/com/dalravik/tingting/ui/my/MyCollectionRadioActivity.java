/*
 * Lists the radio stations the user has submitted, under two tabs: approved (type 1) and not yet
 * approved (type 0). Each load sends a request for one type and one page of 20 on a
 * RadioListLoadTask. The task writes the results into the shared radios list and favoriteStates
 * map, then creates or refreshes the adapter. Tapping an approved row opens the station, and
 * tapping an unapproved row opens the edit form. Favorite toggles go through FavoriteManager,
 * whose reply comes back as a message to processMessage, which then patches the row whose position
 * was saved in collectPosition.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CollectionRadioResultAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.CollectionRadioResultRequest;
import com.dalravik.tingting.response.CollectionRadioResultResponse.CollectionRadio;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.IntentKeys;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.response.CollectionRadioResultResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/********************************
 * 我的电台
 */
public class MyCollectionRadioActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener, OnCollectionListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private final int initialType = 1;
    PullToRefreshListView refreshListView;
    ListView listView;
    CollectionRadioResultAdapter adapter;
    ArrayList<CollectionRadio> radios = new ArrayList<CollectionRadio>();
    /**
     * The last page that loaded successfully. Only RadioListLoadTask changes it, so a failed
     * pull-up leaves it as it was and the next pull asks for the same page again.
     */
    int page = 1;
    /**
     * Kept in step with currentType: true exactly when currentType is 1. The click handler uses it
     * so that tapping the tab already shown does not reload.
     */
    private boolean approvedMode = true;
    int currentType = initialType;//1已审核 0未审核
    private RadioButton approvedButton;
    private RadioButton notApprovedButton;
    /**
     * The row index passed to the last collection() call. processMessage reads it when the
     * favorite result arrives, so the two must refer to the same row.
     */
    private int collectPosition = -1;
    /**
     * Maps station id to favorite flag for the adapter. Rows whose fm_id is not a number get no
     * entry.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, Boolean> favoriteStates = new HashMap<Integer, Boolean>();

    @SuppressLint("InflateParams")
    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_collection_radio, null);
        approvedButton = (RadioButton) view.findViewById(R.id.my_collection_radio_approved);
        notApprovedButton = (RadioButton) view.findViewById(R.id.my_collection_radio_not_approved);
        approvedButton.setOnClickListener(this);
        notApprovedButton.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.my_collection_radio_list);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        return view;
    }


    @Override
    public void handleCreate() {
        setRightView3Visibility(View.VISIBLE);
        setRightView3Content(R.string.my_collection_radio_title_right_text);
        setCenterViewContent(R.string.my_collection_radio_title_text_value);
        // The first load shows the approved list, page 1, with a progress indicator.
        loadRadios(currentType, 1, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen, only the unapproved list is reloaded from page 1; the
        // approved list is left as it was.
        if (currentType == 0) {
            loadRadios(currentType, 1, true);
        }
    }

    /**
     * The parameters shadow the fields of the same names. This method changes no state, and the
     * page field is updated later by the task once the result arrives. The page size is fixed at
     * 20.
     */
    private void loadRadios(int currentType, int page, boolean showProgress) {
        CollectionRadioResultRequest request = new CollectionRadioResultRequest(currentType, page, 20);
        // The task records the type it was asked for, so a reply that arrives after the user has
        // switched tabs can be thrown away.
        RadioListLoadTask radioTask = new RadioListLoadTask(this, this, showProgress, request, currentType);
        radioTask.execute(request);
    }

    @Override
    protected void onCustomClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_radio_approved:
                // Switching tabs sets both flags and reloads from page 1; that page-1 load clears
                // the old list when it arrives.
                if (!approvedMode) {
                    approvedMode = true;
                    currentType = 1;
                    loadRadios(currentType, 1, true);
                }
                break;
            case R.id.my_collection_radio_not_approved:
                if (approvedMode) {
                    approvedMode = false;
                    currentType = 0;
                    loadRadios(currentType, 1, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (currentType == 1) {//去电台详情页面
            // position - 1 maps the tapped row onto radios, so row 1 is radios[0]. Approved rows
            // are opened by their numeric fm_id.
            gotoFrequencyFMId(Integer.valueOf(radios.get(position - 1).fm_id));
        } else if (currentType == 0) {
            // Unapproved rows open the form in edit mode (KEY_EDIT_MODE 0), carrying the whole
            // submission under "editCollectionRadio".
            openDetail(radios.get(position - 1));
        }
    }

    private void openDetail(CollectionRadio radio) {
        Intent intent = new Intent(this, MyCollectionRadioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("editCollectionRadio", radio);
        intent.putExtras(bundle);
        intent.putExtra(IntentKeys.KEY_EDIT_MODE, 0);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one that loaded, without a progress dialog. For
        // example, with page at 2 it requests page 3.
        loadRadios(currentType, page + 1, false);
    }


    @Override
    public void collection(DiscoverBean discoverBean, int position) {

        // Saved so processMessage knows which row to update once FavoriteManager replies through
        // basicHandler.
        this.collectPosition = position;
        CollectionRadio radio = (CollectionRadio) discoverBean;
        // Builds a favorite item from the row's id, name and url. It has no play count and no
        // program, so those are set to 0 and "".
        FavoriteMyRadioItem favoriteRadio = new FavoriteMyRadioItem();
        favoriteRadio.setFm_id(Integer.valueOf(radio.fm_id));
        favoriteRadio.setName(radio.name);
        favoriteRadio.setCover_url(radio.url);
        favoriteRadio.setTotal_play_times(0);
        favoriteRadio.setProgram_id(0);
        favoriteRadio.setProgram_name("");
        // The row's current state is passed in: is_favorite non-zero means it is a favorite now,
        // so the call acts on that state.
        FavoriteManager.changeFavorite(this, favoriteRadio, radios.get(position).is_favorite != 0, basicHandler);
    }

    @Override
    protected void onRightView3Click() {
        super.onRightView3Click();
        Intent intent = new Intent(this, MyCollectionRadioDetailActivity.class);
        // Edit mode 1 opens the detail form empty, for a new submission.
        intent.putExtra(IntentKeys.KEY_EDIT_MODE, 1);
        startActivity(intent);
    }

    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
            case FavoriteManager.MSG_ADDED: // favorite added
                // Both the map and the row's own is_favorite are updated, so the adapter and later
                // collection() calls see the same state.
                favoriteStates.put(Integer.valueOf(radios.get(collectPosition).fm_id), true);
                radios.get(collectPosition).is_favorite = 1;
                adapter.updateData(radios, favoriteStates, currentType);
                break;
            case FavoriteManager.MSG_REMOVED: // favorite removed
                favoriteStates.put(Integer.valueOf(radios.get(collectPosition).fm_id), false);
                radios.get(collectPosition).is_favorite = 0;
                adapter.updateData(radios, favoriteStates, currentType);
                break;
        }
        // Runs after the favorite cases, so the base class still sees every message.
        super.processMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyCollectionRadioActivity");
        MobclickAgent.onResume(MyCollectionRadioActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCollectionRadioActivity");
        MobclickAgent.onPause(MyCollectionRadioActivity.this);
    }

    /** A page of the user's submitted stations of one kind (1 approved, 0 not yet); page 1 replaces them. */
    static class RadioListLoadTask extends AsyncRequestTask<CollectionRadioResultRequest, Void, CollectionRadioResultResponse> {
        private final MyCollectionRadioActivity activity;
        private final CollectionRadioResultRequest request;
        private final int type;

        RadioListLoadTask(Context context, MyCollectionRadioActivity activity, boolean showProgress,
                CollectionRadioResultRequest request, int type) {
            super(context, showProgress);
            this.activity = activity;
            this.request = request;
            this.type = type;
        }

        @Override
        protected CollectionRadioResultResponse doLogic(CollectionRadioResultRequest... params) {
            // Runs off the UI thread. The request object supplies both the URL and the parameters.
            return (CollectionRadioResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
                    CollectionRadioResultResponse.class);
        }

        @Override
        protected void onPostExecute(CollectionRadioResultResponse result) {
            super.onPostExecute(result);
            MyCollectionRadioActivity a = activity;
            // The pull-to-refresh spinner is stopped before the stale-tab check, so it also stops
            // when the reply is discarded.
            a.refreshListView.onRefreshComplete();
            if (type != a.currentType) {
                return;
            }
            // A page-1 reply replaces the list, and this happens even when the reply is null or
            // empty. A failed first load therefore leaves an empty list.
            if (request.page <= 1) {
                a.radios.clear();
                a.favoriteStates.clear();
            }
            // Page 1 always resets page to 1. A later page is recorded only when it returned data.
            // For example, with page at 2, a null reply for page 3 leaves page at 2.
            if (request.page <= 1 || (result != null && result.data != null)) {
                a.page = Math.max(request.page, 1);
            }
            if (result != null && result.data != null && result.data.live_clue_list != null) {
                for (CollectionRadioResultResponse.CollectionRadio radio : result.data.live_clue_list) {
                    a.radios.add(radio);
                    try {
                        // fm_id is parsed as a number. If parsing fails, the row is still listed
                        // but gets no favorite entry.
                        a.favoriteStates.put(Integer.valueOf(radio.fm_id), radio.is_favorite != 0);
                    } catch (NumberFormatException e) {
                        // a submission not yet a station has no station id
                    }
                }
            }
            // The adapter is created on the first reply and wired to this activity for favorite
            // clicks. Later replies hand it the same list and map again.
            if (a.adapter == null) {
                a.adapter = new CollectionRadioResultAdapter(a, a.radios, a.favoriteStates, a.currentType);
                a.adapter.setCollectionListener(a);
                a.listView.setAdapter(a.adapter);
            } else {
                a.adapter.updateData(a.radios, a.favoriteStates, a.currentType);
            }
        }
    }
}
