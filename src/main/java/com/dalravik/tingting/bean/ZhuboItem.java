/*
 * Minimal Serializable Gson record holding an id and a name.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ZhuboItem implements Serializable {
	
	private static final long serialVersionUID = -5279534575702579394L;
	@Expose public int id;
	@Expose public String name;
}
