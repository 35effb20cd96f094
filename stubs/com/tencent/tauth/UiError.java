/*
 * Stand-in for the Tencent QQ open SDK, which no registry serves: QQ is never opened; a sign-in
 * answers that the user cancelled, a share that nothing was sent.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
