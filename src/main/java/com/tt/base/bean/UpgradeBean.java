/*
 * Wraps the update details of a newer version as an UpdateInfo, which can be passed between
 * Android components through a Parcel.
 */
package com.tt.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeBean {
	
	private UpdateInfo new_versions;
	
	
	/**
	 * Returns null until setNew_versions has been called.
	 */
	public UpdateInfo getNewVersion(){
		return this.new_versions;
	}
	public  void setNew_versions(UpdateInfo new_versions){
		this.new_versions = new_versions;
	}
	
	public static class UpdateInfo implements Parcelable{
		private String url;
		private String v;
		private int force;
		private String intro;
		public int getForce() {
			return force;
		}
		public String getIntro() {
			return intro;
		}
		public String getUrl() {
			return url;
		}
		public String getVersion() {
			return v;
		}
		public void setForce(int force) {
			this.force = force;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setV(String v) {
			this.v = v;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.url);
			dest.writeString(this.v);
			dest.writeInt(this.force);
			dest.writeString(this.intro);
		}
		
		public UpdateInfo(){
			
		}
		
		protected UpdateInfo(Parcel in) {	
			this.url = in.readString();
			this.v = in.readString();
			this.force = in.readInt();
			this.intro = in.readString();
		}
		
		/**
		 * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
		 */
		public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
	        public UpdateInfo createFromParcel(Parcel source) {
	            return new UpdateInfo(source);
	        }
	        public UpdateInfo[] newArray(int size) {
	            return new UpdateInfo[size];
	        }
	    };
	}

}
