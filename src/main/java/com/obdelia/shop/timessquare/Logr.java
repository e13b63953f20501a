package com.obdelia.shop.timessquare;

/**
 * Logging facade whose two methods accept messages and discard them.
 */
final class Logr {
    public static void d(String format, Object... args) {
    }

    public static void d(String msg) {
    }
}
