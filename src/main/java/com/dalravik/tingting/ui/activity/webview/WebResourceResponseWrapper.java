/*
 * Presents an android.webkit.WebResourceResponse as an smtt WebResourceResponse, the reverse of
 * the request wrapper; each overridden getter forwards to the wrapped response. The header, status
 * and reason getters carry the API 21 requirement of the platform methods they call.
 */
package com.dalravik.tingting.ui.activity.webview;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseWrapper extends WebResourceResponse {
    private android.webkit.WebResourceResponse delegate;

    private WebResourceResponseWrapper(android.webkit.WebResourceResponse delegate) {
        this.delegate = delegate;
    }

    public static WebResourceResponseWrapper wrap(android.webkit.WebResourceResponse response) {
        // A null response yields null rather than a wrapper, so callers get "no response"
        // unchanged.
        if (response == null) {
            return null;
        }
        return new WebResourceResponseWrapper(response);
    }

    @Override
    public String getMimeType() {
        return delegate.getMimeType();
    }

    @Override
    public String getEncoding() {
        return delegate.getEncoding();
    }

    @Override
    public InputStream getData() {
        return delegate.getData();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, String> getResponseHeaders() {
        return delegate.getResponseHeaders();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getStatusCode() {
        return delegate.getStatusCode();
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getReasonPhrase() {
        return delegate.getReasonPhrase();
    }
}
