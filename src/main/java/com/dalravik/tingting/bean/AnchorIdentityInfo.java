package com.dalravik.tingting.bean;

/**
 * An anchor of what plays, as the anchor list shows it: id, name and the icon beside the name.
 */
public class AnchorIdentityInfo {

	/** The icon beside an anchor's name: none, or the host's. */
	public enum AnchorIconType {
		ICONTYPE_NONE, ICONTYPE_ONE
	}

	private int id;
	private String name;
	private AnchorIconType type;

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

	public AnchorIconType getType() {
		return type;
	}

	public void setType(AnchorIconType type) {
		this.type = type;
	}
}
