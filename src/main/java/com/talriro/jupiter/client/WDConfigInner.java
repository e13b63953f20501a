package com.talriro.jupiter.client;

/** Settings the push service runs with (none are read in this build). */
public class WDConfigInner {
}
