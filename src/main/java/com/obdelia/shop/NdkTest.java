/*
 * Loads the native library "SignatureLib" when the class is first used and exposes its four static
 * native methods.
 */
package com.obdelia.shop;

public class NdkTest {
    static {
        System.loadLibrary("SignatureLib");
    }
    public static native String  getString();
    public static native String getKey();
    public static native int doAdd(int first, int second);
    public static native String getKeyOther();

}
