/*
 * Loads pages in a WebView after first probing each link on a worker thread, and swaps the view
 * for an error screen when a probe or a load fails. shouldOverrideUrlLoading fetches the link with
 * a GET and reports 200 or 201 with the URL to the activity's Handler; execuOkPage and
 * execuErrorPage are the public entry points for those two outcomes. execuOkPage posts a signed,
 * encrypted parameter block to the listed hosts and plain-loads others, recording the choice on
 * the activity so the error screen's refresh button repeats the same kind of request. The error
 * screen is inflated once and placed as the first child of the WebView's LinearLayout parent.
 */
package com.dalravik.tingting.ui.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalravik.tingting.R;
import com.dalravik.tingting.core.AppConfig;
import com.dalravik.tingting.crypto.SignUtil;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.util.AppVersion;
import com.dalravik.tingting.util.ScreenUtils;
import com.dalravik.tingting.util.SettingsUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 扩展webview的功能
 */
public class BasicWebViewClient extends WebViewClient {

    /**
     * Notified from onPageFinished each time a page finishes loading; nothing happens when no
     * callback is set.
     */
    public static interface Callback {
        public void loadfinish();
    }

    /**
     * Inflated on the first error by initErrorPage and reused afterwards, so its button listeners
     * stay bound to the WebView passed that first time.
     */
    private View mErrorView;
    private boolean mIsErrorPage;

    private Callback mCallback;

