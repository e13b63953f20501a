/*
 * Stores and reads the IM user id and token as strings in one private preferences file; each write
 * uses apply, and each read returns null until a value has been stored.
 */
package com.talriro.jupiter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in IM user and token, kept in the app's preferences. */
public class UserInfoUtils {
    private static final String PREFS = "jupiter_user_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void updateUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, null);
    }

    public static void removeUserInfo(Context context) {
        // Clears the whole file, so the token goes along with the user id.
        prefs(context).edit().clear().apply();
    }

    public static void updateToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }
}
