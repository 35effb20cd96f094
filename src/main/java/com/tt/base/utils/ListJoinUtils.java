package com.tt.base.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * Joins lists of names, such as an album's anchors, into one line of text.
 */
public class ListJoinUtils {

    private static final String SEPARATOR = " ";

    /**
     * Names in list order, separated by a space; a null or empty list gives "".
     */
    public static String join(List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        return TextUtils.join(SEPARATOR, names);
    }
}
