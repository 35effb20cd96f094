/*
 * Shows the About screen with the app version and reacts to two of its entries. One replaces the
 * whole screen with a WebView loading a fixed profile page. The other starts another app's
 * launcher activity when the package manager can resolve it, and otherwise shows a not-installed
 * toast. onResume and onPause bracket the page for MobclickAgent statistics.
 */
package com.dalravik.tingting.ui.my;

import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.tingting.R;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.util.AppVersion;
import com.umeng.analytics.MobclickAgent;

//“关于”界面
public class AboutTTActivity extends BaseOtherActivity {

	private TextView aboutSina;
	private TextView aboutWeChat;
	private TextView versionText;
	
	private int clickCount=0;

	@Override
	public View initContentView() {

		final View centerView = LayoutInflater.from(this).inflate(
				R.layout.about_tt, null);
		this.bindViews(centerView);
		return centerView;
	}

	private void bindViews(final View centerView) {
		this.aboutSina = (TextView) centerView.findViewById(R.id.about_sina);
		this.aboutWeChat = (TextView) centerView.findViewById(R.id.about_wewhat);
		this.versionText = (TextView) centerView.findViewById(R.id.about_tingting_versionName);
		this.aboutSina.setOnClickListener(this);
		this.aboutWeChat.setOnClickListener(this);
		// The version text is filled from AppVersion through a format string resource.
		this.versionText.setText(getString(R.string.about_banben, AppVersion.getVersionName()));
		
		centerView.findViewById(R.id.about_show_client).setOnClickListener(this);
		
	}

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {

		case R.id.about_sina:
			openWeiboPage();
			break;

		case R.id.about_wewhat:
	        // An explicit MAIN/LAUNCHER intent for the component named below is started only if
	        // queryIntentActivities finds a match, so tapping never fails on a device without that
	        // app; the toast is shown instead.
	        Intent  localIntent = new Intent();  
	        ComponentName localComponentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
	        localIntent.setAction("android.intent.action.MAIN");
	        localIntent.addCategory("android.intent.category.LAUNCHER");
	        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        localIntent.setComponent(localComponentName);
	        if(getPackageManager().queryIntentActivities(localIntent, 0).size() > 0)
	            startActivityForResult(localIntent, 0);
	        else
	          Toast.makeText(this,getString(R.string.my_weixin_isnull_install), Toast.LENGTH_SHORT).show();;
	        
			
			break;

		}

	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.about);
		this.setRightView1Visibility(View.GONE);
	}
	
	private void openWeiboPage() {
		// The WebView replaces the whole content view with JavaScript enabled, so the About layout
		// is no longer shown once the page opens.
		WebView webView = new WebView(this);
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl("http://weibo.example/u/1000000000");
	}

	@Override
    protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must stay paired under the same page name, as
		// must onResume and onPause.
		MobclickAgent.onPageStart("AboutTTActivity"); //统计页面
		MobclickAgent.onResume(this);//统计时长
    }

	@Override
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutTTActivity"); 
		MobclickAgent.onPause(this);//统计时长
    }
}
