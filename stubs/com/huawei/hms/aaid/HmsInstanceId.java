// Stands in for com.huawei.hms.aaid.HmsInstanceId (Huawei HMS Core push kit, served by no registry): getToken gives
// a push token kept in the app's preferences; no message arrives from it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private static final String PREFS = "hms_push";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * One token per app id and scope; fails when the app id is empty.
     */
    public String getToken(String appId, String scope) throws ApiException {
        // Unlike HMS Core, this stub makes the token locally from a random UUID without asking a
        // server. Only an empty app id can make it fail.
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        String key = appId + "/" + scope;
        String token = prefs().getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(key, token).apply();
        }
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        prefs().edit().remove(appId + "/" + scope).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
