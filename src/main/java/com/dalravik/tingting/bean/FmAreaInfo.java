package com.dalravik.tingting.bean;

/**
 * An area stations can be chosen by; sortKey is the pinyin of its name, which orders and groups
 * the list by first letter.
 */
public class FmAreaInfo {

	private int id;
	private String name;
	private String sortKey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
