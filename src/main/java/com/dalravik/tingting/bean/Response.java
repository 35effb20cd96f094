/*
 * Generic wrapper for a server reply. It holds the status fields errno and error, the server
 * metadata strings server_time, server, api_sign and page_cost_time, and a typed payload in data.
 * The getters and setters only read and write these fields; the class does no checking.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.Ignore;

public class Response<T> {

	@Ignore
	private int     errno;
	@Ignore
	private String  error;
	@Ignore
	private String  server_time;
	@Ignore
	private String  server;
	@Ignore
	private String  api_sign;
	@Ignore
	private String  page_cost_time;
	@Ignore
	private T data;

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

	public String getPage_cost_time() {
		return page_cost_time;
	}

	public String getServer() {
		return server;
	}

	public String getServer_time() {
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

	public void setPage_cost_time(String page_cost_time) {
		this.page_cost_time = page_cost_time;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	@Override
	public String toString() {
		// Prints every field and appends data through its own toString, so a large payload gives a
		// long string and a null payload prints as null.
		return "Response{" + "errno=" + errno + ", error='" + error + '\'' + ", server_time='" + server_time + '\'' +
				", server='" + server + '\'' + ", api_sign='" + api_sign + '\'' + ", page_cost_time='" +
				page_cost_time + '\'' + ", data=" + data + '}';
	}
}
