/*
 * Runs speech recognition behind a dialog through one shared instance. Callers call getInstance(),
 * which creates the static config and params if they are missing. They then call init(), which
 * builds the dialog, stores the listener, key and secret, and creates the engine with
 * speechListener. Setters write into config or params, and show() opens the dialog and passes
 * params to the engine. Engine callbacks update the dialog and reach the listener, while the
 * dialog's button and dismiss events come back through the a$a methods to drive the engine.
 */
package com.quavador.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.AISampleRate;
import com.quavador.c.d_2;
import com.quavador.common.AIConstant;
import com.quavador.common.JSONResultParser;
import com.quavador.speech.SpeechReadyInfo;
import com.quavador.speech.c_2;

/**
 * 带界面的语音识别对话框，连接识别引擎和界面交互
 */
public class AIRecognizerDialog implements a$a {
    static final String TAG = AIRecognizerDialog.class.getName();
    AIRecognizerListener listener;
    a_2 dialog;
    private com.quavador.client.a_2 engine;
    byte[] lock = new byte[1];
    /**
     * Static, so values written by the setters are shared by every use of the instance until
     * destory() clears them.
     */
    static d_2 params;
    private static com.quavador.b_2 config;
    /**
     * The single instance is created eagerly. getInstance() creates the shared config and params
     * only when they are missing, so setter values survive later getInstance() calls.
     */
    private static AIRecognizerDialog instance = new AIRecognizerDialog();


    public static AIRecognizerDialog getInstance() {
        if (config == null) {
            config = new com.quavador.b_2(true);
        }
        if (params == null) {
            params = new d_2();
        }
        return instance;
    }

    private AIRecognizerDialog() {

    }

    private volatile AIError lastError = null; // 最近一次的错误

    /**
     * Receives the engine's callbacks once init() hands it to the engine, and reads dialog,
     * listener and params from the enclosing instance.
     */
    private c_2 speechListener = new c_2() {

        @Override
        public void a() {

        }
        @Override
        public void b() {

            dialog.d();
        }
        @Override
        public void a(float volume) {

            dialog.a(volume);
        }
        @Override
        public void a(AIResult results) {
            // Only JSON results are handled; results of any other type are ignored.
            int type = results.getResultType();
            switch (type) {
                case AIConstant.AIENGINE_MESSAGE_TYPE_JSON:

                    if (listener != null) {
                        listener.onResults(results);
                    }
                    JSONResultParser mJSONParser = new JSONResultParser((String)results.getResultObject());
                    // The listener gets every JSON result, but the dialog is updated only for the
                    // last one. If that result has empty recognition text and params.g() equals 0,
                    // the dialog is given an error; otherwise dialog.e() is called.
                    if(results.isLast()){
                        if (TextUtils.isEmpty(mJSONParser.getRec())
                                && params.g() == 0) {
                            dialog.a(new AIError(
                                    70904));
                        } else {
                            dialog.e();
                        }
                    }
                    break;
            }
        }
        @Override
        public void a(AIError error) {

            dialog.a(error);
            if (listener != null) {
                listener.onError(error);
            }
        }
        @Override
        public void a(SpeechReadyInfo speechReadyInfo) {

            synchronized (lock) {
                dialog.c();
            }
        }
        @Override
        public void a(int status) {
            // 初始化成功
            if (status == 0) {
                com.quavador.common.a_2.b(TAG, "init ok callback in QuavaDorListenerImpl");
            }
            else {
                // Any non-zero status calls dialog.f(), and the listener receives the status in
                // both cases.
                dialog.f();
            }

            if (listener != null) {
                listener.onInit(status);
            }
        }
        @Override
        public void a(byte[] buffer, long bufferSize) {

        }
    };

    /**
     * Delegates to the engine, so it can be used only after init() has created it.
     */
    public String getInfo(int key) {
        return engine.a(key);
    }

    /**
     * 初始化录音机
     *
     * @param context
     * @param listener
     * @param key
     * @param secret
     */
    public void init(Context context, AIRecognizerListener listener,
                     String key, String secret) {

        dialog = new a_2(context);
        dialog.a(this);
        this.listener = listener;

        config.b(key);
        config.c(secret);

        config.a(context);
        // Calling init() again replaces the dialog and the listener and rewrites the config
        // values, but keeps the engine built on the first call.
        if (engine == null) { // 重复调用没作用
            engine = new com.quavador.client.a_2(speechListener, config);
        }
    }

