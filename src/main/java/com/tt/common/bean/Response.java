/*
 * Wraps a server reply around a typed payload. data holds the result of type T, while errno,
 * error, server time, server name, API sign, page cost time and an ExtraBean carry metadata about
 * the reply. Every field is marked @Ignore, so Room maps none of them to columns.
 */
package com.tt.common.bean;

import android.arch.persistence.room.Ignore;

import org.jetbrains.annotations.NotNull;

/**
 * @Describe 接口返回的封装实体类
 */
public class Response<T> {
    @Ignore
    private String api_sign;
    /**
     * The payload type is fixed by whoever declares the Response, so getData returns T with no
     * cast inside this class.
     */
    @Ignore
    private T data;
    @Ignore
    private int errno;
    @Ignore
    private String error;
    @Ignore
    private ExtraBean extra;
    @Ignore
    private String page_cost_time;
    @Ignore
    private String server;
    /**
     * server_time is an int, unlike the String page_cost_time, yet toString still wraps it in
     * quotes.
     */
    @Ignore
    private int server_time;

    public String getApi_sign() {
        return api_sign;
    }

    public T getData() {
        return data;
    }

    public int getErrno() {
        return errno;
    }

    public String getError() {
        return error;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public String getPage_cost_time() {
        return page_cost_time;
    }

    public String getServer() {
        return server;
    }

    public int getServer_time() {
        return server_time;
    }

    public void setApi_sign(String api_sign) {
        this.api_sign = api_sign;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setPage_cost_time(String page_cost_time) {
        this.page_cost_time = page_cost_time;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServer_time(int server_time) {
        this.server_time = server_time;
    }

    @NotNull
    @Override
    public String toString() {
        // data and extra are printed through their own toString, so the output is only as detailed
        // as T and ExtraBean make it; errno comes first.
        return "Response{" +
                "errno=" + errno +
                ", error='" + error + '\'' +
                ", server_time='" + server_time + '\'' +
                ", server='" + server + '\'' +
                ", api_sign='" + api_sign + '\'' +
                ", page_cost_time='" + page_cost_time + '\'' +
                ", data=" + data +
                ", extra=" + extra +
                '}';
    }
}
