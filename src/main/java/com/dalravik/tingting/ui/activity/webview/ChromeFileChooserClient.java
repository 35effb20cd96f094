/*
 * Forwards file-chooser requests from the smtt web view to a FileChooserCallback supplied at
 * construction. Single-Uri requests go through openFileChooserWithAccept to
 * openFileChooserCallBack. Uri-array requests go to openFileChooserCallBackAndroid5.
 */
package com.dalravik.tingting.ui.activity.webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ChromeFileChooserClient extends WebChromeClient {

    /**
     * Set once in the constructor; a null handler makes every chooser request throw a
     * NullPointerException.
     */
    private FileChooserCallback chooserHandler;

    public ChromeFileChooserClient(FileChooserCallback chooserHandler){
        this.chooserHandler = chooserHandler;
    }
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; only the accept type reaches the handler.
        openFileChooserWithAccept(uploadMsg,acceptType);
    }
    public void openFileChooserDefault(ValueCallback<Uri> uploadMsg) {
        // Passes an empty accept type when the page gives none.
        openFileChooserWithAccept(uploadMsg,"");
    }
    public void openFileChooserWithAccept(ValueCallback<Uri> uploadMsg, String acceptType) {
        chooserHandler.openFileChooserCallBack(uploadMsg,acceptType);
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallbacks,
                                     FileChooserParams fileChooserParams) {
        // The handler's boolean is returned to the web view unchanged.
        return chooserHandler.openFileChooserCallBackAndroid5(webView,valueCallbacks , fileChooserParams);
    }


    /**
     * Both methods hand over a ValueCallback, one holding a single Uri and one holding a Uri
     * array.
     */
    public interface FileChooserCallback {

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);


        boolean openFileChooserCallBackAndroid5(WebView webView,
                                                ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);



    }
}
