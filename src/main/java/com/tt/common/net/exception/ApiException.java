package com.tt.common.net.exception;

/**
 * 接口请求失败: every failure of a request reaches its callers as this exception, with a code and a
 * message they show. A server error (cause is a {@link ServerException}) keeps the server's errno
 * and error text; the other failures get the negative codes of {@link ApiExceptionHandler}.
 * Callers read code and message under several names; each getter below returns one of the two.
 */
public class ApiException extends Exception {
    private final int code;
    /**
     * Stays null until the handler or a caller sets it.
     */
    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public int errorCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String errorMessage() {
        return message;
    }

    /**
     * The message for a toast: never null.
     */
    public String getDisplayMessage() {
        return message == null ? "" : message;
    }
}
