package com.peltebex.larksdkcommon.session;

import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSessionManager;

public class LarkSessionManager {
    private static final String TAG = "LarkSessionManager";
    public static final String LARK_SESSION = "LarkSession";

    /**
     * Returns the session manager registered under LARK_SESSION, or null if MiteNia has not
     * been set up. Callers dereference the result without checking for null.
     */
    public static AylaSessionManager getAylaSessionManager() {
        MiteNia miteNia = MiteNia.sharedInstance();
        if (miteNia != null) {
            return miteNia.getSessionManager(LARK_SESSION);
        }

        return null;
    }

}
