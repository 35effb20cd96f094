package com.tt.common.net;

import com.tt.common.log.Logger;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 客户端配置: the settings of the OkHttp client that the Retrofit services use; its cookies
 * are the NetworkSession's. Set them before buildClient; a built client keeps the settings it was
 * built with, except logging, which is read on every request.
 */
public final class HttpClientConfig {
    private static final String TAG = "HttpClient";
    private static final HttpClientConfig INSTANCE = new HttpClientConfig();

    private volatile boolean trustAll;
    private volatile boolean loggingEnabled;

    private HttpClientConfig() {
    }

    public static HttpClientConfig getInstance() {
        return INSTANCE;
    }

    /**
     * With true, the client accepts any server certificate and host name.
     */
    public void setTrustAll(Boolean trustAll) {
        this.trustAll = trustAll;
    }

    /**
     * With true, each request's method, url and response code (or failure) are logged.
     */
    public void setLoggingEnabled(Boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cookieJar(NetworkSession.INSTANCE)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    if (!loggingEnabled) {
                        return chain.proceed(request);
                    }
                    try {
                        Response response = chain.proceed(request);
                        Logger.debug(TAG, request.method() + " " + request.url() + " -> " + response.code());
                        return response;
                    } catch (java.io.IOException e) {
                        Logger.debug(TAG, request.method() + " " + request.url() + " failed: " + e);
                        throw e;
                    }
                });
        if (trustAll) {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                builder.sslSocketFactory(context.getSocketFactory(), trustManager)
                        .hostnameVerifier((host, session) -> true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.build();
    }
}
