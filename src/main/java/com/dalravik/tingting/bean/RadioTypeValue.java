/*
 * Serializable Gson model of a content category, with a name, an id and a list of child
 * categories.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class RadioTypeValue implements Serializable{
	/**
	 * Fixed stream version. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 3886963499860703190L;
	
	@Expose
	public int content_class_id;
	@Expose
	public String content_class_name;
	@Expose
	public ArrayList<Msuicitem> children;
	
	public int getContent_class_id() {
		return content_class_id;
	}
	public void setContent_class_id(int content_class_id) {
		this.content_class_id = content_class_id;
	}
	public String getContent_class_name() {
		return content_class_name;
	}
	public void setContent_class_name(String content_class_name) {
		this.content_class_name = content_class_name;
	}

	public ArrayList<Msuicitem> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<Msuicitem> children) {
		this.children = children;
	}


	/**
	 * Non-static inner class. Java serialization of a child also writes its enclosing
	 * RadioTypeValue, which works because that class is Serializable too.
	 */
	public class Msuicitem implements Serializable{
		private static final long serialVersionUID = 4572728740098813130L;
		@Expose
		public int content_class_id;
		@Expose
		public String content_class_name;
	}
}
