/*
 * Turns upgrade messages into dialogs on the activity at the top of ActivityStack. handleMessage
 * routes by message code: two codes read an UpdateInfo from the message bundle and show the update
 * prompt, one honouring the user's "don't remind" choice and one ignoring it, and a third shows a
 * check-failed notice. The dialogShowing flag is shared by showUpdateDialog and its button
 * listeners and blocks a second prompt while one is open. showUpdateDialog also stores the
 * UpdateInfo that getApkFile reads, so getApkFile depends on a prompt having been handled first.
 */
package com.tt.base.utils.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tt.base.R;
import com.tt.base.bean.UpgradeBean;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper;
import com.tt.base.utils.ToastUtils;
import com.tt.common.CommonEnvironment;
import com.tt.common.prefs.PreferenceStore;
import com.tt.common.utils.AppInfoUtils;

import java.io.File;
import java.lang.reflect.Field;

public class UpgradeHandler extends Handler {

	private UpgradeBean.UpdateInfo updateInfo;
	/**
	 * Set when an update prompt is shown and cleared by its button listeners; while it is true,
	 * further update messages are ignored.
	 */
	private Boolean dialogShowing = false;

	/**
	 * Returns null when there is no activity or it is finishing, so no dialog is attached to a
	 * closing window.
	 */
	private Context getCurrentActivity() {
		Activity activity = ActivityStack.getInstance().getTopActivity();
		return (activity == null) || activity.isFinishing() ? null : activity;
	}

	private void showCheckFailedDialog() {

		final Context context = getCurrentActivity();

		if (context == null) {
			return;
		}

		// The same text is shown as a toast and as the body of the confirm dialog, whose only
		// button just closes it.
		String msg = CommonEnvironment.AppContextHolder.getContext().getString(R.string.upgrade_apk_check_tips);
		ToastUtils.showMessageWithNetCheck(context, msg);
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		String title = CommonEnvironment.AppContextHolder.getContext().getString(R.string.upgrade_apk_check_title);
		String commit = CommonEnvironment.AppContextHolder.getContext().getString(R.string.upgrade_apk_check_confirm_button);

		CommonDialogHelper.INSTANCE.showConfirmDialog(context, title, msg, commit, cancelListener, false,null,null,-1);
	}

	private void showUpdateDialog(Bundle bundle, final boolean ignoreAlertPreference) {


		final Context context = getCurrentActivity();

		if (context == null || bundle == null) {
			return;
		}

		if(dialogShowing){
			return;
		}

		if (UpgradeManager.getInstance().isForced()) {
			return;
		}

		final UpgradeBean.UpdateInfo info = bundle.getParcelable("object");
		updateInfo = info;
		// The file name is the app name plus the version, e.g. "App" and "2.1" give App2.1.apk,
		// which is the same name getApkFile builds. Any existing file with that name is deleted
		// before the prompt.
		String path = AppInfoUtils.getAppName(CommonEnvironment.AppContextHolder.getContext()) + info.getVersion();
		final File apkFile = new File(UpgradeHandleService.getDownloadDir(), path + ".apk");
		if (apkFile.exists()) {
			apkFile.delete();
		}

		// Only a force value of exactly 1 gives the single-button prompt with no opt-out.
		final boolean forced = info.getForce() == 1;
		String title = context.getString(R.string.upgrade_title);


		DialogInterface.OnClickListener updateOnclick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (forced) {//keep the dialog open after the click
						Field mShowing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						mShowing.setAccessible(true);
						mShowing.set(dialog, false);
					}

					Intent intent = new Intent("com.dalravik.tingting.update.action");
					intent.setPackage("com.dalravik.tingting");
					intent.putExtra("url", info.getUrl());
					intent.putExtra("version", info.getVersion());
					context.startService(intent);
					// The flag is cleared on both success and exception, so the next update
					// message can prompt again.
					dialogShowing = false;
				} catch (Exception e) {
					
					dialogShowing = false;
				}
			}
		};
		
		final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferenceStore.instance.putBoolean("upgrade_not_alert", true);
				PreferenceStore.instance.putString("upgrade_not_alert_version", info.getVersion());
				dialogShowing = false;
			}
		};
		
		if (forced) {
			CommonDialogHelper.INSTANCE.showConfirmDialog(context, title, info.getIntro(), 
					context.getResources().getString(R.string.upgrade_alert_update_btn_title), updateOnclick, false,null,null,-1);
			dialogShowing = true;
		}
		else {
			// Shown if the user never opted out, or if the caller asked to ignore that choice
			// (code 259).
			if (!Boolean.valueOf(PreferenceStore.instance.getBoolean("upgrade_not_alert"))
					|| ignoreAlertPreference) {
				CommonDialogHelper.INSTANCE.showDoubleButtonDialog(context, title, info.getIntro(),
						context.getResources().getString(R.string.upgrade_alert_update_btn_title), updateOnclick,
						context.getResources().getString(R.string.upgrade_alert_no_mention_btn_title), cancelListener, false,
						null,null,-1,R.color.color_b4b4b4);
				dialogShowing = true;
			}
			else {
				// After an opt-out, the prompt is skipped only for the stored version; e.g. an
				// opt-out at 2.1 still lets a 2.2 prompt show.
				String prefVersion = PreferenceStore.instance.getString("upgrade_not_alert_version");
				if (prefVersion != null && prefVersion.equals(info.getVersion())) {
					
					return;
				}
				else {
					CommonDialogHelper.INSTANCE.showDoubleButtonDialog(context, title, info.getIntro(),
							context.getResources().getString(R.string.upgrade_alert_update_btn_title), updateOnclick,
							context.getResources().getString(R.string.upgrade_alert_no_mention_btn_title), cancelListener, false,
							null,null,-1,R.color.color_b4b4b4);
					dialogShowing = true;
				}
			}
		}
	}

	public File getApkFile() {
		// Reads updateInfo, which stays null until showUpdateDialog has stored it.
		String filename = AppInfoUtils.getAppName(CommonEnvironment.AppContextHolder.getContext()) + updateInfo.getVersion() + ".apk";
		return new File(UpgradeHandleService.getDownloadDir(), filename);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 258 respects the opt-out, 259 ignores it, and 260 shows the check-failed notice; other
		// codes are dropped.
		switch (msg.what) {
		case 258:
			showUpdateDialog(msg.getData(), false);
			break;

		case 259:
			// show the dialog even if the user chose not to be alerted
			showUpdateDialog(msg.getData(), true);
			break;

		case 260:
			showCheckFailedDialog();
			break;

		default:
			break;
		}
	}
}
