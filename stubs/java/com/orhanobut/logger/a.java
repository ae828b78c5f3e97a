/*
 * Replacement for com.orhanobut:logger 1.x (not served by any registry): its Logger facade, under
 * the obfuscated name a that the app calls.
 */
package com.orhanobut.logger;

public final class a {
    /** The settings that every printer shares. */
    static final d SETTINGS = new d();
    private static String tag = "PRETTYLOGGER";

    private a() {
    }

    /** init(tag): sets the default tag and returns the shared settings. */
    public static d a(String tag) {
        a.tag = tag;
        return SETTINGS;
    }

    /** t(tag): a printer for that tag. */
    public static c b(String tag) {
        return new c(tag, SETTINGS);
    }

    /** d(message, args): a debug log under the default tag. */
    public static void a(String message, Object... args) {
        new c(tag, SETTINGS).a(message, args);
    }
}
