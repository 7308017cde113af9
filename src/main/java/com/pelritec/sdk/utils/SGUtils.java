package com.pelritec.sdk.utils;

/**
 * Small helpers for the game's own code.
 */
public class SGUtils {

    /** Seconds since the epoch. */
    public static long timestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
