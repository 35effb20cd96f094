/*
 * Stand-in for com.tencent.utils.Util of the Tencent open SDK, which no registry serves.
 */
package com.tencent.utils;

public class Util {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
