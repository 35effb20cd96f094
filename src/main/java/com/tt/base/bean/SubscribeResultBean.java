/*
 * Describes the outcome of a subscribe or unsubscribe action and derives a display tip from the
 * outcome and the kind of action.
 */
package com.tt.base.bean;

public class SubscribeResultBean {

	public enum ResultType {
		SUCCESS, FAILURE
	}

	public enum ActionType {
		SUBSCRIBE, UN_SUBSCRIBE
	}

	/**
	 * ALBUM carries raw value 1 and PROGRAM carries 2, read back through the package-private
	 * getRawValue.
	 */
	public enum SubscribeContentType {
		ALBUM(1), PROGRAM(2);

		private int value;

		private SubscribeContentType(int value) {
			this.value = value;
		}

		int getRawValue() {
			return value;
		}
	}

	private ResultType result;
	private ActionType type;
	private String tips;

	private SubscribeContentType content;

	public SubscribeContentType getContent() {
		return content;
	}

	public ResultType getResult() {
		return result;
	}

	public String getTips() {
		return tips;
	}

	public ActionType getType() {
		return type;
	}

	public void setContent(SubscribeContentType content) {
		this.content = content;
	}

	/**
	 * Reads type as it is at call time, so setType must be called first; a null type or
	 * UN_SUBSCRIBE takes the unsubscribe messages, and a later setTips call replaces the derived
	 * tip.
	 */
	public void setResult(ResultType result) {
		this.result = result;
		if (this.result == ResultType.SUCCESS) {
			if (type == ActionType.SUBSCRIBE) {
				setTips("订阅成功");
			} else {
				setTips("已取消订阅");
			}
		} else {
			if (type == ActionType.SUBSCRIBE) {
				setTips("订阅失败");
			} else {
				setTips("取消订阅失败");
			}
		}
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setType(ActionType type) {
		this.type = type;
	}
}
