/*
 * Shows one store app's details and drives its download button. handleCreate reads appId and
 * packageName from the intent, hides the root view, reads screenshot sizes and posts message 100
 * to the handler. loadDetail runs DetailLoadTask behind a progress dialog, and showAppInfo fills
 * the views and screenshot strip from appInfo. refreshDownloadState derives the button state from
 * the installed version and the DownloadManager record saved in DownloadIdStore, and onCustomClick
 * opens, installs or downloads according to that state. startDownload and onResume update the
 * state and post message 102.
 */
package com.dalravik.tingting.ui.appstore;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.applog.core.util.LogUtil;
import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.appstore.AppStoreAppInfo.StoreDownStateEnum;
import com.dalravik.tingting.bean.appstore.AppStoreDetailInfo;
import com.dalravik.tingting.common.config.CommonConstants;
import com.dalravik.tingting.common.text.format.DownloadCountFormatter;
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.datacollect.DataCollectRequest;
import com.dalravik.tingting.image.ImageLoader;
import com.dalravik.tingting.mview.MyScrollView;
import com.dalravik.tingting.storage.DownloadIdStore;
import com.dalravik.tingting.ui.base.BaseOtherActivity;

import java.io.File;
import java.io.IOException;

public class AppDetailPageActivity extends BaseOtherActivity {
	private int appId;
	private String packageName;
	/**
	 * Loaded detail, set outside these methods; onCustomClick dereferences it, while onResume
	 * skips refreshing while it is null.
	 */
	AppStoreDetailInfo appInfo;
	/**
	 * Pixel sizes of each screenshot and its right gap, read from dimens in handleCreate and used
	 * by addAdvertImages.
	 */
	private int advertWidth;
	private int advertHeight;
	private int advertMargin;

	private ImageView iconView;
	private TextView nameView;
	private TextView versionView;
	private TextView downloadNumView;
	private TextView sizeView;
	TextView downloadButton;
	private MyScrollView screenshotScroll;
	private LinearLayout advertContainer;
	private TextView descriptionView;

