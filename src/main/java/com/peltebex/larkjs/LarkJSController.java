package com.peltebex.larkjs;

/**
 * Holds the callback for JS-to-native calls, registered through init(js2NativeCallback).
 *
 */
public class LarkJSController {

    /**
     * Stays null until init is called; readers must check for null.
     */
    public static Js2NativeCallback js2NativeCallback = null;

    /**
     * Registers the callback used for JS-to-native calls.
     */
    public static void init(Js2NativeCallback js2NativeCallback) {
        // A later call replaces the earlier callback.
        LarkJSController.js2NativeCallback = js2NativeCallback;
    }
}
