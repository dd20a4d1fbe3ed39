// Stands in for cn.jpush.android.api.JPushMessage (JPush Android SDK, served by no registry): the result of an
// alias operation; error code 0 is success, the alias is null after a delete.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * This stub carries only the error code, sequence and alias, while JPush's class also carries tag
 * and mobile-number results.
 */
public class JPushMessage implements Serializable {

    private final int errorCode;
    private final int sequence;
    private final String alias;

    public JPushMessage(int errorCode, int sequence, String alias) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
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

    @Override
    public String toString() {
        return "JPushMessage{errorCode=" + errorCode + ", sequence=" + sequence + ", alias='" + alias + "'}";
    }
}
