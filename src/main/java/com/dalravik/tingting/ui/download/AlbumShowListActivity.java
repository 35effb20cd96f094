/*
 * Shows the downloaded audios of one album, read from the local database for the "AlbumId" extra,
 * and lets the user play, delete or reverse them, or open the album's detail page. Loading runs
 * through message 0 on basicHandler. It is sent at creation, after each edit toggle, and by a
 * broadcast receiver that is registered only between onStart and onStop. processMessage then reads
 * the list and, when the date stored for the album in the "audioOrder" preferences is not today's,
 * posts the audio ids to the server as an order request whose reply reorders the list. Each path
 * ends in message 1, which builds a fresh adapter over audioList, so audioList must be final
 * before message 1 is handled.
 */
package com.dalravik.tingting.ui.download;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.AlbumShowAdapter;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.request.AudioOrderRequest;
import com.dalravik.tingting.ui.base.AbstractActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.CopyOnWriteArrayList;
import android.content.BroadcastReceiver;
import android.content.Intent;
import com.dalravik.tingting.response.AudioOrderResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class AlbumShowListActivity extends AbstractActivity implements OnTingTingListener{
	private ImageView backButton;
	private TextView editButton,titleText;
	private ListView audioListView;
	public TextView addMoreIcon;
	private LinearLayout listLayout;
	private int resultCode=1;//页面回跳头时返回码
	private AlbumShowListActivity.AlbumReceiver albumReceiver;
	/**
	 * Current order of the shown audios. It is replaced rather than edited when reversed or
	 * reordered by the server, and the adapter is handed it again after each replacement.
	 */
	CopyOnWriteArrayList<DownloadAudioListInfo> audioList;
	private AlbumInfo2 albumInfo;//专辑 详细信息
	/**
	 * Message 0 reloads from the database. AlbumReceiver sends the literal 0, so the two values
	 * must stay equal.
	 */
	private final int loadMessageWhat=0;
	/**
	 * Message 1 builds the adapter; initAdapter posts it instead of building the adapter directly.
	 */
	private final int showAdapterMessageWhat=1;
	private AlbumShowAdapter audioAdapter;
	private LinearLayout enterAlbumLayout,albumShowLayout;
	private ImageView orderImage;
	/**
	 * Passed to the adapter's delete mode each time message 1 builds it, so a toggle needs a
	 * rebuild to show.
	 */
	private boolean editMode=false;
	/**
	 * True while the list is shown backwards; every reload resets it to false along with the
	 * bottom_show icon.
	 */
	private boolean reversedOrder=false;
	/**
	 * The value -2 hides the list layout in bindViews. The id also keys this album's date in the
	 * "audioOrder" preferences.
	 */
	int albumId;
	private int contentType;
	
	@Override
	public View initContentView() {
		// Read before bindViews, which hides the list when the id is -2; a missing extra gives 0.
		albumId = getIntent().getIntExtra("AlbumId", 0);
		// albumInfo is used without a null check by handleCreate, the click handler and
		// saveAndSubmitOrder, so this lookup has to find the album.
		albumInfo = CategoryDao.getInstance(this).getAlbumInfo(albumId);
		View contentView=LayoutInflater.from(this).inflate(R.layout.album_show_list, null);
		bindViews(contentView);
		return contentView;
	}
	private void bindViews(View contentView){
		backButton=(ImageView) contentView.findViewById(R.id.download_album_back);
		titleText=(TextView) contentView.findViewById(R.id.download_album_name);
		editButton=(TextView) contentView.findViewById(R.id.download_album_ok);
		audioListView=(ListView) contentView.findViewById(R.id.download_album_list);
		enterAlbumLayout=(LinearLayout) contentView.findViewById(R.id.enter_album);
		albumShowLayout=(LinearLayout) contentView.findViewById(R.id.album_show_Linear);
		orderImage=(ImageView) contentView.findViewById(R.id.album_show_order);
		listLayout = (LinearLayout) contentView.findViewById(R.id.album_show_list_linearL);
		addMoreIcon = (TextView) contentView.findViewById(R.id.download_add_more_icon);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		albumShowLayout.setOnClickListener(this);
		enterAlbumLayout.setOnClickListener(this);
		if(albumId == -2)
			listLayout.setVisibility(View.GONE);
	}
	@Override
	protected void onStart() {
		// A new receiver is registered on each start and removed on each stop, so broadcasts
		// reload the list only while the screen is visible.
		albumReceiver=new AlbumShowListActivity.AlbumReceiver(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.Tt.receive.album.data");
		registerReceiver(albumReceiver, intentFilter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if(albumReceiver!=null){
			unregisterReceiver(albumReceiver);
		}
		super.onStop();
	}

	@Override
	public void handleCreate() {
		// Starts the first load; the title comes from the album row read in initContentView.
		basicHandler.sendEmptyMessage(loadMessageWhat);
		titleText.setText(albumInfo.title);
	}

	@Override
	protected void customOnClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.download_album_back:
			// Same result code 1 as the hardware back key in onKeyDown.
			setResult(resultCode,getIntent());
			finish();
			break;
		case R.id.download_album_ok:
			// While editing, opening the album and reversing are disabled. Both branches reload so
			// that the rebuilt adapter picks up the new delete mode, which also drops any
			// reversal.
			editMode = ! editMode;
			if(editMode){
				editButton.setText(R.string.edit_finish);
				setAddMoreIcon(R.drawable.add_dingyue_checked);
				enterAlbumLayout.setEnabled(false);
				albumShowLayout.setEnabled(false);
			}
			else {
				editButton.setText(R.string.myfavorite_edit);
				setAddMoreIcon(R.drawable.download_add_more);
				enterAlbumLayout.setEnabled(true);
				albumShowLayout.setEnabled(true);
			}
			basicHandler.sendEmptyMessage(loadMessageWhat);
			break;
		case R.id.enter_album:
			// album_type picks the destination: 1 opens the program by program_id, 2 or 3 the
			// album detail, -1 the private radio, and -2 its program page. Any other value does
			// nothing.
			contentType = albumInfo.album_type;
			if (contentType == 1) {
				gotoProgramDetail(albumInfo.program_id);
				StatisticsAgent.getInstance().enterProgramDetail(this, "download");
			} else if (contentType == 2 || contentType == 3) {
				gotoAlbumDetailActivity(albumId);
				StatisticsAgent.getInstance().enterAlbumDetail(this, "download");
			} else if (contentType == -1) {
				gotoPrivateRadioDetail(albumId, albumInfo.mUserId);
			} else if (contentType == -2) {
				gotoPrivateRadioProgramDetail(albumId, albumInfo.privateRadioId, albumInfo.mUserId, -1, false);
			}
			break;
		case R.id.album_show_Linear:
			// The list is reversed even with no adapter, but the icon and flag change only when
			// one exists. Trace from a load (false, bottom_show): the first tap shows top_show and
			// sets true, and the second shows bottom_show and sets false.
			reverseAudioList();
			if(audioAdapter !=null){
				audioAdapter.setAudioList(audioList);
				audioAdapter.notifyDataSetChanged();
				if (reversedOrder) {
					orderImage.setImageResource(R.drawable.bottom_show);
				} else {
					orderImage.setImageResource(R.drawable.top_show);
				}
				reversedOrder = !reversedOrder;
			}
			break;
		}
	}
	public void reverseAudioList(){
		// Builds a reversed copy, so [a, b, c] gives [c, b, a]. The old list is then emptied, so
		// anything still holding it sees no items until it is handed the new one, as the click
		// handler does next.
		CopyOnWriteArrayList<DownloadAudioListInfo> mAudioList = new CopyOnWriteArrayList<DownloadAudioListInfo>();
		for(int i = audioList.size()-1;i>=0;i--){
			mAudioList.add(audioList.get(i));
		}
		audioList.clear();
		audioList = mAudioList;
	}
	@Override
	protected void processMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case loadMessageWhat:
			// A fresh list from the database replaces any reversed or sorted one, so the order
			// flag and icon return to their start values.
			audioList = CategoryDao.getInstance(getApplicationContext()).getDownloadAudioList(albumId);
			reversedOrder = false;
			orderImage.setImageResource(R.drawable.bottom_show);
			// The stored value is the date of the last order request for this album. An empty
			// value or a date other than today means ask the server again; today's date means show
			// the stored list as it is.
			SharedPreferences pre = getSharedPreferences("audioOrder", Context.MODE_PRIVATE);
			if (pre.getString(albumId + "", "").equals("")) {
				saveAndSubmitOrder();
			} else {
				if (pre.getString(albumId + "", "").equals(
						TimeUtils.getCurrentDate())) {
					//已保存的排序记录与当前值一致时直接加载数据
					initAdapter();
				} else {
					saveAndSubmitOrder();
				}
			}
			break;
		case showAdapterMessageWhat:
			audioAdapter = new AlbumShowAdapter(this);
			// A new adapter each time, carrying the current edit mode and audioList.
			audioAdapter.setShowDelete(editMode);
			audioAdapter.setListener(this);
			audioAdapter.setAudioList(audioList);
			audioListView.setAdapter(audioAdapter);
			break;
		}
	}

	private void saveAndSubmitOrder() {
		// With zero or one audio there is nothing to order: no date is saved and the list shows
		// directly.
		if (audioList.size() > 1) {
			// The date is saved before the request is sent, so a failed request is not repeated on
			// a reload the same day.
			CacheUtils.saveString(this, "audioOrder",
					albumId + "", TimeUtils.getCurrentDate());
			// Comma-joined ids in list order; ids 5, 9 and 12 give "5,9,12".
			StringBuffer order = new StringBuffer();
			for (int i = 0; i < audioList.size(); i++) {
				order.append(audioList.get(i).getVoi_id());
				if (i != audioList.size() - 1)
					order.append(",");
			}
			AudioOrderRequest request = null;
			// album_type maps to the request's type: 1 gives 2 with the program id, 2 or 3 give 1,
			// -1 gives 3, and -2 gives 4, the last three with albumId. Any other type leaves
			// request null; AudioOrderTask then returns null and just shows the list.
			contentType = albumInfo.album_type;
			if (contentType == 1) {
				request = new AudioOrderRequest(order.toString(), 2,
						albumInfo.program_id);
			} else if (contentType == 2 || contentType == 3) {
				request = new AudioOrderRequest(order.toString(), 1,
						albumId);
			} else if (contentType == -1) {
				request = new AudioOrderRequest(order.toString(), 3,
						albumId);
			} else if (contentType == -2) {
				request = new AudioOrderRequest(order.toString(), 4,
						albumId);
			}
			new AudioOrderTask(this, this, true).execute(request);
		} else {
			initAdapter();
		}
	}

	@Override
	public void listenerMethod(int paramInt, String paramString, int albumId) {
		// paramInt is a position in audioList. "toPlayer" opens the local player; any other string
		// deletes that audio.
		if(paramString.equals("toPlayer")){
			gotoLocalPlayActivity(audioList.get(paramInt).getAlbum_id(), audioList.get(paramInt).getVoi_id());
			StatisticsAgent.getInstance().enterLocalPlayer(this, "download");
		}else{
			if(audioList != null){
				// The database delete uses the third argument, which shadows the albumId field.
				// The row at paramInt is then dropped from the download record and from the list
				// in place, and the adapter is told to redraw.
				CategoryDao.getInstance(this).deleteAudio(albumId);
				DownloadAudioListInfo info = audioList.get(paramInt);
				AlbumSubscribeHelper.removeDownloadedAudio(info.getAlbum_id(),info.getVoi_id());
				audioList.remove(paramInt);
				audioAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlbumShowListActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumShowListActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets result 1 but returns the default handling, so the screen still closes.
			setResult(1);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the list by posting message 1. It runs after a load that needs no request and after
	 * AudioOrderTask ends.
	 */
	final void initAdapter(){
		basicHandler.sendEmptyMessage(showAdapterMessageWhat);
	}
	/**
	 * 设置添加按钮左侧的图标
	 */
	private void setAddMoreIcon(int drawable){
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		Drawable protoShow = getResources().getDrawable(
				drawable);
		protoShow.setBounds(0, 0, protoShow
				.getMinimumWidth(), protoShow
				.getMinimumHeight());
		addMoreIcon.setCompoundDrawables(protoShow, null,
				null, null);	
	}
	

	/**
	 * Any broadcast with the album-data action posts message 0, which reloads from the database
	 * and may request the order again.
	 */
	static class AlbumReceiver extends BroadcastReceiver{
		final AlbumShowListActivity activity;
		public AlbumReceiver(AlbumShowListActivity activity){
			super();
			this.activity = activity;
		}
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			activity.basicHandler.sendEmptyMessage(0);
		
		}
	}

	/**
	 * The audios' order as the album has it (the server's order number of each audio), the list
	 * sorted by it (audios it does not know keep their place at the end); then the list shows.
	 */
	static class AudioOrderTask extends AsyncRequestTask<AudioOrderRequest, Void, AudioOrderResponse> {
		private final AlbumShowListActivity activity;

		AudioOrderTask(Context context, AlbumShowListActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected AudioOrderResponse doLogic(AudioOrderRequest... params) {
			// A null request means the album type had no order type; the null response then falls
			// through to showing the list.
			if (params[0] == null) {
				return null;
			}
			return (AudioOrderResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], AudioOrderResponse.class);
		}

		@Override
		protected void onPostExecute(AudioOrderResponse result) {
			super.onPostExecute(result);
			final AlbumShowListActivity a = activity;
			// The reply maps vod_id to the server's order. With orders {9: 1, 5: 2}, the list [5,
			// 9, 12] sorts to [9, 5, 12], because 12 has no order and counts as MAX_VALUE. Without
			// a usable reply, audioList stays as read.
			if (result != null && result.data != null && result.data.list != null) {
				final java.util.HashMap<Integer, Integer> orders = new java.util.HashMap<Integer, Integer>();
				for (AudioOrderResponse.AudioOrderInfo info : result.data.list) {
					orders.put(info.vod_id, info.order);
				}
				// The sort runs on an ArrayList copy, which is then wrapped into a new
				// CopyOnWriteArrayList that replaces audioList.
				java.util.List<DownloadAudioListInfo> sorted = new java.util.ArrayList<DownloadAudioListInfo>(a.audioList);
				java.util.Collections.sort(sorted, new java.util.Comparator<DownloadAudioListInfo>() {
					@Override
					public int compare(DownloadAudioListInfo x, DownloadAudioListInfo y) {
						Integer ox = orders.get(x.getVoi_id());
						Integer oy = orders.get(y.getVoi_id());
						return Integer.compare(ox == null ? Integer.MAX_VALUE : ox, oy == null ? Integer.MAX_VALUE : oy);
					}
				});
				a.audioList = new CopyOnWriteArrayList<DownloadAudioListInfo>(sorted);
			}
			// Runs on every outcome, so the list shows once the task ends.
			a.initAdapter();
		}
	}
}