    /**
     * @param rate 录音采样率
     */
    public void setSampleRate(AISampleRate rate) {
        params.a(rate);
    }

    /**
     * @param vadEnable 是否启动VAD
     */
    public void setVadEnable(boolean vadEnable) {
        // Like every setter here, this dereferences the static objects, so getInstance() must have
        // run after any destory(). This one updates config as well as params.
        config.b(vadEnable);
        params.f(vadEnable);
    }

    /**
     * @param vadResource 资源
     */
    public void setRes(String vadResource) {
        params.b(vadResource);
    }

    /**
     * @param timeout 无语音超时时长
     */
    public void setNoSpeechTimeOut(int timeout) {
        params.f(timeout);
    }

    /**
     * @param maxSpeechTimeS 最长录音时长，按秒计算
     */
    public void setMaxSpeechTimeS(int maxSpeechTimeS) {
        params.e(maxSpeechTimeS);
    }

    /**
     * @param volEnable 设置是否使能实时音量返回。 true:使能；false:不使能。
     */
    public void setVolEnable(boolean volEnable) {
        params.g(volEnable);
    }

    /**
     * @param enable 是否附加音频链接地址
     */
    public void setAttachAudioUrl(int enable) {
        params.a(enable);
    }

    /**
     * @param resType 需要后台返回的结果类型
     */
    public void setRTMode(int resType) {
        params.c(resType);
    }

    /**
     * @param nBest asr候选结果个数
     */
    public void setNBest(int nBest) {
        params.b(nBest);
    }

    /**
     * @param userKey 用户key
     */
    public void setUserKey(String userKey) {
        params.d(userKey);
    }

    /**
     * @param userId 用户标识
     */
    public void setUserId(String userId) {
        params.i(userId);
    }

    /**
     * @param isUseTxtPost 是否使用文本提交
     */
    public void setUseTxtPost(boolean isUseTxtPost) {
        params.c(isUseTxtPost);
    }

    /**
     * @param saveAudioPath 音频保存路径
     */
    public void setSaveAudioPath(String saveAudioPath) {
        params.g(saveAudioPath);
    }

    /**
     * 服务端地址
     *
     * @param server
     */
    public void setServer(String server) {
        config.e(server);
    }
    public void setCustom(String custom) {
        params.e(custom);
    }

    public void show() {
        // Both the engine and the dialog come from init(); without them show() only logs a
        // warning.
        if (engine != null && dialog != null) {
            dialog.a();
            com.quavador.common.a_2.b(TAG, "params:" + params.toString());
            // The dialog is opened before the engine starts, and the engine receives the current
            // params, logged just above.
            engine.a(params);
        } else {
            com.quavador.common.a_2.d(TAG,
                    "call in wrong order, Please init AIRecognizerDialog before show it!");
        }
    }

    public void destory() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.g();
        if (engine != null) {
            engine.c();
            engine = null;
        }
        // Clearing the statics drops every setter value; a later getInstance() makes new config
        // and params, and init() must run again to create an engine.
        config = null;
        params = null ;
    }

    /**
     * 录音机样式
     *
     * @param style
     */
    public void setStyle(int style) {
        dialog.a(style);
    }

    @Override
    public void onBackPressed() {
        // Back and the cancel button act alike: the engine gets b(), the listener gets onCancel,
        // and the dialog is closed.
        if (engine != null)
            engine.b();
        if (listener != null)
            listener.onCancel();
        dialog.dismiss();
    }

    @Override
    public void onCancelButtonClicked() {
        if (engine != null)
            engine.b();
        if (listener != null)
            listener.onCancel();
        dialog.dismiss();
    }

    @Override
    public void onAgainButtonClicked() {
        // Retrying resets the dialog with b() and restarts through show(), reusing the same
        // params.
        dialog.b();
        show();
    }

    @Override
    public void onEndButtonClicked() {
        // Only the engine is called here, and the dialog is left as it is.
        if (engine != null)
            engine.a();
    }

    @Override
    public void onDismiss(DialogInterface dlgInterface) {
        if (listener != null)
            listener.onDismiss();
        dialog.b();
    }
}
