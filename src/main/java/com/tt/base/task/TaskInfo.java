/*
 * Plain holder of a key, url, count and label; the no-argument constructor leaves the strings null
 * and count 0 for the setters to fill, while the four-argument one sets all fields at once.
 */
package com.tt.base.task;

public class TaskInfo {
	
	private String key;
    private String url;
    private int count;
    private String label;
    
    public TaskInfo(){
    	
    }
    
    public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}
    
	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}
    
    public void setLabel(String label) {
    	this.label = label;
	}
    
	public void setCount(int count) {
		this.count = count;
	}
    
	public void setKey(String key) {
		this.key = key;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public TaskInfo(String key, String url,int count,String label){
    	this.key = key;
    	this.url = url;
    	this.count = count;
    	this.label = label;
    }

}
