/*
 * Shared singleton Comparator that casts both arguments to int[] and returns what a.access$4900
 * gives for them, so non-int[] arguments throw ClassCastException.
 */
package com.tencent.liteav.videoproducer.capture.b;

import java.util.Comparator;

final class c implements Comparator {
    private static final c instance = new c();

    private c() {
    }

    public static Comparator a() {
        return instance;
    }

    @Override
    public final int compare(Object left, Object right) {
        return a.access$4900((int[]) left, (int[]) right);
    }
}
