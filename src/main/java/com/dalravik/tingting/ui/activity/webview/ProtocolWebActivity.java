/*
 * Shows the page at the URL passed in the "netUrl" intent extra, in a platform WebView with a back
 * button, a title and a progress bar. handleCreate reads the extra, binds the views, installs both
 * clients, applies the settings and only then loads, so the first page events reach the clients.
 * The view client cancels on certificate errors and keeps link navigation in the same view. The
 * chrome client drives the progress bar and the title, and gotoWebActivity builds the starting
 * intent.
 */
package com.dalravik.tingting.ui.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tt.base.ui.activity.AbstractActivity;
import com.tt.common.log.Logger;

/**
 * 协议网页页面
 */
public class ProtocolWebActivity extends AbstractActivity {

  /**
   * Read from the "netUrl" extra and null when the extra is absent.
   */
  private String netUrl;

  /**
   * One-shot flag: the first onPageStarted sets it and reloads; later starts skip the reload.
   */
  private boolean isLoadUrl = false;

  private WebView protocol_webview;

  private ProgressBar protocol_progressBar1;

  private TextView protocol_web_back_tv, protocol_web_title_tv;

  @Override
  protected View initContentView() {
    return LayoutInflater.from(this).inflate(R.layout.protocol_web_activity, null);
  }

  @Override
  protected void handleCreate() {
    // Must run before loadUrl below, which reads netUrl.
    getIntentFun();
    protocol_webview = findViewById(R.id.protocol_webview);
    protocol_progressBar1 = findViewById(R.id.protocol_progressBar1);
    protocol_web_back_tv = findViewById(R.id.protocol_web_back_tv);
    protocol_web_title_tv = findViewById(R.id.protocol_web_title_tv);

    // Clients are installed before loading so the first page start, progress and title events are
    // handled.
    webViewSetWebViewClient();
    webViewSetWebChromeClient();

    // setMixedContentMode exists only from API 21, hence the version guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      protocol_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    WebSettings settings = protocol_webview.getSettings();
    settings.setLoadWithOverviewMode(true);
    settings.setBlockNetworkImage(false);
    settings.setUseWideViewPort(true);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setJavaScriptEnabled(true);
    settings.setMediaPlaybackRequiresUserGesture(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Clears the cache, including disk files, so the first load is fetched from the network.
    protocol_webview.clearCache(true);
    Logger.error("webActivityTTLog", "protocolWeb url:" + netUrl);
    protocol_webview.loadUrl(netUrl);
    // Each loadUrl in this class passes the same URL to the analytics helper.
    SensorsDataAutoTrackHelper.loadUrl2(protocol_webview, netUrl);
    setViewClick();
  }

  @Override
  protected void customOnClick(View v) {

  }

  private void getIntentFun() {
    netUrl = getIntent().getStringExtra("netUrl");
  }

  private void webViewSetWebViewClient() {
    /**
     * 设置WebView自定义客户端
     */

    protocol_webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书校验失败时不继续加载
        handler.cancel();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        //webview加载网页自己处理
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        // Returning true after loading in this same view keeps navigation inside the activity.
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.error("webActivityTTLog", "onPageStarted");
        // Example: the first start for netUrl sets the flag and calls loadUrl again; that reload's
        // start sees the flag true and only calls super.
        if (!isLoadUrl) {
          isLoadUrl = true;
          view.loadUrl(url);
          SensorsDataAutoTrackHelper.loadUrl2(view, url);
        }
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        Logger.error("webActivityTTLog", "onPageFinished");
        super.onPageFinished(view, url);
      }
    });
  }


  /**
   * 设置WebView自定义客户端2
   */
  private void webViewSetWebChromeClient() {
    protocol_webview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; at 40 it is shown and set to 40.
        if (newProgress == 100) {
          protocol_progressBar1.setVisibility(View.GONE);
        } else {
          protocol_progressBar1.setVisibility(View.VISIBLE);
          protocol_progressBar1.setProgress(newProgress);
        }
      }

      //获取标题
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // A null or empty title keeps the text already shown.
        if (!TextUtils.isEmpty(title)) {
          protocol_web_title_tv.setText(title);
        }
      }
    });
  }

  private void setViewClick() {
    protocol_web_back_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  public static void gotoWebActivity(Context context, String urlStr, int pageFlag) {
    Intent intent = new Intent(context, ProtocolWebActivity.class);
    intent.putExtra("netUrl", urlStr);
    // pageFlag is put only when positive; 0 or a negative value adds no extra.
    if (pageFlag > 0) {
      intent.putExtra("pageFlag", pageFlag);
    }
    context.startActivity(intent);
  }


}
