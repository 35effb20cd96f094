/*
 * Plain mutable holder for a share's title, content, type and count; fields start as null or zero
 * until set, and the setters check no value.
 */
package com.tt.base.utils.share;

public class ShareInfo2 {

	private String title;
	private String content;
	private int type;
	private int count;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
