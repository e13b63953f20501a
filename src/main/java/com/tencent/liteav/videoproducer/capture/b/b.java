/*
 * Wraps an a instance as a Runnable whose run passes it to a.access$4800, so the call can be
 * posted as a task.
 */
package com.tencent.liteav.videoproducer.capture.b;

final class b implements Runnable {
    private final a instance;

    private b(a owner) {
        this.instance = owner;
    }

    public static Runnable a(a owner) {
        return new b(owner);
    }

    @Override
    public final void run() {
        a.access$4800(this.instance);
    }
}
