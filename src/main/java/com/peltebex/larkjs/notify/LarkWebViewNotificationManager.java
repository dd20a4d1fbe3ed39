/*
 * Builds the detail JSON text for app-wide pushes and hands it to LarkWebView.pushEvent2All, so
 * every attached page gets the same document event.
 */
package com.peltebex.larkjs.notify;

import com.peltebex.larkjs.LarkWebView;

import org.json.JSONObject;

/**
 * Pushes from the app to every page on screen, as document events (see LarkWebView):
 * "larkjs.webView.pushLanguage" {language} and "larkjs.webView.pushCustomEvent" {type, data}.
 */
public class LarkWebViewNotificationManager {

    public static void handlePushLanguage(String language) {
        // JSONObject.quote turns any language text into a valid JSON string, quotes and
        // backslashes included.
        LarkWebView.pushEvent2All("larkjs.webView.pushLanguage", "{\"language\":" + JSONObject.quote(language) + "}");
    }

    /**
     * json (a JSON text) reaches the pages as event.detail.data, type as event.detail.type.
     */
    public static void pushCustomEvent2WebView(String json, int type) {
        // json goes in unquoted and must be valid JSON text. Example: type 2 with {"a":1} gives
        // {"type":2,"data":{"a":1}}.
        LarkWebView.pushEvent2All("larkjs.webView.pushCustomEvent", "{\"type\":" + type + ",\"data\":" + json + "}");
    }
}
