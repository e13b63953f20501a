/*
 * Gathers static helpers used across screens: base URLs read once from system properties when the
 * class loads, MD5 request signatures, SharedPreferences access, and formatting for prices, times,
 * phone numbers and version names. The URL builders join a host and a path, so every host is
 * expected to end with a slash. The two signing methods differ only in the order of key and time
 * string, so each API must use its own.
 */
package com.obdelia.shop.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts, signing, preferences and formatting shared by every screen.
 * Each host is a setting: a Java system property whose default is the host the code names.
 */
public final class MyCommon {

    public static String getApiHost = System.getProperty("shop.apiHost", "http://debug-api.example:6019/");
    /**
     * The defaults chain from getApiHost, so setting only shop.apiHost also moves the old, device
     * and image hosts.
     */
    public static String getApiHostOld = System.getProperty("shop.apiHostOld", getApiHost);
    private static String deviceHost = System.getProperty("shop.deviceHost", getApiHost);
    public static String getImgApi = System.getProperty("shop.imgApi", getApiHost);
    public static String getApiUrl = System.getProperty("shop.apiUrl", getApiHostOld + "api/AppUser/Upload");
    private static final String SIGN_KEY = System.getProperty("shop.signKey", "obdelia-shop");

    private MyCommon() {
    }

    public static String getTimestr() {
        // Fourteen digits down to the second, the form passed to the signing methods.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** Sign of the new and device APIs: md5 of the time string and the key. */
    public static String getSignTest(String timeStr) {
        return md5(timeStr + SIGN_KEY);
    }

    /** Sign of the old (ToGWatch) API: md5 of the key and the time string. */
    public static String getSignOld(String timestr) {
        return md5(SIGN_KEY + timestr);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to the full 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(String host, String path) {
        // Only one leading slash is removed, so with a host ending in a slash, "/a/b" and "a/b"
        // give the same URL.
        return host + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String getHttpUrl(String path) {
        return join(getApiHost, path);
    }

    public static String getDeviceUrl(String path) {
        return join(deviceHost, path);
    }

    public static String getHttpUrlOld(String path) {
        return join(getApiHostOld, path);
    }

    public static String getImgUrl(String path) {
        // Null and absolute addresses, http or https, come back unchanged.
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return join(getImgApi, path);
    }

    public static String get_sp(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void clear_sp(Context context, String file) {
        // commit writes synchronously, so the file is empty when this returns.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static float getFontSize(Context context, String file, String key) {
        // The default of 1.0 keeps normal text size when no font setting has been saved.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getFloat(key, 1.0f);
    }

    public static int getRating(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 1);
    }

    /** "¥12.50" with the sign and the decimals drawn smaller than the whole part. */
    public static CharSequence changePriceSize(String price) {
        String text = "¥" + price;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = text.indexOf('.');
        if (dot > 0) {
            // Index 0 is the currency sign, so any decimal point comes after it: for "12.50" the
            // sign and ".50" shrink while "12" stays full size.
            ss.setSpan(new RelativeSizeSpan(0.7f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static void showScreenCenterToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Server time "yyyy-MM-ddTHH:mm:ss[.fff]" as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(String serverTime) {
        String s = serverTime.replace('T', ' ');
        // A 23-character "yyyy-MM-ddTHH:mm:ss.fff" is cut to its first 19 characters, which drops
        // the fraction.
        return s.length() > 19 ? s.substring(0, 19) : s;
    }

    /** Server time as "yyyy-MM-dd HH:mm". */
    public static String getFormatTime(String serverTime) {
        String s = formatTime(serverTime);
        return s.length() > 16 ? s.substring(0, 16) : s;
    }

    public static String hidePhoneNum(String phone) {
        // Each run of 3+4+4 digits keeps its ends: "12345678901" becomes "123****8901".
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package info cannot be read.
            return "";
        }
    }

    /** 1 when version a is newer than b, -1 when older, 0 when the same. */
    public static int checkVersionNameDaxiao(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0"; parts compare as numbers, so
            // "1.10" is newer than "1.9"; a part that is not a number throws
            // NumberFormatException.
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }
}
