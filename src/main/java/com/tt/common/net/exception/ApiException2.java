package com.tt.common.net.exception;

/**
 * A failed request: the url that failed and its {@link ApiException}. Callers name the url and the
 * exception under several names (and the same class under several names, see ApiExceptionNames.kt);
 * each getter below returns one of the two.
 */
public class ApiException2 {
    private final String url;
    private final ApiException exception;
    /**
     * The id of the reply that failed to post, so that its draft can be matched; null otherwise.
     */
    private String extra;

    public ApiException2(String url, ApiException exception) {
        this.url = url;
        this.exception = exception;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestUrl() {
        return url;
    }

    public String requestUrl() {
        return url;
    }

    public ApiException getException() {
        return exception;
    }

    public ApiException getApiException() {
        return exception;
    }

    public ApiException getError() {
        return exception;
    }

    public ApiException error() {
        return exception;
    }

    public ApiException getErrorInfo() {
        return exception;
    }

    public ApiException errorInfo() {
        return exception;
    }

    public ApiException getErrorBean() {
        return exception;
    }

    public ApiException getErrorResponse() {
        return exception;
    }

    public ApiException getResponse() {
        return exception;
    }

    public ApiException errorBody() {
        return exception;
    }

    public void setReplyId(String replyId) {
        this.extra = replyId;
    }

    public String getExtra() {
        return extra;
    }
}
