/*
 * Holds one anchor, filled either by Gson through the @Expose fields or by the five-argument
 * constructor, with a getter and setter for each field. It keeps two anchor id fields, a follower
 * id and two cover addresses side by side.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

public class AnchorBean extends ViewTypeBean
{
	/**
	 * Separate from anchor_userid below, though both carry the same comment; anchor_id is the one
	 * the constructor and toString use.
	 */
	@Expose
	private int anchor_id;//主播id
	
	@Expose
    private int anchor_userid;//主播id

	public int getAnchor_userid()
    {
        return anchor_userid;
    }

    public void setAnchor_userid(int anchor_userid)
    {
        this.anchor_userid = anchor_userid;
    }

    /**
     * Id of the following user, kept apart from both anchor id fields.
     */
    @Expose
    private int userid;//关注人的id 
    @Expose
    private String cover_base_url;//主播头像
    
	public int getUserid()
    {
        return userid;
    }

    public void setUserid(int userid)
    {
        this.userid = userid;
    }

    public String getCover_base_url()
    {
        return cover_base_url;
    }

    public void setCover_base_url(String cover_base_url)
    {
        this.cover_base_url = cover_base_url;
    }

    @Override
	public String toString() {
		// Prints only the five constructor fields; anchor_userid, userid and cover_base_url are
		// left out.
		return "AnchorBean [anchor_id=" + anchor_id + ", anchor_name="
				+ anchor_name + ", user_fans_num=" + user_fans_num
				+ ", covers_url=" + covers_url + ", anchor_programs="
				+ anchor_programs + "]";
	}
	@Expose
	private String anchor_name;//主播名
	@Expose
	private int user_fans_num;//粉丝数
	@Expose
	private String covers_url;//主播头像
	@Expose
	private String anchor_programs;
	public int getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}
	public String getAnchor_name() {
		return anchor_name;
	}
	public void setAnchor_name(String anchor_name) {
		this.anchor_name = anchor_name;
	}
	public int getUser_fans_num() {
		return user_fans_num;
	}
	public void setUser_fans_num(int user_fans_num) {
		this.user_fans_num = user_fans_num;
	}
	public String getCovers_url() {
		return covers_url;
	}
	public void setCovers_url(String covers_url) {
		this.covers_url = covers_url;
	}
	public String getAnchor_programs() {
		return anchor_programs;
	}
	public void setAnchor_programs(String anchor_programs) {
		this.anchor_programs = anchor_programs;
	}
	/**
	 * Fills the five listed fields only; anchor_userid, userid and cover_base_url keep 0 or null
	 * until their setters run.
	 */
	public AnchorBean(int anchor_id, String anchor_name, int user_fans_num,
			String covers_url, String anchor_programs) {
		super();
		this.anchor_id = anchor_id;
		this.anchor_name = anchor_name;
		this.user_fans_num = user_fans_num;
		this.covers_url = covers_url;
		this.anchor_programs = anchor_programs;
	}
	public AnchorBean() {
		super();
	}
}
