/*
 * Stand-in for the Tencent QQ open SDK, which no registry serves: QQ is never opened; a sign-in
 * answers that the user cancelled, a share that nothing was sent.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
