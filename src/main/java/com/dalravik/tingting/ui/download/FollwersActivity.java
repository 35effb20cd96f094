/*
 * Lets the user pick people they follow to mention in a forward. One request fetches up to 1000
 * followed accounts; the task sorts them, builds the index letters and posts message 16, which
 * sets up the side bar, the list and the strip of picked faces. Picks live in selectedUsers, keyed
 * by user id in the order they were added. List taps, strip taps and picks returned by the search
 * screen all change the map, and refreshSelection or message 16 redraws from it. Done returns the
 * ids and "@" names with result 1.
 */
package com.dalravik.tingting.ui.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.FollwerImageAdapter;
import com.dalravik.tingting.adapter.ForwardFollwerAdapter;
import com.dalravik.tingting.bean.FollwersInfo;
import com.dalravik.tingting.bean.SelectFollwer;
import com.dalravik.tingting.common.FollowerHelper;
import com.dalravik.tingting.common.UserHelper;
import com.dalravik.tingting.request.ForwardAddFollwersRequest;
import com.dalravik.tingting.ui.HorizontalListView;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.ForwardFollwer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import android.content.Context;
import android.widget.AbsListView;
import android.widget.AdapterView;
import com.dalravik.tingting.response.ForwardAddFollwersResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FollwersActivity extends BaseOtherActivity {
	LinearLayout titleLayout;
  	private TextView dialogText;
  	TextView titleText;
	private ForwardFollwer sideBar;
	ListView followerListView;
	ForwardFollwerAdapter followerAdapter;
	FollwerImageAdapter imageAdapter;
	private View contentView;
	private HorizontalListView selectedImageList;
	FollowerHelper followerHelper ;
	private UserHelper userHelper;
	/**
	 * Index letters, led by a "#" at position 0 that the letter list never shows; rebuilt for each
	 * load.
	 */
	StringBuffer sortLetters = new StringBuffer("#");
	private EditText searchBox;
	int selectedIndex = -1;
	private int page = 1;
	/**
	 * One page of up to 1000 accounts; page is never changed here, so only the first page is
	 * loaded.
	 */
	private int pageSize =1000;
	/**
	 * Sorted follow list from the last successful load. It is null until a load succeeds, which
	 * the click and scroll listeners check.
	 */
	ArrayList<FollwersInfo> followers;
	/**
	 * The picks in reverse order of adding, as the strip shows them; strip positions index this
	 * list.
	 */
	ArrayList<SelectFollwer> selectedFollwers;
	// 被选中的用户信息
	LinkedHashMap<Integer,SelectFollwer> selectedUsers=new LinkedHashMap<Integer,SelectFollwer>();
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		contentView = LayoutInflater.from(this).inflate(R.layout.forward_follwers, null);
		titleLayout = (LinearLayout) contentView.findViewById(R.id.forward_title_layout);
		titleText = (TextView) contentView.findViewById(R.id.forward_title);
		dialogText =(TextView) contentView.findViewById(R.id.forward_dialog);
		selectedImageList  = (HorizontalListView) contentView.findViewById(R.id.follwer_image_list);
		searchBox = (EditText) contentView.findViewById(R.id.select_titlebar_text);
		// Not focusable, so a tap opens the search screen instead of typing into the box.
		searchBox.setFocusable(false);
		searchBox.setOnClickListener(this);
		userHelper = UserHelper.getInstance();
		followerHelper = new FollowerHelper();
		followerListView = (ListView)contentView.findViewById(R.id.forwardListView_choose);
		followerListView.setOnItemClickListener(new FollowerItemClickListener(this));
        selectedImageList.setOnItemClickListener(new SelectedFollwerClickListener(this));
		return contentView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the search screen carries its picks in "mUsers".
		int selectedCode =1;
	    if(resultCode == selectedCode){
	    	@SuppressWarnings("unchecked")
			Map<Integer,SelectFollwer> mUsers =(Map<Integer,SelectFollwer>) data.getSerializableExtra("mUsers");
	    	// Each returned pick is added as a copy unless a pick with the same id already exists.
	    	// The copies carry no list position.
	    	for(Map.Entry<Integer, SelectFollwer> entry:mUsers.entrySet()){
	    		boolean hasExist = false;
	    		SelectFollwer model = entry.getValue();
	    		for(Map.Entry<Integer, SelectFollwer> entry2:selectedUsers.entrySet()){
	    			if(entry2.getValue().id == model.id){
	    				hasExist = true;
	    			}
	    		}
	    		if(hasExist==false){
	    			SelectFollwer select = new SelectFollwer();
	    			select.id = model.id;
	    			select.name = model.name;
	    			select.face_url = model.face_url;
	    			selectedUsers.put(model.id, select);
	    		}
	    		
	    	}
	    	// Reloading the follow list ends in message 16, which also redraws the strip with the
	    	// merged picks; the Done count is updated either way.
	    	if(mUsers.size()>0){
	    		requestFollwers();
	    	}
	    	setRightView3Content(getResources().getString(R.string.edit_finish)+"("+selectedUsers.size()+")");
	    
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.select_titlebar_text:
			startActivityForResult(new Intent(FollwersActivity.this, SearchFollwersActivity.class),1);
			break;
		default:
			break;
		}
	}	
	
	@Override
	protected void onRightView3Click() {
		StringBuffer returnIds = new StringBuffer();
		StringBuffer returnsName = new StringBuffer();
		// Ids are joined with a trailing comma that is cut below, and each name gets an "@". Picks
		// 3 "Ann" and 7 "Bob" give "3,7" and "@Ann@Bob", in the order they were picked.
		for(Map.Entry<Integer, SelectFollwer> entry: selectedUsers.entrySet()){
			SelectFollwer model = entry.getValue();
			returnIds.append(model.id);
			returnIds.append(",");
			returnsName.append("@");
			returnsName.append(model.name);
		}
		// With no picks, no result is set, so the caller gets the default cancelled result and
		// keeps its text.
		if(selectedUsers.size()>0){
			Intent intent = getIntent();
			intent.putExtra("follwerId", returnIds.substring(0, returnIds.length()-1));
			intent.putExtra("follwerName", returnsName.substring(0, returnsName.length()));
			setResult(1, intent);
		}
		finish();
		super.onRightView3Click();
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.search_interface_option_user);
		setRightView3Visibility(View.VISIBLE);
	    // Done starts with a count of 0.
	    setRightView3Content(getResources().getString(R.string.edit_finish)+"("+0+")");
		followerAdapter = new ForwardFollwerAdapter(this);
		followerAdapter.setSelectedMap(selectedUsers);
		imageAdapter = new FollwerImageAdapter(this);
		selectedImageList.setAdapter(imageAdapter);
		requestFollwers();
	}

	private void requestFollwers() {
		ForwardAddFollwersRequest request = new ForwardAddFollwersRequest(AccountManager.getUserId(), page, pageSize);
		new LoadFollwersTask(this,this).execute(request);
	}

	@Override
	protected void processMessage(final Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 16:
			// Skips the "#" at index 0, joins the rest with commas and then drops the last comma,
			// so "#ABD" gives A, B and D. Message 16 is sent only after a non-empty load, whose
			// first key is always appended, so at least one letter is there to cut from.
			String letters = "";
			for (int i = 0; i < sortLetters.length(); i++) {
				if(i!=0){
					letters += sortLetters.charAt(i) + ",";
				}
			}
			// ForwardFollwer.letters is static and shared by every bar; it is set before this bar
			// is initialised and redrawn.
			ForwardFollwer.letters = letters.substring(0, letters.length() - 1).split(",");
			// Same strip rebuild as refreshSelection, with the newest pick first.
			selectedFollwers = new ArrayList<SelectFollwer>(selectedUsers.values());
			Collections.reverse(selectedFollwers);
			imageAdapter.setFollowers(selectedFollwers);
			imageAdapter.notifyDataSetChanged();
			sideBar = (ForwardFollwer) contentView.findViewById(R.id.forward_sidrbar);
			sideBar.setContext(this);
			sideBar.setTextView(dialogText);
			sideBar.init();
			if(followers == null)
				sideBar.setVisibility(View.VISIBLE);
			sideBar.invalidate();
			sideBar.setOnTouchingLetterChangedListener(new FollowerLetterChangedListener(this));
			// The list adapter gets the new followers on each load; the scroll listener is
			// attached after followers is filled.
			followerAdapter.setItems(followers);
			followerListView.setAdapter(followerAdapter);
			setScrollListener();
			break;
			case 17:
				// Message 17 comes from an empty or failed load and only shows a toast; the list
				// keeps whatever it showed.
				Toast.makeText(FollwersActivity.this,R.string.Follwers_not, Toast.LENGTH_SHORT).show();
				break;
		default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void setScrollListener() {
		followerListView.setOnScrollListener(new FollowerScrollListener(this));
	}
	public int getSectionForPosition(int position) {
		// Char code of the first letter of the sort key; "B" gives 66.
		return followers.get(position).sortKey.charAt(0);
	}

	/**
	 * 
	 * 根据分类首字母的Char值获取其第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan where the first match wins: keys A, A, B with section 'B' give 2.
		for (int i = 0; i < followers.size(); i++) {
			 char firstChar =followers.get(i).sortKey.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FollwersActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FollwersActivity");
		MobclickAgent.onPause(this);
	}

	/** The people the user follows, sorted by their letters (message 16), or none (message 17). */
	static class LoadFollwersTask extends AsyncRequestTask<ForwardAddFollwersRequest, Void, ForwardAddFollwersResponse> {
		private final FollwersActivity activity;

		LoadFollwersTask(Context context, FollwersActivity activity) {
			// true makes the task show its dialog while loading.
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected ForwardAddFollwersResponse doLogic(ForwardAddFollwersRequest... params) {
			return (ForwardAddFollwersResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					ForwardAddFollwersResponse.class);
		}

		@Override
		protected void onPostExecute(ForwardAddFollwersResponse result) {
			super.onPostExecute(result);
			FollwersActivity a = activity;
			if (result == null || result.data == null || result.data.follow_list == null
					|| result.data.follow_list.isEmpty()) {
				a.sendMessage(17);
				return;
			}
			a.followers = result.data.follow_list;
			// The sort runs before the letters are built, so the letters follow the sorted list's
			// order.
			a.followerHelper.sort(a.followers);
			// Reset on each load so that a reload after a search does not repeat letters. indexOf
			// from 1 skips the "#", so keys A, A, C give "#AC".
			a.sortLetters = new StringBuffer("#");
			for (FollwersInfo follower : a.followers) {
				if (a.sortLetters.indexOf(follower.sortKey, 1) < 0) {
					a.sortLetters.append(follower.sortKey);
				}
			}
			a.sendMessage(16);
		}
	}

	/** A follower tapped is picked for the forward (tapped again, dropped). */
	static class FollowerItemClickListener implements AdapterView.OnItemClickListener {
		private final FollwersActivity activity;

		FollowerItemClickListener(FollwersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FollwersActivity a = activity;
			// Ignores taps before a load or outside the list.
			if (a.followers == null || position < 0 || position >= a.followers.size()) {
				return;
			}
			FollwersInfo follower = a.followers.get(position);
			// Picks are keyed by id, so tapping a picked row removes it and the map keeps no
			// duplicates; a new pick also stores the row position.
			if (a.selectedUsers.containsKey(follower.id)) {
				a.selectedUsers.remove(follower.id);
			} else {
				SelectFollwer select = new SelectFollwer();
				select.id = follower.id;
				select.name = follower.name;
				select.face_url = follower.face_url;
				select.position = position;
				a.selectedUsers.put(follower.id, select);
			}
			a.refreshSelection();
		}
	}

	/** A face in the strip of those picked drops that person. */
	static class SelectedFollwerClickListener implements AdapterView.OnItemClickListener {
		private final FollwersActivity activity;

		SelectedFollwerClickListener(FollwersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FollwersActivity a = activity;
			if (a.selectedFollwers == null || position < 0 || position >= a.selectedFollwers.size()) {
				return;
			}
			// The position indexes the reversed selectedFollwers, the same list the strip shows,
			// so it finds the tapped face's id.
			a.selectedUsers.remove(a.selectedFollwers.get(position).id);
			a.refreshSelection();
		}
	}

	/** Shows who is picked: the faces (newest first), the list's marks and the count on Done. */
	final void refreshSelection() {
		// Reversing the insertion-ordered values puts the latest pick first; the Done count
		// follows the map's size.
		selectedFollwers = new ArrayList<SelectFollwer>(selectedUsers.values());
		Collections.reverse(selectedFollwers);
		imageAdapter.setFollowers(selectedFollwers);
		imageAdapter.notifyDataSetChanged();
		followerAdapter.notifyDataSetChanged();
		setRightView3Content(getResources().getString(R.string.edit_finish) + "(" + selectedUsers.size() + ")");
	}

	/** A letter touched on the bar scrolls the list to the first follower under it. */
	static class FollowerLetterChangedListener implements ForwardFollwer.OnTouchingLetterChangedListener {
		private final FollwersActivity activity;

		FollowerLetterChangedListener(FollwersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String letter) {
			// The touched letter's char code is matched against each follower's first key letter.
			// A result of -1 means no follower is under it, and the list stays where it is.
			int position = activity.getPositionForSection(letter.charAt(0));
			if (position >= 0) {
				activity.followerListView.setSelection(position);
			}
		}
	}

	/** The title above the list shows the letter of the first follower in view. */
	static class FollowerScrollListener implements AbsListView.OnScrollListener {
		private final FollwersActivity activity;

		FollowerScrollListener(FollwersActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			FollwersActivity a = activity;
			// Skips scroll events before a load or past the list's end, as with an empty adapter.
			if (a.followers == null || firstVisibleItem < 0 || firstVisibleItem >= a.followers.size()) {
				return;
			}
			// The header becomes visible on the first scroll with data and then tracks the key of
			// the first visible row.
			a.titleLayout.setVisibility(View.VISIBLE);
			a.titleText.setText(a.followers.get(firstVisibleItem).sortKey);
		}
	}
}
