/*
 * Hosts an X5 WebView that loads the URL passed in the launching intent and shows its title, its
 * load progress and a no-network view. The page talks to native code in two ways. After each title
 * arrives, scripts read meta tags back through the JsBridge object registered as android_obj.
 * Every navigation passes through handleJsInteraction, which sends scheme commands to the
 * WebViewModel or to native share, login and third-party OAuth flows. The flags isRequest, isShow
 * and titleShow are shared by the WebViewClient callbacks, back handling and retry messages to
 * track whether the last load succeeded. File uploads park a ValueCallback, show a picker dialog,
 * and are answered from onActivityResult or the permission callbacks.
 */
package com.dalravik.tingting.ui.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalravik.tingting.R;
import com.dalravik.tingting.event.WeChatLoginEvent;
import com.dalravik.tingting.bean.QQJsonBean;
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils;
import com.dalravik.tingting.common.unimp.CommunityHelper;
import com.dalravik.tingting.common.utils.AppInitializer;
import com.dalravik.tingting.common.utils.UserAgentHelper;
import com.dalravik.tingting.ui.activity.LoginActivity;
import com.dalravik.tingting.ui.view.NotNetViewHelper;
import com.dalravik.tingting.ui.view.dialog.HeadPortraitDialog;
import com.dalravik.tingting.viewmodel.WebViewModel;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tt.base.ui.activity.AbstractActivity;
import com.tt.base.utils.ThrottleUtils;
import com.tt.base.utils.image.ImageUtil;
import com.tt.base.utils.permission.PermissionHelper;
import com.tt.base.utils.photo.PhotoUtils;
import com.tt.base.utils.ToastUtils;
import com.tt.base.utils.share.ShareUtils;
import com.tt.common.CommonEnvironment;
import com.tt.common.bean.ShareTypeEnum;
import com.tt.common.bean.UserBean;
import com.tt.common.eventbus.AccountStateEvent;
import com.tt.common.log.Logger;
import com.tt.common.net.NetworkSession;
import com.tt.common.net.api.ApiConfig;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.net.manager.NetworkManager2;
import com.tt.common.prefs.RuntimeState;
import com.tt.common.user.UserSession;
import com.tt.common.utils.AppInfoUtils;
import com.tt.common.utils.ConfigUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 描    述：WebView页面：加载H5页面
 */
