/*
 * Shows the audios of one subscribed album or programme and lets the user play, download or
 * favourite them. handleCreate reads the album's details from the launching intent and starts a
 * request through a SubscribeListShowBase bean chosen by albumType. Message 0 then binds that
 * bean's audios to the list. The header's two areas open the album or programme page, or download
 * every audio not yet downloaded. Row actions from the adapter arrive in listenerMethod, which
 * either opens a menu whose choices come back as messages acting on currentAudio, or downloads one
 * audio.
 */
package com.dalravik.tingting.ui.subscribe;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.SubscribeAlbumInfoAdapter;
import com.dalravik.tingting.bean.FavoriteAudioItem;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.SubscribeAlbumInfoRequestBean;
import com.dalravik.tingting.bean.SubscribeAudioDataBase;
import com.dalravik.tingting.bean.SubscribeListShowBase;
import com.dalravik.tingting.bean.SubscribeProgramInfoRequestBean;
import com.dalravik.tingting.dialog.DialogManager;
import com.dalravik.tingting.download.DownloadManager2;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import android.widget.AdapterView;

public class SubscribeAlbumListShowActivity extends BaseOtherActivity implements OnTingTingListener {
	
	private RelativeLayout headerLayout;
	private ImageView coverImage;
	private ImageView rightImage;
	private TextView leftTextView;
	private TextView rightTextView;
	private XListView listView;
	SubscribeAlbumInfoAdapter albumAdapter;
	/**
	 * Holds the loaded audios. It is null until loadData runs and may be empty until its request
	 * returns; the download-all path and the row clicks both check for that.
	 */
	SubscribeListShowBase listBean;
	
