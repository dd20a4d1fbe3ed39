// Stands in for com.vivo.push.model.UPSNotificationMessage (vivo push SDK, served by no registry): a tapped
// notification, which only a test delivers (see OpenClientPushMessageReceiver).
package com.vivo.push.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {

    private HashMap<String, String> params = new HashMap<>();

    public void setParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    /**
     * The params as a JSON object.
     */
    public String getExtras() {
        return new JSONObject(params).toString();
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{params=" + params + '}';
    }
}
