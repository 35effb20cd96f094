/*
 * Presents an smtt WebResourceRequest as an android.webkit.WebResourceRequest, so code typed
 * against the platform interface can read it; every getter forwards to the wrapped request. The
 * private constructor leaves wrap as the only way in, and wrap does not check for null, so a null
 * request makes each getter throw.
 */
package com.dalravik.tingting.ui.activity.webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestWrapper implements WebResourceRequest {
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate;

    private WebResourceRequestWrapper(com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate) {
        this.delegate = delegate;
    }

    public static WebResourceRequestWrapper wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestWrapper(request);
    }

    @Override
    public Uri getUrl() {
        return delegate.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return delegate.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return delegate.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return delegate.hasGesture();
    }

    @Override
    public String getMethod() {
        return delegate.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return delegate.getRequestHeaders();
    }
}
