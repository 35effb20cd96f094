package com.tt.base.bean;

/**
 * The server's answer to the APK check: the SHA-1 (lowercase hex) that the published APK of a
 * version and channel has.
 */
public class CheckAPKBean {

	private String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
