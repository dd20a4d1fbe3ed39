/*
 * Holds the result of an alias operation: the error code, the sequence number and the alias. It
 * can be built directly or converted from a JPushMessage. LarkPushEventHandler serialises it with
 * Gson and LarkPushMessageReceiver rebuilds it from that JSON, so the field names are the JSON
 * keys, and renaming one breaks decoding.
 */
package com.mitenia.android.lib.push.api;

import cn.jpush.android.api.JPushMessage;

public class LarkPushMessage {
    private int errorCode;
    /**
     * Carries the sequence number reported back by JPush with the result.
     */
    private int sequence;
    private String alias;

    @Override
    public String toString() {
        return "LarkPushMessage{" +
                "errorCode=" + errorCode +
                ", sequence=" + sequence +
                ", alias='" + alias + '\'' +
                '}';
    }

    public LarkPushMessage(int errorCode, int sequence, String alias) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
    }

    /**
     * JPushMessage => LarkPushMessage
     */
    public LarkPushMessage(JPushMessage rawMessage) {
        // All three values are copied at construction, so later changes to the raw message do not
        // affect this object.
        this.errorCode = rawMessage.getErrorCode();
        this.sequence = rawMessage.getSequence();
        this.alias = rawMessage.getAlias();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }
}