	int albumId;
	private String albumTitle;
	private String coverUrl;
	private int amId;
	private int albumIsEnd;
	private int albumType;
	private int albumIsEndFlag;
	private int programId;
	private LinearLayout editLayout;
	private LinearLayout addLayout;
	/**
	 * Audio the last menu was opened for; the favourite and private-radio messages act on it, so
	 * they rely on listenerMethod having run first.
	 */
	private SubscribeAudioDataBase currentAudio;	
	
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.subscribe, null);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		headerLayout = (RelativeLayout)view.findViewById(R.id.subscribe_linearLayout);
		editLayout = (LinearLayout)view.findViewById(R.id.subscribe_edit_subscribe);
		addLayout = (LinearLayout)view.findViewById(R.id.subscribe_add_subscribe);
		coverImage = (ImageView)view.findViewById(R.id.subscribe_imageview_left);
		rightImage = (ImageView)view.findViewById(R.id.subscribe_imageview_right);
		leftTextView = (TextView)view.findViewById(R.id.subscribe_left_textview);
		rightTextView = (TextView)view.findViewById(R.id.subscribe_right_textview);
		listView = (XListView) view.findViewById(R.id.subscribe_listview);
		listView.setDragEnabled(false);
		// Dragging and load-more are both off, because the whole list comes from a single request.
		listView.setPullLoadEnable(false);
		
		editLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
	}

	@Override
	public void handleCreate() {
		Intent intent = getIntent();
		// Every int extra defaults to 0 when absent. An albumType of 0 takes the album branch in
		// loadData but matches neither case of the header's detail link. albumIsend and albumIsEnd
		// are separate keys read into separate fields.
		albumId = intent.getIntExtra("albumId", 0);
		albumTitle = intent.getStringExtra("albumtitle");
		coverUrl = intent.getStringExtra("cover_url");
		amId = intent.getIntExtra("am_id", 0);
		albumIsEnd = intent.getIntExtra("albumIsend",0);
		albumType = intent.getIntExtra("albumtype", 0);
		albumIsEndFlag = intent.getIntExtra("albumIsEnd", 0);
		programId = intent.getIntExtra("albumProgram_id",0);
		loadData(albumId);	
		showHeader(albumTitle);
	}
	
	public void showHeader(String title){
		headerLayout.setVisibility(View.VISIBLE);
		coverImage.setImageResource(R.drawable.subscribe_album);
		rightImage.setImageResource(R.drawable.subscribe_download);
		leftTextView.setText(R.string.subscribe_entris_album);
		rightTextView.setText(R.string.subscribe_all_download);
		setCenterViewContent(title);
		bindItemClick();
	}
	
	public void bindItemClick() {
		listView.setOnItemClickListener(new AlbumListItemClickListener(this));
	}
	
	private void loadData(int id){
		
		if(albumType == 1) { //节目
			listBean = new SubscribeProgramInfoRequestBean(this,basicHandler);
			listBean.setProgramInfoRequestData(programId,amId,2);
			listBean.getNetData();
		} else { //非节目
			listBean = new SubscribeAlbumInfoRequestBean(this,basicHandler);
			listBean.setAlbumInfoRequestData(id);
			listBean.getNetData();
		}
	}
	
	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.subscribe_edit_subscribe:
			if(albumType == 1) {//节目
				gotoProgramDetail(programId);
				StatisticsAgent.getInstance().recordVisit(
						SubscribeAlbumListShowActivity.this, 
						"subscription");
			} else if(albumType == 2||albumType == 3) {
				gotoAlbumDetailActivity(albumId);
				StatisticsAgent.getInstance().recordDetail(
						SubscribeAlbumListShowActivity.this, 
						"subscription");
			}
			break;
		case R.id.subscribe_add_subscribe:
			// There is nothing to download if the request has not returned or returned no audios.
			if (listBean == null || listBean.getSize() == 0) {
				showToast(R.string.download_file_no_exists);
				return;
			}
			
			// Builds a comma-separated list of only the audios not yet downloaded. For vod ids 11,
			// 12 and 13 with 12 already downloaded, sb becomes "11,13," and the trailing comma is
			// cut before the download starts.
			StringBuffer sb = new StringBuffer();
			int vodId;
			for (int i = 0; i < listBean.getSize(); ++i) {
				vodId = listBean.getAudios(i).getVodId();
				if (!AlbumSubscribeHelper.isDownloaded(albumId, vodId)) {
					sb.append(vodId).append(',');
				}
			}
			if (sb.length() > 0) {
				albumAdapter.notifyDataSetChanged();
				new DownloadManager2(this, basicHandler).download(albumId, sb.substring(0, sb.length() - 1));
				StatisticsAgent.getInstance().recordDownload(this, 
						"subscription_album");
			} else {
				Toast.makeText(this, R.string.download_downloaded_audio, 
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 0:
			// The adapter is created once, but its listener, state map and data are set again each
			// time message 0 binds the bean.
			if(albumAdapter == null){
				albumAdapter = new SubscribeAlbumInfoAdapter(getApplicationContext(),albumId);
				}
			albumAdapter.setListener(this);
			albumAdapter.setVodMap(audioStates);
			albumAdapter.setData(listBean);
			listView.setAdapter(albumAdapter);
			break;
		// Rows are redrawn once a download is queued so that they can show their new state.
		case DownloadManager2.MSG_QUEUED:
			albumAdapter.notifyDataSetChanged();
			break;
		case 4112:
		case 4132:
			// Both favourite menu entries land here. The item combines currentAudio with this
			// screen's cover and title, and changeFavorite receives the current flag. The outcome
			// comes back as one of the four FavoriteManager messages below.
			FavoriteAudioItem itemData = new FavoriteAudioItem();
			itemData.setAudio_name(currentAudio.getAudioName());
			itemData.setCover_url(coverUrl);
			itemData.setDuration(currentAudio.getDuration());
			itemData.setPlay_times(currentAudio.getPlayTimes());
			itemData.setPlay_url(currentAudio.getPlayUrl());
			itemData.setTitle(albumTitle);
			itemData.setVod_id(currentAudio.getVodId());
			FavoriteManager.changeFavorite(this, itemData, 
					currentAudio.getIsFavo(), basicHandler);
			break;
		case FavoriteManager.MSG_ADDED:
			// The flag changes only on success, so the next menu matches the audio's real state.
			currentAudio.setFavo(true);
			showToast(R.string.favorite_success);
			break;
		case FavoriteManager.MSG_ADD_FAILED:
			showToast(R.string.favorite_failed);
			break;
		case FavoriteManager.MSG_REMOVED:
			currentAudio.setFavo(false);
			showToast(R.string.favorite_cancel_success);
			break;
		case FavoriteManager.MSG_REMOVE_FAILED:
			showToast(R.string.favorite_cancel_failed);
			break;
		case 4117:
			addVodIntoPrivateRadio(currentAudio.getVodId());
			break;
		default:
			break;
		}
	}

	/**
	 * Map handed to the adapter on each bind; this class only creates it and never writes to it.
	 */
	Map<Integer,Integer> audioStates = new HashMap<Integer, Integer>();
	@Override
	public void listenerMethod(int position, String action, int vodId) {
		if(action.equals("more")){
			// currentAudio is replaced only when the tapped vod id differs, which keeps its
			// favourite flag across repeated taps on the same audio. The menu ids offered depend
			// on that flag.
			if(currentAudio == null || currentAudio.getVodId() != vodId) {
				currentAudio = listBean.getAudios(position);
			}
			if(currentAudio.getIsFavo()) {
				DialogManager.getInstance().showMenu(this,
						new int[]{4132,4117},
						basicHandler);
			} else {
				DialogManager.getInstance().showMenu(this,
						new int[]{4112,4117},
						basicHandler);
			}
		} else {
			// Any other action downloads this single audio unless it is already downloaded.
			if(AlbumSubscribeHelper.isDownloaded(albumId, vodId)) {
				Toast.makeText(this, R.string.download_downloaded_audio, Toast.LENGTH_SHORT).show();
				return;
			} 
			new DownloadManager2(this, basicHandler).download(albumId, vodId + "");
			StatisticsAgent.getInstance().recordDownload(this, "subscription_album");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SubscribeAlbumListShowActivity");	
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubscribeAlbumListShowActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onLeftView1Click() {
		// Result code 1 is set before finishing, the same as on the back key.
		setResult(1);
		finish();
		super.onLeftView1Click();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** An audio row plays the album (or programme) from that audio. */
	static class AlbumListItemClickListener implements AdapterView.OnItemClickListener {
		private final SubscribeAlbumListShowActivity activity;

		AlbumListItemClickListener(SubscribeAlbumListShowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SubscribeAlbumListShowActivity a = activity;
			// List positions count header rows, so those are subtracted before indexing the bean;
			// taps on headers or past the end are ignored.
			int index = position - a.listView.getHeaderViewsCount();
			if (a.listBean == null || index < 0 || index >= a.listBean.getSize()) {
				return;
			}
			// Playback starts from the tapped audio's index in the bean; the last argument is
			// always passed as 0.
			a.gotoDemandPlayActivity(a.albumId, a.listBean.getAudios(index).getVodId(), index, 0);
		}
	}
}
