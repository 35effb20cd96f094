/*
 * Lists the programs of one private radio page by page and lets the user create new ones or, in
 * mode 1, pick one to add an audio to. handleCreate reads the radio ID and mode from the intent
 * and loads page 1, and pulling up loads the next page. GetProgramListTask merges each page into
 * the shared programs list and adapter. Creating runs from a dialog through
 * CreateProgramConfirmListener, createProgram and CreateProgramTask, which on success marks the
 * list changed and reloads page 1. onBackPressed reports back: in mode 0 only after a change, with
 * the program total, and in mode 1 always with RESULT_OK.
 */
package com.dalravik.tingting.ui.privateradio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.ProgramAdapter;
import com.dalravik.tingting.bean.Programs;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.request.CreateProgramRequest;
import com.dalravik.tingting.request.GetPrivateRadioProgramRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.dalravik.tingting.response.CreateProgramResponse;
import com.dalravik.tingting.response.GetPrivateRadioProgramResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class AddProgramActivity extends BaseOtherActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	PullToRefreshListView pullList;
	RelativeLayout headerLayout;
	LinearLayout createLayout;
	ListView listView;
	private Button headerButton;
	private Button createButton;
	ProgramAdapter adapter;
	private final int firstPage = 1;
	/**
	 * Last page merged into programs. It moves only when a page arrives, so a failed pull-up asks
	 * for the same page again.
	 */
	int currentPage = firstPage;
	ArrayList<Programs> programs = new ArrayList<Programs>();
	/**
	 * Stays -1 when the intent carries no radio ID, which makes handleCreate finish at once.
	 */
	int radioId = -1;
	/**
	 * Read from the intent in mode 1 only; otherwise it keeps -1.
	 */
	int selectedProgramId = -1;
	private String title = "";
	private String radioName = "";
	/**
	 * 返回上一页的时候，需要把programCount传递回去
	 */
	int programCount = 0;
	/**
	 * 用来记RadioId对应的节目列表是否有变化
	 */
	boolean hasChanged = false;
	private int mode = 0;// 0表示私人电台添加节目，1表示私人电台选择节目

	@Override
	public View initContentView() {
		View layout = LayoutInflater.from(this).inflate(R.layout.activity_program_list,	null);
		pullList = (PullToRefreshListView) layout.findViewById(R.id.my_prgoram_list_by_me);
		pullList.setOnRefreshListener(this);
		// Item clicks and the adapter go to the inner list view, not to the pull-to-refresh
		// wrapper.
		listView = pullList.getRefreshableView();
		listView.setOnItemClickListener(this);
		headerLayout = (RelativeLayout) layout.findViewById(R.id.my_prgoram_header_layout);
		createLayout = (LinearLayout) layout.findViewById(R.id.my_prgoram_create_layout);
		createButton = (Button) layout.findViewById(R.id.create_my_prgoram_btn);
		createButton.setOnClickListener(this);
		headerButton = (Button) layout.findViewById(R.id.my_prgoram_header_btn);
		headerButton.setOnClickListener(this);
		return layout;
	}

	@Override
	public void handleCreate() {
		// mode keeps 0 unless the extra is present.
		if (getIntent().hasExtra(IntentKeys.KEY_MODE)) {
			mode = getIntent().getIntExtra(IntentKeys.KEY_MODE, mode);
		}
		radioId = getIntent().getIntExtra(IntentKeys.KEY_RADIO_ID, -1);
		title = getIntent().getStringExtra(IntentKeys.KEY_TITLE);
		if (mode == 1) {//选节目模式：读取电台名称和可选的已选节目ID
			radioName = getIntent().getStringExtra(IntentKeys.KEY_RADIO_NAME);
			if (getIntent().hasExtra(IntentKeys.KEY_PROGRAM_ID)){
				selectedProgramId = getIntent().getIntExtra(IntentKeys.KEY_PROGRAM_ID, selectedProgramId);
			}
		}
		// The title is set before the radio ID check, so it is set even when the activity then
		// finishes.
		setCenterViewContent(title);
		if (radioId == -1) {
			finish();
		} else {
			// Page size is 20 here and in every later load.
			loadPrograms(radioId, firstPage, 20, true);
		}
	}

	/**
	 * Builds the request for one page and hands it to GetProgramListTask, which keeps the request
	 * so it knows which page came back.
	 */
	final void loadPrograms(int radioId, int page, int pageSize,
			boolean isShowDialog) {
		GetPrivateRadioProgramRequest req = new GetPrivateRadioProgramRequest(
				radioId, page, pageSize);
		GetProgramListTask task = new GetProgramListTask(this, this,
				isShowDialog, req);
		task.execute(req);
	}

	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		// The header button shows over a non-empty list and the create button over an empty one,
		// and both open the same dialog.
		case R.id.my_prgoram_header_btn:
		case R.id.create_my_prgoram_btn:
			showCreateDialog();
			break;
		case R.id.title_left1:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only mode 1 reacts. The list's positions run one ahead of programs, so position 1 picks
		// programs.get(0). The outcome comes back to processMessage through basicHandler.
		if (mode == 1){
			IntentKeys.addVodToProgram(this, programs.get(position - 1).fm_programme_id, radioName, true, basicHandler);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for currentPage + 1, e.g. page 3 after page 2 has loaded. currentPage moves only if
		// that page arrives.
		loadPrograms(radioId, currentPage + 1, 20, true);
	}

	@SuppressLint("InflateParams")
	private void showCreateDialog() {
		View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_center_view_by_my_private_radio, null);
		final EditText contentEditText = (EditText) dialogView
				.findViewById(R.id.dialog_ceter_view_edit_private_radio_text);
		mAlertDialog = new AlertDialogBuilder(this)
				.setView(dialogView)
				.setNegativeButton(getResources().getString(R.string.cancel),
						new CancelCreateListener(this))
				.setPositiveButton(getResources().getString(R.string.ok),
						new CreateProgramConfirmListener(this, contentEditText)).create();
		// The dialog is 70% of the display width, truncated, e.g. 1080 px gives 756. The width is
		// set on the window after create() and before show().
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = mAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7);
		mAlertDialog.getWindow().setAttributes(p);
		mAlertDialog.show();
	}

	/**
	 * Sends the radio ID and the trimmed name. CreateProgramTask reloads the list when the server
	 * returns a new program ID.
	 */
	protected void createProgram(int radioId, String programName, boolean showDialog) {
		CreateProgramRequest req = new CreateProgramRequest(radioId, programName);
		CreateProgramTask task = new CreateProgramTask(this, this,showDialog);
		task.execute(req);
	}
	
	@Override
	public void onBackPressed() {
		if (mode == 0){
			if (hasChanged){
				// The result carries the total from the last loaded page as program_num under
				// RESULT_PROGRAM_CHANGED.
				Intent intent = new Intent(this,PrivateRadioListActivity.class);
				intent.putExtra("program_num", programCount);
				setResult(IntentKeys.RESULT_PROGRAM_CHANGED,intent);
				finish();
			}else{
				// Without a change, default back handling runs and no result is set here.
				super.onBackPressed();
			}
		}else{
			// In mode 1, back always returns RESULT_OK, whether or not an audio was added.
			Intent intent = new Intent(this,PrivateRadioListActivity.class);
			setResult(RESULT_OK,intent);
			finish();
		}
		
	}
	
	@Override
	protected void processMessage(android.os.Message msg) {
		switch (msg.what) {
			case IntentKeys.MSG_PROGRAM_VOD_ADDED://私人电台的VOD添加成功
				showToast(R.string.my_private_radio_detail_add_vod_success);
				// After a successful add, the screen leaves through onBackPressed, which in mode 1
				// finishes with RESULT_OK.
				onBackPressed();
				break;
			case 301989889://私人电台的VOD添加失败
				showToast(R.string.my_private_radio_detail_add_vod_failed);
				break;
		}
		// Every message, handled here or not, also goes to the base class.
		super.processMessage(msg);
	}

	/** Loads a page of the radio's programs; page 1 replaces the list. */
	static class GetProgramListTask extends AsyncRequestTask<GetPrivateRadioProgramRequest, Void, GetPrivateRadioProgramResponse> {
		private final AddProgramActivity activity;
		/**
		 * Kept so onPostExecute knows which page it asked for.
		 */
		private final GetPrivateRadioProgramRequest request;

		GetProgramListTask(Context context, AddProgramActivity activity, boolean showDialog,
				GetPrivateRadioProgramRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected GetPrivateRadioProgramResponse doLogic(GetPrivateRadioProgramRequest... params) {
			return (GetPrivateRadioProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					GetPrivateRadioProgramResponse.class);
		}

		@Override
		protected void onPostExecute(GetPrivateRadioProgramResponse result) {
			super.onPostExecute(result);
			AddProgramActivity a = activity;
			// Ends the pull spinner on every outcome, also when the response is null.
			a.pullList.onRefreshComplete();
			if (result != null && result.data != null && result.data.programme_list != null) {
				if (request.page == a.firstPage) {
					a.programs.clear();
				}
				// currentPage follows the page that came back, so a failed request leaves it where
				// it was.
				a.currentPage = request.page;
				a.programs.addAll(result.data.programme_list);
				// This is the server total, not programs.size(), and onBackPressed hands it back.
				a.programCount = result.data.total;
				// The adapter is made on the first non-null page and wraps programs itself, so
				// later pages need only notifyDataSetChanged.
				if (a.adapter == null) {
					a.adapter = new ProgramAdapter(a, a.programs);
					a.listView.setAdapter(a.adapter);
				} else {
					a.adapter.notifyDataSetChanged();
				}
			}
			// Runs even after a failed load. With no programs the create layout shows and the
			// header hides; otherwise the reverse.
			boolean empty = a.programs.isEmpty();
			a.createLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			a.headerLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Takes the activity only to match the other listener; it just closes the dialog.
	 */
	static class CancelCreateListener implements DialogInterface.OnClickListener {
		CancelCreateListener(AddProgramActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Creates a program named as typed, when a name was typed. */
	static class CreateProgramConfirmListener implements DialogInterface.OnClickListener {
		private final AddProgramActivity activity;
		private final EditText nameEdit;

		CreateProgramConfirmListener(AddProgramActivity activity, EditText nameEdit) {
			this.activity = activity;
			this.nameEdit = nameEdit;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Trimmed first, so a name of only spaces counts as empty.
			String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				activity.showToast(R.string.my_private_radio_program_name_empty);
				// Returns without dismissing the dialog here or sending anything.
				return;
			}
			dialog.dismiss();
			activity.createProgram(activity.radioId, name, true);
		}
	}

	/** Creates a program and loads the list again once the server has it. */
	static class CreateProgramTask extends AsyncRequestTask<CreateProgramRequest, Void, CreateProgramResponse> {
		private final AddProgramActivity activity;

		CreateProgramTask(Context context, AddProgramActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected CreateProgramResponse doLogic(CreateProgramRequest... params) {
			return (CreateProgramResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], CreateProgramResponse.class);
		}

		@Override
		protected void onPostExecute(CreateProgramResponse result) {
			super.onPostExecute(result);
			AddProgramActivity a = activity;
			// A positive fm_programme_id is the only sign of success. A null response, null data
			// or ID 0 shows the failure toast.
			if (result != null && result.data != null && result.data.fm_programme_id > 0) {
				a.hasChanged = true;
				// Reloads page 1 without a progress dialog, which replaces the list and so shows
				// the new program. hasChanged makes onBackPressed report it.
				a.loadPrograms(a.radioId, a.firstPage, 20, false);
			} else {
				a.showToast(R.string.my_private_radio_program_create_failed);
			}
		}
	}
}
