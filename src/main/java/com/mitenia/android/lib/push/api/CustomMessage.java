package com.mitenia.android.lib.push.api;

import external.core.push.api.RawCustomMessage;

/**
 * Built from a raw message, but it keeps none of its data.
 */
public class CustomMessage {
    public CustomMessage(RawCustomMessage rawCustomMessage) {
    }
}
