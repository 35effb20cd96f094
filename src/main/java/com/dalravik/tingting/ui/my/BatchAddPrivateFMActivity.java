/*
 * Lets the user tick audio items from a program or an album and add them in one batch to a private
 * radio or to a new or existing program. handleCreate reads the source and target from intent
 * extras. Items load in pages of 200 through BasicTask, and each gets an unchecked entry in map,
 * which the adapter shares. Tick changes flow through onCheckChanged and the select-all box into
 * selectedList, whose ids are joined and sent from onCustomClick. A success message sets hasAdded,
 * and onBackPressed then returns the chosen ids for targets 1 and 2.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.BatchAddPrivateFMAdapter;
import com.dalravik.tingting.adapter.BatchAddPrivateFMCheckListener;
import com.dalravik.tingting.bean.AlbumAudioData;
import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.dalravik.tingting.bean.AudioBean;
import com.dalravik.tingting.bean.AudioContentBean;
import com.dalravik.tingting.bean.AudioContentListData;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.http.AudioHttpAgent;
import com.dalravik.tingting.http.HttpResultException;
import com.dalravik.tingting.http.HttpTransferException;
import com.dalravik.tingting.request.AlbumAudioListRequest;
import com.dalravik.tingting.request.ProgramAudioListRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.ui.base.BasicTask;
import com.dalravik.tingting.ui.privateradio.MyFavoriteVodActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the click listener for the add button and select-all box, whose view ids are
 * handled in onCustomClick.
 */
