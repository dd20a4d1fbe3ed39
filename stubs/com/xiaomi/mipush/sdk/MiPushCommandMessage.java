// Stands in for com.xiaomi.mipush.sdk.MiPushCommandMessage (Xiaomi MiPush SDK, served by no registry): the result of
// a registration; the first argument is the regId.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No command name or reason is kept, unlike the SDK's class, which also has getCommand().
 */
public class MiPushCommandMessage implements Serializable {

    private final long resultCode;
    private final ArrayList<String> commandArguments;

    MiPushCommandMessage(long resultCode, List<String> commandArguments) {
        this.resultCode = resultCode;
        this.commandArguments = new ArrayList<>(commandArguments);
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{resultCode=" + resultCode + ", commandArguments=" + commandArguments + '}';
    }
}
