package com.dalravik.tingting.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The discover page's lists: the broadcast categories with their tags, the broadcasters and the
 * private radios. Screens hand single entries on to each other in their intents.
 */
public class DisccoverInfoResponse extends BaseResponse {
	@Expose
	public DiscoverInfo data;

	public static class DiscoverInfo {
		@Expose
		public ArrayList<GuangboItemTags> guangbo_tags;
		@Expose
		public ArrayList<GuangboItem> guangbo;
		@Expose
		public ArrayList<UserFmItem> user_fm;
	}

	/** A tag of a broadcast category (an area, a language, a sect ...). */
	public static class GuangboItemTags implements Parcelable {
		@Expose
		public int id;
		@Expose
		public String name;

		public GuangboItemTags() {
		}

		protected GuangboItemTags(Parcel in) {
			id = in.readInt();
			name = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<GuangboItemTags> CREATOR = new Creator<GuangboItemTags>() {
			@Override
			public GuangboItemTags createFromParcel(Parcel in) {
				return new GuangboItemTags(in);
			}

			@Override
			public GuangboItemTags[] newArray(int size) {
				return new GuangboItemTags[size];
			}
		};
	}

	/** A broadcaster whose stations the discover page lists. */
	public static class GuangboItem implements Serializable {
		@Expose
		public int id;
		@Expose
		public String name;
	}

	/** A kind of private radio. */
	public static class UserFmItem implements Serializable {
		@Expose
		public String id;
		@Expose
		public String name;
	}
}
