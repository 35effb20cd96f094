/*
 * Builds the settings screen: initContentView inflates the layout and wires every row, check box
 * and the sign-out button to this activity, and onCustomClick dispatches taps by view id, either
 * opening another screen or flipping a setting kept by PlayerManager and mirroring it into its
 * check box. handleCreate then shows the stored setting values and hides sign-out for a signed-out
 * user. Cache clearing is confirmed through a dialog tied to basicHandler, and processMessage
 * refreshes the size label. An UpdateChecker is started on resume and stopped on pause, next to
 * the analytics page calls.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.util.ToastUtil;
import com.dalravik.tingting.download.DownloadService;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.playback.PlayType;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.update.UpdateAppManager;
import com.dalravik.tingting.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

import com.dalravik.tingting.play.AudioServiceController;

/**
 * 应用设置,e ̄ ̄)e
 * 
 */
public class SetActivity extends BaseOtherActivity {

	private RelativeLayout sinaLayout;
	private RelativeLayout tencentLayout;
	private RelativeLayout openListenerLayout;
	private RelativeLayout wet01Layout;
	private RelativeLayout wet02Layout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout privateLayout;
	private RelativeLayout downloadLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout aboutTtLayout;
	private RelativeLayout phoneLayout;
	
	
	/*
	 * 退出当前账号
	 */
	private Button logoutButton;
	
	/**
	 * Set to this in initContentView; onCustomClick builds its intents and the sign-out toast from
	 * it.
	 */
	private Context context;
	
	
	/*
	 * 数据
	 */
	private TextView cacheNumView;
	/**
	 * Mirrors PlayerManager.isMobileNetworkPlayAllowed, set in handleCreate and again on each tap.
	 */
	private CheckBox open002CheckBox;
	/**
	 * Mirrors PlayerManager.isDownloadWifiOnly, always set through syncDownloadWithWifi.
	 */
	private CheckBox open01CheckBox;
	private TextView phoneNumView;
	/**
	 * Mirrors PlayerManager.isAdvertOpen, set in handleCreate and on each tap.
	 */
	private CheckBox advertCheckBox;
	

