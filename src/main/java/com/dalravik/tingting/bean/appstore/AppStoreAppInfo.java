/*
 * App-store entry that Gson fills through its @Expose fields and that Java serialization can
 * carry. downloadState and filePath have no @Expose and are kept only locally. getName substitutes
 * "temp" for an empty name. The enum lists the five states that AppStoreLVAdapter turns into
 * button styles.
 */
package com.dalravik.tingting.bean.appstore;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AppStoreAppInfo implements Serializable{

	private static final long serialVersionUID = -7096850684203477391L;

	@Expose
	private int id; //ID

	@Expose
	private String name;

	@Expose
	private String packagename;
	@Expose
	private String version;//版本号
	@Expose
	private String file_url; //文件路径

	@Expose
	private String thum_img; //缩略图路径

	@Expose
	private int down_num; //下载数量

	/**
	 * Kept as text, for example "12.5". AppStoreLVAdapter appends the "M" unit.
	 */
	@Expose
	private String size; //文件大小

	private StoreDownStateEnum downloadState = StoreDownStateEnum.STORE_DOWN_DOWN; //下载状态

	@Expose
	private String info; //应用描述"info": "应用描述",

	private String filePath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		// Null or "" both return "temp", so callers never get null from here. toString still
		// prints the raw field.
		if (TextUtils.isEmpty(name)) {
			return "temp";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public int getDown_num() {
		return down_num;
	}

	public void setDown_num(int down_num) {
		this.down_num = down_num;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public StoreDownStateEnum getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(StoreDownStateEnum downloadState) {
		this.downloadState = downloadState;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getThum_img() {
		return thum_img;
	}

	public void setThum_img(String thum_img) {
		this.thum_img = thum_img;
	}

	@Override
	public String toString() {
		return "AppStoreAppInfo [id=" + id + ", name=" + name + ", packagename=" + packagename + ", version=" + version + ", file_url=" + file_url + ", thum_img=" + thum_img + ", down_num=" + down_num + ", size=" + size + ", downloadState=" + downloadState + ", info=" + info + ", filePath=" + filePath + "]";
	}

	/**
	 * AppStoreLVAdapter's switch has a case for each of these five values. A new value would leave
	 * the button unstyled there.
	 */
	public enum StoreDownStateEnum {

		/**
		 * 未下载
		 */
		STORE_DOWN_DOWN,
		/**
		 * 下载中
		 */
		STORE_DOWN_DOWNING,
		/**
		 * 待安装
		 */
		STORE_DOWN_INSTALL,
		/**
		 * 安装完成
		 */
		STORE_DOWN_OPEN,
		/**
		 * 更新
		 */
		STORE_DOWN_UPDATE;


	}
}