	Handler handler = new DetailHandler(this);
	View rootView;

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.app_detail_download_btn: {
			// DOWNING and any other state do nothing, so taps during a running download enqueue
			// nothing more.
			switch (appInfo.getDownloadState()) {
			case STORE_DOWN_OPEN:
				AppStoreUtils.openApp(packageName, this);
				break;

			case STORE_DOWN_INSTALL:
				AppStoreUtils.installApk(appInfo.getName(), appInfo.getVersion());
				break;

			case STORE_DOWN_DOWN:
			case STORE_DOWN_UPDATE:
				startDownload(appInfo);
				break;

			case STORE_DOWN_DOWNING:
			default:
				break;
			}
			break;
		}

		}
	}

	@Override
	public View initContentView() {
		// handleCreate hides rootView, so this inflation must have run before it.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.main_appstore_detailpage, null);
		initView(rootView);
		return rootView;
	}

	public void initView(View rootview) {
		iconView = (ImageView) rootview.findViewById(R.id.app_detail_icon);
		nameView = (TextView) rootview.findViewById(R.id.app_detail_name);
		versionView = (TextView) rootview
				.findViewById(R.id.app_detail_app_version);
		downloadNumView = (TextView) rootview
				.findViewById(R.id.app_detail_app_downloadtime);
		sizeView = (TextView) rootview.findViewById(R.id.app_detail_app_size);
		downloadButton = (TextView) rootview
				.findViewById(R.id.app_detail_download_btn);
		downloadButton.setOnClickListener(this);
		screenshotScroll = (MyScrollView) rootview
				.findViewById(R.id.main_appstore_item_screenshot_scrollview);
		advertContainer = (LinearLayout) rootview
				.findViewById(R.id.main_appstore_item_screenshot_linearlayout);
		descriptionView = (TextView) rootview
				.findViewById(R.id.app_detail_description);

	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.about_version_name);
		setRightView1Visibility(View.GONE);

		rootView.setVisibility(View.GONE);

		// A missing appId extra becomes 0, and a missing packageName stays null, which is then
		// passed to the AppStoreUtils lookups.
		appId = getIntent().getIntExtra("appId", 0);
		packageName = getIntent().getStringExtra("packageName");

		advertWidth = getResources().getDimensionPixelSize(
				R.dimen.main_appstore_detailpage_screenshot_width);
		advertHeight = getResources().getDimensionPixelSize(
				R.dimen.main_appstore_detailpage_screenshot_height);
		advertMargin = getResources().getDimensionPixelSize(
				R.dimen.main_appstore_detailpage_screenshot_margin_right);

		handler.obtainMessage(100).sendToTarget();
	}

	final void showAppInfo() {
		ImageLoader.getInstance().displayImage(appInfo.getThum_img(), iconView, false, false, null);
		nameView.setText(appInfo.getName());
		versionView.setText(getString(R.string.appstore_file_version,
				appInfo.getVersion()));
		downloadNumView.setText(getString(R.string.appstore_file_download_num,
				DownloadCountFormatter.format(appInfo.getDown_num())));
		// The size is shown as the raw value with an M suffix, so 12.5 becomes "12.5M".
		sizeView.setText(appInfo.getFile_size() + "M");
		descriptionView.setText(appInfo.getDescription());

		updateDownloadButton(downloadButton, appInfo.getDownloadState());

		addAdvertImages();
	}

	/**
	 * Each state sets label, background, text colour and size together; the downloading state uses
	 * its own text size dimen, and a state not listed leaves the button unchanged.
	 */
	final void updateDownloadButton(TextView btn, StoreDownStateEnum state) {
		switch (state) {
		case STORE_DOWN_DOWN: {
			btn.setText("下载");
			btn.setBackgroundResource(R.drawable.selector_appstore_download);
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources()
							.getDimensionPixelSize(R.dimen.appstore_download));

			break;
		}
		case STORE_DOWN_DOWNING: {
			btn.setText("下载中");
			btn.setBackgroundResource(R.drawable.selector_appstore_downloading);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.appstore_downloading));
			break;
		}
		case STORE_DOWN_INSTALL: {
			btn.setText("安装");
			btn.setBackgroundResource(R.drawable.selector_appstore_install);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources()
							.getDimensionPixelSize(R.dimen.appstore_download));
			break;
		}
		case STORE_DOWN_OPEN: {
			btn.setText("打开");
			btn.setBackgroundResource(R.drawable.selector_appstore_open);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources()
							.getDimensionPixelSize(R.dimen.appstore_download));
			break;
		}
		case STORE_DOWN_UPDATE: {
			btn.setText("更新");
			btn.setBackgroundResource(R.drawable.selector_appstore_update);
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources()
							.getDimensionPixelSize(R.dimen.appstore_download));
			break;
		}
		}
	}

	private void addAdvertImages() {
		// With three screenshots, the first two get a right margin of advertMargin and the last
		// gets none; an empty array adds nothing.
		for (int i = 0; i < appInfo.getAdvert_imgs().length; i++) {
			// each image needs its own params so the last one keeps no margin
			LayoutParams lr = new LayoutParams(advertWidth, advertHeight);
			if (i != appInfo.getAdvert_imgs().length - 1) {
				lr.setMargins(0, 0, advertMargin, 0);
			}

			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().loadImage(appInfo.getAdvert_imgs()[i], iv);
			advertContainer.addView(iv, lr);
		}
		advertContainer.invalidate();
	}

	/**
	 * Shows the progress dialog before starting DetailLoadTask for appId with the APP_DETAIL
	 * request.
	 */
	final void loadDetail() {
		showProgressDlg();
		new DetailLoadTask(this, this, appId).execute(new DataCollectRequest(
				CommonConstants.APP_DETAIL));
	}

	/**
	 * If packageName is installed at the detail version or newer, the state is OPEN. Otherwise a
	 * saved download id is checked. When no usable download exists, the fallback is UPDATE for an
	 * installed older version and DOWN when the app is not installed.
	 */
	final AppStoreDetailInfo refreshDownloadState(AppStoreDetailInfo detailInfo) {
		String installVersion = AppStoreUtils.getInstalledVersion(packageName);
		// The key is the trimmed name plus version, the same string startDownload uses as appName
		// when saving the id, so the two must stay in step.
		long downloadId = DownloadIdStore.getDownloadId(detailInfo.getName().trim()
				+ detailInfo.getVersion());

		DownloadManager manager = (DownloadManager) CommonEnvironment.AppContextHolder.getAppContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);

		if (!TextUtils.isEmpty(installVersion)) {
			// installed
			if (AppStoreListPageActivity.compareVersion(installVersion, detailInfo.getVersion()) >= 0) {
				detailInfo.setDownloadState(StoreDownStateEnum.STORE_DOWN_OPEN);
			} else {
				// For example, if compareVersion ranks an installed 1.2 below a detail 1.3 and id
				// 42 is saved, a successful record whose file still exists gives INSTALL. If the
				// file is gone, the record is removed and the state drops to UPDATE.
				if (downloadId > 0) {
					Object[] result = AppStoreUtils.queryDownloadStatus(downloadId);
					// The query result holds the status in slot 0 and the local file path in slot
					// 1.
					switch ((Integer) result[0]) {
					case DownloadManager.STATUS_SUCCESSFUL:
						String filePath = String.valueOf(result[1]);
						File file = new File(filePath);
						if (!file.exists()) {
							manager.remove(downloadId);
							detailInfo
									.setDownloadState(StoreDownStateEnum.STORE_DOWN_UPDATE);
						} else {
							detailInfo
									.setDownloadState(StoreDownStateEnum.STORE_DOWN_INSTALL);
						}
						break;

					case DownloadManager.STATUS_RUNNING:
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_PENDING:
						detailInfo
								.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWNING);
						break;

					case DownloadManager.STATUS_FAILED:
					default:
						// Failed or unrecognised records are removed from DownloadManager, and the
						// UPDATE state lets the next tap start a fresh download.
						manager.remove(downloadId);
						detailInfo
								.setDownloadState(StoreDownStateEnum.STORE_DOWN_UPDATE);
						break;
					}
				} else {
					detailInfo
							.setDownloadState(StoreDownStateEnum.STORE_DOWN_UPDATE);
				}
			}
		} else {
			// Same status handling as above, but with DOWN as the fallback since nothing is
			// installed.
			if (downloadId > 0) {
				Object[] result = AppStoreUtils.queryDownloadStatus(downloadId);
				switch ((Integer) result[0]) {
				case DownloadManager.STATUS_SUCCESSFUL:
					String filePath = String.valueOf(result[1]);
					File file = new File(filePath);
					if (!file.exists()) {
						manager.remove(downloadId);
						detailInfo
								.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWN);
					} else {
						detailInfo
								.setDownloadState(StoreDownStateEnum.STORE_DOWN_INSTALL);
					}
					break;

				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PAUSED:
				case DownloadManager.STATUS_PENDING:
					detailInfo
							.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWNING);
					break;

				case DownloadManager.STATUS_FAILED:
				default:
					manager.remove(downloadId);
					detailInfo
							.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWN);
					break;
				}
			} else {
				detailInfo.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWN);
			}
		}

		return detailInfo;
	}

	private void startDownload(AppStoreDetailInfo detailInfo) {
		LogUtil.debug("addDownloadTask " + detailInfo.getFile_url(), new Object[0]);
		DownloadManager manager = (DownloadManager) CommonEnvironment.AppContextHolder.getAppContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(detailInfo.getFile_url()));

		// The download may use mobile data or Wi-Fi, shows a visible notification and is listed in
		// the system downloads UI.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);

		String fileTitle = (detailInfo.getName().toString()).trim();
		request.setTitle(fileTitle);

		File tempFoler = Environment
				.getExternalStoragePublicDirectory("tingting/apktemp");
		if (!tempFoler.exists()) {
			tempFoler.mkdirs();
		}
		String appName = fileTitle + detailInfo.getVersion();
		// The apk name is the app name plus version. If it resolves outside the temp folder, for
		// example a name containing "../", nothing is enqueued and the state stays as it was.
		if (!isInsideFolder(tempFoler, new File(tempFoler, appName + ".apk"))) {
			LogUtil.debug("addDownloadTask rejected " + appName, new Object[0]);
			return;
		}
		request.setDestinationInExternalPublicDir("tingting/apktemp", appName
				+ ".apk");

		// The returned id is saved under appName before it is checked, and only a nonzero id moves
		// the state to DOWNING and posts message 102.
		long downloadRef = manager.enqueue(request);
		DownloadIdStore.saveDownloadId(appName, downloadRef);

		if (downloadRef != 0) {
			System.out.println(appName + "---" + downloadRef);

			detailInfo.setDownloadState(StoreDownStateEnum.STORE_DOWN_DOWNING);
			handler.obtainMessage(102).sendToTarget();
		}
	}

	/**
	 * A trailing separator is appended so a sibling such as apktemp2/x.apk does not pass as inside
	 * apktemp; a path that cannot be canonicalised counts as outside.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recomputing on resume picks up installs or downloads that finished while the activity
		// was in the background, then posts message 102.
		if (appInfo != null) {
			refreshDownloadState(appInfo);
			handler.obtainMessage(102).sendToTarget();
		}
	}
}
