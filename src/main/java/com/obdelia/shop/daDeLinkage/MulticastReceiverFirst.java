/*
 * Declares an entry point whose main method does nothing when run.
 */
package com.obdelia.shop.daDeLinkage;

public class MulticastReceiverFirst {

    public static void main(String[] args) throws Exception{
    }
}
