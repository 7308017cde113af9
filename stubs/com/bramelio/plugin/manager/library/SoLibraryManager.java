/*
 * Stand-in for the NowPay payment plugin (com.bramelio.plugin, a billing service that no registry
 * serves; not rebuilt here). Only what the project calls. The plugin answers unpaid.
 */
package com.bramelio.plugin.manager.library;

/** The stand-in plugin has no native library of its own, so loading always succeeds. */
public class SoLibraryManager {
    private static boolean loaded;

    public static void loadLibrary() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
