package com.dalravik.tingting.bean;

/**
 * An entry of a pop-up menu: the id its choice is answered with, an icon (0 for none) and its
 * text.
 */
public class PopWindowMenu {

	private final int id;
	private final int resourceNameId;
	private final String textContent;

	public PopWindowMenu(int id, int resourceNameId, String textContent) {
		this.id = id;
		this.resourceNameId = resourceNameId;
		this.textContent = textContent;
	}

	public int getId() {
		return id;
	}

	public int getResourceNameId() {
		return resourceNameId;
	}

	public String getTextContent() {
		return textContent;
	}
}