public class BatchAddPrivateFMActivity extends BaseOtherActivity implements
        OnItemClickListener,BatchAddPrivateFMCheckListener {
    Context context;
    PullToRefreshListView listView;
    BatchAddPrivateFMAdapter batchAdapter;
    int programId;
    int albumId;
    /**
     * 1 means program audios held in audios. Any other value loads album audios into albumAudios,
     * though select-all only handles 2 and 3.
     */
    int sourceType;
    /**
     * Album items for sourceType other than 1; the adapter reads this same list.
     */
    ArrayList<AlbumAudioInfo> albumAudios = new ArrayList<AlbumAudioInfo>();
    /**
     * Program items converted from AudioContentBean, used when sourceType is 1.
     */
    ArrayList<AudioBean> audios = new ArrayList<AudioBean>();
    CheckBox selectAllBox;
    /**
     * Selected vod ids in tick order. They are joined into the comma list sent on add and returned
     * to the caller after a successful add.
     */
    ArrayList<Integer> selectedList = new ArrayList<Integer>();
    /**
     * Checked state per vod id, shared with the adapter. Every loaded item gets a false entry, so
     * each row has a state.
     */
    HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    TextView addButton;
    @SuppressLint("UseSparseArrays")
    private final int firstPage = 1;
    /**
     * The page last requested. It is raised before a load-more request and set back by one if that
     * request fails.
     */
    int currentPage = firstPage;
    /**
     * Items per request, also multiplied by currentPage to tell whether the server has more.
     */
    private int pageSize = 200;
    
    /**
     * 0 adds straight to the private radio. 1 and 2 add to a program or radio given by radioId and
     * return the ids to the caller.
     */
    private int addTarget = 0; //默认参数
    private boolean addNew = true; // 是否为添加到新节目,false为添加到已有节目
    private int radioId = -1;  //已有节目id
    /**
     * Set only by a success message, and it changes what onBackPressed returns.
     */
    private boolean hasAdded = false;
    /**
     * Type code passed with each batch add when addTarget is 0.
     */
    private final int vodType = 17;
    
    @Override
    protected void onCustomClick(View view) {
        switch (view.getId()) {
        case R.id.batch_all:
            // The box has already toggled when the click arrives, so its new state decides between
            // selecting and clearing all.
            if (selectAllBox.isChecked()) {
                // Cleared first, so ids already ticked one by one are not added twice.
                selectedList.clear();
                switch (sourceType) {
                case 1:
                    for (int i = 0; i < audios.size(); i++) {
                        map.put(audios.get(i).vod_id, true);
                        selectedList.add(audios.get(i).vod_id);
                    }
                    batchAdapter.setAudioData(audios, map);
                    break;
                case 2:
                case 3:
                    for (int i = 0; i < albumAudios.size(); i++) {
                        map.put(albumAudios.get(i).vod_id, true);
                        selectedList.add(albumAudios.get(i).vod_id);
                    }
                    batchAdapter.setAlbumData(albumAudios, map);
                    break;

                default:
                    break;
                }
            } else {
                switch (sourceType) {
                case 1:
                    for (int i = 0; i < audios.size(); i++) {
                        map.put(audios.get(i).vod_id, false);
                        // Integer.valueOf makes remove drop the id by value instead of treating it
                        // as a list index.
                        selectedList.remove(Integer.valueOf(audios.get(i).vod_id));
                    }
                    batchAdapter.setAudioData(audios, map);
                    break;
                case 2:
                case 3:
                    for (int i = 0; i < albumAudios.size(); i++) {
                        map.put(albumAudios.get(i).vod_id, false);
                        selectedList.remove(Integer.valueOf(albumAudios.get(i).vod_id));
                    }
                    batchAdapter.setAlbumData(albumAudios, map);
                    break;
                default:
                    break;
                }
            }
            // After either branch, the label shows the new selected count.
            addButton.setText(getString(R.string.batch_add_to_text_value,DensityUtil.formatCount(selectedList.size())));
            break;
        case R.id.batch_add_to:
            // Target 0 uses the inherited private-radio add. Other targets go through IntentKeys
            // with basicHandler, whose reply arrives in processMessage.
            if(addTarget == 0){
                addBatchVodIntoPrivateRadio(joinIds(selectedList), vodType, 0);
            }else {
                if (addNew) { //新建节目
                    IntentKeys.addVodToProgram(BatchAddPrivateFMActivity.this, radioId, joinIds(
                            selectedList), true, basicHandler);
                }else {
                    IntentKeys.addVodToRadio(BatchAddPrivateFMActivity.this, radioId, joinIds(
                            selectedList), true, basicHandler);
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Joins ids with commas: [12, 7] builds "12,7," and the last comma is cut off to give "12,7".
     * An empty list returns an empty string.
     */
    private String joinIds(ArrayList<Integer> list) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            buffer.append(String.valueOf(list.get(i)) + ",");
        }
        if (buffer.length() == 0) {
            return "";
        }
        return buffer.toString().substring(0, buffer.length() - 1);
    }

    @Override
    public View initContentView() {
        context = BatchAddPrivateFMActivity.this;
        View layoutView = LayoutInflater.from(context).inflate(
                R.layout.batch_add_private_fm, null);
        listView = (PullToRefreshListView) layoutView
                .findViewById(R.id.batch_add_listview);
        // Only pulling up is allowed at first, which fetches the next page; each load's result
        // then widens or narrows the mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);

        addButton = (TextView) layoutView.findViewById(R.id.batch_add_to);
        addButton.setOnClickListener(this);

        selectAllBox = (CheckBox) layoutView.findViewById(R.id.batch_all);
        selectAllBox.setOnClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        
        // The add button is hidden when no network is available at build time; this is not checked
        // again later.
        if(NetworkUtil.isAvailable()){
            addButton.setVisibility(View.VISIBLE);
        }else {
            addButton.setVisibility(View.GONE);
        }

        return layoutView;
    }

    @Override
    public void handleCreate() {
        setCenterViewContent(R.string.batch_add);
        setRightView3Visibility(View.GONE);
        
        // Missing ids default to 0, and a missing source type selects the album path.
        programId = getIntent().getIntExtra(IntentKeys.PARAM_PROGRAM_ID, 0);
        albumId = getIntent().getIntExtra(IntentKeys.PARAM_ALBUM_ID, 0);
        sourceType = getIntent().getIntExtra(IntentKeys.PARAM_SOURCE_TYPE, 0);
        if(getIntent().hasExtra(IntentKeys.PARAM_BATCH_ADD_TARGET)){
            addTarget = getIntent().getIntExtra(IntentKeys.PARAM_BATCH_ADD_TARGET, addTarget);
        }
        // The target id and the new-or-existing flag are read only for targets 1 and 2; target 0
        // keeps their defaults.
        if(addTarget == 1 || addTarget == 2){
            addNew = getIntent().getBooleanExtra(IntentKeys.PARAM_BATCH_ADD_NEW, addNew);
            radioId = getIntent().getIntExtra(IntentKeys.PARAM_BATCH_ADD_RADIO_ID, radioId);
        }
        
        // The adapter gets the still-empty list for the chosen source and the shared map before
        // any data loads. Later loads only fill those lists and notify it.
        batchAdapter = new BatchAddPrivateFMAdapter(context, sourceType);
        if (sourceType == 1) {
            batchAdapter.setAudioData(audios, map);
        } else {
            batchAdapter.setAlbumData(albumAudios, map);
        }
        listView.setAdapter(batchAdapter);
        batchAdapter.setCheckListener(this);
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                showToast(R.string.data_loading);
                final String label = DateUtils.formatDateTime(
                        BatchAddPrivateFMActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page is raised before the request, and the load rolls it back on failure.
                currentPage++;
                if (sourceType == 1) {
                    loadProgramAudios(programId, currentPage);
                } else {
                    loadAlbumAudios(albumId, currentPage, true);
                }
            }
        });
        // Initial load of page 1 for the chosen source.
        if (sourceType == 1) {
            loadProgramAudios(programId, currentPage);
        } else {
            loadAlbumAudios(albumId, currentPage, true);
        }
    }

    /**
     * pageNumber is kept so that a failed load can set currentPage to the page before it.
     */
    final void loadAlbumAudios(final int albumId, final int pageNumber,
            boolean isShowDialog) {
        AlbumAudioListRequest albumAudioListRequest = new AlbumAudioListRequest(
                albumId, pageNumber, pageSize);
        new BasicTask<AlbumAudioListRequest, String, AlbumAudioData>(this,
                isShowDialog, albumAudioListRequest) {

            @Override
            protected AlbumAudioData doJob(AlbumAudioListRequest param) {
                AlbumAudioData albumAudioData = null;
                try {
                    albumAudioData = AudioHttpAgent
                            .getAlbumAudioListData(param);
                } catch (HttpTransferException e) {
                    e.printStackTrace();
                } catch (HttpResultException e) {
                    e.printStackTrace();
                }
                return albumAudioData;
            }

            @Override
            protected void onJobComplete(AlbumAudioData result, boolean success) {
                // The pull is ended on both success and failure.
                listView.onRefreshComplete();
                if (success && result != null) {
                    int total = result.getTotal();
                    // There are no more pages once the loaded pages cover the total. With a total
                    // of 350, page 1 keeps both directions because 350 > 200. After page 2 only
                    // pull-from-start is left because 350 <= 400.
                    if (total <= currentPage * pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Only the newly appended items, from start onward, get an unchecked entry, so
                    // earlier ticks are kept.
                    int start = albumAudios.size();
                    albumAudios.addAll(result.getAlbumAudios());
                    for (int i = start; i < albumAudios.size(); i++) {
                        map.put(albumAudios.get(i).vod_id, false);
                    }
                    batchAdapter.setAlbumData(albumAudios, map);
                    batchAdapter.notifyDataSetChanged();
                } else {
                    // Rolls currentPage back, so the next pull requests the same page again.
                    currentPage = pageNumber - 1;
                }
            }
        }.execute(albumAudioListRequest);
    }

    /**
     * The currentPage parameter hides the field, so the code below reaches the field through the
     * outer instance.
     */
    private void loadProgramAudios(int progId, final int currentPage) {
        ProgramAudioListRequest audioListRequest = new ProgramAudioListRequest(
                progId, currentPage, pageSize, 1);
        new BasicTask<ProgramAudioListRequest, String, AudioContentListData>(
                this, audioListRequest) {

            @Override
            protected AudioContentListData doJob(
                    ProgramAudioListRequest param) {
                AudioContentListData data = null;
                try {
                    data = AudioHttpAgent.getAlbumAudios(param);
                } catch (HttpTransferException e) {
                    e.printStackTrace();
                } catch (HttpResultException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onJobComplete(AudioContentListData result,
                    boolean success) {
                listView.onRefreshComplete();
                if (success && result != null) {
                    int total = result.getTotal();
                    if (total <= BatchAddPrivateFMActivity.this.currentPage * pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    for (AudioContentBean data : result.audios) {
                        // Each result is reduced to its vod id, name and uri and marked unchecked.
                        audios.add(new AudioBean(data.vod_id, data.vod_name,
                                data.uri));
                        map.put(data.vod_id, false);
                    }
                    batchAdapter.setAudioData(audios, map);
                    batchAdapter.notifyDataSetChanged();
                } else {
                    // The failed page is undone on the field, using the parameter's value.
                    BatchAddPrivateFMActivity.this.currentPage = currentPage - 1;
                }
            }
        }.execute(audioListRequest);
    }

    /**
     * Clicking a row does nothing; selection goes through the check boxes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * The adapter calls this for a row check box and its vod id. It installs the click handling
     * and refreshes the add button.
     */
    @Override
    public void onCheckChanged(final CheckBox checkBox, final int id) {

        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any single change unticks select-all.
                if (selectAllBox.isChecked()) {
                    selectAllBox.setChecked(false);
                }
                boolean checked = checkBox.isChecked();
                map.put(id, checked);
                if (checked) {
                    selectedList.add(id);
                } else {
                    // The Integer cast makes remove drop the id by value, not the element at that
                    // index.
                    selectedList.remove((Integer) id);
                }
                // The add button is clickable and gets the active background only while something
                // is selected.
                if (selectedList.size() > 0) {
                    addButton.setBackgroundResource(R.drawable.batch_add_bt);
                    addButton.setClickable(true);
                    addButton.setFocusable(true);
                } else {
                    addButton.setBackgroundResource(R.drawable.batch_add_bt_01);
                    addButton.setClickable(false);
                    addButton.setFocusable(false);
                }
                addButton.setText(getString(R.string.batch_add_to_text_value,DensityUtil.formatCount(selectedList.size())));

            }
        });
        // The button state is also refreshed right away, without waiting for a click.
        if (selectedList.size() > 0) {
            addButton.setBackgroundResource(R.drawable.batch_add_bt);
            addButton.setClickable(true);
            addButton.setFocusable(true);
        } else {
            addButton.setBackgroundResource(R.drawable.batch_add_bt_01);
            addButton.setClickable(false);
            addButton.setFocusable(false);
        }
        addButton.setText(getString(R.string.batch_add_to_text_value,DensityUtil.formatCount(selectedList.size())));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When any activity started from here returns RESULT_OK, this screen closes as well.
        switch (resultCode) {
        case RESULT_OK:
            finish();
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void processMessage(Message msg) {
        switch (msg.what) {
        // A success marks hasAdded and leaves through onBackPressed, which returns the ids for
        // targets 1 and 2.
        case IntentKeys.MSG_RADIO_VOD_ADDED:
            showToast(R.string.my_private_radio_detail_add_vod_success);
            hasAdded = true;
            onBackPressed();
            break;
        // This numeric code only shows the failure toast and leaves the screen open.
        case 285212673:
            showToast(R.string.my_private_radio_detail_add_vod_failed);
            break;
        case IntentKeys.MSG_PROGRAM_VOD_ADDED:
            showToast(R.string.my_private_radio_detail_add_vod_success);
            hasAdded = true;
            onBackPressed();
            break;
        case 301989889:
            showToast(R.string.my_private_radio_detail_add_vod_failed);
            break;
        }
        // Base handling runs after the cases here.
        super.processMessage(msg);
    }
    
    @Override
    public void onBackPressed() {
        // For target 1 after a finished add, a copy of the selected ids goes back under
        // "addAlbumlist" with RESULT_OK; otherwise the normal back action runs.
        if(addTarget == 1){
            if(hasAdded){
                ArrayList<Integer> temp = new ArrayList<Integer>();
                for(int i = 0;i<selectedList.size();i++){
                    temp.add(selectedList.get(i));
                }
                Intent intent = new Intent(this, MyFavoriteVodActivity.class);
                intent.putExtra("addAlbumlist", temp);
                setResult(RESULT_OK,intent);
                finish();
            }else {
                super.onBackPressed();
            }
        }else if(addTarget == 2){
            if(hasAdded){
                ArrayList<Integer> temp = new ArrayList<Integer>();
                for(int i = 0;i<selectedList.size();i++){
                    temp.add(selectedList.get(i));
                }
                // Target 2 returns the same extra on an intent that names the search screen class.
                Intent searchIntent = new Intent().setClassName(this, IntentKeys.SEARCH_SCREEN);
                searchIntent.putExtra("addAlbumlist", temp);
                setResult(RESULT_OK,searchIntent);
                finish();
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }
}
