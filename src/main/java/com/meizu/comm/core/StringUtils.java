/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package com.meizu.comm.core;

public final class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