	/**
	 * 初始化界面
	 * @param view
	 */
	private void initViews(View view) {
		sinaLayout = (RelativeLayout)view.findViewById(R.id.set_sina);
		tencentLayout = (RelativeLayout)view.findViewById(R.id.set_tencent);
		openListenerLayout = (RelativeLayout)view.findViewById(R.id.set_openlistener);
		wet01Layout = (RelativeLayout)view.findViewById(R.id.set_wet01);
		wet02Layout = (RelativeLayout)view.findViewById(R.id.set_wet02);
		phoneLayout = (RelativeLayout)view.findViewById(R.id.set_phone);
		clearCacheLayout = (RelativeLayout)view.findViewById(R.id.set_clear_cache);
		privateLayout = (RelativeLayout)view.findViewById(R.id.set_private);
		downloadLayout = (RelativeLayout)view.findViewById(R.id.set_download);
		feedbackLayout = (RelativeLayout)view.findViewById(R.id.set_feedback);
		helpLayout = (RelativeLayout)view.findViewById(R.id.set_help);
		updateLayout = (RelativeLayout)view.findViewById(R.id.set_update);
		aboutTtLayout = (RelativeLayout)view.findViewById(R.id.set_about_tt);
		logoutButton = (Button)view.findViewById(R.id.set_getout);
		cacheNumView = (TextView)view.findViewById(R.id.cache_num);
		open002CheckBox = (CheckBox)view.findViewById(R.id.set_open002);
		open01CheckBox = (CheckBox)view.findViewById(R.id.set_open01);
		phoneNumView = (TextView)view.findViewById(R.id.set_phone_num);
		
		advertCheckBox = (CheckBox)view.findViewById(R.id.set_advert_open);
		advertCheckBox.setOnClickListener(this);
		
		sinaLayout.setOnClickListener(this);
		tencentLayout.setOnClickListener(this);
		openListenerLayout.setOnClickListener(this);
		wet01Layout.setOnClickListener(this);
		wet02Layout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		privateLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutTtLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		open01CheckBox.setOnClickListener(this);
		open002CheckBox.setOnClickListener(this);
		// Reads the uil-images cache size with the same arguments processMessage uses after
		// clearing, so both labels are computed the same way.
		String cacheSize = CacheUtils.getCacheSize(this, "uil-images", 2);
		cacheNumView.setText(cacheSize);
		// The phone row is shown only to a signed-in user; an empty stored number shows
		// set_phone2, otherwise set_phone1 is formatted with the number.
		if(AccountManager.isLogin()){
			phoneLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(AccountManager.getPhoneNumber())){
				phoneNumView.setText(getString(R.string.set_phone2));
			}else {
				phoneNumView.setText(getString(R.string.set_phone1, AccountManager.getPhoneNumber()));
			}
		}else{
			phoneLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.set_sina:
			Intent sinaIntent = new Intent(context, SinaActivity.class);
			startActivity(sinaIntent);
			break;
		case R.id.set_tencent:
			Intent tencentIntent = new Intent(context, TencentActivity.class);
			startActivity(tencentIntent);
			break;
		case R.id.set_advert_open:
			// Flips the stored flag rather than reading the box: the box is then set to the new
			// value, overriding whatever toggle the tap itself made.
			if(PlayerManager.isAdvertOpen()){
				advertCheckBox.setChecked(false);
				PlayerManager.setAdvertOpen(false);
			}else{
				advertCheckBox.setChecked(true);
				PlayerManager.setAdvertOpen(true);
			}
			break;
		case R.id.set_openlistener:
			Intent openListenerIntent = new Intent(context, OpenListenerActivity.class);
			startActivity(openListenerIntent);
			break;
		case R.id.set_open002:
			// The older player (it stands for the VLC player of the older version); may be null, so every use
			// below checks it first.
			AudioServiceController libVLC = AudioServiceController.getInstance();
			// Turning mobile play off pauses a non-local stream only while network type is 2. Turning
			// it on resumes any non-local stream that is not playing.
			if (PlayerManager.isMobileNetworkPlayAllowed()) {
				open002CheckBox.setChecked(false);
				PlayerManager.setMobileNetworkPlayAllowed(false);
				if(PlayerManager.getPlayType() != PlayType.PLAYTYPE_LOCAL
						&& libVLC != null && libVLC.isPlaying() && NetworkUtil.TYPE_MOBILE == NetworkUtil.getNetworkType(this)){
					libVLC.pause();
				}
			} else {
				open002CheckBox.setChecked(true);
				PlayerManager.setMobileNetworkPlayAllowed(true);
				if(PlayerManager.getPlayType() != PlayType.PLAYTYPE_LOCAL
						&& libVLC != null && !libVLC.isPlaying()){
					libVLC.play();
				}
			}
			break;	
		case R.id.set_open01:
			// The flag is flipped first, and syncDownloadWithWifi then reads the new value, sets
			// the box and starts or stops downloads; for example going from off to on while Wi-Fi
			// is connected sends WifiStart.
			boolean wifiOnly = PlayerManager.isDownloadWifiOnly();
			PlayerManager.setDownloadWifiOnly(!wifiOnly);
			syncDownloadWithWifi(open01CheckBox);
			ToastUtil.showToast(this, R.string.setting_success);
			break;
		case R.id.set_clear_cache:
			// Only asks for confirmation here; the clearing itself happens in processMessage when
			// basicHandler delivers message 2049.
			showExitDialog(this, R.string.clear_user_cache_space, basicHandler);
			break;
		case R.id.set_private://隐私设置
			Intent privateIntent = new Intent(context, PrivateActivity.class);
			startActivity(privateIntent);
			break;
		case R.id.set_download://下载管理
			Intent dowloadIntent = new Intent(context, DownLoadActivity.class);
			startActivity(dowloadIntent);
			break;
		case R.id.set_feedback://意见反馈
			Intent feedIntent = new Intent(context, FeedBackActivity.class);
			startActivity(feedIntent);
			break;
		case R.id.set_help:
			Intent helpIntent = new Intent(context, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.set_update://更新检查
			UpdateAppManager.sendUpdateBroadcast(context, true);
			break;
		case R.id.set_about_tt://关于听听
			Intent aboutTtIntent = new Intent(context, AboutTTActivity.class);
			startActivity(aboutTtIntent);
			break;
		case R.id.set_getout:
			// Sign-out also clears the stored phone number before the toast and closing the
			// screen.
			AccountManager.logout();
			AccountManager.setPhoneNumber("");
			Toast.makeText(context, R.string.goout, Toast.LENGTH_SHORT).show();
		    finish();
			break;
		}
	}
	
	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		// Clears and then recomputes the size with the same cache name and 2 as initViews, so the
		// label shows what remains.
		case 2049:
			CacheUtils.clearCache("uil-images", 2);
			String cacheSize = CacheUtils.getCacheSize(this, "uil-images", 2);
			cacheNumView.setText(cacheSize);
			break;

