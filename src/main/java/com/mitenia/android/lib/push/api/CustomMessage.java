/*
 * Holds no fields; the constructor accepts a JPush custom message and stores nothing from it.
 */
package com.mitenia.android.lib.push.api;

public class CustomMessage {
    public CustomMessage(cn.jpush.android.api.CustomMessage rawCustomMessage) {
    }
}
