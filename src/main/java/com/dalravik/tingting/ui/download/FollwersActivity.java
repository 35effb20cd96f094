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
	 * Holds a leading "#" placeholder, and index 0 is skipped when the sidebar letters are built.
	 */
	StringBuffer sortLetters = new StringBuffer("#");
	private EditText searchBox;
	int selectedIndex = -1;
	private int page = 1;
	/**
	 * A single request fetches up to 1000 followers.
	 */
	private int pageSize =1000;
	ArrayList<FollwersInfo> followers;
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
		// Not focusable, so a tap opens the search screen instead of typing here.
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
		int selectedCode =1;
	    // The search screen returns 1 with an "mUsers" map. Users already selected by id are
	    // skipped, and copies of the rest are added.
	    if(resultCode == selectedCode){
	    	@SuppressWarnings("unchecked")
			Map<Integer,SelectFollwer> mUsers =(Map<Integer,SelectFollwer>) data.getSerializableExtra("mUsers");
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
	    	// The follower list is re-requested only when the search returned someone.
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
		// Ids 3 and 8 named A and B give "3,8" after the trailing comma is cut, and "@A@B".
		StringBuffer returnIds = new StringBuffer();
		StringBuffer returnsName = new StringBuffer();
		for(Map.Entry<Integer, SelectFollwer> entry: selectedUsers.entrySet()){
			SelectFollwer model = entry.getValue();
			returnIds.append(model.id);
			returnIds.append(",");
			returnsName.append("@");
			returnsName.append(model.name);
		}
		// With nothing selected no result is set, but the screen still closes.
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
		// 16 means followers loaded. sortLetters "#ABC" builds "A,B,C,", which is trimmed and
		// split into [A,B,C]. At least one letter after "#" is needed for the trim.
		case 16:
			String letters = "";
			for (int i = 0; i < sortLetters.length(); i++) {
				if(i!=0){
					letters += sortLetters.charAt(i) + ",";
				}
			}
			ForwardFollwer.letters = letters.substring(0, letters.length() - 1).split(",");
			selectedFollwers = new ArrayList<SelectFollwer>(selectedUsers.values());
			// Newest selection first in the image strip.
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
			followerAdapter.setItems(followers);
			followerListView.setAdapter(followerAdapter);
			setScrollListener();
			break;
			// 17 means no followers, shown as a toast.
			case 17:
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
	/**
	 * Returns the char code of the first sortKey character, so 'A' gives 65. sortKey must be
	 * non-empty.
	 */
	public int getSectionForPosition(int position) {
		return followers.get(position).sortKey.charAt(0);
	}

	/**
	 * 
	 * 根据分类首字母的Char值获取其第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match.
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
}
