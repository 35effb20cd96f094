/*
 * Carries the details of a new app version in UpdateInfo, a Parcelable nested class that can be
 * passed between Android components. UpgradeBean holds at most one UpdateInfo. UpdateInfo writes
 * its four fields in a fixed order in writeToParcel, and reads them back through CREATOR and its
 * Parcel constructor.
 */
package com.dalravik.tingting.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeBean {

    /**
     * Null until setNew_versions is called; getNewVersion returns it as it is.
     */
    private UpdateInfo new_versions;

    public UpdateInfo getNewVersion() {
        return new_versions;
    }

    public void setNew_versions(UpdateInfo new_versions) {
        this.new_versions = new_versions;
    }

    /**
     * Static nested class, so instances do not need an UpgradeBean instance.
     */
    public static class UpdateInfo implements Parcelable {

        private String url;
        private String v;
        private int force; // 1强制更新
        private String intro;

        public UpdateInfo() {
        }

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

        /**
         * Returning 0 declares that the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order url, v, force, intro must match the read order in UpdateInfo(Parcel). If
         * either side is reordered, values land in the wrong fields; swapping force and intro, for
         * example, would read an int where a string was written.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(url);
            parcel.writeString(v);
            parcel.writeInt(force);
            parcel.writeString(intro);
        }

        /**
         * Called only by CREATOR.createFromParcel in this class, and reads the fields in the same
         * order writeToParcel writes them.
         */
        protected UpdateInfo(Parcel in) {
            url = in.readString();
            v = in.readString();
            force = in.readInt();
            intro = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild UpdateInfo
         * objects, and arrays of them, from a Parcel.
         */
        public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
            @Override
            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }

            @Override
            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

        };

    }
}
