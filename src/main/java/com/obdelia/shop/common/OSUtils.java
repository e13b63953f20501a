package com.obdelia.shop.common;

import android.os.Build;

import java.util.Locale;

/** The ROM family, which picks the push service: "huawei", "xiaomi" or "other". */
public class OSUtils {

    public static String getOSName() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "huawei";
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return "xiaomi";
        }
        return "other";
    }
}
