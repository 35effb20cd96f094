/*
 * Stand-in for the Rong IM client SDK, which no registry serves: helpers with which message
 * contents write their fields to a Parcel and read them back in the same order. Nulls survive.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeParcelable(value, 0);
    }

    public static void writeListToParcel(Parcel out, List<? extends Parcelable> list) {
        out.writeList(list);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return type.cast(in.readParcelable(type.getClassLoader()));
    }

    @SuppressWarnings({"deprecation", "unchecked"})
    public static <T extends Parcelable> ArrayList<T> readListFromParcel(Parcel in, Class<T> type) {
        return (ArrayList<T>) in.readArrayList(type.getClassLoader());
    }
}