    WebViewActivity mActivity;
    /**
     * Receives the probe result from shouldOverrideUrlLoading: what is 200 for a reachable link
     * and 201 otherwise, with the URL in obj.
     */
    Handler mHandler;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public BasicWebViewClient(WebViewActivity c, Handler h) {
        mActivity = c;
        mHandler = h;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != mCallback) {
            mCallback.loadfinish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // The probe runs off the UI thread because getRespStatus does blocking network I/O; the
        // result reaches the UI through mHandler.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                if (getRespStatus(url)) {
                    msg.what = 200;
                } else {
                    msg.what = 201;
                }
                msg.obj = url;
                mHandler.sendMessage(msg);
            }
        }).start();
        // Returning true stops the WebView from loading the link itself, so the page loads only
        // once the Handler acts on the probe result.
        return true;
    }

    public void execuErrorPage(WebView webView) {
        // Stops any load in progress before covering the WebView with the error screen.
        webView.stopLoading();
        showErrorPage(webView);
    }

    public void execuOkPage(WebView webView, String url) {
        if (null != webView) {
            // An empty URL yields a null host, which falls through to the plain loadUrl branch.
            String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            // Only hosts ending in one of these three suffixes get the POST with parameters; e.g.
            // a.radio-app.example posts, while radio-app.example itself does not match because
            // each suffix includes the leading dot.
            if (!TextUtils.isEmpty(host)
                    && (host.endsWith(".dev-server.example") || host.endsWith(".test-server.example") || host.endsWith(".radio-app.example"))) {
                // The flag is stored on the activity so the error screen's refresh button can
                // repeat a POST rather than a GET.
                mActivity.setSholdPost(true);
                webView.postUrl(url, getRequestHead().getBytes());
            } else {
                mActivity.setSholdPost(false);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 请求 url，http 状态码不是 4xx 或 5xx 时返回 true
     */
    final boolean getRespStatus(String url) {
        HttpGet request = null;
        try {
            // A URL that java.net.URI rejects counts as failing, so the activity is sent 201.
            request = new HttpGet(new URI(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        // A new client is made per call, and its connection manager is shut down in the finally
        // block whatever the outcome.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(request);
            String resultCode = String.valueOf(response.getStatusLine().getStatusCode());
            // The status is judged by its first digit: e.g. 404 and 503 give false, while 200 and
            // 302 give true. An IOException also gives false.
            if (resultCode.startsWith("4") || resultCode.startsWith("5")) {
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        System.out
                .println("onReceivedError --------- BasicWebViewClient errorCode:\t" + errorCode
                        + " description: " + description + " failingUrl: " + failingUrl);
        showErrorPage(view);
    }

    protected void showErrorPage(WebView webView) {
        // The cast requires the WebView to sit directly inside a LinearLayout.
        LinearLayout webParentView = (LinearLayout) webView.getParent();

        initErrorPage(webView);
        // Strips every child but the last, which removes an earlier error screen so a repeated
        // error never stacks a second one.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Index 0 places the error screen before the WebView, filling the parent in both
        // directions.
        webParentView.addView(mErrorView, 0, lp);
        mIsErrorPage = true;
    }

    protected void hideErrorPage(WebView webView) {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        mIsErrorPage = false;
        // Removing all but the last child drops the error screen that showErrorPage added at index
        // 0.
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
    }

    protected void initErrorPage(final WebView webView) {
        if (mErrorView == null) {
            mErrorView = View.inflate(mActivity, R.layout.online_error, null);
            Button leftButton = (Button) mErrorView.findViewById(R.id.online_error_back);
            Button rightButton = (Button) mErrorView.findViewById(R.id.online_error_refersh);
            // Back closes the whole activity rather than going back in the WebView.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh hides the error screen and reloads the WebView's current URL,
                    // repeating a POST with a freshly built parameter block when the last
                    // execuOkPage chose POST.
                    hideErrorPage(webView);
                    if (mActivity.isSholdPost()) {
                        mActivity.setSholdPost(true);
                        webView.postUrl(webView.getUrl(), getRequestHead().getBytes());
                    } else {
                        mActivity.setSholdPost(false);
                        webView.loadUrl(webView.getUrl());
                    }
                }
            });
        }
    }

    /**
     * 将请求参数按 key 排序拼接后进行加密
     * 
     * @return data=加密后的参数
     */
    final String getRequestHead() {
        // Exceptions are caught and printed; the method then returns data= followed by whatever
        // data held at that point, which can be empty.
        String data = "";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("s_k", AccountManager.getSessionKey());
            params.put("c_id", AppConfig.clientId + "");
            params.put("i_ct", PlayerManager.getClientType());
            params.put("c_os", "android");
            params.put("ce", ScreenUtils.getCarrier());
            params.put("vs", AppVersion.getVersionName());
            params.put("ie", ScreenUtils.getImei());
            params.put("a_r", SettingsUtil.isRooted() ? String.valueOf(1) : String.valueOf(0));
            params.put("a_d", ScreenUtils.isDebug() ? String.valueOf(1) : String.valueOf(0));
            params.put("a_o_v", ScreenUtils.getOsVersion());
            params.put("a_dv", ScreenUtils.getDeviceModel());

            List<String> sortKey = new ArrayList<String>();

            Set<String> sortSet = params.keySet();
            for (String set : sortSet) {
                sortKey.add(set);
            }
            // Keys sort in String order, giving a_d, a_dv, a_o_v, a_r, c_id, c_os, ce, i_ct, ie,
            // s_k, vs; the underscore sorts before lowercase letters, so c_os precedes ce.
            Collections.sort(sortKey);

            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < sortKey.size(); j++) {
                // Both key and value are URL-encoded, and each pair is followed by an ampersand.
                sb.append(Uri.encode(sortKey.get(j)));
                sb.append("=");
                sb.append(Uri.encode(params.get(sortKey.get(j))));
                sb.append("&");
            }
            // Drops the final ampersand: e.g. a=1&b=2& becomes a=1&b=2.
            if (sb.toString().endsWith("&")) {
                data = sb.toString().substring(0, sb.toString().length() - 1);
            }
            // The whole joined string is passed to SignUtil.encrypt, and its output follows the
            // data= prefix in the returned body.
            data = SignUtil.encrypt(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "data=" + data;
    }
}
