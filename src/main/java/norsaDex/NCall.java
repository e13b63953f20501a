/*
 * Declares static native methods bound to the norsaDex library loaded below: ten take an Object[]
 * and differ only in return type, and three take and return a single int, long or String.
 */
package norsaDex;

public class NCall {
    public static native byte IB(Object[] args);

    public static native char IC(Object[] args);

    public static native double ID(Object[] args);

    public static native float IF(Object[] args);

    public static native int II(Object[] args);

    public static native long IJ(Object[] args);

    public static native Object IL(Object[] args);

    public static native short IS(Object[] args);

    public static native void IV(Object[] args);

    public static native boolean IZ(Object[] args);

    public static native int dI(int value);

    public static native long dL(long value);

    public static native String dS(String value);

    static {
        // Runs once at class initialization, before any native method here is first linked.
        System.loadLibrary("norsaDex");
    }
}
