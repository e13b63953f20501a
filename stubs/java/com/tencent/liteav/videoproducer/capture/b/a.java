/*
 * Stand-in for class a of Tencent LiteAV's camera capture (com.tencent.liteav.videoproducer.capture.b),
 * outside code no registry serves: only the two accessors that the decompiled fragments b and c of this
 * package call. No camera is opened.
 */
package com.tencent.liteav.videoproducer.capture.b;

class a {
    /** The capture task b runs on the owner; nothing to capture here. */
    static void access$4800(a owner) {
    }

    /** Orders preview sizes {width, height} by area, as c compares them. */
    static int access$4900(int[] left, int[] right) {
        return Long.compare((long) left[0] * left[1], (long) right[0] * right[1]);
    }
}