@Route(path = "/web/WebActivity")
public class WebActivity extends AbstractActivity
        implements ChromeFileChooserClient.FileChooserCallback, HeadPortraitDialog.HeadPortraitListener, IUiListener {

    /**
     * A result that returns with this code and RESULT_OK makes onActivityResult reload the page.
     */
    public static final int VIP_REQUEST_CODE = 21305;

    /**
     * Gallery pick and camera capture both lead into the same upload branch of onActivityResult,
     * which answers the pending file chooser callback.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * True while the current load counts as successful. onReceivedError clears it; navigation,
     * back and retry set it again. onPageFinished reads it to decide between hiding and showing
     * the no-network view.
     */
    private boolean isRequest = true;
    /**
     * Set only by a successful onPageFinished and cleared by onReceivedError. The share button
     * shares only while it is true.
     */
    private boolean isShow = false;
    private WebViewModel webViewModel;
    public WebView webView;

    private ShareUtils shareUtils;
    private TextView closeTv;
    private TextView titleTv;
    private FrameLayout webViewRoot;
    private ImageView shareImgv;
    private ProgressBar progressbar;
    /**
     * Title and URL used for sharing. curUrlStr starts as netUrl and then follows overridden
     * navigations and successfully finished pages.
     */
    private String curTitleStr, curUrlStr = "";
    /**
     * A value of 1 hides the share button in initView. handleNewIntent passes it on when it opens
     * a new page.
     */
    private int pageFlag = 0;
    /**
     * When false, onReceivedTitle blanks the title bar instead of showing a title.
     */
    private boolean titleShow = true;

    private String netUrl;
    /**
     * Set by the login success event or by the page's login command. onResume consumes it by
     * reloading the page with a fresh user agent.
     */
    private boolean isGotoLogin = false; //是否跳转过登录页

    /**
     * When non-empty, this fixed title from the extras replaces the page's own title and scrolls
     * as a marquee.
     */
    private String myTitle = "";

    private String myBackBtnTitle = "返回"; // 网页详情页顶部最左侧的文字返回btn

    private Intent mSourceIntent;
    /**
     * Pending file chooser callbacks: the single-Uri form used before Lollipop and the array form
     * used from Lollipop on. Each is answered once, with a file or null, and then set to null so a
     * later result cannot reach it again.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;

    /**
     * When true, the title view requests focus 100 ms after a fixed title is set. The marquee
     * needs that focus to run.
     */
    private boolean isOpenTitleAnimation = true; //控制标题滚动

    /**
     * Passed to HeadPortraitDialog.setShowVideo each time the upload options are shown.
     */
    private boolean isShowVideoUploadItem = true;

    private final String TAG = Logger.getTag(WebActivity.class);

    private FrameLayout webviewPageRoot;

    private LiveRoomUtils liveRoomUtils;

    /**
     * shareCover, shareTitle and shareDescription are filled from the page's meta tags by
     * JsBridge. shareTitle takes precedence over the page title when sharing.
     */
    private String shareCover;

    private String shareTitle;

    private String shareDescription;

    /**
     * Latest non-null picture path from the view model's LiveData. It is saved when permission
     * request 9 is granted.
     */
    private String tempSavePicUrl = "";

    /**
     * Filled from the is_headline and headline_id meta tags. Together they select the headline
     * share type and its id.
     */
    private boolean isHeadline = false;

    private String headlineID = "";

    /**
     * Set from the int extra isShowMiniPlayer being exactly 1.
     */
    private boolean isShowMiniPlayer = false;

    private RelativeLayout miniPlayer;

    /**
     * Created lazily by getWBAPI and reused for authorize and for the activity-result callback.
     */
    private IWBAPI mWBAPI = null;

    /**
     * Raised by handleNewIntent when it reloads the system notice URL in place. onPagerFinished
     * then clears history once that page finishes, so back does not return to pages loaded before
     * it.
     */
    private boolean cleanHistory = false;

    /**
     * Created once by addNoNetView and laid over webViewRoot. Whether it is visible is how the
     * rest of the class tells if the no-network state is showing.
     */
    private View netView;


    /**
     * Handles clicks from the three title-bar views that initView registers with this activity.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    protected void customOnClick(View v) {
        switch (v.getId()) {
            case R.id.web_back_tv:
                backFun();
                break;
            case R.id.web_close_tv:
                finishSelf();
                break;
            case R.id.webview_share:
                // Sharing works only after a successful page finish. Otherwise a network toast
                // appears, and only while the no-network view is showing.
                if (isShow) {
                    // Title precedence: the page's user-share-title meta, then the current title,
                    // then an empty string. shareLink therefore never receives a null title from
                    // here.
                    if (shareTitle != null && !shareTitle.isEmpty()) {
                        curTitleStr = shareTitle;
                    }
                    if (TextUtils.isEmpty(curTitleStr)) {
                        curTitleStr = "";
                    }
                    if (isHeadline) {
                        shareUtils.shareLink(ShareTypeEnum.BROWSER_HEADLINE_DETAIL_TYPE, headlineID, curTitleStr, shareDescription, curUrlStr, shareCover);
                    } else {
                        // Ordinary pages are shared with "-1" as their id, in place of a headline
                        // id.
                        shareUtils.shareLink(ShareTypeEnum.BROWSER_TYPE, "-1", curTitleStr, shareDescription, curUrlStr, shareCover);
                    }
                } else {
                    if (netView.getVisibility() == View.VISIBLE) {
                        ToastUtils.showNetExceptionToast();
                    }
                }
                break;
        }
    }

    /**
     * Returns the instance created in handleCreate; before handleCreate runs it is null.
     */
    public LiveRoomUtils getLiveRoomUtils() {
        return this.liveRoomUtils;
    }

    /**
     * Startup order matters. The view model and its LiveData observer exist before any page loads,
     * and getIntentData fills the fields that initView reads.
     */
    @Override
    protected void handleCreate() {
        // Creates the Weibo API object early; getWBAPI then returns this same instance to later
        // authorize and result calls.
        getWBAPI();
        webViewModel = obtainViewModel(WebViewModel.class);
        // Registered as a lifecycle observer so the view model follows this activity's lifecycle
        // events.
        getLifecycle().addObserver(webViewModel);

        // Null paths are ignored, so the last non-null path is kept.
        webViewModel.getPicPathLiveData().observe(this, picPath -> {
            if (picPath != null) {
                tempSavePicUrl = picPath;
            }
        });

        isRequest = true;
        // getIntentData must run before initView, which reads isShowMiniPlayer, myBackBtnTitle,
        // pageFlag, myTitle and netUrl.
        getIntentData();
        initView();

        shareUtils = new ShareUtils(this);

        liveRoomUtils = new LiveRoomUtils();

        // The guard prevents double registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread. Only state value 1 is acted on: it marks that onResume should
     * reload the page with the logged-in user agent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStateChangedEvent(AccountStateEvent event) {
        // 1: 登录成功
        if (event.getStateValue() == 1) {
            Log.i(TAG, "onAccountStateChangedEvent login success");
            isGotoLogin = true;
        }
    }


    @Override
    protected View initContentView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        return LayoutInflater.from(this).inflate(R.layout.webview_activity, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. backFun either steps back in web history or
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFun();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNewIntent(intent.getStringExtra("netUrl"), intent.getIntExtra("pageFlag", pageFlag));
    }

    /**
     * Binds the views, configures the WebView and its two clients, then loads netUrl. It relies on
     * getIntentData having filled the fields first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        miniPlayer = findViewById(R.id.web_mini_player);
        if (isShowMiniPlayer) {
            miniPlayer.setVisibility(View.VISIBLE);
        } else {
            miniPlayer.setVisibility(View.GONE);
        }
        TextView titleBackTv = findViewById(R.id.web_back_tv);
        titleBackTv.setText(myBackBtnTitle);

        closeTv = findViewById(R.id.web_close_tv);
        titleTv = findViewById(R.id.web_title_tv);
        // webViewRoot and webviewPageRoot are the same view. The first hosts the no-network view;
        // the second's height sizes the keyboard dialog.
        webViewRoot = findViewById(R.id.webview_page_root);
        shareImgv = findViewById(R.id.webview_share);
        progressbar = findViewById(R.id.progressBar1);
        webviewPageRoot = findViewById(R.id.webview_page_root);

        if (pageFlag == 1) {
            shareImgv.setVisibility(View.GONE);
        }

        // The first call creates and adds netView, which is then hidden at once so the page shows
        // until an error occurs.
        addNoNetView();
        netView.setVisibility(View.GONE);
        netView.setVisibility(View.GONE);
        titleBackTv.setOnClickListener(this);
        closeTv.setOnClickListener(this);
        shareImgv.setOnClickListener(this);
        webView = findViewById(R.id.webview_wv);
        // Lets the analytics SDK track this X5 WebView.
        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true);
        // Registered as android_obj, the name the scripts injected in onReceivedTitle call.
        webView.addJavascriptInterface(new JsBridge(), "android_obj");
        // Remote debugging of web contents is turned on only in dev builds.
        if (ApiConfig.isDev) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app cache has no size limit. The cache and the database both live in private app
        // directories, since mode 0 is MODE_PRIVATE.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // onResume sets this again after a login, so the page sees the updated user agent.
        settings.setUserAgentString(UserAgentHelper.getUserAgent());

        // Passing this activity as the FileChooserCallback routes the page's file inputs to
        // openFileChooserCallBack and openFileChooserCallBackAndroid5.
        webView.setWebChromeClient(new ChromeFileChooserClient(this) {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides only at exactly 100. Progress 45, for example, shows the bar
                // filled to 45.
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 针对动态加载网页的时候采用后台来设置标题的方法.

                if (titleShow) {
                    if (TextUtils.isEmpty(myTitle)) {
                        curTitleStr = title;
                        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
                    } else {
                        curTitleStr = myTitle;
                        titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        titleTv.setFocusable(true);
                        titleTv.setFocusableInTouchMode(true);
                        // A repeat limit of -1 makes the marquee scroll indefinitely.
                        titleTv.setMarqueeRepeatLimit(-1);
                        titleTv.setText(myTitle);
                        if (isOpenTitleAnimation) {
                            basicHandler.postDelayed(() -> titleTv.requestFocus(), 100);
                        }
                    }
                } else {
                    titleTv.setText("");
                }
                // Each script reads one meta tag's content attribute and hands it to a JsBridge
                // method. This runs again for every received title. If a tag is missing,
                // querySelector yields null and the script throws, so the matching field keeps its
                // previous value.
                view.loadUrl("javascript:window.android_obj.getShareImg(document.querySelector('meta[name=\"user-share-img\"]').getAttribute('content'));");
                // Each script is also passed, unchanged, to the analytics helper; webViewLoadUrl
                // and loadTuxiaochaoFeedback follow the same pairing.
                SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:window.android_obj.getShareImg(document.querySelector('meta[name=\"user-share-img\"]').getAttribute('content'));");

                view.loadUrl("javascript:window.android_obj.getShareTitle(document.querySelector('meta[name=\"user-share-title\"]').getAttribute('content'));");
                SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:window.android_obj.getShareTitle(document.querySelector('meta[name=\"user-share-title\"]').getAttribute('content'));");

                view.loadUrl("javascript:window.android_obj.getShareDescription(document.querySelector('meta[name=\"user-share-description\"]').getAttribute('content'));");
                SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:window.android_obj.getShareDescription(document.querySelector('meta[name=\"user-share-description\"]').getAttribute('content'));");

                view.loadUrl("javascript:window.android_obj.getIfHeadline(document.querySelector('meta[name=\"is_headline\"]').getAttribute('content'));");
                SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:window.android_obj.getIfHeadline(document.querySelector('meta[name=\"is_headline\"]').getAttribute('content'));");

                view.loadUrl("javascript:window.android_obj.getHeadlineID(document.querySelector('meta[name=\"headline_id\"]').getAttribute('content'));");
                SensorsDataAutoTrackHelper.loadUrl2(view, "javascript:window.android_obj.getHeadlineID(document.querySelector('meta[name=\"headline_id\"]').getAttribute('content'));");
            }
        });

        // No page has finished successfully yet, so sharing stays off until the first good
        // onPageFinished.
        isShow = false;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // isRequest decides the outcome. On success the retry spinner stops, the
                // no-network view hides and the finished URL becomes the share URL. On failure
                // addNoNetView shows the no-network view, or toasts if it is already visible.
                if (isRequest) {
                    titleShow = true;
                    isShow = true;
                    NotNetViewHelper.stopRotateAnimation();
                    netView.setVisibility(View.GONE);
                    curUrlStr = url;
                } else {
                    addNoNetView();
                }
                // Runs after either branch, so a pending history clear happens even when the load
                // failed.
                onPagerFinished();
                Logger.info(TAG, "onPageFinished isRequest:" + isRequest + " url:" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Marks the load as failed, so the next onPageFinished shows the no-network view
                // instead of the page.
                isRequest = false;
                Logger.error(TAG, "onReceivedError isRequest:" + isRequest);
                isShow = false;
                // The title is blanked only when the failing URL equals the starting netUrl. For
                // example, netUrl "a" failing at "a" gives false, while a failure at "b" or an
                // empty URL on either side gives true.
                titleShow = TextUtils.isEmpty(netUrl) || TextUtils.isEmpty(failingUrl)
                        || !(netUrl.equals(failingUrl));
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // In dev and test builds SSL errors proceed; in other builds the default handling
                // of the superclass applies.
                if (ApiConfig.isDev || ApiConfig.isTest) {
                    sslErrorHandler.proceed();
                } else {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                }
            }

            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads send resource requests through the cache interceptor. One takes a
                // request object and the other a plain URL.
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestWrapper.wrap(webResourceRequest)));
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return WebResourceResponseWrapper.wrap(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Both overloads return true, so the WebView never navigates on its own.
                // handleShouldOverrideUrlLoading either consumes a scheme command or loads the URL
                // itself through webViewLoadUrl.
                handleShouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleShouldOverrideUrlLoading(view, url);
                return true;
            }
        });
        // History is cleared before the first load so back starts from netUrl.
        webView.clearHistory();
        webViewLoadUrl(netUrl, webView);
        // Seeds the share URL with netUrl; a successful onPageFinished replaces it with the final
        // URL.
        curUrlStr = netUrl;
        // Cookie sync runs after the first load has been issued.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        Logger.info(TAG, "x5WebViewExtension:" + webView.getX5WebViewExtension());
    }

    /**
     * Lazily creates the Weibo API on first use and returns the same instance afterwards.
     */
    private IWBAPI getWBAPI() {
        if (mWBAPI == null) {
            mWBAPI = AppInitializer.INSTANCE.createWeiboApi(this);
        }
        return mWBAPI;
    }

    /**
     * Every intercepted navigation first resets the success flags. Scheme commands stop here;
     * other URLs become the share URL and are loaded explicitly. Both callers return true whatever
     * this method returns.
     */
    private boolean handleShouldOverrideUrlLoading(WebView webView, String url) {
        isRequest = true;
        titleShow = true;
        Logger.info(TAG, "shouldOverrideUrlLoading isRequest:" + isRequest + " url:" + url);

        if (handleJsInteraction(url)) {
            return true;
        }

        curUrlStr = url;
        webViewLoadUrl(curUrlStr, webView);

        // Any ordinary navigation hides the mini player, even if the activity started with it
        // shown.
        showMiniPlayer(false);
        return false;
    }

    /**
     * Runs after every page finish and clears history only while cleanHistory is raised, lowering
     * it afterwards so the clear happens once.
     */
    private void onPagerFinished() {
        if (cleanHistory) {
            this.webView.clearHistory();
            cleanHistory = false;
        }
    }

    /**
     * 处理JS交互
     *
     * @return URL是否已按JS交互协议处理
     */
    private boolean handleJsInteraction(String url) {
        // When handleSchemeUrl recognises the URL as a command, it gives this lambda the command
        // name and its parameter array; its boolean result is returned as is.
        boolean isProtocolUrl = webViewModel.handleSchemeUrl(url, (cmd, params) -> {
            switch (cmd) {
                case "backToApp":
                    finishSelf();
                    break;
                // Sets isGotoLogin so onResume reloads the page when the user comes back from
                // login.
                case "app_goto_login_page":
                    startActivity(new Intent(WebActivity.this, LoginActivity.class));
                    isGotoLogin = true;
                    break;
                case "app_play_pause":
                    webViewModel.postRefreshEvent();
                    break;
                case "tingting_id":
                    CommunityHelper.getInstance().openTingtingId();
                    break;
                case "special_click":
                    webViewModel.handleSpecialClick(this, params);
                    break;
                case "comment_list":
                    webViewModel.openAllMessages(this, params);
                    break;
                case "oauth_third":
                    // The first parameter picks the provider. With no parameters null is passed,
                    // which shows the load-failed tip.
                    oAuthWithThirdParty(params.length > 0 ? params[0] : null);
                    break;
                case "mp_skip_click":
                    webViewModel.callUnimpMethod(params);
                    break;
                case "share_pic":
                    webViewModel.sharePicture(this, params);
                    break;
                case "share_wx_mp":
                    webViewModel.shareWechatMiniProgram(this, params);
                    break;
                case "save_pic":
                    webViewModel.downloadPicCommand(this, params);
                    break;
                case "hide_share_btn":
                    webViewModel.setShareButtonVisible(this, params);
                    break;
                case "show_mini_player":
                    webViewModel.setMiniPlayerVisible(this, params);
                    break;
                case "show_pic":
                    webViewModel.openPhotoView(this, params);
                    break;
                case "headline_detail":
                    webViewModel.openHeadlineDetail(this, params);
                    break;
                case "vip_pay":
                    webViewModel.playRadioProgram(this, params);
                    break;
                case "newchatroom":
                    webViewModel.enterLiveRoom(this, params);
                    break;
                case "keyboardShow":
                    // The call is throttled. The bottom bound falls back to the measured height
                    // while the layout height is still 0, for example before the first layout
                    // pass.
                    if (ThrottleUtils.Companion.shouldAllow()) {
                        int bottom = webviewPageRoot.getHeight() <= 0 ? webviewPageRoot.getMeasuredHeight() : webviewPageRoot.getHeight();
                        webViewModel.showKeyboardDialog(WebActivity.this, webView, params, getMiniplayerMarginScreenTop(), bottom);
                    }
                    break;
                case "share_url":
                    webViewModel.shareWebUrl(WebActivity.this, params);
                    break;
                case "jump_tab_interact":
                    webViewModel.openInteractionTab(WebActivity.this, params);
                    break;
                case "jump_tab_home":
                    webViewModel.openHomeNavigation(WebActivity.this, params);
                    break;
                // Any command not listed here gets the not-supported tip.
                default:
                    webViewModel.showNotSupportTips();
                    break;
            }
            return null;
        });

        return isProtocolUrl;
    }

    /**
     * getLocationOnScreen fills x and y; the y value is the mini player's top edge on screen, used
     * as the keyboard dialog's upper bound.
     */
    private int getMiniplayerMarginScreenTop() {
        int[] location = new int[2];
        miniPlayer.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Only methods annotated with JavascriptInterface are reachable from the page as android_obj.
     * Each one stores a meta tag value in an activity field that the share button reads later.
     */
    final class JsBridge {

        @JavascriptInterface
        public void getShareImg(String content) {
            shareCover = content;
            Logger.info(TAG, "------>【user-share-img】 content:" + content);
        }

        @JavascriptInterface
        public void getShareTitle(String content) {
            shareTitle = content;
            Logger.info(TAG, "------>【user-share-title】 content:" + content);
        }

        @JavascriptInterface
        public void getShareDescription(String content) {
            shareDescription = content;
            Logger.info(TAG, "------>【user-share-description】 content:" + content);
        }

        @JavascriptInterface
        public void getIfHeadline(String content) {
            // Only the exact string "1" marks a headline; any other value, such as "true", clears
            // it.
            isHeadline = content.equals("1");
            Logger.info(TAG, "------>【is_headline】 content:" + content);
        }

        @JavascriptInterface
        public void getHeadlineID(String content) {
            headlineID = content;
            Logger.info(TAG, "------>【headline_id】 content:" + content);
        }
    }

    /**
     * The retry message comes from the no-network view, which received basicHandler in
     * addNoNetView. The flags are reset so the next onPageFinished counts as success, and the
     * spinner runs until that success path stops it.
     */
    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);
        if (msg.what == NotNetViewHelper.RETRY_MESSAGE) { // 处于 无网络 状态
            isRequest = true;
            titleShow = true;
            NotNetViewHelper.startRotateAnimation(this);
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Back navigation counts as a fresh request. After stepping back, the close button is posted
     * visible so the user can leave in one tap; with no history, the activity finishes.
     */
    private void backFun() {
        isRequest = true;
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeTv.getVisibility() == View.GONE) {
                basicHandler.post(() -> closeTv.setVisibility(View.VISIBLE));
            }
        } else {
            finishSelf();
        }
    }

    private void finishSelf() {
        finish();
    }


    /**
     * The first call creates netView and fills webViewRoot with it. Later calls show it, or only
     * toast if it is already visible.
     */
    private void addNoNetView() {
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, basicHandler);
            webViewRoot.addView(netView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            if (netView.getVisibility() == View.VISIBLE) {
                ToastUtils.showNetExceptionToast();
            } else {
                netView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The null check covers calls made before initView binds the share view.
     */
    public void hideRightShareButton(Boolean isHide) {
        if (shareImgv == null) {
            return;
        }
        if (isHide) {
            shareImgv.setVisibility(View.GONE);
        } else {
            shareImgv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers calls made before initView binds the mini player.
     */
    public void showMiniPlayer(Boolean isShow) {
        if (miniPlayer == null) {
            return;
        }
        if (isShow) {
            miniPlayer.setVisibility(View.VISIBLE);
        } else {
            miniPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * 根据微信或者朋友圈分享URL
     */
    public void shareUrl(String url, String channel, String title, @NotNull String description, String shareCover) {
        // A null url or channel gives the load-failed tip. Only "wx" (chat session) and
        // "wx_timeline" (timeline) are shared; any other channel gives the not-supported tip.
        if (url == null || channel == null) {
            webViewModel.showLoadFailedTips();
            return;
        }
        if (channel.equals("wx")) {
            shareUtils.shareWebPage(url, ShareUtils.Companion.getWX_SESSION(), shareCover, title, description);
        } else if (channel.equals("wx_timeline")) {
            shareUtils.shareWebPage(url, ShareUtils.Companion.getWX_TIMELINE(), shareCover, title, description);
        } else {
            webViewModel.showNotSupportTips();
        }
    }


    /**
     * 分享微信小程序
     */
    public void shareWxMp(String path, String channel, String title,
                          String description, String miniProgramId,
                          String miniProgramPagePath, String shareCover) {
        // Every argument is required. Only the "wx" channel is supported, and other channels get
        // the not-supported tip.
        if (path == null || channel == null || title == null || description == null || miniProgramId == null || miniProgramPagePath == null || shareCover == null) {
            webViewModel.showLoadFailedTips();
            return;
        }
        if (channel.equals("wx")) {
            shareUtils.shareMiniProgram(miniProgramId, miniProgramPagePath, shareCover, description, path, title);
        } else {
            webViewModel.showNotSupportTips();
        }
    }

    /**
     * Same channel rules as shareUrl: "wx" and "wx_timeline" are shared, nulls give the
     * load-failed tip, and anything else gives not-supported.
     */
    public void sharePic(String path, String channel) {
        if (path == null || channel == null) {
            webViewModel.showLoadFailedTips();
            return;
        }
        if (channel.equals("wx")) {
            shareUtils.sharePicture(path, ShareUtils.Companion.getWX_SESSION());
        } else if (channel.equals("wx_timeline")) {
            shareUtils.sharePicture(path, ShareUtils.Companion.getWX_TIMELINE());
        } else {
            webViewModel.showNotSupportTips();
        }
    }


    /**
     * Opens a headline detail with pageFlag 0 and the mini player shown.
     */
    public static void gotoBgHeadlineDetail(Context context, String data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        intent.putExtra("pageFlag", 0);
        intent.putExtra("isShowMiniPlayer", 1);
        context.startActivity(intent);
    }

    /**
     * Opens the headline list with pageFlag 1, which hides the share button, plus a fixed title,
     * the mini player and a caller-supplied back label.
     */
    public static void gotoBgHeadlineList(Context context, String data, String backTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        intent.putExtra("pageFlag", 1);
        intent.putExtra("myTitle", "新闻头条");
        intent.putExtra("isShowMiniPlayer", 1);
        intent.putExtra("myBackBtnTitle", backTitle);
        context.startActivity(intent);
    }

    public static void gotoWebActivity(Context context, String data) {
        gotoWebActivity(context, data, 0);
    }

    /**
     * The pageFlag extra is written only when positive; otherwise getIntentData's default of 0
     * applies. For example, -1 ends up as 0.
     */
    public static void gotoWebActivity(Context context, String data, int pageFlag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        if (pageFlag > 0) {
            intent.putExtra("pageFlag", pageFlag);
        }
        context.startActivity(intent);
    }

    public static void gotoWebActivity(Context context, String data, int pageFlag, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        if (pageFlag > 0) {
            intent.putExtra("pageFlag", pageFlag);
        }
        intent.putExtra("myTitle", title);
        context.startActivity(intent);
    }

    /**
     * Delegates with isShowVideoUploadItem set to true.
     */
    public static void gotoWebActivity(Context context, String data, int pageFlag, String title, boolean isOpenTitleAnimation) {
        gotoWebActivity(context, data, pageFlag, title, isOpenTitleAnimation, true);
    }


    public static void gotoWebActivity(Context context, String data, int pageFlag, String title, boolean isOpenTitleAnimation, boolean isShowVideoUploadItem) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        if (pageFlag > 0) {
            intent.putExtra("pageFlag", pageFlag);
        }
        intent.putExtra("myTitle", title);
        intent.putExtra("isOpenTitleAnimation", isOpenTitleAnimation);
        intent.putExtra("isShowVideoUploadItem", isShowVideoUploadItem);
        context.startActivity(intent);
    }

    /**
     * 增加自定义返回按钮文字的方法
     */
    public static void gotoWebActivity(Context context, String data, int pageFlag, String title, String backBtnTitle, boolean isOpenTitleAnimation, boolean isShowVideoUploadItem) {
        // Adds a custom back label. A null or empty label leaves the default in place, because
        // getIntentData ignores it.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("netUrl", data);
        if (pageFlag > 0) {
            intent.putExtra("pageFlag", pageFlag);
        }
        intent.putExtra("myTitle", title);
        intent.putExtra("isOpenTitleAnimation", isOpenTitleAnimation);
        intent.putExtra("isShowVideoUploadItem", isShowVideoUploadItem);
        intent.putExtra("myBackBtnTitle", backBtnTitle);
        context.startActivity(intent);
    }

    /**
     * Missing extras fall back to: pageFlag 0, title animation on, video upload item shown, mini
     * player hidden.
     */
    private void getIntentData() {
        netUrl = getIntent().getStringExtra("netUrl");
        myTitle = getIntent().getStringExtra("myTitle");
        String backTitle = getIntent().getStringExtra("myBackBtnTitle");
        // Only a non-empty label replaces the default back text.
        if (backTitle != null && !backTitle.isEmpty()) {
            myBackBtnTitle = backTitle;
        }
        pageFlag = getIntent().getIntExtra("pageFlag", 0);
        isOpenTitleAnimation = getIntent().getBooleanExtra("isOpenTitleAnimation", true);
        isShowVideoUploadItem = getIntent().getBooleanExtra("isShowVideoUploadItem", true);
        isShowMiniPlayer = getIntent().getIntExtra("isShowMiniPlayer", 0) == 1;
    }


    /**
     * The page is reloaded in place, with history cleared after it finishes, only when the new URL
     * equals both the current netUrl and the system notice URL. Any other URL opens a new
     * WebActivity through gotoWebActivity.
     */
    private void handleNewIntent(String data, int pageFlag) {
        if (netUrl.equals(data) && data.equals(ApiUrls.systemNoticeUrl)) {
            cleanHistory = true;
            webViewLoadUrl(data, webView);
        } else {
            gotoWebActivity(this, data, pageFlag);
        }
    }


    /**
     * Every result passes through the Weibo (for its request code), share SDK and VIP checks
     * before the upload handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 微博授权请求码
        if (32973 == requestCode) {
            // Results with this request code go to the Weibo API first, before the superclass sees
            // them.
            getWBAPI().authorizeCallback(this, requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // The muted flag is set whenever the result carries no data intent and cleared otherwise.
        RuntimeState.instance.setMuted(intent == null);

        // The share SDK receives every result, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == VIP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }

        // Any non-OK result cancels both pending upload callbacks and returns, so the video
        // handling below is never reached for it.
        if (resultCode != Activity.RESULT_OK) {
            uploadCallBackReceiveValueNull();
            return;
        }
        // Both gallery and camera results resolve a file path through ImageUtil, which is given
        // the intent stored in mSourceIntent and the returned data.
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            try {
                // Before Lollipop the single-Uri callback is answered; with none pending the
                // result is dropped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (null == mUploadMsg) {
                        return;
                    }
                    String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, intent);
                    // The path must be non-empty and point to an existing file. Otherwise the
                    // pending callbacks are cancelled with null.
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                        Uri uri = Uri.fromFile(new File(sourcePath));
                        mUploadMsg.onReceiveValue(uri);
                        mUploadMsg = null;
                    } else {
                        Log.e(TAG, "sourcePath empty or not exists.");
                        uploadCallBackReceiveValueNull();
                    }
                } else {
                    if (null == mUploadMsgForAndroid5) {
                        return;
                    }
                    String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, intent);
                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                        Uri uri = Uri.fromFile(new File(sourcePath));
                        Uri[] uris = new Uri[]{uri};
                        mUploadMsgForAndroid5.onReceiveValue(uris);
                        mUploadMsgForAndroid5 = null;
                    } else {
                        Log.e(TAG, "sourcePath empty or not exists.");
                        uploadCallBackReceiveValueNull();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 视频 回调
        PhotoUtils.Companion.getInstance().onActivityResult(requestCode, resultCode, intent, (mediaType, media, path) -> {
            switch (mediaType) {
                case VIDEO_TYPE:
                    try {
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            Log.e(TAG, "video path is empty or not exists.");
                            uploadCallBackReceiveValueNull();
                            break;
                        }
                        Uri uri = Uri.fromFile(new File(path));
                        Uri[] uris = new Uri[]{uri};
                        mUploadMsgForAndroid5.onReceiveValue(uris);
                        mUploadMsgForAndroid5 = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        });
    }

    /**
     * 微信平台数据处理
     */
    @Subscribe
    public void onEventMainThread(WeChatLoginEvent event) {
        // 4097: 微信登录成功
        if (event.what == 4097) {
            try {
                reqJsCallback(1, event.getAccessToken(), event.getOpenId());
            } catch (JSONException e) {
                e.printStackTrace();
                webViewModel.showLoadFailedTips();
            }
        }
    }

    /**
     * QQ平台：登陆授权回调,该处为：OnComplete
     */
    @Override
    public void onComplete(Object o) {
        if (o == null) {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.login_failing));
            return;
        }
        org.json.JSONObject jsonResponse = (org.json.JSONObject) o;
        if (jsonResponse.length() == 0) {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.login_failing));
            return;
        }
        QQJsonBean jsonBean = new Gson().fromJson(jsonResponse.toString(), QQJsonBean.class);
        try {
            reqJsCallback(2, jsonBean.getAccess_token(), jsonBean.getOpenid());
        } catch (JSONException e) {
            e.printStackTrace();
            webViewModel.showLoadFailedTips();
        }
    }

    /**
     * Error, cancel and warning from this login listener do nothing, so the page gets no
     * oauth_third callback in those cases.
     */
    @Override
    public void onError(com.tencent.tauth.UiError uiError) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int i) {

    }

    /**
     * 微信登陆
     */
    protected void requestWXOauthThird() {
        // The response is not handled here. This class reacts to a WeChatLoginEvent with code 4097
        // in onEventMainThread.
        if (AppInitializer.INSTANCE.isWeixinPackageInstalled(this)) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.dalravik.tingting_wx_auth";
            AppInitializer.INSTANCE.getWxApi().sendReq(req);
        } else {
            ToastUtils.showMessageWithNetCheck(this, getString(R.string.wechat_is_not_installed));
        }
    }


    /**
     * WBLogin
     */
    protected void requestWBOauthThird() {
        // A successful authorization reports type 3 with the user id, on the UI thread; a null
        // token produces no callback. An error shows a toast.
        getWBAPI().authorize(this, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                runOnUiThread(() -> {
                    if (null != oauth2AccessToken) {
                        try {
                            reqJsCallback(3, oauth2AccessToken.getAccessToken(), oauth2AccessToken.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            webViewModel.showLoadFailedTips();
                        }
                    }
                });
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showMessageWithNetCheck(WebActivity.this, getString(R.string.weibo_authorization_failed));
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Created on first QQ request in oAuthWithThirdParty, using the application context, and
     * reused afterwards.
     */
    protected Tencent mTencent = null;

    /**
     * QQ登陆
     */
    protected void requestQQOauthThird(IUiListener listener) {
        // With no client instance it only logs. Otherwise it requires QQ to be installed,
        // reporting through the AppInitializer check and the client's own check, before logging in
        // with scope "all".
        if (mTencent != null) {
            if (!AppInitializer.INSTANCE.isQqInstalled(this)) {
                ToastUtils.showMessageWithNetCheck(this, getString(R.string.not_installed_qq_application));
                return;
            }
            final boolean isQQInstalled = mTencent.isQQInstalled(this);
            if (isQQInstalled) {
                if (isQQInstalled) {
                    mTencent.login(this, "all", listener);
                } else {
                    mTencent.login(this, "all", listener, true);
                }
            }
        } else {
            Logger.error(TAG, "Tencent is not initialize.");
        }
    }


    /**
     * Maps the page's provider code to a branch: "1", "2" and "3" become 0, 1 and 2. For example,
     * "2" gives 1 and starts QQ login, while "4" stays -1 and gives the not-supported tip.
     */
    private void oAuthWithThirdParty(String value) {
        if (value == null) {
            webViewModel.showLoadFailedTips();
            return;
        }

        int result = -1;
        switch (value) {
            case "1":
                result = 0; // 微信
                break;
            case "2":
                result = 1; // QQ
                break;
            case "3":
                result = 2; // 微博
                break;
            default:
                break;
        }

        switch (result) {
            case 0:
                requestWXOauthThird();
                break;
            case 1:
                if (mTencent == null) {
                    mTencent = Tencent.createInstance(AppInitializer.INSTANCE.getQqAppId(), getApplication());
                }
                requestQQOauthThird(this);
                break;
            case 2:
                requestWBOauthThird();
                break;
            default:
                webViewModel.showNotSupportTips();
                break;
        }
    }

    /**
     * Builds {"type","token","open_id"}, where type is 1, 2 or 3 according to the callers. It is
     * sent to the page as a successful oauth_third callback on the UI thread, because the Weibo
     * and EventBus callers may arrive on other threads.
     */
    private void reqJsCallback(int value, String token, String id) throws JSONException {
        Logger.info(TAG, "Type:" + value + ";OpenId:" + id);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("type", value);
        jsonObj.put("token", token);
        jsonObj.put("open_id", id);

        runOnUiThread(() -> webViewModel.sendNativeCallback(webView, "oauth_third", true, jsonObj));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens only if a session token now exists, but the flag is cleared either
        // way, so one return triggers at most one reload.
        if (isGotoLogin) {
            if (!TextUtils.isEmpty(NetworkSession.session.getToken())) {
                webView.getSettings().setUserAgentString(UserAgentHelper.getUserAgent());
                webView.reload();
            }
            isGotoLogin = false;
        }
    }

    @Override
    public void tvPhotograph() {
        // Request codes 20, 21 and 22 match the branches in onHasPermission, which start the same
        // camera, gallery and video pickers.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionHelper.INSTANCE.requestPermissionsWithCallback(this, permissions, 20, () -> {
            mSourceIntent = ImageUtil.createCameraIntent();
            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
        });
    }

    @Override
    public void tvPhotoAlbum() {
        PermissionHelper.INSTANCE.requestPermissionWithCallback(this, Manifest.permission.READ_EXTERNAL_STORAGE, 21, () -> {
            mSourceIntent = ImageUtil.createPickImageIntent();
            startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
        });
    }

    @Override
    public void tvPhotoVideo() {
        PermissionHelper.INSTANCE.requestPermissionWithCallback(this, Manifest.permission.READ_EXTERNAL_STORAGE, 22, () -> {
            PhotoUtils.Companion.getInstance().pickVideo(this);
        });
    }

    @Override
    public void tvCancle() {
        // Dismissing the picker answers the pending file chooser callback with null.
        restoreUploadMsg();
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // acceptType is not used; the same picker dialog is shown for every input.
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMsgForAndroid5 = filePathCallback;
        showOptions();
        return true;
    }

    @Override
    protected void onHasPermission(int requestCode) {
        Logger.error("webActivityLLog", "onHasPermission:");

        // Code 9 saves the picture at tempSavePicUrl, the last path posted by the view model.
        if (requestCode == 9) {
            webViewModel.downloadAndSavePic(this, tempSavePicUrl);
        } else if (requestCode == 21) { // 相册访问处理
            mSourceIntent = ImageUtil.createPickImageIntent();
            startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
        } else if (requestCode == 20) { // 相机访问处理(先权限请求,请求完成后操作)
            mSourceIntent = ImageUtil.createCameraIntent();
            startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
        } else if (requestCode == 22) {
            PhotoUtils.Companion.getInstance().pickVideo(this);
        }
    }

    @Override
    protected void onUserHasAlreadyTurnedDown(int requestCode, @NotNull List<String> deniedPermissions) {
        super.onUserHasAlreadyTurnedDown(requestCode, deniedPermissions);
        // A denied permission cancels the pending upload so the page's file input is answered.
        restoreUploadMsg();
    }

    @Override
    protected void onUserHasAlreadyTurnedDownAndDontAsk(int requestCode, @NotNull List<String> deniedPermissions) {
        super.onUserHasAlreadyTurnedDownAndDontAsk(requestCode, deniedPermissions);
        // A permanent denial also asks the view model to schedule its click reset before
        // cancelling the upload.
        webViewModel.scheduleClickReset();
        restoreUploadMsg();
    }

    /**
     * Answers only one callback, checking the single-Uri form first;
     * uploadCallBackReceiveValueNull answers both.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    private void showOptions() {
        // A new dialog is built each time. Its listener is this activity, so the choice comes back
        // to the tvPhoto and tvCancle methods.
        HeadPortraitDialog mDialog = new HeadPortraitDialog(this);
        mDialog.setShowVideo(isShowVideoUploadItem);
        mDialog.setListener(this);
        mDialog.show();
    }

    /**
     * Cancels both pending callbacks, whichever are set, each with null.
     */
    private void uploadCallBackReceiveValueNull() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Converts the network state code to a label: 1 is "wifi", 2 is the mobile-network label, and
     * any other value gives an empty string.
     */
    private String conviseNetType(int networkType) {
        String netType = "";
        switch (networkType) {
            case 1:
                netType = "wifi";
                break;
            case 2:
                netType = "移动网络";
                break;
        }
        return netType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; EventBus is unregistered afterwards to match
        // handleCreate.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadTuxiaochaoFeedback(String url, WebView wv) {
        // Defaults are the tourist nickname, a default avatar and the session open id. They are
        // replaced by the user's profile only when nickname, avatar and user id are all non-empty.
        String nickname = getString(R.string.default_tourist_username);
        String avatar = "https://cdn.example/pic/avatar_default.png";
        String openid = NetworkSession.session.getOpenId();
        String clientVersion = AppInfoUtils.getVersionName(CommonEnvironment.instance.getAppContext());
        String os = "android";
        String osVersion = ConfigUtils.getOsVersion();
        String netType = "";
        netType = conviseNetType(NetworkManager2.getNetworkState());
        // Strips the 8-character "android_" prefix; for example "android_abc" becomes "abc".
        String imei = ConfigUtils.getDeviceId().startsWith("android_") ? ConfigUtils.getDeviceId().substring(8) : ConfigUtils.getDeviceId();
        // customInfo joins the app version, manufacturer and model with ';'.
        String customInfo = ConfigUtils.getAppVersion() + ";" + Build.MANUFACTURER + ";" + Build.MODEL;
        if (UserSession.INSTANCE.isLoggedIn()) {
            UserBean bean = UserSession.INSTANCE.loadUser();
            if (!TextUtils.isEmpty(bean.getFace_url()) && !TextUtils.isEmpty(bean.getNickname()) && !TextUtils.isEmpty(bean.getH_user_id())) {
                nickname = bean.getNickname();
                avatar = bean.getFace_url();
                openid = bean.getH_user_id();
            }
        }

        try {
            // Only the avatar and nickname are URL-encoded; the other values are appended as they
            // are.
            avatar = URLEncoder.encode(avatar, "UTF-8");
            nickname = URLEncoder.encode(nickname, "UTF-8");
            String suffix = "nickname=" + nickname + "&avatar=" + avatar + "&openid=" + openid + "&clientVersion=" + clientVersion
                    + "&os=" + os + "&osVersion=" + osVersion + "&netType=" + netType + "&imei=" + imei + "&customInfo=" + customInfo;
            // The parameter string is joined to the URL with '?'. The cache interceptor receives
            // the bare URL without it.
            String loadUrl = url + "?" + suffix;
            wv.loadUrl(loadUrl);
            SensorsDataAutoTrackHelper.loadUrl2(wv, loadUrl);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, wv.getSettings().getUserAgentString());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this catch only logs.
            Log.d(TAG, "e=" + e);
        }
    }

    /**
     * The feedback loader is used only when myTitle equals the app name and the URL starts with
     * the fixed prefix tested here; any other case loads the URL as given.
     */
    private void webViewLoadUrl(String netUrl, WebView wv){
        if (getString(R.string.app_name).equals(myTitle) && netUrl.startsWith("https://support.qq.com/product")) {
            loadTuxiaochaoFeedback(netUrl, wv);
        } else {
            wv.loadUrl(netUrl);
            SensorsDataAutoTrackHelper.loadUrl2(wv, netUrl);
            WebViewCacheInterceptorInst.getInstance().loadUrl(netUrl,wv.getSettings().getUserAgentString());
        }
    }
}
