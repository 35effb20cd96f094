package com.tt.common.net.api;

import com.tt.common.CommonEnvironment;
import com.tt.common.bean.APIEnum;
import com.tt.common.log.Logger;

/**
 * Api配置中心
 */
public class ApiConfig {

    private static final String apiProdHost = "https://api-v3.audio-app.example"; // API 正式主机地址
    private static final String apiTestHost = "https://api-test.audio-app.example"; // API 测试主机地址
    private static final String apiDevHost = "https://api-dev.audio-app.example"; // API 开发主机地址

    private static final String wsProdHost = "wss://ws.audio-app.example"; // webSocket 正式主机地址
    private static final String wsTestHost = "wss://ws-test.audio-app.example"; // webSocket 测试主机地址
    private static final String wsDevHost = "wss://ws-dev.audio-app.example"; // webSocket 开发主机地址

    private static final String mobileProdHost = "https://mobile.audio-app.example"; // mobile 正式主机地址
    private static final String mobileTestHost = "https://mobile-test.audio-app.example"; // mobile 测试主机地址
    private static final String mobileDevHost = "https://mobile-dev.audio-app.example"; // mobile 开发主机地址

    /**
     * Each gray URL ends with an open url parameter, so the image address is appended directly
     * after it.
     */
    private static final String utilsProdGrayUrl = "https://utils.audio-app.example/img/gray?url="; // 图片灰度处理正式地址
    private static final String utilsTestGrayUrl = "https://utils-test.audio-app.example/img/gray?url="; // 图片灰度处理测试地址
    private static final String utilsDevGrayUrl = "https://utils-dev.audio-app.example/img/gray?url="; // 图片灰度处理开发地址

    // 当前的 API 环境设置
    private static final APIEnum currentApiEnum = CommonEnvironment.INSTANCE.getApiType();

    /**
     * Evaluated once when the class loads. Changing the environment afterwards updates neither
     * these flags nor the hosts below.
     */
    public static final Boolean isRelease = currentApiEnum == APIEnum.API_RELEASE;
    public static final Boolean isTest = currentApiEnum == APIEnum.API_TEST;
    public static final Boolean isDev = currentApiEnum == APIEnum.API_DEV;

    /**
     * Assigned in every branch of the static block, so it is never null once the class has loaded.
     */
    public static String apiHost; // API 主机地址
    public static String wsHost; // webSocket 主机地址
    /**
     * Package-private. Code outside this package reads it through ApiUrls.mobileHost.
     */
    static String mobileHost; // mobile 主机地址

    public static String utilsGrayUrl; //图片灰度处理

    public static String mobileSignKey; // mobile 签名 Key

    // ---------------------------------------------------------------------------------------
    // WARNING: 请保管好以下密钥，切勿泄露。
    // ---------------------------------------------------------------------------------------

    public static String accessKey;
    public static String keyP = "keyP";
    private static final String testSecretKey = "TEST_SECRET_KEY", devAccessKey = "DEV_ACCESS_KEY", devSecretKey = "DEV_SECRET_KEY";
    private static final String devSignKey = "DEV_SIGN_KEY", testSignKey = "TEST_SIGN_KEY", prodSignKey = "PROD_SIGN_KEY";//开发 测试 正式
    public static String secretKey;
    private static final String prodSecretKey = "PROD_SECRET_KEY", testAccessKey = "TEST_ACCESS_KEY";//正式  测试

    static {
        // Runs after the flags above because static initializers run in textual order. Any
        // environment other than dev or test, including null, takes the production branch.
        if (isDev) { // 开发环境
            apiHost = apiDevHost;
            wsHost = wsDevHost;
            accessKey = "DEV_ACCESS_KEY";
            secretKey = "DEV_SECRET_KEY";
            mobileHost = mobileDevHost;
            mobileSignKey = devSignKey;
            utilsGrayUrl = utilsDevGrayUrl;
            Logger.enable();//开启日志
        } else if (isTest) { // 测试环境
            apiHost = apiTestHost;
            wsHost = wsTestHost;
            accessKey = "TEST_ACCESS_KEY";
            secretKey = "TEST_SECRET_KEY";
            mobileHost = mobileTestHost;
            mobileSignKey = testSignKey;
            utilsGrayUrl = utilsTestGrayUrl;
            Logger.enable();
        } else {// 正式环境
            apiHost = apiProdHost;
            wsHost = wsProdHost;
            accessKey = "";
            secretKey = "PROD_SECRET_KEY";
            mobileHost = mobileProdHost;
            mobileSignKey = prodSignKey;
            utilsGrayUrl = utilsProdGrayUrl;
            // Only the production branch disables logging. Dev and test enable it.
            Logger.disable();//关闭日志
        }

        // Runs and tests on this machine point every host at the local replacement server with
        // the system property tingting.server=host:port: the API at http://host:port, the mobile
        // pages under http://host:port/mobile and the websocket at ws://host:(port + 1).
        String localServer = System.getProperty("tingting.server");
        if (localServer != null && !localServer.isEmpty()) {
            int colon = localServer.lastIndexOf(':');
            String host = localServer.substring(0, colon);
            int port = Integer.parseInt(localServer.substring(colon + 1));
            apiHost = "http://" + localServer;
            mobileHost = apiHost + "/mobile";
            wsHost = "ws://" + host + ":" + (port + 1);
        }

    }

    /**
     * Id of the reading album that the classify windows' 「读书」 entry opens (ALBUM_CLASS_ID_KEY of
     * AlbumDetailsActivity); the server keeps that album under this id.
     */
    public static final String ALBUM_READ_URL = "read";
}
