/*
 * Stand-in for the WebView cache library (cachewebviewlib), which no registry serves: requests
 * pass through to the WebView and nothing is cached.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class WebViewCacheInterceptor {
    private WebViewCacheInterceptor() {
    }

    /** Cache settings; with nothing cached they are not used. */
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setSSLSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            return this;
        }
    }
}
