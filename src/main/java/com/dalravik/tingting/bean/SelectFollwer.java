package com.dalravik.tingting.bean;

/**
 * A user picked to share with: id, name, face and the list position it was picked at.
 */
public class SelectFollwer {
	public int id;
	public String name;
	public String face_url;
	public int position;
}
