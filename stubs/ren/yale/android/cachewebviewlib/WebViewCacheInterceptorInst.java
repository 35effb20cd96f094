/*
 * Stand-in for the WebView cache library (cachewebviewlib), which no registry serves: requests
 * pass through to the WebView and nothing is cached.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
    }

    /** null: the WebView loads the request itself. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    /** Notes a page load; nothing is cached for it. */
    public void loadUrl(String url, String userAgent) {
    }

    public void loadUrl(WebView webView, String url) {
    }

    public void clearCache() {
    }
}
