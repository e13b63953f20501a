/*
 * Offers small string checks and trimming helpers: blank tests, a blank test that also treats the
 * literal "null" text as empty, and a six-character display cut.
 */
package com.talriro.video.scc.tool;

import android.text.TextUtils;

public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * Whitespace-only text counts as null; for example "  " gives true.
     */
    public static boolean isNull(String str) {
        return null == str || "".equals(str.trim());
    }

    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        } else if ("".equals(s.trim())) {
            return true;
        } else if ("null".equals(s) || "NULL".equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the first six UTF-16 chars and adds "..." when longer. For example "abcdefgh" becomes
     * "abcdef...", and null or "" become "".
     */
    public static String subName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else if (name.length() <= 6) {
            return name;
        } else {
            return name.substring(0, 6) + "...";
        }
    }

}
