package com.dalravik.tingting.bean;

/**
 * A category or style the user can pick, in the order the user gave them; selected is 1 when
 * picked.
 */
public class CategoryItem {

	private int id;
	private String name;
	private int selected;
	private int orderId;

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

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
