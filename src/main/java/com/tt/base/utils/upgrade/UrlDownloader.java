/*
 * Opens a connection to one URL and exposes its body stream, length and status code. open must run
 * first, because it connects and records the length and the stream; before that, getContentLength
 * and getResponseCode both return 0. Callers release resources with close for the stream and
 * disconnect for the connection.
 */
package com.tt.base.utils.upgrade;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class UrlDownloader {

    /**
     * Each open call sets only one of these two connections, chosen by the scheme branch.
     */
    private HttpsURLConnection httpsConnection;
    private HttpURLConnection httpConnection;
    private int contentLength;

    private InputStream inputStream = null;
    private String url;

    public UrlDownloader(String url){
        this.url = url;
    }

    public void close() throws IOException {
        if (inputStream != null){
            inputStream.close();
        }
    }

    public void disconnect(){
       if (httpsConnection != null){
            httpsConnection.disconnect();
        }else if (httpConnection != null){
           httpConnection.disconnect();
       }
    }

    public InputStream open()throws IOException {

        URL connectUrl = new URL(url);
        if (url.contains("https://")) {
            SSLSocketFactory sslSocketFactory = SslHelper.getSslSocketFactory();
            HostnameVerifier hostnameVerifier = SslHelper.getHostnameVerifier();
            httpsConnection = (HttpsURLConnection) connectUrl.openConnection();
            httpsConnection.setSSLSocketFactory(sslSocketFactory);
            httpsConnection.setHostnameVerifier(hostnameVerifier);
            httpsConnection.connect();
            // HttpURLConnection reports -1 when the server sends no length.
            contentLength = httpsConnection.getContentLength();
            inputStream = httpsConnection.getInputStream();
        }else {
            httpConnection = (HttpURLConnection) connectUrl.openConnection();
            httpConnection.connect();
            contentLength = httpConnection.getContentLength();
            inputStream = httpConnection.getInputStream();
        }

        return inputStream;
    }

    public int getContentLength(){
        return contentLength;
    }

    public int getResponseCode()throws IOException {
        if (httpsConnection != null) {
            return httpsConnection.getResponseCode();
        }else if (httpConnection != null){
            return httpConnection.getResponseCode();
        }
        return 0;
    }
}