		default:
			break;
		}
		// The base class still sees every message, after this activity's own cases.
		super.processMessage(msg);
	}

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.set, null);
		// Must be set before any tap is handled, since onCustomClick relies on it.
		context = this;
		initViews(view);
		return view;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.set);
		setRightView2Visibility(View.INVISIBLE);
		// Reads views found in initViews, so it assumes initContentView already ran; sign-out is
		// hidden under the same login test that hides the phone row.
		if(!AccountManager.isLogin()){
			logoutButton.setVisibility(View.GONE);
		}
		syncDownloadWithWifi(open01CheckBox);
		advertCheckBox.setChecked(PlayerManager.isAdvertOpen());
		open002CheckBox.setChecked(PlayerManager.isMobileNetworkPlayAllowed());
	}
	
	/**
	 * WIFI下自动下载
	 * @param checkBox
	 */
	public void syncDownloadWithWifi(CheckBox checkBox) {
		// Reset on every call, before the download service is started or stopped.
		DownloadService.dialogShown = false;
		// With Wi-Fi-only on, WifiStart is sent only while Wi-Fi is connected; with it off,
		// WifiStop is sent whenever getNetworkStatus does not return 1, and nothing is sent when
		// it does.
		if (PlayerManager.isDownloadWifiOnly()) {
			checkBox.setChecked(true);
			boolean isWifiConnected = NetworkUtil.isWifiConnected();//下载任务开始
			if(isWifiConnected){//只wifi下开
				// The service is addressed by action string, and the command travels in the
				// sendInfo extra.
				Intent intent1 = new Intent( "com.dalravik.tingting.DOWNLOADSERVICE" );
	            intent1.putExtra( "sendInfo", "WifiStart" );
	            startService(intent1);
			}
		} else{
			checkBox.setChecked(false);
			boolean isWifiConnected = NetworkUtil.getNetworkStatus(this) != 1;//下载任务暂停
			if(isWifiConnected){//非wifi下暂停下载
				Intent intent2 = new Intent( "com.dalravik.tingting.DOWNLOADSERVICE" );
	            intent2.putExtra( "sendInfo", "WifiStop" );
	            startService(intent2);
			}
		}
    }

	@Override
	protected void onLeftView1Click() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}
	
	/*
	 * 检查更新Checker;
	 */
	private UpdateChecker updateChecker;
	/**
	 * Tracks whether updateChecker is running, so onResume starts it once and onPause stops it
	 * only if started.
	 */
	private boolean updateStarted = false;
	@Override
	protected void onResume() {
		super.onResume();
		// Created lazily and reused across every resume and pause cycle.
		if(updateChecker == null){
			updateChecker = new UpdateChecker();
		}
		if(!updateStarted){
			updateChecker.start();
			updateStarted = true;
		}
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("SetActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(null != updateChecker){
			if(updateStarted){
				// If stop throws IllegalArgumentException it is caught, updateStarted stays true,
				// and onPause still reaches the analytics calls.
				try {
					updateChecker.stop();
					updateStarted = false;
				} catch (final IllegalArgumentException e) {
					e.getMessage().contains("Receiver not registered");
				}
			}
		}
		MobclickAgent.onPageEnd("SetActivity");
		MobclickAgent.onPause(this);
	}

}
