/*
 * Shows the signed-in user's favorites in five tabbed lists (audio 1, album 2, private radio 3,
 * comment 4, radio program 6), each with its own in-memory list and PageState keyed by that number
 * in pageStates. loadCurrentPage picks the source for the current tab: a server request through
 * requestPage and LoadPageTask (once per tab), or the local CategoryDao through message 0,
 * LoadLocalPageTask and the loadXxxPage methods. Everything ends at basicHandler: message 1
 * appends a server response to the list, and message 2 binds the list to FavoriteAdapter or
 * CommentShowAdapter and toggles the empty view. Removals go through
 * FavoriteManager.changeFavorite. The item is first stored in a selectedXxx field, and the 8195
 * reply removes it and adjusts paging. currentType and the single editing flag are shared by all
 * handlers, and handleCreate must fill pageStates before any of them runs.
 */
package com.dalravik.tingting.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CommentShowAdapter;
import com.dalravik.tingting.adapter.FavoriteAdapter;
import com.dalravik.tingting.bean.CommentSpeechInfo;
import com.dalravik.tingting.bean.FavoriteAlbumItem;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioItem;
import com.dalravik.tingting.bean.FavoritePrivateRadioProgramItem;
import com.dalravik.tingting.bean.Forward;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.UserInfo;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.AccountType;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.CancelFavoriteTypeRequest;
import com.dalravik.tingting.request.CollectionRequest;
import com.dalravik.tingting.request.CommentdiggRequest;
import com.dalravik.tingting.response.CollectionResponse.CollectionDataResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavoriteActivity extends BaseOtherActivity implements OnTingTingListener {

	/**
	 * Set to this in initContentView and used as the Context for adapters, dialogs and favorite
	 * calls.
	 */
	Context context;
	/**
	 * One flag shared by every tab; tab switches in onCustomClick reset it to false.
	 */
	boolean editing = false;
	FavoriteAdapter adapter;
	PullToRefreshListView listView;
	/**
	 * Rows from the last local page query, passed as msg.obj of message 2 so they are appended to
	 * the current list.
	 */
	private ArrayList<?> pageData;
	TextView emptyView;
	/**
	 * Item whose favorite removal is in flight; message 8195 removes it from audioList and then
	 * sets it back to null.
	 */
	FavoriteAudioItem selectedAudio;
	FavoriteAlbumItem selectedAlbum;
	private FavoritePrivateRadioItem selectedRadio;
	private FavoritePrivateRadioProgramItem selectedProgram;
	/**
	 * Assigned in initContentView and read by every loadXxxPage query.
	 */
	private CategoryDao favoriteDatabase;
	/**
	 * Tab key (1, 2, 3, 4 or 6) that selects both the PageState in pageStates and the list that
	 * handlers read and write.
	 */
	int currentType = 1;
	private RadioGroup radioGroup;
	private Button clearButton;
	private RadioButton myselfRadioButton;
	TextView radioTab;
	private TextView programTab;
	/**
	 * Position in commentList that the menu actions 4114 and 4132 in processMessage act on, set
	 * when the "more" callback arrives.
	 */
	private int selectedIndex;
	private CommentSpeechInfo selectedComment;
	CommentShowAdapter commentAdapter;

	/**
	 * Filled in handleCreate for keys 1, 2, 3, 4 and 6 only; a lookup with any other currentType
	 * returns null and the callers dereference it.
	 */
	private Map<Integer, PageState> pageStates = new HashMap<Integer, PageState>();
	LinearLayout favoriteLayout;

	/**
	 * Per-tab backing lists; the adapters are handed these same list objects through setXxxList,
	 * so adding to or clearing them changes what the ListView shows after a notify.
	 */
	List<FavoriteAudioItem> audioList = new ArrayList<FavoriteAudioItem>();
	List<FavoriteAlbumItem> albumList = new ArrayList<FavoriteAlbumItem>();
	List<FavoritePrivateRadioItem> radioList = new ArrayList<FavoritePrivateRadioItem>();
	List<CommentSpeechInfo> commentList = new ArrayList<CommentSpeechInfo>();
	List<FavoritePrivateRadioProgramItem> programList = new ArrayList<FavoritePrivateRadioProgramItem>();
	/**
	 * When true, message 2 reattaches the existing FavoriteAdapter to the list view before
	 * notifying, then clears the flag.
	 */
	boolean needResetAdapter = false;
	/**
	 * Same role as needResetAdapter, but for commentAdapter on tab 4.
	 */
	boolean needResetCommentAdapter = false;
	private final int pageLimit = 4;
	/**
	 * Set before a digg or trample task starts; while it is true, requestCommentDigg and
	 * requestCommentTrample start nothing.
	 */
	boolean commentRequestPending = false;
	/**
	 * Keyed by speech id and shared with commentAdapter; an entry in either this map or
	 * trampledMap blocks any further digg or trample on that comment.
	 */
	Map<Integer, Boolean> diggedMap = new HashMap<Integer, Boolean>();
	Map<Integer, Boolean> trampledMap = new HashMap<Integer, Boolean>();
	private Map<Integer, Boolean> playStatusMap = new HashMap<Integer, Boolean>();
	/**
	 * Holds the speech id of the comment being played, not a list index; 0 means nothing is
	 * playing.
	 */
	private int playingIndex = 0;


	@Override
	public View initContentView() {
		// context must be set before initViews, because applyVipLayout passes it to
		// setTextAppearance.
		context = this;
		View v = LayoutInflater.from(this).inflate(R.layout.mycollection,
				null);
		initViews(v);
		favoriteDatabase = CategoryDao.getInstance(this);
		return v;
	}

	/**
	 * Shows or hides the fourth child of the radio group by account level. For ordinary and
	 * authenticated accounts it hides that tab. myselfRadioButton then gets weight 1, 3-pixel
	 * margins and the edge background and style, so it looks like the rightmost tab. Presenter and
	 * boke accounts keep the fourth tab visible.
	 */
	private void applyVipLayout(UserInfo userInfo) {
		AccountType type = AccountManager.typeOfVipLevel(userInfo.vip_level);
		switch (type) {
		case ACCOUNT_ORDINARY:
			radioGroup.getChildAt(3).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			params.setMargins(3, 3, 3, 3);
			myselfRadioButton.setLayoutParams(params);
			myselfRadioButton
					.setBackgroundResource(R.drawable.search_options_right_radion_backgound_color);
			myselfRadioButton.setTextAppearance(context,
					R.style.search_options_edge_style);
			break;
		case ACCOUNT_AUTH:
			radioGroup.getChildAt(3).setVisibility(View.GONE);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			params1.setMargins(3, 3, 3, 3);
			myselfRadioButton.setLayoutParams(params1);
			myselfRadioButton
					.setBackgroundResource(R.drawable.search_options_right_radion_backgound_color);
			myselfRadioButton.setTextAppearance(context,
					R.style.search_options_edge_style);
			break;
		case ACCOUNT_PRESENTER:
			radioGroup.getChildAt(3).setVisibility(View.VISIBLE);
			break;
		case ACCOUNT_BOKE:
			radioGroup.getChildAt(3).setVisibility(View.VISIBLE);
			break;
		default:
			IllegalArgumentException e = new IllegalArgumentException(
					"current account status is guess");
			break;
		}
	}

	/**
	 * Binds views and wires listeners. The two private-radio subtabs and the clear button route to
	 * onCustomClick through this activity's click handling, and tab changes go to
	 * RadioCheckListener.
	 */
	private void initViews(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.favorite_listview);
		clearButton=(Button) v.findViewById(R.id.clear);
		radioGroup=(RadioGroup) v.findViewById(R.id.mycollection_rp);
		myselfRadioButton=(RadioButton) v.findViewById(R.id.mycollection_myselfradio);
		emptyView=(TextView) v.findViewById(R.id.favorite_empty);
		favoriteLayout=(LinearLayout) v.findViewById(R.id.myfavorite_layout);
		radioTab=(TextView) v.findViewById(R.id.mycollection_myselfradio_radio);
		radioTab.setOnClickListener(this);
		programTab=(TextView) v.findViewById(R.id.mycollection_myselfradio_program);
		programTab.setOnClickListener(this);
		applyVipLayout(AccountManager.getUserInfo());
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
		clearButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ItemClickListener2(this));
		// PULL_FROM_END means only pulling past the bottom of the list triggers RefreshListener2,
		// so refresh works as load-more.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new RefreshListener2(this));
	}

	// 有网络且已登录时，如果当前页还没有请求过服务器则请求服务器，否则从本地加载
	final void loadCurrentPage() {
		// pageState is null unless handleCreate has already registered currentType.
		PageState pageState = pageStates.get(currentType);
		if (NetworkUtil.isNetworkAvailable()) {
			if (AccountManager.isLogin()) {
				if (!pageState.requested) {
					requestPage();
				} else {
					// Posting to the list view defers ListPostRunnable until the view's message
					// queue runs it, after the current layout pass.
					listView.post(new ListPostRunnable(this));
				}
			} else {
				basicHandler.obtainMessage(0).sendToTarget();
			}
		} else {
			basicHandler.obtainMessage(0).sendToTarget();
		}
	}

	/**
	 * Opens a favorited private radio by its acl and fm_type. acl 0, 1 or 2 with fm_type 0 opens
	 * the private FM player at position 0 and logs a play under "myCollection". acl 0, 1 or 2 with
	 * any other fm_type opens the program FM player and logs nothing. Any other acl, for example
	 * 3, only shows the favorite_click_myradio toast.
	 */
	private void playPrivateRadio(FavoritePrivateRadioItem item) {
		if (item.getAcl() == 0 && item.getFm_type() == 0) {
			gotoPrivateFmPlayActivity(item.getUser_fm_id(), 0);
			StatisticsAgent.getInstance().logPrivateRadioPlay(this,
					"myCollection");
		} else if (item.getAcl() == 1 && item.getFm_type() == 0) {
			gotoPrivateFmPlayActivity(item.getUser_fm_id(), 0);
			StatisticsAgent.getInstance().logPrivateRadioPlay(this,
					"myCollection");
		} else if (item.getAcl() == 2 && item.getFm_type() == 0) {
			gotoPrivateFmPlayActivity(item.getUser_fm_id(), 0);
			StatisticsAgent.getInstance().logPrivateRadioPlay(this,
					"myCollection");
		} else if (item.getAcl() == 0 && item.getFm_type() != 0) {
			gotoPrivateProgramFmPlayActivity(item.getUser_fm_id(), 0,0);
		} else if (item.getAcl() == 1 && item.getFm_type() != 0) {
			gotoPrivateProgramFmPlayActivity(item.getUser_fm_id(), 0,0);
		} else if (item.getAcl() == 2 && item.getFm_type() != 0) {
			gotoPrivateProgramFmPlayActivity(item.getUser_fm_id(), 0,0);
		} else {
			showToast(R.string.favorite_click_myradio);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void handleCreate() {
		setRightView3Visibility(View.VISIBLE);
		setRightView3Content(R.string.myfavorite_edit);
		setCenterViewContent(R.string.myfavorite);
		setRightView3TextColor(R.color.favorite_edit_color);
		// The PageStates must exist before the first tab is checked below, because checking it
		// fires the RadioCheckListener set in initViews, and the load path reads
		// pageStates.get(currentType).
		pageStates.put(1, new PageState(this));
		pageStates.put(2, new PageState(this));
		pageStates.put(3, new PageState(this));
		pageStates.put(4, new PageState(this));
		pageStates.put(6, new PageState(this));
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

	}

	/**
	 * Redisplays a tab that has already been loaded from its in-memory list without querying
	 * again. A tab whose PageState is not yet loaded goes through loadCurrentPage. When adapter is
	 * still null, nothing happens here.
	 */
	final void showCurrentList() {
		PageState pageState = pageStates.get(currentType);
		if (!pageState.loaded) {
			loadCurrentPage();
		} else if (adapter != null) {
			switch (currentType) {
			case 1:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter.setAudioList(audioList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter.setAlbumList(albumList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter.setRadioList(radioList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Tab 4 binds commentAdapter instead of the shared FavoriteAdapter.
				commentAdapter.setCommentList(commentList);
				listView.setAdapter(commentAdapter);
				adapter.notifyDataSetChanged();
				break;
			case 6:
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter.setProgramList(programList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onRightView3Click() {
		super.onRightView3Click();
		switch (currentType) {
		case 1:
			if (audioList == null || audioList.size() == 0) {
				clearButton.setVisibility(View.GONE);
				setRightView3Content(R.string.myfavorite_edit);
			} else {
				toggleEditMode();
			}
			break;
		case 2:
			if (albumList == null || albumList.size() == 0) {
				clearButton.setVisibility(View.GONE);
				setRightView3Content(R.string.myfavorite_edit);
			} else {
				toggleEditMode();
			}
			break;
		case 3:
			if (radioList == null || radioList.size() == 0) {
				clearButton.setVisibility(View.GONE);
				setRightView3Content(R.string.myfavorite_edit);
			} else {
				toggleEditMode();
			}
			break;
		case 4:
			if (commentList == null || commentList.size() == 0) {
				clearButton.setVisibility(View.GONE);
				setRightView3Content(R.string.myfavorite_edit);
			} else {
				toggleCommentEditMode();
			}
			break;
		case 6:
			if (programList == null || programList.size() == 0) {
				clearButton.setVisibility(View.GONE);
				setRightView3Content(R.string.myfavorite_edit);
			} else {
				toggleEditMode();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Flips editing and pushes it to FavoriteAdapter when one exists. The header label switches
	 * between edit and edit_finish, and the clear button is visible only while editing.
	 */
	private void toggleEditMode() {
		if (editing) {
			editing = false;
			if (adapter != null) {
				adapter.setEditMode(editing);
				adapter.notifyDataSetChanged();
			}
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
		} else {
			editing = true;
			if (adapter != null) {
				adapter.setEditMode(editing);
				adapter.notifyDataSetChanged();
			}
			setRightView3Content(R.string.edit_finish);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same toggle as toggleEditMode, but applied to commentAdapter for tab 4.
	 */
	private void toggleCommentEditMode() {
		if (editing) {
			editing = false;
			if (commentAdapter != null) {
				commentAdapter.setEditMode(editing);
				commentAdapter.notifyDataSetChanged();
			}
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
		} else {
			editing = true;
			if (commentAdapter != null) {
				commentAdapter.setEditMode(editing);
				commentAdapter.notifyDataSetChanged();
			}

			setRightView3Content(R.string.edit_finish);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always shows the "edit" label and hides the clear button whatever editMode is; only the
	 * adapter receives the value. It does not call notifyDataSetChanged.
	 */
	private void setEditMode(boolean editMode) {
		setRightView3Content(R.string.myfavorite_edit);
		clearButton.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.setEditMode(editMode);
		}
	}

	final void setCommentEditMode(boolean editMode) {
		setRightView3Content(R.string.myfavorite_edit);
		clearButton.setVisibility(View.GONE);
		if (commentAdapter != null) {
			commentAdapter.setEditMode(editMode);
		}
	}

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.mycollection_myselfradio_radio:
			radioTab.setBackgroundResource(R.drawable.favorite_private_radio_rb_selector);
			programTab.setBackgroundResource(R.drawable.favorite_private_radio_rb_nomal_selector);
			currentType = 3;
			editing = false;
			if (adapter != null) {
				adapter.setRadioList(radioList);
				adapter.notifyDataSetChanged();
			}
			setEditMode(editing);
			showCurrentList();
			break;
		case R.id.mycollection_myselfradio_program:
			programTab.setBackgroundResource(R.drawable.favorite_private_radio_rb_selector);
			radioTab.setBackgroundResource(R.drawable.favorite_private_radio_rb_nomal_selector);
			currentType = 6;
			editing = false;
			if (adapter != null) {
				adapter.setProgramList(programList);
				adapter.notifyDataSetChanged();
			}
			setEditMode(editing);
			showCurrentList();
			break;
		case R.id.clear:
			showClearDialog();
			break;
		}
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		// Besides the existing step notes, message 4 refreshes the comment rows. 4114 and 4132
		// come from the comment menu, 8195 and 8196 are favorite-removal success and failure, and
		// 1052930 resets comment playback.
		case 0:// 无网络或未登录时从本地加载
			new LoadLocalPageTask(this).execute(new Void[0]);
			break;
		case 1:// 把response中的数据添加到列表集合
		{
			// Message 1 carries a CollectionDataResponse in msg.obj and is applied to whichever
			// tab is current when it arrives.
			PageState pageState = pageStates.get(currentType);
			CollectionDataResponse response = (CollectionDataResponse) msg.obj;
			switch (currentType) {
			case 1:
				// After deletions, only the last deletedCount items of the re-requested page are
				// appended, skipping any already in the list. deletedCount is first capped at the
				// response size so the index never goes below 0. Example: deletedCount 2 and a
				// 10-item response append items 8 and 9. Both fields are then reset, so the next
				// load appends whole pages again.
				if (pageState.refreshFromDelete) {
					if (pageState.deletedCount > response.audioList.size()) {
						pageState.deletedCount = response.audioList.size();
					}
					for (int i = pageState.deletedCount; i > 0; i--) {
						if (!audioList
								.contains(response.audioList
										.get(response.audioList.size() - i))) {
							audioList
							.add(response.audioList
									.get(response.audioList.size()
											- i));
						}
					}
					pageState.refreshFromDelete = false;
					pageState.deletedCount = 0;
				} else {
					audioList.addAll(response.audioList);
				}
				break;
			case 2:
				if (pageState.refreshFromDelete) {
					if (pageState.deletedCount > response.albumList.size()) {
						pageState.deletedCount = response.albumList
								.size();
					}
					for (int i = pageState.deletedCount; i > 0; i--) {
						if (!albumList
								.contains(response.albumList
										.get(response.albumList.size() - i))) {
							albumList
							.add(response.albumList
									.get(response.albumList.size()
											- i));
						}
					}
					pageState.refreshFromDelete = false;
					pageState.deletedCount = 0;
				} else {
					albumList.addAll(response.albumList);
				}
				break;
			case 3:
				if (pageState.refreshFromDelete) {
					if (pageState.deletedCount > response.radioList
							.size()) {
						pageState.deletedCount = response.radioList.size();
					}
					for (int i = pageState.deletedCount; i > 0; i--) {
						if (!radioList
								.contains(response.radioList
										.get(response.radioList.size() - i))
								&& response.radioList.get(response.radioList.size() - i).getAcl() != 1) {
							radioList.add(response.radioList
									.get(response.radioList.size() - i));
						}
					}
					pageState.refreshFromDelete = false;
					pageState.deletedCount = 0;
				} else {
					// Private radios with acl 1 are dropped on a normal load, and saveResponseToDb
					// drops the same ones before storing. The refill branch above applies the same
					// check to tail items.
					for (FavoritePrivateRadioItem item : response.radioList) {
						if (item.getAcl() != 1) {
							radioList.add(item);
						}
					}
				}
				break;
			case 4:
				if (pageState.refreshFromDelete) {
					if (pageState.deletedCount > response.commentList.size()) {
						pageState.deletedCount = response.commentList
								.size();
					}
					for (int i = pageState.deletedCount; i > 0; i--) {
						if (!commentList
								.contains(response.commentList
										.get(response.commentList.size() - i))) {
							commentList
							.add(response.commentList
									.get(response.commentList.size()
											- i));
						}
					}
					pageState.refreshFromDelete = false;
					pageState.deletedCount = 0;
				} else {
					commentList.addAll(response.commentList);
				}
				break;
			// Program items with acl 1 are dropped on a normal load, as saveResponseToDb also
			// does, but the refill branch above does not check acl here.
			case 6:
				if (pageState.refreshFromDelete) {
					if (pageState.deletedCount > response.programList
							.size()) {
						pageState.deletedCount = response.programList
								.size();
					}
					for (int i = pageState.deletedCount; i > 0; i--) {
						if (!programList
								.contains(response.programList
										.get(response.programList.size() - i))) {
							programList
							.add(response.programList
									.get(response.programList.size()
											- i));
						}
					}
					pageState.refreshFromDelete = false;
					pageState.deletedCount = 0;
				} else {
					for (FavoritePrivateRadioProgramItem item : response.programList) {
						if (item.getAcl() != 1) {
							programList.add(item);
						}
					}
				}
			default:
				break;
			}
			// The tab is marked loaded, so showCurrentList reuses its list. Message 2 is sent
			// without obj, so its null check skips the append and only the display runs.
			pageStates.get(currentType).loaded = true;
			// 以上把response添加到列表集合中，下面交给basicHandler用于显示到ListView视图上
			basicHandler.obtainMessage(2).sendToTarget();
			break;
		}
		case 2:// 从basicHandler处理的Message，用于显示数据到ListView上
			// The refresh spinner is stopped first, whichever tab is current. msg.obj is a page
			// from a local load, or null after a server response that message 1 already appended.
			listView.onRefreshComplete();
			switch (currentType) {
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<FavoriteAudioItem> newAudioList = (ArrayList<FavoriteAudioItem>) msg.obj;
				if (newAudioList != null) {
					audioList.addAll(newAudioList);
				}
				// The first message 2 creates the shared FavoriteAdapter with the current tab's
				// type and registers this activity for its row callbacks; later ones reuse it with
				// the tab's list swapped in.
				if (adapter == null) {
					adapter = new FavoriteAdapter(context, 1);
					adapter.setAudioList(audioList);
					listView.setAdapter(adapter);
					adapter.setOnTingTingListener(this);
				} else {
					adapter.setAudioList(audioList);
					if (needResetAdapter) {
						listView.setAdapter(adapter);
						needResetAdapter = false;
					}
					adapter.notifyDataSetChanged();
				}
				// An empty list hides the ListView and shows emptyView; any item reverses that.
				if (audioList.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 2:
				@SuppressWarnings("unchecked")
				ArrayList<FavoriteAlbumItem> newAlbumList = (ArrayList<FavoriteAlbumItem>) msg.obj;
				if (newAlbumList != null) {
					albumList.addAll(newAlbumList);
				}
				if (adapter == null) {
					adapter = new FavoriteAdapter(context, 2);
					adapter.setAlbumList(albumList);
					listView.setAdapter(adapter);
					adapter.setOnTingTingListener(this);
				} else {
					adapter.setAlbumList(albumList);
					if (needResetAdapter) {
						listView.setAdapter(adapter);
						needResetAdapter = false;
					}
					adapter.notifyDataSetChanged();
				}
				if (albumList.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 3:
				@SuppressWarnings("unchecked")
				ArrayList<FavoritePrivateRadioItem> newRadioList = (ArrayList<FavoritePrivateRadioItem>) msg.obj;
				if (newRadioList != null) {
					radioList.addAll(newRadioList);
				}
				if (adapter == null) {
					adapter = new FavoriteAdapter(context, 3);
					adapter.setRadioList(radioList);
					listView.setAdapter(adapter);
					adapter.setOnTingTingListener(this);
				} else {
					adapter.setRadioList(radioList);
					if (needResetAdapter) {
						listView.setAdapter(adapter);
						needResetAdapter = false;
					}
					adapter.notifyDataSetChanged();
				}
				if (radioList.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 4:
			@SuppressWarnings("unchecked")
			ArrayList<CommentSpeechInfo> newCommentList = (ArrayList<CommentSpeechInfo>) msg.obj;
			if (newCommentList != null) {
				commentList.addAll(newCommentList);
			}
			// commentAdapter shares diggedMap, trampledMap and playStatusMap by reference, so vote
			// and play state set here are visible to its rows.
			if (commentAdapter == null) {
				commentAdapter = new CommentShowAdapter(this);
				commentAdapter.setCommentList(commentList);
				commentAdapter.setOnTingTingListener(this);
				commentAdapter.setDiggMap(diggedMap);
				commentAdapter.setTrampleMap(trampledMap);
				commentAdapter.setPlayStatusMap(playStatusMap);
				listView.setAdapter(commentAdapter);
			} else {
				commentAdapter.setCommentList(commentList);
				if (needResetCommentAdapter) {
					listView.setAdapter(commentAdapter);
					needResetCommentAdapter = false;
				}
				commentAdapter.notifyDataSetChanged();
			}
			if (commentList.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			break;
			case 6:
				@SuppressWarnings("unchecked")
				ArrayList<FavoritePrivateRadioProgramItem> newProgramList = (ArrayList<FavoritePrivateRadioProgramItem>) msg.obj;
				if (newProgramList != null) {
					programList.addAll(newProgramList);
				}
				if (adapter == null) {
					adapter = new FavoriteAdapter(context, 6);
					adapter.setProgramList(programList);
					listView.setAdapter(adapter);
					adapter.setOnTingTingListener(this);
				} else {
					adapter.setProgramList(programList);
					if (needResetAdapter) {
						listView.setAdapter(adapter);
						needResetAdapter = false;
					}
					adapter.notifyDataSetChanged();
				}
				if (programList.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			break;

		case 4114:// 转发选中的语音
			// Forwards the comment chosen by the "more" menu as a "speech" forward, with its text,
			// avatar and nickname; not being logged in only shows a toast. selectedComment is
			// cleared afterwards so a later 8195 cannot remove this comment.
			selectedComment = commentList.get(selectedIndex);
			if (AccountManager.isLogin()) {
				Forward mForward = new Forward();
				mForward.setForwardId(selectedComment.getSpeech_id());
				mForward.setForwardTitle(selectedComment.getAudio_text());
				mForward.setForwardCoverUrl(selectedComment.getFace());
				mForward
				.setForwardTitle2(selectedComment.getNickname());
				mForward
				.setForwardType("speech");
				mForward.setForwardUrlType("speech");
				AlbumSubscribeHelper.forward(this, mForward);
			} else {
				Toast.makeText(this, R.string.discover_add_no_login, Toast.LENGTH_LONG).show();
			}
			selectedComment = null;
			break;
		case 4132:
			// Builds a copy of the selected comment's fields and passes it to
			// FavoriteManager.changeFavorite, whose reply also arrives at basicHandler.
			// selectedComment stays set, so an 8195 reply removes that comment from commentList.
			CommentSpeechInfo  speechInfo = new CommentSpeechInfo();
			selectedComment = commentList.get(selectedIndex);
			speechInfo.setAudio_text(selectedComment.getAudio_text());
			speechInfo.setAudio_url(selectedComment.getAudio_url());
			speechInfo.setCtime(selectedComment.getCtime());
			speechInfo.setDigg(selectedComment.getDigg());
			speechInfo.setEgg(selectedComment.getEgg());
			speechInfo.setFace(selectedComment.getFace());
			speechInfo.setNickname(selectedComment.getNickname());
			speechInfo.setSpeech_id(selectedComment.getSpeech_id());
			speechInfo.setUserid(selectedComment.getUserid());
			FavoriteManager.changeFavorite(this, speechInfo,
					true, basicHandler);
			break;
		case 4:
		{
			commentAdapter.notifyDataSetChanged(); 
			break;
		}		
		// Removal succeeded: the selected item leaves its list, and paging is rewound so the next
		// server request starts at the page the remaining items reach into. Example with pageSize
		// 10: 19 items left gives pageIndex 19 / 10 + 1 = 2. deletedCount counts removals for the
		// tail refill in message 1. Only when a list shrinks to exactly 5 does loadCurrentPage run
		// again.
		case 8195:
			switch (currentType) {
			case 1:
				audioList.remove(selectedAudio);
				adapter.notifyDataSetChanged();
				selectedAudio = null;
				PageState pageState = pageStates.get(currentType);
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					pageState.pageIndex = audioList.size() / pageState.pageSize + 1;
				}
				pageState.refreshFromDelete = true;
				pageState.deletedCount++;
				if (audioList.size() == 5) {
					loadCurrentPage();
				}
				break;
			case 2:
				albumList.remove(selectedAlbum);
				adapter.notifyDataSetChanged();
				selectedAlbum = null;
				PageState pageState2 = pageStates.get(currentType);
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					pageState2.pageIndex = albumList.size() / pageState2.pageSize + 1;
				}
				pageState2.refreshFromDelete = true;
				pageState2.deletedCount++;
				if (albumList.size() == 5) {
					loadCurrentPage();
				}
				break;
			case 3:
				radioList.remove(selectedRadio);
				adapter.notifyDataSetChanged();
				selectedRadio = null;
				PageState pageStateRadio = pageStates.get(currentType);
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					pageStateRadio.pageIndex = radioList.size() / pageStateRadio.pageSize + 1;
				}
				pageStateRadio.refreshFromDelete = true;
				pageStateRadio.deletedCount++;
				if (radioList.size() == 5) {
					loadCurrentPage();
				}
				break;
			case 4:
				commentList.remove(selectedComment);
				// Only the comment tab shows a success toast on removal.
				showToast(R.string.favorite_cancel_success);
				commentAdapter.notifyDataSetChanged();
				selectedComment = null;
				PageState pageStateComment = pageStates.get(currentType);
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					pageStateComment.pageIndex = commentList.size() / pageStateComment.pageSize + 1;
				}
				pageStateComment.refreshFromDelete = true;
				pageStateComment.deletedCount++;
				if (commentList.size() == 5) {
					loadCurrentPage();
				}
				break;
			case 6:
				programList.remove(selectedProgram);
				adapter.notifyDataSetChanged();
				selectedProgram = null;
				PageState pageStateProgram = pageStates.get(currentType);
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					pageStateProgram.pageIndex = programList.size() / pageStateProgram.pageSize + 1;
				}
				pageStateProgram.refreshFromDelete = true;
				pageStateProgram.deletedCount++;
				if (programList.size() == 5) {
					loadCurrentPage();
				}
				break;
			default:
				break;
			}
			break;
		case 8196:
			// On failure nothing is removed; selectedComment is cleared, but the other selectedXxx
			// fields keep their values.
			showToast(R.string.favorite_cancel_failed);
			selectedComment = null;
			break;
		case 1052930:// 重置播放状态
			// Playback finished or stopped: clears the playing row and sets playingIndex to 0, so
			// the next "voice" tap starts playback instead of stopping it.
			commentAdapter.setPlayingId(0);
			playingIndex = 0;
			commentAdapter.notifyDataSetChanged();
			break;		
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void saveResponseToDb(CollectionDataResponse response, int typeId) {
		Log.i("yjl", "addToDB");
		if (typeId == 1) {
			for (int i = response.audioList.size() - 1; i >= 0; i--) {
				FavoriteAudioItem audioItem = new FavoriteAudioItem();
				audioItem.setAudio_name(response.audioList.get(i)
						.getAudio_name());
				audioItem.setCover_url(response.audioList.get(i).getCover_url());
				audioItem.setDuration(response.audioList.get(i).getDuration());
				audioItem.setPlay_times(response.audioList.get(i)
						.getPlay_times());
				audioItem.setPlay_url(response.audioList.get(i).getPlay_url());
				audioItem.setTitle(response.audioList.get(i).getTitle());
				audioItem.setVod_id(response.audioList.get(i).getVod_id());
				CategoryDao.getInstance(this).insertAudio(audioItem);
			}

		}
		if (typeId == 2) {
			for (int i = response.albumList.size() - 1; i >= 0; i--) {
				FavoriteAlbumItem albumItem = new FavoriteAlbumItem();
				albumItem.setAlbum_id(response.albumList.get(i).getAlbum_id());
				albumItem.setCover_url(response.albumList.get(i).getCover_url());
				albumItem.setIs_end(response.albumList.get(i).getIs_end());
				albumItem
						.setPlay_times(response.albumList.get(i).getPlay_times());
				albumItem.setTitle(response.albumList.get(i).getTitle());
				albumItem.setVod_num(response.albumList.get(i).getVod_num());
				CategoryDao.getInstance(this).insertAlbum(albumItem);
			}

		}
		if (typeId == 3) {
			for (int i = response.radioList.size() - 1; i >= 0; i--) {
				FavoritePrivateRadioItem radioItem = new FavoritePrivateRadioItem();
				radioItem.setAcl(response.radioList.get(i).getAcl());
				radioItem.setFm_type(response.radioList.get(i).getFm_type());
				radioItem.setAudio_num(response.radioList.get(i).getAudio_num());
				radioItem.setProgramme_num(response.radioList.get(i)
						.getProgramme_num());
				radioItem.setCover_url(response.radioList.get(i).getCover_url());
				radioItem.setFm_name(response.radioList.get(i).getFm_name());
				radioItem.setNickname(response.radioList.get(i).getNickname());
				radioItem.setTotal_play_times(response.radioList.get(i)
						.getTotal_play_times());
				radioItem.setUser_fm_id(response.radioList.get(i)
						.getUser_fm_id());
				radioItem.setUserid(response.radioList.get(i).getUserid());
				if (radioItem.getAcl() != 1) {
					CategoryDao.getInstance(this).insertRadio(radioItem);
				}

			}

		}
		if (typeId == 4) {
			for (int i = response.commentList.size() - 1; i >= 0; i--) {
				CommentSpeechInfo commentItem = new CommentSpeechInfo();
				commentItem.setAudio_text(response.commentList.get(i)
						.getAudio_text());
				commentItem.setAudio_url(response.commentList.get(i)
						.getAudio_url());
				commentItem.setCtime(response.commentList.get(i)
						.getCtime());
				commentItem.setDigg(response.commentList.get(i)
						.getDigg());
				commentItem.setEgg(response.commentList.get(i)
						.getEgg());
				commentItem.setFace(response.commentList.get(i)
						.getFace());
				commentItem.setNickname(response.commentList.get(i)
						.getNickname());
				commentItem.setSpeech_id(response.commentList.get(i)
						.getSpeech_id());
				commentItem.setUserid(response.commentList.get(i)
						.getUserid());

				CategoryDao.getInstance(this).insertComment(commentItem);
			}

		}
		if (typeId == 6) {
			for (int i = response.programList.size() - 1; i >= 0; i--) {
				FavoritePrivateRadioProgramItem programItem = new FavoritePrivateRadioProgramItem();
				programItem.setAcl(response.programList.get(i).getAcl());
				programItem.setAudio_num(response.programList.get(i)
						.getAudio_num());
				programItem.setCover_url(response.programList.get(i)
						.getCover_url());
				programItem.setFm_name(response.programList.get(i).getFm_name());
				programItem.setNickname(response.programList.get(i)
						.getNickname());
				programItem.setPlay_times(response.programList.get(i)
						.getPlay_times());
				programItem.setUser_fm_id(response.programList.get(i)
						.getUser_fm_id());
				programItem.setFm_programme_id(response.programList.get(i)
						.getFm_programme_id());
				programItem.setProgramme_name(response.programList.get(i)
						.getProgramme_name());
				programItem.setUserid(response.programList.get(i)
						.getUserid());
				if (programItem.getAcl() != 1) {
					CategoryDao.getInstance(this).insertProgram(programItem);
				}

			}

		}

	}

	/**
	 * Reads the next local audio page for the current user. deletedCount is passed to the query
	 * alongside page index and size. A page shorter than pageSize sets hasMore false and leaves
	 * pageIndex; a full page advances pageIndex. Example with pageSize 10: 10 rows means page 2
	 * next, 7 rows means no further queries. Once hasMore is false, only an empty message 2 is
	 * sent.
	 */
	final void loadAudioPage() {
		PageState pageState = pageStates.get(currentType);
		pageState.requested = true;
		if (pageState.hasMore) {
			pageData = favoriteDatabase.queryAudioPage(AccountManager.getUserId(),
					pageState.pageIndex, pageState.pageSize,
					pageState.deletedCount);
			if (pageData.size() < pageState.pageSize) {
				pageState.hasMore = false;
			} else {
				pageState.hasMore = true;
				pageState.pageIndex++;
			}
			// An empty page sends an empty message 2, so case 2 still runs for it.
			if (pageData.size() > 0)
				basicHandler.obtainMessage(2, pageData).sendToTarget();
			else
				basicHandler.sendEmptyMessage(2);
		} else
			basicHandler.sendEmptyMessage(2);
	}

	/**
	 * Album counterpart of loadAudioPage, with the same paging and message rules.
	 */
	final void loadAlbumPage() {
		PageState pageState = pageStates.get(currentType);
		pageState.requested = true;
		if (pageState.hasMore) {
			pageData = favoriteDatabase.queryAlbumPage(AccountManager.getUserId(),
					pageState.pageIndex, pageState.pageSize,
					pageState.deletedCount);
			if (pageData.size() < pageState.pageSize) {
				pageState.hasMore = false;
			} else {
				pageState.hasMore = true;
				pageState.pageIndex++;
			}
			if (pageData.size() > 0)
				basicHandler.obtainMessage(2, pageData).sendToTarget();
			else
				basicHandler.sendEmptyMessage(2);
		} else
			basicHandler.sendEmptyMessage(2);
	}
	/**
	 * Private radio counterpart of loadAudioPage, with the same paging and message rules.
	 */
	final void loadRadioPage() {
		PageState pageState = pageStates.get(currentType);
		pageState.requested = true;
		if (pageState.hasMore) {
			pageData = favoriteDatabase.queryRadioPage(AccountManager.getUserId(),
					pageState.pageIndex, pageState.pageSize,
					pageState.deletedCount);
			if (pageData.size() < pageState.pageSize) {
				pageState.hasMore = false;
			} else {
				pageState.hasMore = true;
				pageState.pageIndex++;
			}
			if (pageData.size() > 0)
				basicHandler.obtainMessage(2, pageData).sendToTarget();
			else
				basicHandler.sendEmptyMessage(2);
		} else
			basicHandler.sendEmptyMessage(2);
	}
	/**
	 * Comment counterpart of loadAudioPage. Its pageSize is the one requestPage may have raised to
	 * 100.
	 */
	final void loadCommentPage() {
		PageState pageState = pageStates.get(currentType);
		pageState.requested = true;
		if (pageState.hasMore) {
			pageData = favoriteDatabase.queryCommentPage(AccountManager.getUserId(),
					pageState.pageIndex, pageState.pageSize,
					pageState.deletedCount);
			if (pageData.size() < pageState.pageSize) {
				pageState.hasMore = false;
			} else {
				pageState.hasMore = true;
				pageState.pageIndex++;
			}
			if (pageData.size() > 0)
				basicHandler.obtainMessage(2, pageData).sendToTarget();
			else
				basicHandler.sendEmptyMessage(2);
		} else
			basicHandler.sendEmptyMessage(2);
	}

	/**
	 * Radio program counterpart of loadAudioPage, with the same paging and message rules.
	 */
	final void loadProgramPage() {
		PageState pageState = pageStates.get(currentType);
		pageState.requested = true;
		if (pageState.hasMore) {
			pageData = favoriteDatabase.queryProgramPage(AccountManager.getUserId(),
					pageState.pageIndex, pageState.pageSize,
					pageState.deletedCount);
			if (pageData.size() < pageState.pageSize) {
				pageState.hasMore = false;
			} else {
				pageState.hasMore = true;
				pageState.pageIndex++;
			}
			if (pageData.size() > 0)
				basicHandler.obtainMessage(2, pageData).sendToTarget();
			else
				basicHandler.sendEmptyMessage(2);
		} else
			basicHandler.sendEmptyMessage(2);
	}

	private void requestPage() {
		// The list is shown and the empty view hidden before the response arrives; message 2 sets
		// them again from the result.
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		PageState pageState = pageStates.get(currentType);
		if(currentType ==4){
			// The comment tab always asks for 100 items per page, and the value stays in its
			// PageState for later pages and for the pageIndex arithmetic in 8195.
			pageState.pageSize = 100;
		}
		CollectionRequest request = new CollectionRequest(currentType,
				pageState.pageIndex, pageState.pageSize);
		new LoadPageTask(this, context, AppConstants.COLLECTION_LIST, pageState).execute(request);
	}

	private void showClearDialog() {

		// mAlertDialog is the field the confirm and cancel listeners act on; the confirm button
		// goes through ConfirmClickListener.
		mAlertDialog = new AlertDialogBuilder(context)
				.setMessage(R.string.are_you_sure_delete)
				.setNegativeButton(R.string.cancel, new CancelClickListener(this))
				.setPositiveButton(R.string.ok, new ConfirmClickListener(this))
				.create();
		mAlertDialog.show();

	}

	/**
	 * Empties only the in-memory list of the current tab and restores the "edit" label with the
	 * clear button hidden. The editing flag is left unchanged. Tab 4 notifies commentAdapter, the
	 * others notify FavoriteAdapter, which must already exist.
	 */
	final void clearCurrentList() {
		switch (currentType) {
		case 1:
			audioList.clear();
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			albumList.clear();
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case 3:
			radioList.clear();
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case 4:
			commentList.clear();
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
			commentAdapter.notifyDataSetChanged();
			break;
		case 6:
			programList.clear();
			setRightView3Content(R.string.myfavorite_edit);
			clearButton.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void cancelFavoriteType(int typeId) {
		// Builds the request from currentType and runs CancelFavoriteTask against
		// CANCEL_FAVORITE_TYPE.
		CancelFavoriteTypeRequest request = new CancelFavoriteTypeRequest(
				currentType);
		new CancelFavoriteTask(this, context, AppConstants.CANCEL_FAVORITE_TYPE)
		.execute(request);
	}

	@Override
	public void listenerMethod(int position, String methodName, int speech_id) {
		switch (currentType) {
		case 1:
			selectedAudio = audioList.get(position);
			FavoriteManager.changeFavorite(context, selectedAudio,
					true, basicHandler);

			break;
		case 2:
			selectedAlbum = albumList.get(position);
			FavoriteManager.changeFavorite(context, selectedAlbum,
					true, basicHandler);
			break;
		case 3:
			selectedRadio = radioList.get(position);
			FavoriteManager.changeFavorite(context, selectedRadio,
					true, basicHandler);
			break;
		case 6:
			selectedProgram = programList.get(position);
			FavoriteManager.changeFavorite(context, selectedProgram,
					true, basicHandler);
			break;
		default:
			break;
		}
		if(currentType == 4){
			if (methodName.equals("peak")) {
				requestCommentDigg(position, speech_id);
			} else if(methodName.equals("treak")){
				requestCommentTrample(position,speech_id);
			} else if(methodName.equals("voice")){
				// "voice" works as a toggle. With nothing playing it starts this comment's audio
				// and marks its row. With anything playing, even a different comment, it only
				// stops playback and clears the mark.
				if(playingIndex == 0){
					playingIndex = speech_id;
					commentAdapter.setPlayingId(speech_id);
					IntentKeys.play(commentList.get(position).getAudio_url(), basicHandler);
					commentAdapter.notifyDataSetChanged();
				}else{
					IntentKeys.stop();
					commentAdapter.setPlayingId(0);
					playingIndex = 0;
					commentAdapter.notifyDataSetChanged();
				}
			}else if(methodName.equals("more")){
				// 主播和播客账号的菜单多一项 4132
				this.selectedIndex = position;
				int[] menuRes = AccountManager.getAccountType() == AccountType.ACCOUNT_PRESENTER || AccountManager.getAccountType() == AccountType.ACCOUNT_BOKE ? new int[] {
						4114, 4132 }
				: new int[] { 4114 };
				DialogManager.getInstance().showMenu(this, menuRes, basicHandler);
			} else if (methodName.equals("faceUrl")) {
				gotoUserForegroundActivity(commentList.get(position).getUserid());
			} 
			else if (methodName.equals("deleteId")){
				// The size check runs before the removal reply arrives, so it compares the count
				// before the comment is removed: 5 here means 5 before removal.
				selectedComment = commentList.get(position);
				FavoriteManager.changeFavorite(context, selectedComment,
						true, basicHandler);
				if (commentList.size() == 5) {
					loadCurrentPage();
				}
			}

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking calls are paired with the onPageEnd and onPause calls in onPause.
		MobclickAgent.onPageStart("MyFavoriteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFavoriteActivity");
		MobclickAgent.onPause(this);
	}
	private void requestCommentDigg(int position, int id) {
		// A comment can be voted on once: a prior digg or trample blocks it. A vote for another
		// comment is also blocked while one is pending. Example: after digging comment 7, both
		// peak and treak on 7 do nothing.
		if (diggedMap.get(id) == null && trampledMap.get(id) == null
				&& commentRequestPending == false) {
			commentRequestPending = true;
			CommentdiggRequest request = new CommentdiggRequest(id);
			CommentDiggTask task = new CommentDiggTask(this, this, false, id,
					position);
			task.execute(request);
		}
	}

	private void requestCommentTrample(int position, int id) {
		// Same guard as requestCommentDigg, so digg and trample exclude each other for the same
		// comment. It also sends a CommentdiggRequest, but through CommentTrampleTask.
		if (diggedMap.get(id) == null && trampledMap.get(id) == null
				&& commentRequestPending == false) {
			commentRequestPending = true;
			CommentdiggRequest request = new CommentdiggRequest(id);
			CommentTrampleTask task = new CommentTrampleTask(this, this, false, id,
					position);
			task.execute(request);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any comment audio that is playing, then falls through to default key
		// handling, which still closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(playingIndex == 0){

			}else{
				IntentKeys.stop();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
